package info.bridazo.activity.booking_system;

/**
 * The one server setting: the system property bridazo.domain, else this machine.
 */
public class URLS {
    public static String Domain = System.getProperty("bridazo.domain", "http://localhost:8080");
    public static String URL_GET_TRANSATION = Domain + "/booking/transactions";
}
