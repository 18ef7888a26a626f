/*
 * One booking's person, options and aarti slot, all held as strings. Only fullname, aartiTimeslot,
 * aartiDate and message have getters; expiryTime, profilePic, the three is-flags, aartiOnBehalf
 * and city can be set but not read back.
 */
package info.bridazo.model;

/** A booking as the details screen lists it (today's aarti, upcoming, my bookings). */
public class TransactionHistoryItem {
    private String expiryTime;
    private String fullname;
    private String profilePic;
    /**
     * These flags are strings, not booleans, and their values are never checked here.
     */
    private String isAarti;
    private String isPrasad;
    private String isSringar;
    private String aartiOnBehalf;
    private String aartiTimeslot;
    private String aartiDate;
    private String city;
    private String message;

    public void setExpiryTime(String expiryTime) { this.expiryTime = expiryTime; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
    public void setIsAarti(String isAarti) { this.isAarti = isAarti; }
    public void setIsPrasad(String isPrasad) { this.isPrasad = isPrasad; }
    public void setIsSringar(String isSringar) { this.isSringar = isSringar; }
    public void setAartiOnBehalf(String aartiOnBehalf) { this.aartiOnBehalf = aartiOnBehalf; }
    public String getAartiTimeslot() { return aartiTimeslot; }
    public void setAartiTimeslot(String aartiTimeslot) { this.aartiTimeslot = aartiTimeslot; }
    public String getAartiDate() { return aartiDate; }
    public void setAartiDate(String aartiDate) { this.aartiDate = aartiDate; }
    public void setCity(String city) { this.city = city; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
