package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;

interface ThemeListApi {
    /**
     * The path is given without a host; the result type is a Call of ThemeListResponse.
     */
    @GET("/www/AppLock/ThemeList.php")
    Call<ThemeListResponse> getThemes();
}
