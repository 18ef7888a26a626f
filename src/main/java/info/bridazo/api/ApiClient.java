/*
 * Builds a new Retrofit client on each call, with endpoint paths resolving under the domain's
 * /api/ path.
 */
package info.bridazo.api;

import info.bridazo.activity.booking_system.URLS;

import retrofit2.Retrofit;

public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder().baseUrl(URLS.Domain + "/api/").build();
    }
}
