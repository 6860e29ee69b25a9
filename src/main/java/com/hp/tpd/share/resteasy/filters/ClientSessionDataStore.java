/*
 * A single shared store that keeps session data per thread, so concurrent requests on different
 * threads each see only their own locale. A request sets the data when it starts and clears it
 * when it ends. Outside that window, getSessionData returns null, and readers such as
 * LocalizableEnumHelper fall back to en-US.
 */
package com.hp.tpd.share.resteasy.filters;

/**
 * Holds the session data of the request that the current thread serves.
 */
public enum ClientSessionDataStore {
    INSTANCE;

    private final ThreadLocal<ClientSessionData> sessionData = new ThreadLocal<>();

    /**
     * @return the current request's session data, or null outside a request
     */
    public ClientSessionData getSessionData() {
        return sessionData.get();
    }

    /**
     * Set when a request starts; null clears it when the request ends.
     */
    public void setSessionData(ClientSessionData data) {
        if (data == null) {
            // remove, rather than storing null, drops the thread's entry, so a pooled thread
            // carries nothing into its next request.
            sessionData.remove();
        } else {
            sessionData.set(data);
        }
    }
}
