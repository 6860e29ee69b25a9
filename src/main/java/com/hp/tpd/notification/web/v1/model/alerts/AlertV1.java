/*
 * Defines the JSON shape of an alert returned by the alert REST endpoints, binding each getter to
 * a fixed property name through the string constants. It extends the device base and nests the
 * raising event and the fixing event as EventV1 objects. State is exposed both as a key and as
 * localized text. The array serial number is the only property with a setter, and severity is kept
 * out of the JSON.
 */
package com.hp.tpd.notification.web.v1.model.alerts;

import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.model.events.EventV1;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name AlertV1 Service interface
 *
 *       Response object of Alert REST end points
 *
 */
public interface AlertV1 extends DeviceGet {
    static final String ALERT_STATE = "alertState";
    static final String ALERT_STATE_TEXT = "alertStateText";
    static final String COUNT = "count";
    static final String LAST_TIME = "lastTime";
    static final String EVENT_MSG_CODE = "msgCode";
    static final String EVENT = "event";
    static final String FIX_EVENT = "fixEvent";
    static final String IS_RESOLVED = "isResolved";
    static final String IS_NEW = "isNew";
    static final String IS_SERVICE = "isService";
    static final String SERIAL_NUMBER = "arraySerialNumber";
    static final String CUSTOMER_CORRECTIVE_ACTION = "customerCorrectiveAction";
    static final String SERVICE_CORRECTIVE_ACTION = "serviceCorrectiveAction";

    @JsonProperty(ALERT_STATE)
    String getAlertState();

    /**
     * Localized display form of the same state that getAlertState returns as a key.
     */
    @JsonProperty(ALERT_STATE_TEXT)
    String getAlertStateText();

    @JsonProperty(COUNT)
    long getCount();

    @JsonProperty(LAST_TIME)
    LocalizedCalendar getLastTime();

    /**
     * String form of the message code. In AlertWrapperV1 it is null for application alerts or a
     * raw value of -1, and hex text otherwise.
     */
    @JsonProperty(EVENT_MSG_CODE)
    String getMsgCode();

    /**
     * Raw numeric message code with no JSON name. It returns -1 and application values unchanged,
     * where getMsgCode would give null.
     */
    public long getNumericMessageCode();

    @JsonProperty(EVENT)
    EventV1 getEvent();

    @JsonProperty(FIX_EVENT)
    EventV1 getFixEvent();

    @JsonProperty(IS_RESOLVED)
    boolean isResolved();

    @JsonProperty(IS_NEW)
    boolean isNew();

    @JsonIgnore
    EventSeverity getSeverity();

    /**
     * Boxed Boolean, unlike isResolved and isNew. AlertWrapperV1 hides the id when this is true.
     */
    @JsonProperty(IS_SERVICE)
    Boolean isService();

    @JsonProperty(SERIAL_NUMBER)
    String getArraySerialNumber();

    /**
     * Callers fill this in, because the serial number is not read from the alert itself.
     */
    @JsonIgnore
    void setArraySerialNumber(String arraySerialNumber);

    @JsonProperty(CUSTOMER_CORRECTIVE_ACTION)
    String getCustomerCorrectiveAction();
    
    @JsonProperty(SERVICE_CORRECTIVE_ACTION)
    String getServiceCorrectiveAction();
}
