/*
 * One entry of a HomeMainDataItem's homeData list. Every value except ads is an unparsed string,
 * so counts, flags and dates must be converted by whoever reads them. ads holds a nested AdsItem.
 */
package info.bridazo.model;

public class HomeDataItem {

    private String id;
    private String name;
    private String title;
    private String image;
    private String description;
    private String message;
    private String onclick;
    private String reference;
    /**
     * This field is all lower case, unlike referenceType in HomeMainDataItem, so code that copies
     * between the two classes must use each class's own accessor names.
     */
    private String referencetype;
    /**
     * This is a string, not a number, so any arithmetic on it needs parsing first.
     */
    private String viewCount;
    /**
     * It is held as text rather than a boolean, and its value is not checked here.
     */
    private String live;
    private String channel;
    /**
     * It is kept as the raw string; no date format is parsed or enforced.
     */
    private String postDate;
    /**
     * It is null until setAds is called, so callers must check it before reading its fields.
     */
    private AdsItem ads;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReferencetype() {
        return referencetype;
    }

    public void setReferencetype(String referencetype) {
        this.referencetype = referencetype;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public AdsItem getAds() {
        return ads;
    }

    public void setAds(AdsItem ads) {
        this.ads = ads;
    }

}
