/*
 * A city entry: its id, name and image, each a plain string with a getter and a setter and no
 * checks.
 */
package info.bridazo.model;

public class CityDataItem {
    private String cityID;
    private String name;
    private String image;

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
