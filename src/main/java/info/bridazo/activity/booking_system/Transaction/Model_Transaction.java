/*
 * Data holder for one booking row. Every field is a String set through its own setter. Only the
 * temple name, aarti date, timeslot, PDF address and total amount have getters, so the other
 * values can be written but not read back by other classes.
 */
package info.bridazo.activity.booking_system.Transaction;

/** One booking of the transactions list. */
public class Model_Transaction {

    /**
     * The amounts and flags are kept as the server's text, not as numbers or booleans, so any
     * arithmetic needs parsing first; each field is null until its setter runs.
     */
    private String id, userId, templeId, fullname, mobile, email, profilePic, address, city, state, country,
            pinCode, isAarti, aarti_amount, isPrasad, temple_name, prasad_amount, isSringar, sringar_amount,
            aarti_date, aarti_timeslot, aarti_on_behalf, pdf_url, total_amount, pymnt_status;

    public void setId(String id) { this.id = id; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setTempleId(String templeId) { this.templeId = templeId; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setEmail(String email) { this.email = email; }
    public void setProfilePic(String profilePic) { this.profilePic = profilePic; }
    public void setAddress(String address) { this.address = address; }
    public void setCity(String city) { this.city = city; }
    public void setState(String state) { this.state = state; }
    public void setCountry(String country) { this.country = country; }
    public void setPinCode(String pinCode) { this.pinCode = pinCode; }
    /**
     * The is* flags are stored as given; nothing ties a flag to its amount, so an amount can be
     * set whatever its flag says.
     */
    public void setIsAarti(String isAarti) { this.isAarti = isAarti; }
    public void setAarti_amount(String aarti_amount) { this.aarti_amount = aarti_amount; }
    public void setIsPrasad(String isPrasad) { this.isPrasad = isPrasad; }
    public String getTemple_name() { return temple_name; }
    public void setTemple_name(String temple_name) { this.temple_name = temple_name; }
    public void setPrasad_amount(String prasad_amount) { this.prasad_amount = prasad_amount; }
    public void setIsSringar(String isSringar) { this.isSringar = isSringar; }
    public void setSringar_amount(String sringar_amount) { this.sringar_amount = sringar_amount; }
    public String getAarti_date() { return aarti_date; }
    public void setAarti_date(String aarti_date) { this.aarti_date = aarti_date; }
    public String getAarti_timeslot() { return aarti_timeslot; }
    public void setAarti_timeslot(String aarti_timeslot) { this.aarti_timeslot = aarti_timeslot; }
    public void setAarti_on_behalf(String aarti_on_behalf) { this.aarti_on_behalf = aarti_on_behalf; }
    public String getPdf_url() { return pdf_url; }
    public void setPdf_url(String pdf_url) { this.pdf_url = pdf_url; }
    /**
     * total_amount is its own field and is not computed from the aarti, prasad and sringar
     * amounts; it holds whatever text the setter was given.
     */
    public String getTotal_amount() { return total_amount; }
    public void setTotal_amount(String total_amount) { this.total_amount = total_amount; }
    public void setPymnt_status(String pymnt_status) { this.pymnt_status = pymnt_status; }
}
