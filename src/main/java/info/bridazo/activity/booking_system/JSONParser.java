/*
 * The call blocks the calling thread for the whole exchange, from opening the connection to
 * reading the last byte, so on Android it has to run off the main thread.
 */
package info.bridazo.activity.booking_system;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends the pairs form-encoded (POST body, or the query of a GET) and returns the answer's text, or null when the
 * request fails.
 */
public class JSONParser {

    public String makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                if (query.length() > 0) query.append('&');
                // Names and values are URL-encoded as UTF-8, so a value "a b&c" goes as "a+b%26c"
                // and cannot split the query.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // The method must be exactly "POST", case included; any other text is sent as a GET,
            // and a GET with no pairs ends in a bare "?".
            boolean post = method.equals("POST");
            HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // For an error status such as 404 or 500, getInputStream throws an IOException, so
            // those end in the null return and not in the error body.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1, then decodes the whole answer
                // at once.
                for (int n; (n = in.read(buffer)) != -1; ) answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
