/*
 * Checks the transactions screen, which posts the user id and a key to /booking/transactions and
 * lists the bookings it gets back. booking() builds one record with the listed keys set empty,
 * apart from name, amount, date, slot and receipt. The tests check the posted form, the row texts,
 * which taps open a receipt, and the no-data, no-internet and failure panels. The last test also
 * calls JSONParser.makeHttpRequest directly and expects null when a request fails.
 */
package info.bridazo.activity.booking_system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.bridazo.R;
import info.bridazo.ServerTest;
import info.bridazo.activity.booking_system.Transaction.Transation_Activity;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TransationActivityTest extends ServerTest {

    /**
     * pdf is an Object so a receipt can be a URL string, an empty string or JSONObject.NULL, the
     * three cases the first test taps through.
     */
    private static String booking(String temple, String total, String date, String slot, Object pdf) throws Exception {
        JSONObject b = new JSONObject();
        for (String key : ("id UserId TempleId Fullname Mobile Email ProfilePic Address City State Country PinCode IsAarti aarti_amount "
                + "IsPrasad prasad_amount IsSringar sringar_amount aarti_on_behalf pymnt_status").split(" ")) {
            b.put(key, "");
        }
        return b.put("temple_name", temple).put("total_amount", total).put("aarti_date", date).put("aarti_timeslot", slot)
                .put("pdf_url", pdf).toString();
    }

    private Transation_Activity open() {
        return Robolectric.buildActivity(Transation_Activity.class).setup().get();
    }

    private int shown(Transation_Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void postsTheUserAndListsBookingsAndTappingOneWithAReceiptOpensIt() throws Exception {
        // Three bookings: the first has a receipt URL, the second an empty one, the third a null
        // one.
        answer("/booking/transactions", "{\"error\":\"0\",\"data\":[" + booking("Sunridge Temple", "152", "2024-05-01", "06:00-07:00",
                "http://receipts/1.pdf") + "," + booking("Amberhill Temple", "101", "2024-05-03", "19:00-20:00", "") + ","
                + booking("Moonvale Temple", "51", "2024-05-04", "06:00-07:00", JSONObject.NULL) + "]}");
        Transation_Activity activity = open();
        until(() -> shown(activity, R.id.lay_main) == View.VISIBLE);

        RecordedRequest request = requestsTo("/booking/transactions").get(0);
        // The form is posted, not placed in the query string, and its body is checked byte for
        // byte below.
        assertEquals("POST", request.getMethod());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        assertEquals("user_id=1&key=YOUR_API_KEY", request.getBody().readUtf8());

        ListView list = activity.findViewById(R.id.lstTransaction);
        // The ListView creates no child rows in the test until populateItems lays them out, so
        // getChildAt(0) would otherwise be null.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals("Sunridge Temple", ((TextView) row.findViewById(R.id.txtTraName)).getText().toString());
        assertEquals("Rs. 152", ((TextView) row.findViewById(R.id.txtRs)).getText().toString());
        // The date line is "on", then the date, then the slot, separated by spaces.
        assertEquals("on 2024-05-01 06:00-07:00", ((TextView) row.findViewById(R.id.txtdate)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://receipts/1.pdf", opened.getDataString());
        // Empty and null receipts start nothing. The single null check below covers both taps,
        // because each tap would have recorded an intent.
        shadowOf(list).performItemClick(1); // no receipt yet: nothing opens
        shadowOf(list).performItemClick(2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With checkActivities(true), starting an intent that no activity resolves fails. The
        // receipt tap then records nothing and the screen must stay open.
        shadowOf(activity.getApplication()).checkActivities(true); // and no app opens a receipt: the list stays
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noBookingsShowsNoDataAndOfflineShowsNoInternet() {
        answer("/booking/transactions", "{\"error\":\"0\",\"data\":[]}");
        Transation_Activity empty = open();
        until(() -> shown(empty, R.id.lay_no_data) == View.VISIBLE);
        assertEquals(View.GONE, shown(empty, R.id.lay_main));

        offline();
        Transation_Activity offline = open();
        assertEquals(View.VISIBLE, shown(offline, R.id.lay_no_internet));
        assertEquals(View.GONE, shown(offline, R.id.lay_loading));
        // Still one request: the screen opened offline never called the server.
        assertEquals(1, requestsTo("/booking/transactions").size());
    }

    @Test
    public void aFailedCallGivesNullAndTheScreenShowsNoData() throws Exception {
        JSONParser parser = new JSONParser();
        // A path the test never answered gives null rather than a parsed object.
        assertNull(parser.makeHttpRequest(URLS.Domain + "/missing", "POST", new ArrayList<>()));
        answer("/booking/transactions", "500");
        Transation_Activity activity = open();
        until(() -> shown(activity, R.id.lay_loading) == View.GONE);
        assertEquals(View.GONE, shown(activity, R.id.lay_main));
        assertEquals(View.VISIBLE, shown(activity, R.id.lay_no_data));

        // Read before shutdown so the address is still the one the server used.
        String domain = URLS.Domain;
        server.shutdown();
        // With the server gone the connection itself fails, and the parser still returns null
        // instead of throwing.
        assertNull(parser.makeHttpRequest(domain + "/booking/transactions", "GET", new ArrayList<>()));
    }
}
