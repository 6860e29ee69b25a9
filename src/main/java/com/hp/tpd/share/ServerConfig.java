package com.hp.tpd.share;

/**
 * Where the product's services are reached.
 */
public final class ServerConfig {

    /**
     * System property holding the base URL of the product's services.
     */
    public static final String URL_BASE_PROPERTY = "tpd.urlBase";

    private static final String DEFAULT_URL_BASE = "http://localhost:8080/";

    private ServerConfig() {
    }

    public static String getUrlBase() {
        return System.getProperty(URL_BASE_PROPERTY, DEFAULT_URL_BASE);
    }
}
