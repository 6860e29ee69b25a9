/*
 * Checks what the alert web model writes as JSON and the rules behind it. json() writes a value
 * with WebUtil's resolver ObjectMapper and reads the text back as a tree, so assertions see the
 * field names and values a client would get. alert() gives a base acknowledged non-state-change
 * alert that each test varies. Further tests cover AlertCountsWrapperV1 equality and ordering, the
 * state key of AlertSetWrapperV1, and the lookups of AlertState and EventSeverity.
 */
package com.hp.tpd.notification.web.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.notification.web.v1.model.alerts.AlertState;
import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertCountsWrapperV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertSetWrapperV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertWrapperV1;
import com.hp.tpd.share.web.v1.model.ArrayAlertState;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.event.TPDAlert;
import com.tpd.inform.data.event.TPDAlertState;
import com.tpd.inform.data.event.TPDEvent;
import com.tpd.inform.data.event.TPDEventComponent;
import com.tpd.inform.data.event.TPDEventSeverity;

import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class AlertModelTest {

    /**
     * The same resolver mapper setup that the alert service registers, so these field names match
     * what it serves.
     */
    private static final ObjectMapper MAPPER = WebUtil.initResolverObjectMapper();

    private static JsonNode json(Object value) throws Exception {
        return MAPPER.readTree(MAPPER.writeValueAsString(value));
    }

    private static TPDAlert.Builder alert() {
        return TPDAlert.newBuilder().setUID("a1").setId(7L).setArrayUID("WWN").setKind(TPDAlert.Kind.NON_STATE_CHANGE)
                .setMsgCode(0x1234).setState(TPDAlertState.ACKED).setCount(2).setLastTime(1000L);
    }

    @Test
    public void alertAndEventAreWrittenAsTheirModelFields() throws Exception {
        TPDEvent event = TPDEvent.newBuilder().setParentUID("a1").setSeverity(TPDEventSeverity.CRITICAL).setType("disk")
                .setMessage("raw").setLocalizedMessage("localized").setTier(new TPDXlatType(BigInteger.TEN, "tier1"))
                .setComponents(Collections.singletonList(new TPDEventComponent("pd-1", null, "1", null, null))).build();
        JsonNode alert = json(new AlertWrapperV1(alert().setEvent(event).setFixEvent(TPDEvent.newBuilder().setMessage("fixed").build()).build()));

        // Message code 0x1234 is written as hex text padded to seven digits.
        assertEquals("0x0001234", alert.get("msgCode").getTextValue());
        assertEquals(7, alert.get("id").getLongValue());
        assertEquals("WWN", alert.get("systemWWN").getTextValue());
        // The state goes out both as its prefixed key and as display text.
        assertEquals("ALERT_STATE_ACKED", alert.get("alertState").getTextValue());
        assertEquals("Acknowledged", alert.get("alertStateText").getTextValue());
        // The last time is written as an object whose timeInMillis carries the raw millis.
        assertEquals(1000L, alert.get("lastTime").get("timeInMillis").getLongValue());
        // The numeric code, the alert-level severity and the underlying API object are kept out of
        // the JSON.
        assertFalse(alert.has("numericMessageCode") || alert.has("severity") || alert.has("apiObject"));
        JsonNode written = alert.get("event");
        // The written message is the localized one, not the raw "raw" text.
        assertEquals("localized", written.get("message").getTextValue());
        assertEquals("Critical", written.get("severity").getTextValue());
        // The event's parent UID is written as alertUID, and systemWWN comes from the alert's
        // array UID because the event sets none.
        assertEquals("a1", written.get("alertUID").getTextValue());
        assertEquals("WWN", written.get("systemWWN").getTextValue());
        // Components are reduced to their UIDs.
        assertEquals("pd-1", written.get("componentsUIDs").get(0).getTextValue());
        assertEquals("tier1", written.get("tier").get("text").getTextValue());
        assertEquals("fixed", alert.get("fixEvent").get("message").getTextValue());
    }

    @Test
    public void messageCodeIdAndSeverityRules() throws Exception {
        // A code of -1 and an APPLICATION alert both give a null msgCode; a service alert gives a
        // null id.
        assertTrue(json(new AlertWrapperV1(alert().setMsgCode(-1).build())).get("msgCode").isNull());
        assertTrue(json(new AlertWrapperV1(alert().setKind(TPDAlert.Kind.APPLICATION).build())).get("msgCode").isNull());
        assertTrue(json(new AlertWrapperV1(alert().setService(true).build())).get("id").isNull());
        // With no event the severity is UNKNOWN; otherwise it comes from the event's severity.
        assertEquals(EventSeverity.UNKNOWN, new AlertWrapperV1(alert().build()).getSeverity());
        assertEquals(EventSeverity.MAJOR, new AlertWrapperV1(alert()
                .setEvent(TPDEvent.newBuilder().setSeverity(TPDEventSeverity.MAJOR).build()).build()).getSeverity());
    }

    @Test
    public void countsAreEqualByTheirEntriesAndAlertSetCarriesTheStateKey() {
        HashMap<String, Object> counts = new HashMap<>();
        counts.put("MAJOR", 2);
        HashMap<String, Object> same = new HashMap<>(counts);
        AlertCountsWrapperV1 wrapper = new AlertCountsWrapperV1(counts);
        // Equal maps give equal wrappers with equal hash codes and a compareTo of 0.
        assertEquals(wrapper, new AlertCountsWrapperV1(same));
        assertEquals(wrapper.hashCode(), new AlertCountsWrapperV1(same).hashCode());
        assertEquals(0, wrapper.compareTo(new AlertCountsWrapperV1(same)));
        same.put("MINOR", 1);
        assertNotEquals(wrapper, new AlertCountsWrapperV1(same));
        // Only the sign symmetry of compareTo is asserted, not which of the two sorts first.
        int order = wrapper.compareTo(new AlertCountsWrapperV1(same));
        assertNotEquals(0, order);
        assertEquals(-Integer.signum(order), Integer.signum(new AlertCountsWrapperV1(same).compareTo(wrapper)));

        // The alert-set wrapper carries the prefixed state key derived from the array alert state.
        assertEquals("ALERT_STATE_AUTOFIXED", new AlertSetWrapperV1(ArrayAlertState.getState(TPDAlertState.AUTOFIXED)).getAlertState());
    }

    @Test
    public void stateAndSeverityLookupsAndOrder() {
        // The numeric lookup maps 3 to FIXED and an unknown number such as 9 to UNKNOWN.
        assertEquals(AlertState.FIXED, AlertState.getState(3));
        assertEquals(AlertState.UNKNOWN, AlertState.getState(9));
        // The string lookup needs the full prefixed key; the bare name gives UNKNOWN.
        assertEquals(AlertState.AUTOFIXED, AlertState.getState("ALERT_STATE_AUTOFIXED"));
        assertEquals(AlertState.UNKNOWN, AlertState.getState("AUTOFIXED"));
        assertEquals("ALERT_STATE_NEW", AlertState.NEW.toString());
        assertTrue(AlertState.FIXED.worseThan(AlertState.NEW));
        // worseThan is strict, so a state is not worse than itself.
        assertFalse(AlertState.NEW.worseThan(AlertState.NEW));

        // Unlike AlertState, EventSeverity's string lookup takes the bare name, and the prefixed
        // key gives UNKNOWN.
        assertEquals(EventSeverity.MAJOR, EventSeverity.getSeverity("MAJOR"));
        assertEquals(EventSeverity.UNKNOWN, EventSeverity.getSeverity("EVENT_SEVERITY_MAJOR"));
        assertEquals(EventSeverity.DEGRADED, EventSeverity.getSeverity(TPDEventSeverity.DEGRADED));
        assertTrue(EventSeverity.FATAL.worseThan(EventSeverity.MAJOR));
        assertFalse(EventSeverity.MINOR.worseThan(EventSeverity.MAJOR));
        // The prefixed key is what getSeverityXlat returns, while getLocalizedString gives the
        // display text.
        assertEquals("EVENT_SEVERITY_MINOR", EventSeverity.getSeverityXlat(EventSeverity.MINOR));
        assertEquals("Minor", EventSeverity.MINOR.getLocalizedString());
    }
}
