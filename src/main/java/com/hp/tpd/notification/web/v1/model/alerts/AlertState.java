/*
 * Enumerates the lifecycle states of an alert, each with a fixed integer value and a translation
 * key. Lookups go from a number or from a translation key back to a state, and both fall back to
 * UNKNOWN when nothing matches. toString returns the translation key, so printing a state gives
 * text such as the ACKED key rather than the constant name.
 */
package com.hp.tpd.notification.web.v1.model.alerts;

import com.hp.tpd.share.web.wrappers.base.EnumInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * @name AlertState Service interface
 *
 *       This alert state means the current status of an alert
 *
 */
public enum AlertState implements EnumInterface {
    UNKNOWN(0), NEW(1), ACKED(2), FIXED(3), REMOVED(4), AUTOFIXED(5);

    /**
     * getState(String) searches this map's keys, so a state left out of this map could never be
     * found by text.
     */
    private static final Map<AlertState, String> ALERT_STATE_XLAT = new HashMap<AlertState, String>() {
        {
            put(ACKED, "ALERT_STATE_ACKED");
            put(AUTOFIXED, "ALERT_STATE_AUTOFIXED");
            put(FIXED, "ALERT_STATE_FIXED");
            put(NEW, "ALERT_STATE_NEW");
            put(REMOVED, "ALERT_STATE_REMOVED");
            put(UNKNOWN, "ALERT_STATE_UNKNOWN");
        }
    };

    private int value = 0;

    AlertState(int v) {
        this.value = v;
    }

    public int getStateValue() {
        return this.value;
    }

    /**
     * Linear search by value: getState(3) returns FIXED, and getState(9) returns UNKNOWN.
     */
    public static AlertState getState(int i) {
        for (AlertState state : values()) {
            if (state.getStateValue() == i) {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * Text must be the full translation key. "ALERT_STATE_ACKED" gives ACKED, while "ACKED" or
     * null gives UNKNOWN.
     */
    public static AlertState getState(String text) {
        for (AlertState state : ALERT_STATE_XLAT.keySet()) {
            if (getAlertState(state).equals(text)) {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * A higher value counts as worse, so FIXED(3).worseThan(NEW(1)) is true. A null argument
     * throws NullPointerException.
     */
    public boolean worseThan(AlertState newState) {
        return getStateValue() > newState.getStateValue();
    }

    @Override
    public String toString() {
        return getAlertState(this);
    }

    public static String getAlertState(AlertState severity) {
        return severity == null ? null : ALERT_STATE_XLAT.get(severity);
    }

}
