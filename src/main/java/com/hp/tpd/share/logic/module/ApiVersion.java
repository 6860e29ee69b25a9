/*
 * REST API versions, whose toString gives the X-API-Version header value: V1 gives "1".
 */
package com.hp.tpd.share.logic.module;

/**
 * @name ApiVersion
 *
 *       Versions of the REST API; toString gives the X-API-Version header value
 *
 */
public enum ApiVersion {
    V1("1");

    private final String headerValue;

    ApiVersion(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public String toString() {
        return headerValue;
    }
}
