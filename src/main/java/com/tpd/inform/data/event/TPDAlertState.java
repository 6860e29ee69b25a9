/*
 * Alert lifecycle states; TPDAlert counts FIXED and AUTOFIXED as resolved.
 */
package com.tpd.inform.data.event;

/**
 * State of an alert, as AlertState has it.
 */
public enum TPDAlertState {
    UNKNOWN, NEW, ACKED, FIXED, REMOVED, AUTOFIXED
}
