/*
 * Adapts a TPDAlert, held by the device base class as apiObject, to AlertV1. Each getter casts
 * apiObject and reads the value live on every call rather than caching it. State goes through
 * ArrayAlertState, and the raising and fixing events are wrapped in EventWrapperV1 together with
 * this alert's system WWN. The array serial number is the only field kept locally, and callers set
 * it.
 */
package com.hp.tpd.notification.web.v1.wrappers.alerts;

import com.hp.tpd.notification.web.v1.model.alerts.AlertV1;
import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.model.events.EventV1;
import com.hp.tpd.notification.web.v1.wrappers.events.EventWrapperV1;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.v1.model.ArrayAlertState;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.event.TPDAlert;
import com.tpd.inform.data.event.TPDEvent;

import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * @name AlertWrapperV1 service class
 *
 *       Wrapper object exposing a TPDAlert through the AlertV1 interface
 *
 */
@URITemplate("{UID}")
public class AlertWrapperV1 extends DeviceGetWrapper implements AlertV1 {

    /**
     * Never read from the TPDAlert; stays null until setArraySerialNumber is called.
     */
    String arraySerialNumber = null;

    public AlertWrapperV1() {
    }

    public AlertWrapperV1(TPDAlert tpdAlert) {
        super(tpdAlert);
    }

    /**
     * Service alerts expose no id: this returns null whenever isService is true.
     */
    @Override
    public Long getId() {
        if (isService()) {
            return null;
        }
        return super.getId();
    }

    @Override
    public String getAlertState() {
        // Translated through ArrayAlertState on every call, so it follows the alert's current
        // state.
        return ArrayAlertState.getState(((TPDAlert) apiObject).getState()).getStateKey();
    }

    @Override
    public String getAlertStateText() {
        return ArrayAlertState.getState(((TPDAlert) apiObject).getState()).getLocalizedString();
    }

    @Override
    public long getCount() {
        return ((TPDAlert) apiObject).getCount();
    }

    @Override
    public LocalizedCalendar getLastTime() {
        // A new LocalizedCalendar is built on each call.
        return new LocalizedCalendar(((TPDAlert) apiObject).getLastTime());
    }

    @Override
    public String getMsgCode() {
        // Application alerts never report a message code.
        if (((TPDAlert) apiObject).isApplication()) {
            return null;
        }
        long value = ((TPDAlert) apiObject).getMsgCode();
        // -1 means no code. Any other value is printed as 0x-prefixed hex, zero-padded to nine
        // characters, so 0x1a2b becomes "0x0001a2b".
        return (value == -1) ? null : String.format("%#09x", value);
    }

    @Override
    public long getNumericMessageCode() {
        // Returns the raw value, including -1 and the codes of application alerts.
        return ((TPDAlert) apiObject).getMsgCode();
    }

    @Override
    public EventV1 getEvent() {
        TPDEvent event = ((TPDAlert) apiObject).getEvent();
        // A new wrapper is built on each call and is given this alert's system WWN. With no event,
        // it returns null.
        return event != null ? new EventWrapperV1(event, getSystemWWN()) : null;
    }

    @Override
    public EventV1 getFixEvent() {
        TPDEvent event = ((TPDAlert) apiObject).getFixEvent();
        return event != null ? new EventWrapperV1(event, getSystemWWN()) : null;
    }

    @Override
    public boolean isResolved() {
        return ((TPDAlert) apiObject).isResolved();
    }

    @Override
    public boolean isNew() {
        return ((TPDAlert) apiObject).isNew();
    }

    @Override
    public EventSeverity getSeverity() {
        TPDEvent event = ((TPDAlert) apiObject).getEvent();
        // With no event, the severity is UNKNOWN. Otherwise the event's severity is mapped through
        // EventSeverity.
        return (event == null) ? EventSeverity.UNKNOWN : EventSeverity.getSeverity(event.getSeverity());
    }

    @Override
    public Boolean isService() {
        return ((TPDAlert) apiObject).isService();
    }

    @Override
    public String getArraySerialNumber() {
        return arraySerialNumber;
    }

    @Override
    public void setArraySerialNumber(String serialNumber) {
        this.arraySerialNumber = serialNumber;
    }

    @Override
    public String getCustomerCorrectiveAction() {
        return ((TPDAlert) apiObject).getCustomerCorrectiveAction();
    }
    
    @Override
    public String getServiceCorrectiveAction() {
        return ((TPDAlert) apiObject).getServiceCorrectiveAction();
    }
}
