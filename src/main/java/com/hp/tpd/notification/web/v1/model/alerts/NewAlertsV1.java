package com.hp.tpd.notification.web.v1.model.alerts;

import com.hp.tpd.notification.web.v1.model.events.EventSeverity;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name NewAlertsV1 Service interface
 *
 *       Total and per-severity counts of new alerts
 *
 */
public interface NewAlertsV1 {
    static final String TOTAL = "total";
    static final String COUNTS = "alertCounts";

    @JsonProperty(TOTAL)
    Integer getTotal();

    /**
     * Only severities that received counts have an entry; the others are absent rather than zero.
     */
    @JsonProperty(COUNTS)
    Map<EventSeverity, Integer> getAlertCounts();

}
