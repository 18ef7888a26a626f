/*
 * Tests the radio screen from the station list through playback, pause, focus changes, stream
 * errors and the notification. stations() registers a three-station list plus one stream and one
 * image per station, openRadio() reaches RadioActivity through the home feed, and tap() clicks a
 * row and hands the resulting intent to one shared AudioPlayService controller. play() then
 * advances the main looper until a row's status text or the notification reaches the expected
 * state. Each test calls stations() before openRadio() and openRadio() before tap(), since the
 * list and streams must be answered before the screen loads them.
 */
package info.bridazo.activity.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;

import info.bridazo.R;
import info.bridazo.ServerTest;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.services.AudioPlayService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The radio, opened from a "RadioList" row of the home feed. The player streams the stations from
 * the MockWebServer; the clock is moved on while it plays.
 */
public class RadioTest extends ServerTest {
    /**
     * Replaced on every openRadio(), so after a second call helpers read the newer screen.
     */
    private RadioActivity radio;
    private ServiceController<AudioPlayService> service;

    /** Three stations, each with its stream and image. */
    private void stations() {
        // Stream and image URLs point back at this same server, so the app's requests for them can
        // be checked with requestsTo.
        String base = server.url("").toString();
        StringBuilder list = new StringBuilder();
        String[][] rows = {{"r1", "Dawn Chants", "Devotional"}, {"r2", "Evening Bhajans", "Talk"}, {"r3", "Temple Talk", "Talk"}};
        for (String[] row : rows) {
            // Rows are joined with commas, with none before the first, so list indexes 0, 1 and 2
            // are r1, r2 and r3, matching the row numbers the tests tap.
            list.append(list.length() == 0 ? "" : ",").append(q("{'id':'" + row[0] + "','name':'" + row[1] + "','category':'" + row[2]
                    + "','image':'" + base + "images/" + row[0] + ".png','url':'" + base + "stream/" + row[0] + ".wav'}"));
            answer("/stream/" + row[0] + ".wav", wav());
            answer("/images/" + row[0] + ".png", "image");
        }
        answer("/api/getRadioList", "{\"success\":1,\"data\":[" + list + "]}");
    }

    private void openRadio() {
        answer("/api/getHomeData", q("{'success':1,'total_page':1,'data':{'home':[{'title':'Temple Radio','view':'L','onclick':'RadioList',"
                + "'reference':'','reference_type':'','data':[{'id':'r1','onclick':'RadioList','reference':'','referencetype':'','name':'Dawn Chants','image':''}]}]}}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home feed loads asynchronously, so the click waits until the row's button exists.
        until(() -> home.findViewById(R.id.img_next) != null);
        home.findViewById(R.id.img_next).performClick();
        // The activity is built from the intent the home screen actually started, so it gets
        // whatever extras that click put on it.
        radio = Robolectric.buildActivity(RadioActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The loading panel is hidden once the list request has finished, whether it succeeded or
        // failed.
        until(() -> radio.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
    }

    /** Taps a row; the service the activity starts gets the intent as the system would hand it. */
    private Intent tap(int row) {
        ((RecyclerView) radio.findViewById(R.id.rv_radio)).getChildAt(row).performClick();
        // The first tap creates the service and sends it start id 1; later taps call
        // onStartCommand on that same instance with id 2, so playback state carries over between
        // taps.
        Intent intent = shadowOf(radio).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(AudioPlayService.class, intent).create().startCommand(0, 1);
        } else {
            service.get().onStartCommand(intent, 0, 2);
        }
        return intent;
    }

    private String text(int row, int id) {
        return ((TextView) ((RecyclerView) radio.findViewById(R.id.rv_radio)).getChildAt(row).findViewById(id)).getText().toString();
    }

    private String status(int row) {
        return text(row, R.id.tv_radio_status);
    }

    private Notification notification() {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /** The player's position in the current station (the player is private to the service). */
    private long position() {
        try {
            // The field is read by name, so renaming it in the service breaks this helper with an
            // AssertionError.
            Field player = AudioPlayService.class.getDeclaredField("player");
            player.setAccessible(true);
            return ((ExoPlayer) player.get(service.get())).getCurrentPosition();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the clock on in 10 ms steps (the player's thread waits on it) until the condition holds. */
    private void play(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 steps of 10 ms, about 30 s of looper time; the 1 ms sleep gives the
        // player's own thread real time to run between steps.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue("timed out", step < 3000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    @After
    public void destroyService() {
        if (service != null) service.destroy();
    }

    @Test
    public void tappingAStationPlaysItWithItsNameAndCategoryInTheNotification() throws Exception {
        // Cleared first so that the later check proves the tap set it.
        RadioActivity.serviceStart = false;
        stations();
        openRadio();
        assertEquals("1", credentials(requestsTo("/api/getRadioList").get(0)).getString("userID"));
        assertEquals("Evening Bhajans", text(1, R.id.tv_radio_name));
        assertEquals("Talk", text(1, R.id.tv_radio_category));

        Intent intent = tap(1);
        assertEquals(1, intent.getIntExtra("position", -1));
        assertFalse(intent.getBooleanExtra("isplaying", true));
        play(() -> status(1).equals("PLAYING"));
        assertEquals("", status(0));
        assertTrue(RadioActivity.serviceStart);
        assertFalse(requestsTo("/stream/r2.wav").isEmpty());
        play(() -> notification().getLargeIcon() != null);
        assertEquals("Evening Bhajans", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Talk", notification().extras.getString(Notification.EXTRA_TEXT));
        // the icon is the one loaded from this station's image
        assertFalse(requestsTo("/images/r2.png").isEmpty());
    }

    @Test
    public void tappingThePlayingStationPausesItAndAnotherPlaysFromItsStart() throws Exception {
        stations();
        openRadio();
        tap(0);
        play(() -> status(0).equals("PLAYING"));
        // Over 3 s in, so the position check after switching stations shows a reset rather than a
        // carry-over.
        play(() -> position() > 3000);

        // Tapping the row that is already playing sends isplaying true, which the service treats
        // as a pause.
        assertTrue(tap(0).getBooleanExtra("isplaying", false));
        play(() -> status(0).equals("PAUSED"));

        Intent intent = tap(2);
        assertFalse(intent.getBooleanExtra("isplaying", true));
        play(() -> status(2).equals("PLAYING"));
        assertEquals("", status(0));
        assertEquals("Temple Talk", notification().extras.getString(Notification.EXTRA_TITLE));
        // Under 1 s proves the new station started from its beginning, not from the old position.
        assertTrue(position() < 1000);
    }

    @Test
    public void audioFocusLossPausesGainResumesAndAnErrorSkipsToTheNextStation() throws Exception {
        stations();
        // Makes the r2 stream answer with an error status, so tapping row 1 later fails.
        answer("/stream/r2.wav", "404");
        openRadio();
        tap(0);
        play(() -> status(0).equals("PLAYING"));
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        play(() -> status(0).equals("PAUSED"));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        play(() -> status(0).equals("PLAYING"));

        // the second station's stream fails: the player moves on to the third and plays it
        tap(1);
        play(() -> "Temple Talk".equals(notification().extras.getString(Notification.EXTRA_TITLE)));
        play(() -> status(2).equals("PLAYING"));
    }

    @Test
    public void dismissingTheNotificationStopsTheServiceAndTheRowShowsStop() throws Exception {
        stations();
        openRadio();
        tap(0);
        play(() -> status(0).equals("PLAYING"));
        notification().deleteIntent.send();
        // Runs the delete intent's delivery before checking whether the service stopped itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // Cleared after destroying so the @After method does not destroy it a second time.
        service = null;
        // Lets the activity handle the stop so the row can show STOP.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", status(0));
    }

    @Test
    public void errorPaths() throws Exception {
        // a server error on the station list shows the no-data panel
        answer("/api/getRadioList", "500");
        openRadio();
        assertEquals(View.VISIBLE, radio.findViewById(R.id.lay_no_data).getVisibility());
        assertEquals(View.GONE, radio.findViewById(R.id.rv_radio).getVisibility());

        // a position outside the list leaves playback paused
        stations();
        openRadio();
        tap(0);
        play(() -> status(0).equals("PLAYING"));
        // Index 3 is one past the last of the three stations.
        service.get().onStartCommand(new Intent(radio, AudioPlayService.class).putExtra("position", 3).putExtra("isplaying", false), 0, 2);
        play(() -> status(0).equals("PAUSED"));
    }

    /**
     * 20 s of 8 kHz mono µ-law WAV. Every byte is below 0x80, so it survives the text body; no
     * decoder plays µ-law under Robolectric, so the player keeps time by the clock.
     */
    private static String wav() {
        // 8000 one-byte samples per second, so 160000 bytes is 20 s.
        int size = 160000;
        StringBuilder b = new StringBuilder("RIFF");
        // The RIFF size counts everything after it: 4 for WAVE, 24 for the fmt chunk, 8 for the
        // data header, plus the samples.
        le(b, 36 + size, 4).append("WAVEfmt ");
        le(b, 16, 4);
        // Format tag 7 is µ-law; then 1 channel, 8000 Hz, 8000 bytes per second, 1-byte blocks and
        // 8 bits.
        le(b, 7, 2);
        le(b, 1, 2);
        le(b, 8000, 4);
        le(b, 8000, 4);
        le(b, 1, 2);
        le(b, 8, 2).append("data");
        le(b, size, 4);
        // Samples alternate 0x70 and 0x10, both below 0x80.
        for (int i = 0; i < size; i++) b.append((char) (i % 2 == 0 ? 0x70 : 0x10));
        return b.toString();
    }

    private static StringBuilder le(StringBuilder b, int value, int bytes) {
        // Writes the lowest byte first; 8000 (0x1F40) with 4 bytes gives 0x40, 0x1F, 0x00, 0x00,
        // each below 0x80.
        for (int i = 0; i < bytes; i++) b.append((char) ((value >> (8 * i)) & 0xff));
        return b;
    }
}
