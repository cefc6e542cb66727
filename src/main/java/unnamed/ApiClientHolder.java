package unnamed;

public class ApiClientHolder {

    private static awc apiClient = null;

    /**
     * Each call builds a new client and overwrites the stored one.
     */
    static awc createApiClient() {

        auu interceptor = new auu();
        interceptor.a(auu.a.BODY);

        asf client = new asf.a()
                .a(interceptor)
                .a();
        apiClient = new awc.a()
                .a("https://api.example")
                .a(awf.a())
                .a(client)
                .a();
        return apiClient;
    }
}
