/*
 * Full-screen page viewer under the app-name toolbar: the WebView loads the address in
 * Common.defaultId with JavaScript on.
 */
package info.bridazo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import info.bridazo.R;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;

/** Shows the page Common.defaultId names; links open inside the same WebView. */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Global.setToolbar(this, getString(R.string.app_name));
        WebView web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, clicked links would be handed to another app; this plain one
        // keeps them in this view.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(Common.defaultId);
    }
}
