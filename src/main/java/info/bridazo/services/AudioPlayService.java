/*
 * Plays a list of radio streams, loaded from storage, as one ExoPlayer playlist inside a started
 * service, with a media notification and a media session. onCreate builds the player, queues one
 * source per stored item in list order, and wires the notification manager and session to that
 * player. onStartCommand then plays or pauses according to the "position" and "isplaying" extras.
 * Player callbacks report play and pause to a static listener and skip past streams that fail,
 * while audio focus changes lower the volume or pause. Station icons are downloaded in the
 * background and shared through a static bitmap, and onDestroy detaches and releases everything.
 */
package info.bridazo.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import info.bridazo.R;
import info.bridazo.activity.home.HomeActivity;
import info.bridazo.activity.radio.RadioActivity;
import info.bridazo.helper.StorageUtil;
import info.bridazo.model.RadioDataItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

public class AudioPlayService extends Service implements Player.Listener {

    private static final String CHANNEL_ID = "This is the channel";
    private static final String TAG = "AudioPlayService";
    private static final int NOTIFICATION_ID = 111;
    private AudioManager audioManager;
    /**
     * Gain resumes playback at full volume; "can duck" only lowers the volume. Full and transient
     * loss pause. Any other focus change leaves the player as it is.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                this.player.setVolume(1f);
                this.player.setPlayWhenReady(true);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                this.player.setVolume(0.2f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                this.player.setPlayWhenReady(false);
                break;
        }
    };
    /**
     * Item i of this list is heard as window i of the concatenated source, and the notification
     * adapter reads titles, categories and icons by the current window index on that basis.
     */
    private ArrayList<RadioDataItem> audioList;
    private ExoPlayer player;
    private MediaSessionConnector mediaSessionConnector;
    private MediaSessionCompat mediaSession;
    private PlayerNotificationManager playerNotificationManager;
    /**
     * The service itself is the context for every builder, factory and intent below.
     */
    private Context context = this;
    /**
     * Static, so it is shared by every instance of the service and stays set after one instance is
     * destroyed, until it is replaced.
     */
    private static OnPlayPauseListener onPlayPauseListener;
    /**
     * Last icon that any download produced, including null when a download fails; it is static, so
     * all stations and instances share it.
     */
    private static Bitmap mRadioBitmap;
    ConcatenatingMediaSource concatenatingMediaSource;

    public AudioPlayService() {
    }



    /**
     * Request audio focus
     * Used to achieve Audio Focus when playback starts. Must be called before starting playback.
     */
    private Boolean requestFocus() {
        // Uses the stream-type form of the request; anything but AUDIOFOCUS_REQUEST_GRANTED, such
        // as a failed request, gives false.
        int res = getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Fetched on first use, so requesting and abandoning focus share one manager instance.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager;

    }

    /**
     * Only asks for audio focus; the player itself is built once in onCreate.
     */
    private void initializePlayer() {
        requestFocus();
    }

    /**
     * Only gives up audio focus; the player is released separately in onDestroy.
     */
    private void releasePlayer() {
        getAudioManager().abandonAudioFocus(audioFocusListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once per service instance, so later changes in storage are not seen until the
        // service is created again.
        this.audioList = new StorageUtil(context).loadAudio();

        player = new ExoPlayer.Builder(this)
                .setTrackSelector(new DefaultTrackSelector(context))
                .build();

        // One factory serves every source; its user agent is built from the app name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getString(R.string.app_name)));
        concatenatingMediaSource = new ConcatenatingMediaSource();

        // A missing stream address is queued as an empty one, which fails when played, so the
        // error handling below moves on to the next item and the index mapping holds.
        try {
            // Sources are added in list order to keep the window-to-item mapping. An exception on
            // item k stops the loop, so only items before k are queued.
            for (int i = 0; i < audioList.size(); i++) {
                ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                        MediaItem.fromUri(Uri.parse(Objects.toString(audioList.get(i).getVideoURL(), "")))
                );
                concatenatingMediaSource.addMediaSource(audioSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //use of concatenating Source
        player.prepare(concatenatingMediaSource);
        // Registers this service for the state and error callbacks below.
        player.addListener(this);


        // The manager posts notification 1 on the channel "playback_channel", named by the radio
        // string, and the listener below turns each post into a foreground start.
        playerNotificationManager = new PlayerNotificationManager.Builder(this,
                1, "playback_channel").setChannelNameResourceId(R.string.radio).setMediaDescriptionAdapter(
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public CharSequence getCurrentContentTitle(Player player) {
                        int index = player.getCurrentWindowIndex();
                        return audioList.get(index).getName();
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // Tapping the notification opens the home screen; from API 31 a
                        // PendingIntent must declare mutability, so FLAG_IMMUTABLE is used there.
                        Intent intent = new Intent(context, HomeActivity.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                    }

                    @Override
                    public CharSequence getCurrentContentText(Player player) {
                        int index = player.getCurrentWindowIndex();
                        return audioList.get(index).getCategory();
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        int index = player.getCurrentWindowIndex();

                        // Every call starts a new download, but the icon returned comes from an
                        // earlier download, because the task finishes later. The callback brings
                        // this station's icon.
                        new IconDownloadTask(audioList.get(index).getImage(), callback).execute();
                        // Before API 26 a missing cached icon falls back to the launcher icon.
                        // From API 26 the cached value is returned as is, which is null until the
                        // first download has finished.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            if (mRadioBitmap != null) {
                                return mRadioBitmap;
                            } else {
                                return BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                            }
                        } else {
                            return mRadioBitmap;
                        }
                    }
                }
        ).setNotificationListener(
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        // Cancelling the notification, for example with its stop action, stops the
                        // service, and that leads to onDestroy.
                        stopSelf();
                    }

                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        // Each post, including updates, re-runs startForeground with the
                        // notification just posted.
                        startForeground(notificationId, notification);
                    }
                }).build();
        playerNotificationManager.setPlayer(player);

        // Shows a stop button and an elapsed-time chronometer; the notification is hidden in
        // detail on a locked screen.
        playerNotificationManager.setUseStopAction(true);
        playerNotificationManager.setUseChronometer(true);
        playerNotificationManager.setSmallIcon(R.mipmap.ic_launcher);
        playerNotificationManager.setBadgeIconType(NotificationCompat.BADGE_ICON_NONE);
        playerNotificationManager.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        // The session is active before its token is handed to the notification, so the
        // notification can attach its media controls to it.
        mediaSession = new MediaSessionCompat(context, TAG);
        mediaSession.setActive(true);
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // Every window gets an empty description, so the session carries no per-station title or
        // artwork.
        mediaSessionConnector.setQueueNavigator(new TimelineQueueNavigator(mediaSession) {
            @Override
            public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                return new MediaDescriptionCompat
                        .Builder().build();
            }
        });

        mediaSessionConnector.setPlayer(player);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //"position" = (int)
        //"isplaying" = (boolean)

        if (intent != null) {
            // Both extras are required; an intent missing either one changes nothing, but the
            // service still stays sticky.
            if (intent.hasExtra("position") && intent.hasExtra("isplaying")) {
                int pos = intent.getIntExtra("position", 0);
                boolean isPlaying = intent.getBooleanExtra("isplaying", false);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(C.USAGE_MEDIA)
                        .setContentType(C.CONTENT_TYPE_SPEECH)
                        .build();
                initializePlayer();
                // "isplaying" describes the state before the request, so true means pause. With
                // false and position 3, for example, the player seeks to window 3 and plays.
                if (isPlaying) {
                    player.setPlayWhenReady(false);
                } else {
                    try {
                        Assertions.checkIndex(pos, 0, player.getMediaItemCount());
                        // C.TIME_UNSET starts the window at its default position instead of a
                        // fixed offset.
                        player.seekTo(pos, C.TIME_UNSET);
                        player.setPlayWhenReady(true);

                    } catch (Exception e) {
                        // An out-of-range pos throws (seekTo itself ignores one past the end), and
                        // playback is left paused.
                        player.setPlayWhenReady(false);
                        e.printStackTrace();

                    }
                }
                // A static flag on the activity records that the service has handled a play or
                // pause request.
                RadioActivity.serviceStart = true;
            }
        }
        // After the system kills it, the service is restarted with a null intent, which the null
        // check above turns into a no-op.
        return START_STICKY;
    }

    /**
     * Binding throws; the service is only used through startService intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only STATE_READY reports to the listener; buffering, idle and ended states send nothing.
        // Both statuses carry the current window index, which is also the audioList index.
        if (playbackState == Player.STATE_READY && playWhenReady) {
            Log.d("=========>>>:", "PLAYING");
            if (onPlayPauseListener != null) {
                onPlayPauseListener.onPlayPause("PLAYING", player.getCurrentWindowIndex());
            }
        } else if (playbackState == Player.STATE_READY) {
            Log.d("=========>>>:", "PAUSED");
            if (onPlayPauseListener != null) {
                onPlayPauseListener.onPlayPause("PAUSED", player.getCurrentWindowIndex());
            }
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // On any error, playback skips to the next window; the player is idle after an error, so
        // it is prepared again. On the last window the index is past the end, so the check throws,
        // is logged, and playback stops.
        int index = player.getCurrentWindowIndex() + 1;
        try {
            Assertions.checkIndex(index, 0, player.getMediaItemCount());
            player.prepare();
            player.seekTo(index, C.TIME_UNSET);
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    public void onSeekProcessed() {
        Log.d("=====>>", String.valueOf(player.getCurrentWindowIndex()));

    }


    /**
     * An instance method that writes the static field, so any caller's listener replaces the
     * previous one for all instances; passing null turns the reports off.
     */
    public void setOnPlayPauseListener(OnPlayPauseListener onPlayPauseListener) {
        AudioPlayService.onPlayPauseListener = onPlayPauseListener;
    }

    /**
     * Statuses sent are "PLAYING" or "PAUSED" with a window index, and "STOP" from onDestroy.
     */
    public interface OnPlayPauseListener {
        void onPlayPause(String status, int position);

        void onStop(String status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener hears "STOP" before any teardown begins.
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onStop("STOP");
        }

        // Focus is given up first, then the session is released, the connector and notification
        // manager are detached, and finally the player is released and cleared.
        releasePlayer();
        mediaSession.release();
        mediaSessionConnector.setPlayer(null);
        playerNotificationManager.setPlayer(null);
        player.release();
        player = null;
    }


    /**
     * Its result goes into the shared static bitmap and to the notification's callback on the main
     * thread.
     */
    static class IconDownloadTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * URL of the station image, taken from the constructor rather than from the execute
         * parameters.
         */
        String mPath;
        PlayerNotificationManager.BitmapCallback callback;

        IconDownloadTask(String path, PlayerNotificationManager.BitmapCallback callback) {
            mPath = path;
            this.callback = callback;
        }

        /**
         * The execute parameters are ignored. An IOException, including a malformed URL, gives a
         * null result, and decodeStream also returns null for data it cannot decode.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bmp;

            // Start a new HTTP connection
            HttpURLConnection httpCon;
            try {
                httpCon = (HttpURLConnection) new URL(mPath).openConnection();
                httpCon.setDoInput(true);
                httpCon.connect();

                // The stream is closed before disconnect runs in the finally block.
                try (InputStream input = httpCon.getInputStream()) {
                    bmp = BitmapFactory.decodeStream(input);
                } finally {
                    httpCon.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return bmp;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread. The shared bitmap is overwritten even by null, and the
            // callback hands this station's image to the notification.
            mRadioBitmap = result;
            callback.onBitmap(result);
        }
    }
}
