/*
 * Immutable data of one client session; the locale tag is parsed by LocalizableEnumHelper with
 * Locale.forLanguageTag.
 */
package com.hp.tpd.share.resteasy.filters;

/**
 * Data of the client session that a request runs in.
 */
public class ClientSessionData {

    private final String locale;

    /**
     * @param locale language tag of the session, such as "en-US"
     */
    public ClientSessionData(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
