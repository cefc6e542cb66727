package unnamed;

interface ThemeListApi {
    /**
     * The path is given without a host; the result type is avr of ThemeListResponse.
     */
    @awn(a = "/www/AppLock/ThemeList.php")
    avr<ThemeListResponse> getThemeList();
}
