package info.bridazo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.bridazo.R;
import info.bridazo.model.HomeDataItem;

import java.util.List;

/**
 * Pages of the survey row's ViewPager2: one question per item. The item's title is the question
 * and its description the answers, separated by commas; each answer becomes a tappable TextView.
 * Answers are not stored: a tap only reports the page to the callback, which moves the pager on.
 */
public class HomeSurveyViewPagerAdapter extends RecyclerView.Adapter<HomeSurveyViewPagerAdapter.MyHolder> {
    private final Activity mActivity;
    private final List<HomeDataItem> list;
    private AnswerCallback mAnswerCallback;

    public HomeSurveyViewPagerAdapter(Activity mActivity, List<HomeDataItem> list) {
        this.mActivity = mActivity;
        this.list = list;
    }

    /**
     * Receives the adapter position of the page whose answer was tapped.
     */
    public interface AnswerCallback {
        void onAnswer(int position);
    }

    /**
     * Only one callback is kept; until one is set, taps on answers do nothing.
     */
    public void selectOnAnswer(AnswerCallback callback) {
        this.mAnswerCallback = callback;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewPager2 requires every page to be match_parent in both directions; the layout's root
        // is, and inflating against the parent keeps those layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_survey_page, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        String question = list.get(position).getTitle();
        holder.tv_question.setText(question != null ? Html.fromHtml(question) : "");

        // A recycled page still holds the previous question's answers.
        holder.lay_answers.removeAllViews();
        String answers = list.get(position).getDescription();
        if (answers == null) {
            return;
        }
        float density = mActivity.getResources().getDisplayMetrics().density;
        // Kept small: the survey row's pager has a fixed height for a question and a few answers.
        int padding = (int) (6 * density);
        for (String answer : answers.split(",")) {
            if (answer.trim().isEmpty()) {
                continue;
            }
            TextView tv_answer = new TextView(mActivity);
            tv_answer.setText(Html.fromHtml(answer.trim()));
            tv_answer.setGravity(Gravity.CENTER);
            tv_answer.setTextColor(Color.WHITE);
            tv_answer.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            tv_answer.setPadding(2 * padding, padding, 2 * padding, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = padding;
            tv_answer.setLayoutParams(params);
            tv_answer.setOnClickListener(view -> {
                int pos = holder.getAdapterPosition();
                if (mAnswerCallback != null && pos != RecyclerView.NO_POSITION) {
                    mAnswerCallback.onAnswer(pos);
                }
            });
            holder.lay_answers.addView(tv_answer);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView tv_question;
        private final LinearLayout lay_answers;

        public MyHolder(View itemView) {
            super(itemView);
            tv_question = itemView.findViewById(R.id.tv_question);
            lay_answers = itemView.findViewById(R.id.lay_answers);
        }
    }
}
