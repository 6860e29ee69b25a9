/*
 * Alert states of the REST model, named like TPDAlertState's constants, each with a state key and
 * a label in the session's locale.
 */
package com.hp.tpd.share.web.v1.model;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;
import com.tpd.inform.data.event.TPDAlertState;

/**
 * @name ArrayAlertState
 *
 *       The state of an array's alert in the REST model, with its key and localized text
 *
 */
public enum ArrayAlertState implements LocalizableEnum {
    UNKNOWN, NEW, ACKED, FIXED, REMOVED, AUTOFIXED;

    public static ArrayAlertState getState(TPDAlertState state) {
        // The lookup is by constant name, so a TPDAlertState whose name has no constant here
        // throws IllegalArgumentException.
        return valueOf(state.name());
    }

    /**
     * The same key as AlertState's, such as "ALERT_STATE_NEW".
     */
    public String getStateKey() {
        // For example, AUTOFIXED gives "ALERT_STATE_AUTOFIXED".
        return "ALERT_STATE_" + name();
    }

    public String getLocalizedString() {
        // The label comes from the bundle named after this enum, and the key itself is returned
        // when there is no label.
        return LocalizableEnumHelper.getLocalizedString(this, getStateKey());
    }
}
