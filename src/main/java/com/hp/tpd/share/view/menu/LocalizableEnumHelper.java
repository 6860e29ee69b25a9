/*
 * Finds the label of an enum value in the current thread's session locale.
 */
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the labels of LocalizableEnum values in the current session's locale.
 */
public final class LocalizableEnumHelper {

    private LocalizableEnumHelper() {
    }

    /**
     * @return the label for key from the bundle named after the enum's class, in the session's
     *         locale (en-US outside a session), or the key itself where no label is found
     */
    public static String getLocalizedString(LocalizableEnum value, String key) {
        ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
        // Outside a request there is no session data, so en-US is used.
        Locale locale = Locale.forLanguageTag(sessionData == null ? "en-US" : sessionData.getLocale());
        try {
            // The bundle's base name is the enum's fully qualified class name. For example,
            // ArrayAlertState.NEW looks up "ALERT_STATE_NEW" in bundle
            // com.hp.tpd.share.web.v1.model.ArrayAlertState, and getBundle falls back through less
            // specific locales.
            return ResourceBundle.getBundle(value.getClass().getName(), locale).getString(key);
        } catch (MissingResourceException e) {
            // Both a missing bundle and a missing key end here, so callers always receive a
            // string.
            return key;
        }
    }
}
