package info.bridazo.ReviewStar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * A rate-this-app prompt: a title, a line of text and five stars. It appears on the n-th call of
 * showAfter(n), counted across launches in its own preferences file. "Not now", or cancelling,
 * starts the count again; once a rating is given it never appears again. A rating at or below the
 * upper bound opens an e-mail to the support address, one above it the app's store page.
 */
public class FiveStarsDialog {
    private static final String PREF_NAME = "five_stars_dialog";
    private static final String KEY_COUNT = "show_count";
    private static final String KEY_ANSWERED = "answered";

    private final Context context;
    private final String supportEmail;
    private final SharedPreferences prefs;
    private String rateText = "";
    private String title = "";
    private boolean forceMode;
    private int upperBound = 2;
    private int starColorRes;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * true: the dialog cannot be cancelled and has no "Not now" button, so only a rating closes it.
     */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        return this;
    }

    /**
     * The highest rating, out of 5, that is taken as unhappy and answered with the e-mail.
     */
    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    /**
     * A colour resource id, for example R.color.colorAccent.
     */
    public FiveStarsDialog setStarColor(int colorRes) {
        this.starColorRes = colorRes;
        return this;
    }

    /**
     * Counts this call and shows the dialog if it is the n-th one since the count last started.
     */
    public void showAfter(int n) {
        if (prefs.getBoolean(KEY_ANSWERED, false)) {
            return;
        }
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_COUNT, count).apply();
        if (count >= n) {
            show();
        }
    }

    private void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding / 2, padding, 0);

        TextView tv_rate_text = new TextView(context);
        tv_rate_text.setText(rateText);
        layout.addView(tv_rate_text);

        // wrap_content width, or the bar shows as many stars as fit instead of numStars.
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        if (starColorRes != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, starColorRes)));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding / 2;
        layout.addView(ratingBar, params);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setCancelable(!forceMode);
        if (!forceMode) {
            builder.setNegativeButton("Not now", (d, which) -> startCountAgain());
            builder.setOnCancelListener(d -> startCountAgain());
        }
        AlertDialog dialog = builder.create();

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (!fromUser || rating < 1) {
                return;
            }
            prefs.edit().putBoolean(KEY_ANSWERED, true).apply();
            dialog.dismiss();
            if (rating <= upperBound) {
                sendEmail();
            } else {
                openStorePage();
            }
        });
        dialog.show();
    }

    private void startCountAgain() {
        prefs.edit().putInt(KEY_COUNT, 0).apply();
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        start(intent);
    }

    private void openStorePage() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open this", Toast.LENGTH_SHORT).show();
        }
    }
}
