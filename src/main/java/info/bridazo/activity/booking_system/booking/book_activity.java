/*
 * Hosts a temple booking payment page in a WebView and links it back to the app. onCreate builds
 * the page URL from the temple id extra and the stored user id, shows a blocking loading dialog
 * that the WebViewClient closes when a page finishes, and loads the page. The page can call
 * app.webviewToApp() from JavaScript to open Transation_Activity and close this screen. File
 * inputs in the page go through onShowFileChooser, which keeps the WebView's callback in
 * mFilePathCallback until onActivityResult or the chooser dialog's dismiss handler answers it.
 * Back presses move through the WebView history first.
 */
package info.bridazo.activity.booking_system.booking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import info.bridazo.R;
import info.bridazo.activity.booking_system.Transaction.Transation_Activity;
import info.bridazo.activity.booking_system.URLS;
import info.bridazo.helper.Common;
import info.bridazo.helper.Global;
import info.bridazo.helper.PrefUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class book_activity extends AppCompatActivity {

    WebView wvApp;
    private Dialog dialogprogress;
    String Intent_temple_id;
    LinearLayout llNointer;
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final int FILECHOOSER_RESULTCODE = 2888;
    /**
     * The WebView's pending file-chooser callback; it must get one onReceiveValue call, with null
     * to cancel, and then be cleared before the page can open another chooser.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    /**
     * False while a launched picker or camera activity is expected to answer mFilePathCallback, so
     * that dismissing the chooser dialog does not cancel it.
     */
    private boolean resetCallback = true;
    private Uri mCapturedImageURI = null;
    private Dialog dialog;
    private Activity mActivity = this;
    String url_string;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_layout);
        wvApp = findViewById(R.id.wvApp);

        dialogprogress = new Dialog(mActivity);
        dialogprogress.setContentView(R.layout.layout_loading);
        dialogprogress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The dialog cannot be cancelled by the user, so only onPageFinished closes it.
        dialogprogress.setCancelable(false);
        dialogprogress.show();

        // The request code 1234 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
        Intent_temple_id = getIntent().getStringExtra("temple_id");
        // For example, temple id "7" and user id "42" give Domain +
        // "/payment/?temple=7&user_id=42&from=app"; the values are added without URL encoding.
        url_string = URLS.Domain + "/payment/?temple=" + Intent_temple_id + "&user_id=" + PrefUtil.getStringPrefence(mActivity, Common.prefUserId) + "&from=app";
        Log.e("url", url_string);
        llNointer = findViewById(R.id.llNointer);
        WebSettings webSettings = wvApp.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        initListener();
        // Clearing the cache and history before the first load means back navigation starts from
        // this page.
        wvApp.clearCache(true);
        // clear the web view
        wvApp.clearHistory();
        // enable javascript
        wvApp.getSettings().setJavaScriptEnabled(true);
        wvApp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The page starts loading even when offline; the check below only decides whether the
        // WebView or the no-internet panel is visible.
        wvApp.loadUrl(url_string);

        if (Global.isNetworkAvailable(mActivity)) {
            llNointer.setVisibility(View.GONE);
            wvApp.setVisibility(View.VISIBLE);
        } else {
            llNointer.setVisibility(View.VISIBLE);
            wvApp.setVisibility(View.GONE);
        }

        llNointer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is disabled so that repeated taps are ignored until the retry
                // finishes.
                llNointer.setEnabled(false);
                if (Global.isNetworkAvailable(mActivity)) {
                    // After 3000 ms the WebView is shown and taps are enabled again, whether or
                    // not the reload has finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llNointer.setEnabled(true);
                            wvApp.setVisibility(View.VISIBLE);
                            llNointer.setVisibility(View.GONE);
                        }
                    }, 3000);
                    wvApp.loadUrl(url_string);
                } else {
                    llNointer.setEnabled(true);
                    llNointer.setVisibility(View.VISIBLE);
                    wvApp.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1234: {

                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }

                break;
            }
        }
    }

    private void initListener() {

        wvApp.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier request still waiting is answered with null first, because the
                // WebView expects every callback to be answered.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                showChooserDialog();

                // Returning true tells the WebView that the app will deliver the chosen files
                // through filePathCallback.
                return true;
            }
        });


        wvApp.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished runs for every page, so the isShowing check makes later calls do
                // nothing once the dialog is gone.
                if (dialogprogress != null) {
                    if (dialogprogress.isShowing()) {
                        dialogprogress.dismiss();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.e("url.........", "url = > " + url);
                // Returning false lets the WebView load every URL itself instead of handing links
                // to other apps.
                return false;
            }


        });


        wvApp.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the bridge as the global object "app"; only methods marked
        // @JavascriptInterface can be called.
        wvApp.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");

    }

    public class WebViewJavaScriptInterface {

        private Context context;

        public WebViewJavaScriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from page JavaScript as app.webviewToApp(). It opens the transaction list and
         * finishes this activity, so pressing back there does not return to the payment page.
         */
        @JavascriptInterface
        public void webviewToApp() {

            Log.e("call function", "calling functionssss");
            startActivity(new Intent(book_activity.this, Transation_Activity.class));
            finish();

        }
    }

    /**
     * Builds the chooser dialog once and keeps it in a field, wiring its dismiss and camera
     * handlers. Each call then clears resetCallback and launches the system document picker, whose
     * result arrives in onActivityResult under REQUEST_CODE_ALBUM.
     */
    private void showChooserDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setTitle("Choose file");
            dialog.setContentView(R.layout.dialog_chooser_layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // Cancels the pending web request on dismiss unless an option has launched an activity
            // that will answer it, then restores the flag for the next use.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    // If there is an ongoing request, set it to null.
                    if (resetCallback && mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                    resetCallback = true;
                }
            });

            View textAlbum = dialog.findViewById(R.id.text_album);
            textAlbum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

            View textCamera = dialog.findViewById(R.id.text_camera);
            textCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss so the dismiss handler keeps the callback for
                    // onActivityResult.
                    resetCallback = false;
                    dialog.dismiss();

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The "file:" prefix lets Uri.parse in onActivityResult produce a file
                            // URI for the captured photo.
                            mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                            // The camera writes the full image to this file, which is why the
                            // camera result is read from mCameraPhotoPath and not from the
                            // returned intent.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                        }
                    }
                }
            });
        }

        resetCallback = false;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Creates an empty file in the public Pictures directory for the camera to fill; for example,
     * the prefix "JPEG_<yyyyMMdd_HHmmss>_" gets random characters and ".jpg" appended by
     * createTempFile. It throws IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = sdf.format(new Date());
        String imageFileName = "JPEG_" + timestamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results stays null on cancel or when no data comes back, and passing null tells the
        // WebView that no file was chosen.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    if (data != null) {
                        // The picker returns the chosen document's URI as the intent's data
                        // string.
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                            Log.d("CustomChooserActivity", dataString);
                        }
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                        Log.d("CustomChooserActivity", mCameraPhotoPath);
                    }
            }
        }

        // The callback is answered once and then cleared, so the page can open a new chooser next
        // time.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history and leaves the activity only when
        // there is nothing to go back to.
        if (wvApp.canGoBack()) {
            wvApp.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
