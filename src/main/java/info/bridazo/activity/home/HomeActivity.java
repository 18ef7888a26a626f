/*
 * Sets up the start screen: tapping tv_city opens CityActivity, and vp_home pages four fragments
 * created by position through a FragmentPagerAdapter.
 */
package info.bridazo.activity.home;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import info.bridazo.R;
import info.bridazo.activity.city.CityActivity;
import info.bridazo.activity.home.games.GamesFragment;
import info.bridazo.activity.home.home.HomeFragment;
import info.bridazo.activity.home.live_tv.LiveTvFragment;
import info.bridazo.activity.home.news.NewsFragment;

/**
 * The start screen: the profile header and the four tabs in vp_home. The tabs are kept alive,
 * because Live TV and News touch their views when they become visible.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.tv_city).setOnClickListener(v -> startActivity(new Intent(this, CityActivity.class)));

        ViewPager vp_home = findViewById(R.id.vp_home);
        // With four pages, a limit of 3 keeps all three other pages loaded beside the current one,
        // so no tab is destroyed while swiping.
        vp_home.setOffscreenPageLimit(3);
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, the pager calls setUserVisibleHint on each fragment
        // as it becomes or stops being the current page.
        vp_home.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // 0 is Home, 1 Games, 2 Live TV and 3 News; any position outside 1 to 3 falls to
                // HomeFragment.
                switch (position) {
                    case 1:
                        return new GamesFragment();
                    case 2:
                        return new LiveTvFragment();
                    case 3:
                        return new NewsFragment();
                    default:
                        return new HomeFragment();
                }
            }

            @Override
            public int getCount() {
                // Must match the cases above; raising it without a new case would add another
                // HomeFragment page.
                return 4;
            }
        });
    }
}
