/*
 * A reviewer's name and message, plus a date that can be set but has no getter.
 */
package info.bridazo.model;

/** One review of a temple. */
public class ReviewItem {
    private String date;
    private String message;
    private String name;

    public void setDate(String date) { this.date = date; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
