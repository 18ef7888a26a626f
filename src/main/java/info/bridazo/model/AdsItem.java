/*
 * An advertisement's id, image and view count, all held as strings. HomeDataItem and
 * HomeMainDataItem each carry one, and Common holds one shared between screens.
 */
package info.bridazo.model;

public class AdsItem {

    private String id;
    private String image;
    private String view_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

}
