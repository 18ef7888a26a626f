package info.bridazo.model;

/** One video of a temple; the first one starts out selected. */
public class VideoUrlItem {
    private String id;
    private String url;
    private String urlType;
    private boolean select;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setUrlType(String urlType) { this.urlType = urlType; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
