/*
 * Alert types raised by applications, each with a fixed message code and severity; getEnum maps a
 * code back to its type, and the text comes from a resource bundle keyed by the constant's name,
 * such as CAPACITY_THRESHOLD_EXCEEDED.message.
 */
package com.tpd.inform.data.event;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The alerts that the product's applications raise. The constant's name is the type's name on the
 * wire; its message and corrective action come from the resource bundle of this class.
 */
public enum TPDApplicationAlertType {
    /**
     * Parameters: the name of the storage object, its used capacity in percent.
     */
    CAPACITY_THRESHOLD_EXCEEDED(0x0A00001L, TPDEventSeverity.MAJOR);

    private final long messageCode;
    private final TPDEventSeverity severity;

    TPDApplicationAlertType(long messageCode, TPDEventSeverity severity) {
        this.messageCode = messageCode;
        this.severity = severity;
    }

    public long getMessageCode() {
        return messageCode;
    }

    public TPDEventSeverity getSeverity() {
        return severity;
    }

    /**
     * @return the type with that message code, or null for none
     */
    public static TPDApplicationAlertType getEnum(long msgCode) {
        // Linear scan over values(); on a repeated code the first declared constant wins.
        for (TPDApplicationAlertType type : values()) {
            if (type.messageCode == msgCode) {
                return type;
            }
        }
        return null;
    }

    /**
     * @return the message in the locale with the parameters in place of {0}, {1}, ...
     */
    public String getLocalizedMessage(Locale locale, List<String> params) {
        // With ("pool1", "85") the English text becomes "The used capacity of pool1 is 85%, above
        // its threshold."; a null list leaves placeholders such as {0} in the text as they are.
        return new MessageFormat(getText(locale, "message"), locale)
                .format(params == null ? new Object[0] : params.toArray());
    }

    public String getCorrectiveAction(Locale locale) {
        return getText(locale, "correctiveAction");
    }

    private String getText(Locale locale, String part) {
        // A missing bundle or key throws MissingResourceException.
        return ResourceBundle.getBundle(TPDApplicationAlertType.class.getName(), locale)
                .getString(name() + "." + part);
    }
}
