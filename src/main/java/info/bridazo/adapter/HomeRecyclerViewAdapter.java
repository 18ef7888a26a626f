/*
 * Builds the scrolling home screen from a list of HomeMainDataItem rows, each of which becomes one
 * of nine view types chosen from its view code or its title. getItemViewType picks the type,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills it. A bound row
 * may hold a nested list, a banner slider or single banner, a paged survey, share buttons or a
 * call button. Taps on headers and banners record their target in static fields on Common, then
 * open another activity or switch the host activity's pager. Share and call taps go to listeners
 * that the host registers through setOnShareItemClickListener and call.
 */
package info.bridazo.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import info.bridazo.R;
import info.bridazo.activity.WebViewActivity;
import info.bridazo.activity.default_category.CategoryActivity;
import info.bridazo.activity.default_detail.DefaultDetailsActivity;
import info.bridazo.activity.default_list.DefaultListActivity;
import info.bridazo.activity.event_detail.EventDetailActivity;
import info.bridazo.activity.event_list.EventListActivity;
import info.bridazo.activity.home.home.HomeFragmentPresenter;
import info.bridazo.activity.horoscope_detail.HoroscopeDetailActivity;
import info.bridazo.activity.horoscope_list.HoroscopeActivity;
import info.bridazo.activity.news.NewsActivity;
import info.bridazo.activity.radio.RadioActivity;
import info.bridazo.helper.Common;
import info.bridazo.model.HomeMainDataItem;
import info.bridazo.views.Slider.AutoSlideViewPager;

import java.util.List;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.MyViewHolder> {

    /**
     * Host activity, used to inflate rows, to start activities, to look up the host pager in each
     * holder, and as context for the nested adapters.
     */
    private Activity mActivity;
    /**
     * Caller's list, stored without a copy; completing a survey removes a row from it, so the
     * caller sees that change too.
     */
    private List<HomeMainDataItem> list;
    /**
     * Only set by the three-argument constructor and stays null otherwise; it is passed on to the
     * news category adapter for type 8 rows.
     */
    HomeFragmentPresenter mPresenter;
    /**
     * Set through call(); stays null until then, and call-button taps are ignored while it is
     * null.
     */
    private callInterface mCallInterface;


    /**
     * Inflates one layout per view type into a shared holder; the holder's view fields point at
     * whatever that layout contains, and ids the layout lacks come back null.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        // Stays null for a viewType outside 0 to 8, but getItemViewType only returns 0 to 8, so
        // every switch branch here is reachable.
        MyViewHolder myViewHolder = null;

        switch (viewType) {

            case 0:
                View view0 = layoutInflater.inflate(R.layout.layout_recycler_view, parent, false);
                myViewHolder = new MyViewHolder(view0);
                break;

            // Main-category and news-category rows share one layout; they differ only in the
            // adapter that onBindViewHolder attaches to rv_home.
            case 1:
            case 8:
                View view1 = layoutInflater.inflate(R.layout.layout_main_category_recycler_view, parent, false);
                myViewHolder = new MyViewHolder(view1);
                break;

            case 2:
                View view2 = layoutInflater.inflate(R.layout.layout_banner, parent, false);
                myViewHolder = new MyViewHolder(view2);
                break;

            case 3:
                View view3 = layoutInflater.inflate(R.layout.layout_survey, parent, false);
                myViewHolder = new MyViewHolder(view3);
                break;


            // Advertisement rows get the empty layout, and onBindViewHolder has no case 4, so
            // nothing is bound to them here.
            case 4:
                View view4 = layoutInflater.inflate(R.layout.layout_empty, parent, false);
                myViewHolder = new MyViewHolder(view4);
                break;

            case 5:
                View view5 = layoutInflater.inflate(R.layout.layout_share_message, parent, false);
                myViewHolder = new MyViewHolder(view5);
                break;

            case 6:
                View view6 = layoutInflater.inflate(R.layout.layout_contact_message, parent, false);
                myViewHolder = new MyViewHolder(view6);
                break;

            // Same empty layout as type 4 for "empty space" rows, also left unbound.
            case 7:
                View view7 = layoutInflater.inflate(R.layout.layout_empty, parent, false);
                myViewHolder = new MyViewHolder(view7);
                break;
        }

        return myViewHolder;
    }


    /**
     * One holder type for every layout: the constructor resolves every id the adapter uses, and
     * each case in onBindViewHolder touches only the views its own layout contains.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fields whose id is missing from the inflated layout are null; rv_home, for example,
         * exists in the type 0, 1 and 8 layouts that the binding code uses it for.
         */
        private final RecyclerView rv_home, rv_home_detail;
        private final AutoSlideViewPager banner_big_slider, banner_small_slider;
        private final ImageView img_big_banner, img_small_banner;
        private final CardView card_small_banner, card_big_banner, card_home_detail, card_survey;
        private final RelativeLayout relative_title;
        private final TextView tv_title, tv_description;
        private final ImageView img_next, img_call;
        private final ImageView img_whatsapp,img_facebook,img_instagram,img_share;

        private final ViewPager viewPager;
        private final ViewPager2 vp_survey;



        public MyViewHolder(View itemView) {
            super(itemView);

            vp_survey=itemView.findViewById(R.id.vp_survey);
            card_survey=itemView.findViewById(R.id.card_survey);

            banner_big_slider = itemView.findViewById(R.id.banner_big_slider);
            banner_small_slider = itemView.findViewById(R.id.banner_small_slider);
            img_big_banner = itemView.findViewById(R.id.img_big_banner);
            img_small_banner = itemView.findViewById(R.id.img_small_banner);
            card_small_banner = itemView.findViewById(R.id.card_small_banner);
            card_big_banner = itemView.findViewById(R.id.card_big_banner);

            rv_home = itemView.findViewById(R.id.rv_home);

            card_home_detail = itemView.findViewById(R.id.card_home_detail);
            rv_home_detail = itemView.findViewById(R.id.rv_home_detail);

            relative_title = itemView.findViewById(R.id.relative_title);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_next = itemView.findViewById(R.id.img_next);

            tv_description = itemView.findViewById(R.id.tv_description);
            img_call = itemView.findViewById(R.id.img_call);

            img_whatsapp=itemView.findViewById(R.id.img_whatsapp);
            img_facebook=itemView.findViewById(R.id.img_facebook);
            img_instagram=itemView.findViewById(R.id.img_instagram);
            img_share=itemView.findViewById(R.id.img_share);


            // Read from the host activity's hierarchy rather than from the row view, so every
            // holder shares the same pager; header and banner taps with the "Bottom…" values
            // switch its page.
            viewPager = mActivity.findViewById(R.id.vp_home);

        }
    }



    /**
     * Leaves mPresenter null, which is then handed to HomeNewsCategoryRecyclerAdapter if a "News
     * Categories" row appears.
     */
    public HomeRecyclerViewAdapter(List<HomeMainDataItem> list, Activity activity) {
        this.mActivity = activity;
        this.list = list;
    }

    public HomeRecyclerViewAdapter(List<HomeMainDataItem> list, Activity activity, HomeFragmentPresenter presenter) {
        this.mActivity = activity;
        this.list = list;
        this.mPresenter = presenter;
    }


    /**
     * Binds a row according to its view type; types 4 and 7 have no case and are left as inflated.
     * Click lambdas capture position, which is read again from list when the tap happens.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Recomputed from the row instead of taken from the holder, so the view type decided here
        // always matches the one getItemViewType returned for this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:


                // Header arrow dispatch: the reference type "web" is checked first, before the
                // onclick value. Otherwise the onclick value, compared without regard to case,
                // picks one target, and an unmatched value does nothing.
                holder.img_next.setOnClickListener(view -> {
                    if (list.get(position).getreferenceType().equalsIgnoreCase("web")) {

                        // Common's static fields carry the target id. They are set before
                        // startActivity, so they already hold this row's values when the new
                        // screen is launched.
                        Common.defaultId = list.get(position).getReference();
                        mActivity.startActivity(new Intent(mActivity, WebViewActivity.class));

                    } else if (list.get(position).getOnclick().equalsIgnoreCase("Category")) {

                        Common.mainCategoryId = list.get(position).getReference();
                        mActivity.startActivity(new Intent(mActivity, CategoryActivity.class));

                    } else if (list.get(position).getOnclick().equalsIgnoreCase("List")) {

                        // A list opened from here is always marked as not a city list, and takes
                        // its title from the row header.
                        Common.defaultListId = list.get(position).getReference();
                        Common.isCityList = false;
                        Common.defaultListTitle = list.get(position).getTitle();
                        mActivity.startActivity(new Intent(mActivity, DefaultListActivity.class));

                    } else if (list.get(position).getOnclick().equalsIgnoreCase("Details")) {

                        // Besides the detail id, the row's ads are stored for the details screen.
                        Common.adsItem = list.get(position).getAds();
                        Common.templeDetailId = list.get(position).getReference();
                        mActivity.startActivity(new Intent(mActivity, DefaultDetailsActivity.class));


                    }else if (list.get(position).getOnclick().equalsIgnoreCase("EventList")) {

                        // The event list needs no id, so no Common field is set first.
                        mActivity.startActivity(new Intent(mActivity, EventListActivity.class));

                    }else if (list.get(position).getOnclick().equalsIgnoreCase("EventDetails")) {

                        Common.eventDetailId=list.get(position).getReference();
                        mActivity.startActivity(new Intent(mActivity, EventDetailActivity.class));

                    }

                    //for horoscope
                    else if (list.get(position).getOnclick().equalsIgnoreCase("HorrorscopeList")) {
                        Log.e("TAG", "HoroscopeActivity click: HomeRecyclerViewAdapter 1 ");
                        mActivity.startActivity(new Intent(mActivity, HoroscopeActivity.class));

                    } else if (list.get(position).getOnclick().equalsIgnoreCase("HorrorscopeDetails")) {

                        Common.horoscopeSign=list.get(position).getReference();
                        mActivity.startActivity(new Intent(mActivity, HoroscopeDetailActivity.class));

                    }

                    //for bottom navigation bar
                    else if (list.get(position).getOnclick().equalsIgnoreCase("Bottom Favourite")) {

                        // Pager indices for the bottom-bar shortcuts: favourites 5, temple 1, live
                        // TV 2, news 4.
                        holder.viewPager.setCurrentItem(5);

                    } else if (list.get(position).getOnclick().equalsIgnoreCase("BottomTemple")) {

                        holder.viewPager.setCurrentItem(1);

                    } else if (list.get(position).getOnclick().equalsIgnoreCase("BottomLiveTv")) {

                        holder.viewPager.setCurrentItem(2);

                    } else if (list.get(position).getOnclick().equalsIgnoreCase("BottomNews")) {

                        holder.viewPager.setCurrentItem(4);

                    }else if (list.get(position).getOnclick().equalsIgnoreCase("RadioList")) {

                        mActivity.startActivity(new Intent(mActivity, RadioActivity.class));

                    }
                    else if (list.get(position).getOnclick().equalsIgnoreCase("NewsList")) {

                        Common.newsCategoryId=list.get(position).getReference();
                        mActivity.startActivity(new Intent(mActivity, NewsActivity.class));

                    }

                });
                // The title is parsed as HTML, so markup in the server string is rendered instead
                // of shown as text.
                holder.tv_title.setText(Html.fromHtml(list.get(position).getTitle()));

                // The view code picks the layout: "N" is a one-column vertical grid in rv_home,
                // "H" is the same grid in rv_home_detail inside its card, and anything else is a
                // horizontal strip in rv_home.
                if (list.get(position).getView().equalsIgnoreCase("N")) {

                    // Both visibilities are set in each branch because holders are recycled, and a
                    // reused holder may still show the other container.
                    holder.rv_home.setVisibility(View.VISIBLE);
                    holder.card_home_detail.setVisibility(View.GONE);

                    HomeTitleWithRecyclerAdapter homeTitleWithRecyclerAdapter = new HomeTitleWithRecyclerAdapter(mActivity, list.get(position).getView(), list.get(position).getHomeData());
                    holder.rv_home.setAdapter(homeTitleWithRecyclerAdapter);
                    holder.rv_home.setHasFixedSize(true);
                    holder.rv_home.setLayoutManager(new GridLayoutManager(mActivity, 1, RecyclerView.VERTICAL, false));
                    // Nested scrolling is turned off so that vertical drags move the outer home
                    // list rather than being taken by the inner list.
                    holder.rv_home.setNestedScrollingEnabled(false);

                } else if (list.get(position).getView().equalsIgnoreCase("H")) {

                    holder.rv_home.setVisibility(View.GONE);
                    holder.card_home_detail.setVisibility(View.VISIBLE);

                    HomeTitleWithRecyclerAdapter homeTitleWithRecyclerAdapter = new HomeTitleWithRecyclerAdapter(mActivity, list.get(position).getView(), list.get(position).getHomeData());
                    holder.rv_home_detail.setAdapter(homeTitleWithRecyclerAdapter);
                    holder.rv_home_detail.setHasFixedSize(true);
                    holder.rv_home_detail.setLayoutManager(new GridLayoutManager(mActivity, 1, RecyclerView.VERTICAL, false));
                    holder.rv_home_detail.setNestedScrollingEnabled(false);

                } else {

                    holder.rv_home.setVisibility(View.VISIBLE);
                    holder.card_home_detail.setVisibility(View.GONE);

                    HomeTitleWithRecyclerAdapter homeTitleWithRecyclerAdapter = new HomeTitleWithRecyclerAdapter(mActivity, list.get(position).getView(), list.get(position).getHomeData());
                    holder.rv_home.setAdapter(homeTitleWithRecyclerAdapter);
                    holder.rv_home.setHasFixedSize(true);
                    // Fallback for every view code other than "N" and "H", such as a type 0 row
                    // with an unknown code: items scroll sideways in a single line.
                    holder.rv_home.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                    holder.rv_home.setNestedScrollingEnabled(false);

                }
                break;


            case 8:

                // The row's own reference and the presenter are passed along with its items;
                // mPresenter is null when the two-argument constructor was used.
                HomeNewsCategoryRecyclerAdapter homeNewsCategoryRecyclerAdapter = new HomeNewsCategoryRecyclerAdapter(mActivity, list.get(position).getHomeData(), mPresenter, list.get(position).getReference());
                holder.rv_home.setAdapter(homeNewsCategoryRecyclerAdapter);
                holder.rv_home.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                holder.rv_home.setHasFixedSize(true);
                holder.rv_home.setNestedScrollingEnabled(false);
                break;

            case 1:

                // Main-category rows show their items as a horizontal strip in rv_home, with no
                // header or click handling set here.
                HomeMainCategoryRecyclerAdapter homeMainCategoryRecyclerAdapter = new HomeMainCategoryRecyclerAdapter(mActivity, list.get(position).getHomeData());
                holder.rv_home.setAdapter(homeMainCategoryRecyclerAdapter);
                holder.rv_home.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                holder.rv_home.setHasFixedSize(true);
                holder.rv_home.setNestedScrollingEnabled(false);
                break;
            case 2:


                // All four banner containers start hidden because a recycled holder may still show
                // a previous row's banner; only the one chosen below is shown again.
                holder.banner_big_slider.setVisibility(View.GONE);
                holder.banner_small_slider.setVisibility(View.GONE);
                holder.card_small_banner.setVisibility(View.GONE);
                holder.card_big_banner.setVisibility(View.GONE);

                // "S" uses the small slider and card; any other code on a "BB" row uses the big
                // ones. An empty item list leaves everything hidden.
                if (list.get(position).getView().equalsIgnoreCase("S")) {


                    if (list.get(position).getHomeData().size() != 0) {

                        // Two or more items get an auto-sliding pager; exactly one item gets a
                        // static image card. For example, three banners slide, while one banner
                        // sits in the card with its own click handler.
                        if (list.get(position).getHomeData().size() > 1) {

                            holder.banner_small_slider.setVisibility(View.VISIBLE);

                            HomeBannerImageSlideAdapter homeBannerImageSlideAdapter = new HomeBannerImageSlideAdapter(mActivity, list.get(position).getHomeData());
                            holder.banner_small_slider.setShowPoint(false);
                            holder.banner_small_slider.setAdapter(homeBannerImageSlideAdapter);
                            // Slider timing and padding are passed to AutoSlideViewPager as-is;
                            // the small and big sliders differ only in their vertical margin
                            // values, 50 here and 20 below.
                            holder.banner_small_slider.setIntervalTime(6000);
                            holder.banner_small_slider.setAutoScrollDurationFactor(8.0d);
                            holder.banner_small_slider.setSwipeScrollDurationFactor(1.0d);
                            holder.banner_small_slider.setMarginPadding(40,50, 40, 50,25);
                            holder.banner_small_slider.startSlide();

                        } else {

                            holder.card_small_banner.setVisibility(View.VISIBLE);

                            // If building the image request throws, the same view gets the
                            // placeholder drawable instead, so the card never stays without an
                            // image from this step.
                            try {
                                // Loads through the SDK's application context rather than
                                // mActivity, so the request is not tied to the activity's own
                                // Glide lifecycle.
                                Glide.with(FacebookSdk.getApplicationContext())
                                        .load(list.get(position).getHomeData().get(0).getImage())
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.img_small_banner);
                            } catch (Exception e) {
                                Glide.with(FacebookSdk.getApplicationContext())
                                        .load(R.drawable.placeholder)
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.img_small_banner);
                                e.printStackTrace();
                            }
                            // Same dispatch as the header arrow, but it reads the first banner
                            // item's reference type, onclick value and reference, with a few
                            // values taken from the outer row as noted below.
                            holder.card_small_banner.setOnClickListener(view -> {

                                if (list.get(position).getHomeData().get(0).getReferencetype().equalsIgnoreCase("web")) {

                                    Common.defaultId = list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, WebViewActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("Category")) {

                                    Common.mainCategoryId = list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, CategoryActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("List")) {

                                    Common.defaultListId = list.get(position).getHomeData().get(0).getReference();
                                    Common.isCityList = false;
                                    // The list title comes from the outer row, not from the banner
                                    // item.
                                    Common.defaultListTitle = list.get(position).getTitle();
                                    mActivity.startActivity(new Intent(mActivity, DefaultListActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("Details")) {

                                    // Ads come from the outer row while the detail id comes from
                                    // the banner item.
                                    Common.adsItem = list.get(position).getAds();
                                    Common.templeDetailId = list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, DefaultDetailsActivity.class));


                                }else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("EventList")) {

                                    mActivity.startActivity(new Intent(mActivity, EventListActivity.class));

                                }else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("EventDetails")) {

                                    Common.eventDetailId=list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, EventDetailActivity.class));

                                }
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("HorrorscopeList")) {
                                    Log.e("TAG", "HoroscopeActivity click: HomeRecyclerViewAdapter 2 ");
                                    mActivity.startActivity(new Intent(mActivity, HoroscopeActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("HorrorscopeDetails")) {

                                    Common.horoscopeSign=list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, HoroscopeDetailActivity.class));

                                }

                                //for bottom navigation bar
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("Bottom Favourite")) {

                                    holder.viewPager.setCurrentItem(5);

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("BottomTemple")) {

                                    holder.viewPager.setCurrentItem(1);

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("BottomLiveTv")) {

                                    holder.viewPager.setCurrentItem(2);

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("BottomNews")) {

                                    holder.viewPager.setCurrentItem(4);

                                }
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("RadioList")) {

                                    mActivity.startActivity(new Intent(mActivity, RadioActivity.class));

                                }
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("NewsList")) {

                                    // This branch stores the outer row's reference as the news
                                    // category, not the banner item's reference.
                                    Common.newsCategoryId=list.get(position).getReference();
                                    mActivity.startActivity(new Intent(mActivity, NewsActivity.class));

                                }


                            });
                        }
                    }
                } else {


                    // Big-banner path, the same as the small one except for the views used and the
                    // slider margins.
                    if (list.get(position).getHomeData().size() != 0) {

                        if (list.get(position).getHomeData().size() > 1) {

                            holder.banner_big_slider.setVisibility(View.VISIBLE);

                            HomeBannerImageSlideAdapter homeBannerImageSlideAdapter = new HomeBannerImageSlideAdapter(mActivity, list.get(position).getHomeData());
                            holder.banner_big_slider.setShowPoint(false);
                            holder.banner_big_slider.setAdapter(homeBannerImageSlideAdapter);
                            holder.banner_big_slider.setIntervalTime(6000);
                            holder.banner_big_slider.setAutoScrollDurationFactor(8.0d);
                            holder.banner_big_slider.setSwipeScrollDurationFactor(1.0d);
                            // Vertical margin values are 20, against 50 for the small slider.
                            holder.banner_big_slider.setMarginPadding(40, 20, 40, 20,25);
                            holder.banner_big_slider.startSlide();

                        } else {

                            holder.card_big_banner.setVisibility(View.VISIBLE);

                            try {
                                Glide.with(FacebookSdk.getApplicationContext())
                                        .load(list.get(position).getHomeData().get(0).getImage())
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.img_big_banner);
                            } catch (Exception e) {
                                Glide.with(FacebookSdk.getApplicationContext())
                                        .load(R.drawable.placeholder)
                                        .placeholder(R.drawable.placeholder)
                                        .into(holder.img_big_banner);
                                e.printStackTrace();
                            }
                            // Big-card dispatch, identical to the small card's, including the
                            // values read from the outer row.
                            holder.card_big_banner.setOnClickListener(view -> {

                                if (list.get(position).getHomeData().get(0).getReferencetype().equalsIgnoreCase("web")) {

                                    Common.defaultId = list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, WebViewActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("Category")) {

                                    Common.mainCategoryId = list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, CategoryActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("List")) {

                                    Common.defaultListId = list.get(position).getHomeData().get(0).getReference();
                                    Common.isCityList = false;
                                    // The title again comes from the outer row.
                                    Common.defaultListTitle = list.get(position).getTitle();
                                    mActivity.startActivity(new Intent(mActivity, DefaultListActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("Details")) {

                                    Common.adsItem = list.get(position).getAds();
                                    Common.templeDetailId = list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, DefaultDetailsActivity.class));


                                }else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("EventList")) {

                                    mActivity.startActivity(new Intent(mActivity, EventListActivity.class));

                                }else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("EventDetails")) {

                                    Common.eventDetailId=list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, EventDetailActivity.class));

                                }
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("HorrorscopeList")) {
                                    Log.e("TAG", "HoroscopeActivity click: HomeRecyclerViewAdapter 3 ");
                                    mActivity.startActivity(new Intent(mActivity, HoroscopeActivity.class));

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("HorrorscopeDetails")) {

                                    Common.horoscopeSign=list.get(position).getHomeData().get(0).getReference();
                                    mActivity.startActivity(new Intent(mActivity, HoroscopeDetailActivity.class));

                                }

                                //for bottom navigation bar
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("Bottom Favourite")) {

                                    holder.viewPager.setCurrentItem(5);

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("BottomTemple")) {

                                    holder.viewPager.setCurrentItem(1);

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("BottomLiveTv")) {

                                    holder.viewPager.setCurrentItem(2);

                                } else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("BottomNews")) {

                                    holder.viewPager.setCurrentItem(4);

                                }
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("RadioList")) {

                                    mActivity.startActivity(new Intent(mActivity, RadioActivity.class));

                                }
                                else if (list.get(position).getHomeData().get(0).getOnclick().equalsIgnoreCase("NewsList")) {

                                    // Uses the outer row's reference, as in the small-card branch.
                                    Common.newsCategoryId=list.get(position).getReference();
                                    mActivity.startActivity(new Intent(mActivity, NewsActivity.class));

                                }
                            });
                        }
                    }
                }
                break;

            case 3:

                // Each item in the row's data is one survey page.
                HomeSurveyViewPagerAdapter homeSurveyViewPagerAdapter = new HomeSurveyViewPagerAdapter(mActivity, list.get(position).getHomeData());
                holder.vp_survey.setAdapter(homeSurveyViewPagerAdapter);
                // Swiping is turned off, so the pager only moves when the answer callback below
                // advances it.
                holder.vp_survey.setUserInputEnabled(false);
                holder.vp_survey.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                holder.vp_survey.setNestedScrollingEnabled(false);
                // After each answer, the pager moves to the next page, or the whole survey row is
                // removed after the last one.
                homeSurveyViewPagerAdapter.selectOnAnswer(pos -> {

                    // This is the last-page test. With three questions, answers on pages 0 and 1
                    // advance the pager; on page 2, 3 == 2 + 1, so the row is removed.
                    if (list.get(position).getHomeData().size() == holder.vp_survey.getCurrentItem()+1) {
                        Toast.makeText(mActivity, "" + Common.thanks, Toast.LENGTH_SHORT).show();

                        // Removes the row from the shared list and redraws everything; position is
                        // the index captured when this holder was bound.
                        list.remove(position);
                        notifyDataSetChanged();

                    } else {
                        holder.vp_survey.setCurrentItem(holder.vp_survey.getCurrentItem()+1);
                    }

                });

                break;

            case 5:

                // Share rows with no items bind nothing, so their title and buttons keep whatever
                // was set before.
                if (list.get(position).getHomeData().size()>0) {

                    holder.tv_title.setText(Html.fromHtml(list.get(position).getHomeData().get(0).getTitle()));

                    // Each button reports the row position and a target; the first three pass an
                    // app package name, and the last passes "other". Taps are ignored until a
                    // listener is registered.
                    holder.img_whatsapp.setOnClickListener(v -> {

                        if (mShareListener != null) {
                            mShareListener.onShareCallback(position,"com.whatsapp");
                        }

                    });
                    holder.img_facebook.setOnClickListener(v -> {

                        if (mShareListener != null) {
                            mShareListener.onShareCallback(position,"com.facebook.katana");
                        }

                    });
                    holder.img_instagram.setOnClickListener(v -> {

                        if (mShareListener != null) {
                            mShareListener.onShareCallback(position,"com.instagram.android");
                        }

                    });
                    holder.img_share.setOnClickListener(v -> {

                        if (mShareListener != null) {
                            mShareListener.onShareCallback(position,"other");
                        }

                    });
                }

                break;

            case 6:

                // Contact rows with no items are left unbound.
                if (list.get(position).getHomeData().size()>0) {

                    holder.tv_title.setText(Html.fromHtml(list.get(position).getHomeData().get(0).getTitle()));
                    // The description is shown as text and is also the value handed to the call
                    // listener below.
                    holder.tv_description.setText(Html.fromHtml(list.get(position).getHomeData().get(0).getDescription()));

                    // Shakes the call icon: it rotates to 30 degrees, back, to -30 degrees and
                    // back within each 700 ms cycle.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.img_call, "rotation", 0f, 30f, 0f, -30f, 0f);
                    // 100 repeats after the first run make 101 cycles, about 70.7 seconds; a new
                    // animator starts on each bind of this row.
                    objectAnimator.setRepeatCount(100);
                    objectAnimator.setDuration(700);
                    objectAnimator.start();

                    // Passes the first item's description, unparsed, to the registered listener as
                    // the number to call.
                    holder.img_call.setOnClickListener(view -> {

                        if (mCallInterface != null) {
                            mCallInterface.calling(list.get(position).getHomeData().get(0).getDescription());
                        }

                    });
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Checks run in a fixed order and the first match wins. View codes and titles are compared
     * without regard to case, and any row matching nothing becomes the header-with-list type 0.
     */
    @Override
    public int getItemViewType(int position) {

        // Because view codes are tested before titles, a row with view "MC" and title "Survey"
        // becomes type 1, not a survey. Titles "Survey" and "Advertisement" win over the later
        // view codes.
        return list.get(position).getView().equalsIgnoreCase("MC") ? 1 :
                list.get(position).getView().equalsIgnoreCase("BB") ? 2 :
                        list.get(position).getTitle().equalsIgnoreCase("Survey") ? 3 :
                                list.get(position).getTitle().equalsIgnoreCase("Advertisement") ? 4 :
                                        list.get(position).getView().equalsIgnoreCase("SM") ? 5 :
                                                list.get(position).getView().equalsIgnoreCase("CM") ? 6 :
                                                        list.get(position).getView().equalsIgnoreCase("empty space") ? 7 :
                                                                list.get(position).getView().equalsIgnoreCase("News Categories") ? 8 : 0;

    }

    /**
     * Listener for the contact row's call button; it receives the item's description string.
     */
    public interface callInterface {
        void calling(String number);
    }

    /**
     * Registers the call listener; passing null stops call taps from being delivered.
     */
    public void call(callInterface listener) {
        this.mCallInterface = listener;
    }

    /**
     * Registers the share listener used by all four buttons on share rows; until it is set, those
     * taps do nothing.
     */
    public void setOnShareItemClickListener(ShareCallback listener) {
        this.mShareListener = listener;
    }

    /**
     * Declared after the methods that use it, but like the other fields it is null until it is
     * set.
     */
    private ShareCallback mShareListener;
    /**
     * position is the adapter index of the share row. target is an app package name, or "other" for
     * the generic share button.
     */
    public interface ShareCallback {
        void onShareCallback(int position, String target);
    }
}
