/*
 * An immutable point in time that goes to and from JSON as a single timeInMillis field. The
 * JsonCreator constructor and the getter use the same key, so a value round-trips unchanged; for
 * example 0 is the epoch.
 */
package com.hp.tpd.share.dates;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name LocalizedCalendar class
 *
 *       A point in time of the REST model, written as its milliseconds since the epoch
 *
 */
public class LocalizedCalendar {
    static final String TIME_IN_MILLIS = "timeInMillis";

    private final long timeInMillis;

    @JsonCreator
    public LocalizedCalendar(@JsonProperty(TIME_IN_MILLIS) long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    @JsonProperty(TIME_IN_MILLIS)
    public long getTimeInMillis() {
        return timeInMillis;
    }
}
