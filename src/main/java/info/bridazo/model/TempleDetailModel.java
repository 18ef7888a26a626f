/*
 * Carries one temple's identity, location, schedule and counters. The ids, the category name, lat,
 * lng and otherSchedule have only setters, so they cannot be read back through this class. The
 * three counters are ints, while views stays a string.
 */
package info.bridazo.model;

/** The temple of the details screen, as DefaultDetailsPresenter fills it. */
public class TempleDetailModel {
    private String templeId;
    private String mainCategoryId;
    private String categoryId;
    private String categoryName;
    private String templeName;
    private String booking;
    private String templeImage;
    /**
     * The coordinates stay strings and are never parsed here.
     */
    private String lat;
    private String lng;
    private String city;
    /**
     * Because the field is named setFavourite, its accessors are getSetFavourite and
     * setSetFavourite. It is a string, not a boolean.
     */
    private String setFavourite;
    private String otherSchedule;
    private String views;
    /**
     * The counters default to 0 until they are set, whereas views is null until set.
     */
    private int shareCount;
    private int reviewCount;
    private int favouriteCount;

    public void setTempleId(String templeId) { this.templeId = templeId; }
    public void setMainCategoryId(String mainCategoryId) { this.mainCategoryId = mainCategoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getTempleName() { return templeName; }
    public void setTempleName(String templeName) { this.templeName = templeName; }
    public String getBooking() { return booking; }
    public void setBooking(String booking) { this.booking = booking; }
    public String getTempleImage() { return templeImage; }
    public void setTempleImage(String templeImage) { this.templeImage = templeImage; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLng(String lng) { this.lng = lng; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getSetFavourite() { return setFavourite; }
    public void setSetFavourite(String setFavourite) { this.setFavourite = setFavourite; }
    public void setOtherSchedule(String otherSchedule) { this.otherSchedule = otherSchedule; }
    public String getViews() { return views; }
    public void setViews(String views) { this.views = views; }
    public int getShareCount() { return shareCount; }
    public void setShareCount(int shareCount) { this.shareCount = shareCount; }
    public int getReviewCount() { return reviewCount; }
    public void setReviewCount(int reviewCount) { this.reviewCount = reviewCount; }
    public int getFavouriteCount() { return favouriteCount; }
    public void setFavouriteCount(int favouriteCount) { this.favouriteCount = favouriteCount; }
}
