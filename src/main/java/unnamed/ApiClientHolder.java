/*
 * Builds a Retrofit client that parses JSON with Gson over an OkHttp client that logs its traffic.
 * Each call to createApiClient builds a new client and overwrites the static field, so the field
 * holds whichever client was built last.
 */
package unnamed;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientHolder {

    private static Retrofit apiClient = null;

    static Retrofit createApiClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of every request and response.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        // The themes.server system property points the client at another server, such as the
        // stand-in of stubs/.
        apiClient = new Retrofit.Builder()
                .baseUrl(System.getProperty("themes.server", "https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return apiClient;
    }
}
