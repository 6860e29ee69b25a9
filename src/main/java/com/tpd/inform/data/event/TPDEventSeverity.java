/*
 * Each constant carries stateValue, from 0 for FATAL to 6 for DEBUG; UNKNOWN has -1 and is the
 * default severity of a new TPDEvent.
 */
package com.tpd.inform.data.event;

/**
 * Severity of an array's event; a lower value is more severe.
 */
public enum TPDEventSeverity {
    UNKNOWN(-1), FATAL(0), CRITICAL(1), MAJOR(2), MINOR(3), DEGRADED(4), INFO(5), DEBUG(6);

    private final int stateValue;

    TPDEventSeverity(int stateValue) {
        this.stateValue = stateValue;
    }

    public int getStateValue() {
        return stateValue;
    }
}
