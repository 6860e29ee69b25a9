/*
 * Describes the JSON form of a single event, which appears inside AlertV1 as both the event and
 * the fixEvent properties. Every property is a read-only getter bound to a constant name. Severity
 * is given as a string and as text. Affected components appear in long and short forms and as a
 * list of UIDs. The tier is a translatable object rather than plain text.
 */
package com.hp.tpd.notification.web.v1.model.events;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.XlatGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name EventV1 Service Interface
 *
 *       Representation of tpd event
 *
 */
public interface EventV1 extends DeviceGet {
    static final String NODE_ID = "nodeId";
    static final String FIRST_TIME = "firstTime";
    static final String SEQUENCE = "sequence";
    static final String SEVERITY = "severity";
    static final String SEVERITY_TEXT = "severityText";
    static final String TYPE = "type";
    static final String ECLASS = "eclass";
    static final String MESSAGE = "message";
    static final String COMPONENTS_LONG = "componentsLong";
    static final String COMPONENTS_SHORT = "componentsShort";
    static final String TIER = "tier";
    static final String COMPONENTS = "componentsUIDs";
    static final String ALERT_UID = "alertUID";
    static final String SPARE_PART_NUMBER = "sparePartNumber";

    /**
     * Numeric node identifier, serialized as an int.
     */
    @JsonProperty(NODE_ID)
    public int getNodeID();

    @JsonProperty(FIRST_TIME)
    public LocalizedCalendar getFirstTime();

    @JsonProperty(SEQUENCE)
    public long getSequence();

    /**
     * Severity as a string, not as the EventSeverity enum.
     */
    @JsonProperty(SEVERITY)
    public String getSeverity();

    @JsonProperty(SEVERITY_TEXT)
    public String getSeverityText();

    @JsonProperty(TYPE)
    public String getType();

    @JsonProperty(ECLASS)
    public String getEClass();

    @JsonProperty(MESSAGE)
    public String getMessage();

    @JsonProperty(COMPONENTS_LONG)
    public String getComponentsLong();

    @JsonProperty(COMPONENTS_SHORT)
    public String getComponentsShort();

    /**
     * Tier is an XlatGet translation object rather than a plain string.
     */
    @JsonProperty(TIER)
    public XlatGet getTier();

    /**
     * UIDs of the components named in the long and short text fields.
     */
    @JsonProperty(COMPONENTS)
    public List<String> getComponentsUIDs();

    @JsonProperty(ALERT_UID)
    public String getAlertUID();

    @JsonProperty(SPARE_PART_NUMBER)
    public String getSparePartNumber();

}
