package info.bridazo.helper;

import info.bridazo.model.AdsItem;

/**
 * Values shared between screens: the row that was tapped hands its ids to the screen it opens
 * through these fields, and the preference keys and messages used everywhere.
 */
public class Common {
    public static final String prefUserId = "user_id";
    public static final String prefIsSkipLogin = "is_skip_login";

    public static final String no_internet_connection = "No internet connection";
    public static final String thanks = "Thanks for your answers";

    public static AdsItem adsItem;
    public static String defaultId = "";
    public static String mainCategoryId = "";
    public static String defaultListId = "";
    public static String defaultListTitle = "";
    public static boolean isCityList = false;
    public static String templeDetailId = "";
    public static String eventDetailId = "";
    public static String horoscopeSign = "";
    public static String newsCategoryId = "";
    public static boolean isFirstTimeOpenLiveTv = false;
    public static boolean isFirstTimeOpenNews = false;
}
