/*
 * Lists event severities where a smaller number means more severe, from UNKNOWN at -1 through
 * FATAL at 0 down to DEBUG at 6. Each constant carries a display key used for localization and has
 * a separate translation key in the map. Conversions come from a TPDEventSeverity by matching
 * numeric value, or from text by constant name, and each falls back to UNKNOWN.
 */
package com.hp.tpd.notification.web.v1.model.events;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;
import com.hp.tpd.share.web.wrappers.base.EnumInterface;
import com.tpd.inform.data.event.TPDEventSeverity;

import java.util.HashMap;
import java.util.Map;

/**
 * @name EventSeverity Service interface
 *
 *       This class provides the severity level for a particular Number of Event
 *
 */
public enum EventSeverity implements EnumInterface, LocalizableEnum {
    UNKNOWN(-1, "Unknown"), FATAL(0, "Fatal"), CRITICAL(1, "Critical"), MAJOR(2, "Major"), MINOR(
            3, "Minor"), DEGRADED(4, "Degraded"), INFO(5, "Info"), DEBUG(6, "Debug");

    private static final Map<EventSeverity, String> EVENT_SEVERITY_XLAT = new HashMap<EventSeverity, String>() {
        {
            put(CRITICAL, "EVENT_SEVERITY_CRITICAL");
            put(DEBUG, "EVENT_SEVERITY_DEBUG");
            put(DEGRADED, "EVENT_SEVERITY_DEGRADED");
            // FATAL shares CRITICAL's translation key, so both translate to the same text.
            put(FATAL, "EVENT_SEVERITY_CRITICAL");
            put(INFO, "EVENT_SEVERITY_INFO");
            put(MAJOR, "EVENT_SEVERITY_MAJOR");
            put(MINOR, "EVENT_SEVERITY_MINOR");
            put(UNKNOWN, "EVENT_SEVERITY_UNKNOWN");
        }
    };

    private int value = -1;
    private String key = null;

    EventSeverity(int i, String text) {
        this.value = i;
        this.key = text;
    }

    /**
     * Matches on numeric value alone. A null argument throws NullPointerException when
     * getStateValue is called on it.
     */
    public static EventSeverity getSeverity(TPDEventSeverity tpdState) {
        for (EventSeverity state : EventSeverity.values()) {
            if (state.getStateValue() == tpdState.getStateValue()) {
                return state;
            }
        }
        return UNKNOWN;
    }

    public int getStateValue() {
        return value;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Localizes through the display key, such as "Major", not through the translation map.
     */
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, this.key);
    }

    /**
     * Compares against the constant name, because toString is not overridden. "MAJOR" gives MAJOR,
     * while "Major" or null gives UNKNOWN.
     */
    public static EventSeverity getSeverity(String text) {
        for (EventSeverity state : EventSeverity.values()) {
            if (state.toString().equals(text)) {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * CRITICAL(1).worseThan(MINOR(3)) is true. UNKNOWN, at -1, is worse than every other constant,
     * which is the reverse direction from AlertState.worseThan.
     */
    public boolean worseThan(EventSeverity newState) {
        // note bigger the number, the less severe
        return this.getStateValue() < newState.getStateValue();
    }

    public static String getSeverityXlat(EventSeverity severity) {
        return severity == null ? null : EVENT_SEVERITY_XLAT.get(severity);
    }
}
