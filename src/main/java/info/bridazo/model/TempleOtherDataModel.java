/*
 * A general record whose id, title, description, name and image are shared by every section kind;
 * any field a section does not set stays null.
 */
package info.bridazo.model;

/** One entry of a details section: other data, gallery, trustee or most-viewed user. */
public class TempleOtherDataModel {
    /**
     * id has only a setter, so it cannot be read back.
     */
    private String id;
    private String title;
    private String description;
    private String name;
    private String image;

    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
