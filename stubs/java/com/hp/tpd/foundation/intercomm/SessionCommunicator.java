/*
 * Stand-in for the product's sign-in service, which is not available here: opens and ends
 * sessions in memory. An admin session is open to every system; a session on a system is opened
 * only for a system that an array of the TPDApi stand-in has.
 */
package com.hp.tpd.foundation.intercomm;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;

import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SessionCommunicator {

    /**
     * The locale of each open session, by token.
     */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    private SessionCommunicator() {
    }

    /**
     * @return the token of a new session on every system ("GLOBAL-ALL")
     */
    public static String createAdminSession(URI baseUri, String locale, String reason, boolean internal)
            throws BaseException {
        return open(locale);
    }

    /**
     * @return the token of a new session on the system, or null where no array has that WWN
     */
    public static String createSession(URI baseUri, String systemWWN, String locale, String reason,
            boolean internal) throws BaseException {
        if (TPDApi.getInstance().getArrayManager().getArray(systemWWN) == null) {
            return null;
        }
        return open(locale);
    }

    public static void logoutSession(URI baseUri, String token) throws BaseException {
        SESSIONS.remove(token);
    }

    /**
     * @return the locale of the open session with that token, or null where none is open
     */
    public static String getLocale(String token) {
        return token == null ? null : SESSIONS.get(token);
    }

    public static int getOpenSessionCount() {
        return SESSIONS.size();
    }

    private static String open(String locale) {
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, locale);
        return token;
    }
}
