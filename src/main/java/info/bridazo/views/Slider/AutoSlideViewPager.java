package info.bridazo.views.Slider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves on to the next page by itself every interval and goes back to page 0
 * after the last one. The scroll animation's duration is scaled by one factor for these automatic
 * slides and by another for the user's swipes, through a Scroller put in place of ViewPager's own.
 */
public class AutoSlideViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable slideRunnable = this::slideToNext;
    private DurationScroller scroller;
    private int intervalTime = 3000;
    private double autoScrollDurationFactor = 1.0d;
    private double swipeScrollDurationFactor = 1.0d;
    /**
     * Whether page-indicator points would show. Kept for the callers; no points are drawn.
     */
    private boolean showPoint = true;

    public AutoSlideViewPager(Context context) {
        super(context);
        installScroller();
    }

    public AutoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /**
     * Puts a DurationScroller into ViewPager's private "mScroller" field. If that fails, the pager
     * keeps its own scroller and the duration factors have no effect.
     */
    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DurationScroller(getContext());
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
            e.printStackTrace();
        }
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollDurationFactor = factor;
    }

    public void setSwipeScrollDurationFactor(double factor) {
        this.swipeScrollDurationFactor = factor;
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    /**
     * Padding on every side, with clipping to it turned off so the neighbouring pages peek in, and
     * pageMargin pixels between pages.
     */
    public void setMarginPadding(int left, int top, int right, int bottom, int pageMargin) {
        setPadding(left, top, right, bottom);
        setClipToPadding(false);
        setPageMargin(pageMargin);
    }

    /**
     * Starts, or restarts, the timer: the first automatic slide comes one interval from now.
     */
    public void startSlide() {
        handler.removeCallbacks(slideRunnable);
        handler.postDelayed(slideRunnable, intervalTime);
    }

    private void slideToNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            int next = (getCurrentItem() + 1) % adapter.getCount();
            // The scroll starts inside setCurrentItem, so the automatic factor applies only to
            // this slide; swipes go back to the swipe factor.
            if (scroller != null) {
                scroller.factor = autoScrollDurationFactor;
            }
            setCurrentItem(next, true);
            if (scroller != null) {
                scroller.factor = swipeScrollDurationFactor;
            }
        }
        handler.postDelayed(slideRunnable, intervalTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slideRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager's scroller with every scroll's duration multiplied by factor. The interpolator is
     * the quintic ease-out ViewPager uses itself.
     */
    private static class DurationScroller extends Scroller {
        double factor = 1.0d;

        DurationScroller(Context context) {
            super(context, t -> {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
