/*
 * One temple row of a list, with every field a string. The fields match, one by one, the keys of
 * the temple objects that GamesTabTest puts in a getTempleList reply.
 */
package info.bridazo.model;

public class TemplesItem {

    /**
     * Tapping a row copies this value into Common.templeDetailId before the details screen opens;
     * the test expects "t2" there after tapping the second row.
     */
    private String templeID;
    private String mainCategoryID;
    private String categoryID;
    private String category;
    private String name;
    private String title;
    private String image;
    private String timings;
    /**
     * This is a string count, not a number.
     */
    private String views;
    /**
     * It is "0" or "1" in the test replies. A tap on a "0" row sends isFavourite "1" and shows
     * ic_favourite, and a tap on a "1" row sends "0".
     */
    private String favourite;

    public String getTempleID() {
        return templeID;
    }

    public void setTempleID(String templeID) {
        this.templeID = templeID;
    }

    public String getMainCategoryID() {
        return mainCategoryID;
    }

    public void setMainCategoryID(String mainCategoryID) {
        this.mainCategoryID = mainCategoryID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTimings() {
        return timings;
    }

    public void setTimings(String timings) {
        this.timings = timings;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getFavourite() {
        return favourite;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

}
