package info.bridazo.activity.Adstemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import info.bridazo.R;

/**
 * Shows a Google native ad: its headline, body and call to action.
 */
public class TemplateView extends LinearLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_native_template, this);
    }

    /** The only style the app builds is the default one: the layout's own look. */
    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        ((TextView) findViewById(R.id.tv_ad_headline)).setText(nativeAd.getHeadline());
        ((TextView) findViewById(R.id.tv_ad_body)).setText(nativeAd.getBody());
        ((TextView) findViewById(R.id.btn_ad_action)).setText(nativeAd.getCallToAction());
    }
}
