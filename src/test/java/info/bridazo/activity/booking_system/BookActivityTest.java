/*
 * Checks the booking screen, which shows the payment page in a WebView for the temple_id it
 * receives in its intent. open() starts it for temple 1001, and paymentUrl() builds from
 * URLS.Domain the address the screen must load. The tests cover the loading dialog closing when
 * the page finishes, the offline panel and its retry, the page's JavaScript bridge opening the
 * transactions screen, and file inputs routed through the document picker.
 */
package info.bridazo.activity.booking_system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import info.bridazo.R;
import info.bridazo.ServerTest;
import info.bridazo.activity.booking_system.Transaction.Transation_Activity;
import info.bridazo.activity.booking_system.booking.book_activity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class BookActivityTest extends ServerTest {

    private book_activity open() {
        return Robolectric.buildActivity(book_activity.class, new Intent(context, book_activity.class).putExtra("temple_id", "1001")).setup().get();
    }

    private String paymentUrl() {
        // Only the temple part comes from the intent; user_id=1 and from=app are fixed in the
        // expected address.
        return URLS.Domain + "/payment/?temple=1001&user_id=1&from=app";
    }

    @Test
    public void loadsThePaymentPageAndClosesTheLoadingDialogWhenItFinishes() {
        book_activity activity = open();
        WebView web = activity.findViewById(R.id.wvApp);
        // Taken right after setup, when the latest dialog is the loading dialog opened for the
        // first load.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(paymentUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(loading.isShowing());
        // Robolectric never completes a page load, so the client's onPageFinished is called by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, paymentUrl());
        assertFalse(loading.isShowing());
    }

    @Test
    public void offlineShowsNoInternetAndTappingRetries() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later with setActiveNetworkInfo, after offline()
        // has replaced it.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        book_activity activity = open();
        WebView web = activity.findViewById(R.id.wvApp);
        View noInternet = activity.findViewById(R.id.llNointer);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        noInternet.performClick(); // still offline
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Resets the last loaded URL, so a payment URL seen afterwards can only come from the
        // retry.
        web.loadUrl("about:blank"); // so the retry's load shows
        noInternet.performClick();
        assertEquals(paymentUrl(), shadowOf(web).getLastLoadedUrl());
        // The panel switches back to the WebView only after delayed work of up to three seconds
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void thePagesWebviewToAppOpensTransactionsAndCloses() {
        book_activity activity = open();
        WebView web = activity.findViewById(R.id.wvApp);
        ((book_activity.WebViewJavaScriptInterface) shadowOf(web).getJavascriptInterface("app")).webviewToApp();
        assertEquals(Transation_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFileInputOpensTheDocumentPickerAndHandsThePickedFileBack() {
        book_activity activity = open();
        WebView web = activity.findViewById(R.id.wvApp);
        Uri[][] handed = new Uri[1][];
        // The callback stores whatever the screen hands back, so the test can check it after the
        // result arrives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> handed[0] = uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri photo = Uri.parse("content://documents/photo.jpg");
        // Returns a picked document as the activity result; the screen must pass it to the stored
        // callback as a one-element array.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, handed[0]);
    }
}
