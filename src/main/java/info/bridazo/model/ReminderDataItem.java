/*
 * A reminder's title and content, with its moment split into day, month, year, hour and minute
 * fields.
 */
package info.bridazo.model;

/** A temple reminder; its date and time parts stay strings. */
public class ReminderDataItem {
    /**
     * This field has only a setter; nothing here reads it back.
     */
    private String id;
    private String title;
    private String content;
    /**
     * No range or format check is made, so any string is accepted for each part, such as a month
     * outside 1 to 12.
     */
    private String dd;
    private String mm;
    private String yy;
    private String hh;
    private String min;

    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDd() { return dd; }
    public void setDd(String dd) { this.dd = dd; }
    public String getMm() { return mm; }
    public void setMm(String mm) { this.mm = mm; }
    public String getYy() { return yy; }
    public void setYy(String yy) { this.yy = yy; }
    public String getHh() { return hh; }
    public void setHh(String hh) { this.hh = hh; }
    public String getMin() { return min; }
    public void setMin(String min) { this.min = min; }
}
