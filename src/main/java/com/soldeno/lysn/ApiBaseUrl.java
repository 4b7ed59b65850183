package com.soldeno.lysn;

/**
 * The API server's base URL comes from the system property "lysn.api.url" (for example
 * http://127.0.0.1:8080); no address is fixed here.
 */
public class ApiBaseUrl {
    public static final String BASE_URL_PROPERTY = "lysn.api.url";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "");
    }
}
