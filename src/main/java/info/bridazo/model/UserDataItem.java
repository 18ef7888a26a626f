/*
 * A user's name, image and userKey as plain strings with getters and setters; userKey is stored as
 * given, with no format check.
 */
package info.bridazo.model;

public class UserDataItem {

    private String name;
    private String image;
    private String userKey;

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

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

}
