/*
 * An immutable station record: the constructor sets all four fields and no setter follows.
 * StorageUtil saves and restores them under the keys name, category, image and url.
 */
package info.bridazo.model;

/**
 * A radio station: videoURL is its stream.
 */
public class RadioDataItem {

    private String name;
    private String category;
    private String image;
    private String videoURL;

    public RadioDataItem(String name, String category, String image, String videoURL) {
        this.name = name;
        this.category = category;
        this.image = image;
        this.videoURL = videoURL;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getVideoURL() {
        return videoURL;
    }
}
