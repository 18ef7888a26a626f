/*
 * A titled group that owns a list of HomeDataItem entries, along with its own onclick, reference
 * and ad; every scalar value is a string.
 */
package info.bridazo.model;

import java.util.List;

public class HomeMainDataItem {

    private String title;
    private String view;
    private String onclick;
    private String reference;
    private String referenceType;
    private AdsItem ads;
    /**
     * The list is stored and returned as the same reference, with no copy, so a change made
     * through either side shows in both; it is null until set.
     */
    private List<HomeDataItem> homeData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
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

    /**
     * The getter starts with a lower-case "get" plus "referenceType", while the setter is
     * setReferenceType; both touch the same field.
     */
    public String getreferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public AdsItem getAds() {
        return ads;
    }

    public void setAds(AdsItem ads) {
        this.ads = ads;
    }

    public List<HomeDataItem> getHomeData() {
        return homeData;
    }

    public void setHomeData(List<HomeDataItem> homeData) {
        this.homeData = homeData;
    }

}
