/*
 * Integration tests of AlertCommunicator and NewAlertsWrapperV1 against a live AlertService.
 * Before each test the service starts with three seeded alerts and an admin session is opened;
 * afterward the session is logged out and the service stopped, while the two arrays registered
 * once per class stay. Tests cover listing and filters, per-severity counts and worst severity,
 * application alerts, state changes, a scheduled job and failing calls. Tests comparing
 * open-session counts before and after show that calls not given a token leave no session open.
 */
package com.hp.tpd.notification.intercomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableTable;
import com.hp.tpd.externalapps.intercomm.StoreFrontCommunicator;
import com.hp.tpd.externalapps.web.v1.model.AlertMetadataV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.notification.service.AlertService;
import com.hp.tpd.notification.web.v1.model.alerts.AlertV1;
import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.wrappers.alerts.NewAlertsWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.sun.net.httpserver.HttpServer;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.ArrayLocale;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.event.TPDAlert;
import com.tpd.inform.data.event.TPDAlertState;
import com.tpd.inform.data.event.TPDApplicationAlertType;
import com.tpd.inform.data.event.TPDEvent;
import com.tpd.inform.data.event.TPDEventComponent;
import com.tpd.inform.data.event.TPDEventSeverity;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AlertCommunicatorTest {

    /**
     * Array UIDs registered in addArrays; the service reports them back as each alert's system
     * WWN.
     */
    private static final String A = "COMM-A", B = "COMM-B";
    /**
     * Fill {0} and {1} of the capacity message: the storage object's name and its used percentage.
     */
    private static final List<String> PARAMETERS = Arrays.asList("pool1", "85");
    private static final TPDApplicationAlertType CAPACITY = TPDApplicationAlertType.CAPACITY_THRESHOLD_EXCEEDED;

    private AlertService service;
    private URI base;
    private String token;

    /**
     * Raises an alert on the system on its first run and auto-fixes it on its second.
     */
    static class CapacityJob extends JobWithApplicationAlerts {
        /**
         * Counts runs down from 2, and run reads the count to pick its step: 2 creates, 1
         * auto-fixes, later runs only call countDown, which does nothing at zero.
         */
        final CountDownLatch runs = new CountDownLatch(2);
        /**
         * Written on the scheduler thread and read by the test after await; actions before
         * countDown happen-before await returns, so the write is visible.
         */
        String alertUID;

        @Override
        public void run() {
            if (runs.getCount() == 2) {
                // createAlert returns the new alert's UID, which the next run needs to auto-fix
                // it.
                alertUID = createAlert(A, CAPACITY, PARAMETERS);
            } else if (runs.getCount() == 1) {
                autoFixAlert(A, alertUID);
            }
            // Counting down after the step means await returns only once the auto-fix has been
            // sent.
            runs.countDown();
        }
    }

    /**
     * Runs once per class, so both arrays stay registered across tests; only COMM-A gets the
     * localized-alerts feature and an English catalog entry 7, which every seeded event points to.
     */
    @BeforeClass
    public static void addArrays() {
        TPDApi.getInstance().getArrayManager().addArray(new TPDStorageArray(A, "3.3.1", TPDFeature.LOCALIZED_ALERTS)
                .setCatalog(ArrayLocale.ENGLISH, ImmutableTable.of("nonsc_xlat", BigInteger.valueOf(7), "Disk %s in cage %u failed")));
        TPDApi.getInstance().getArrayManager().addArray(new TPDStorageArray(B, "3.3.1"));
    }

    /**
     * Every alert gets id 1 and message code 0x0270001, the code whose metadata startService
     * seeds; the event's parent UID is the alert's UID, and with no components its list is empty.
     */
    private static TPDAlert alert(String uid, String array, TPDAlert.Kind kind, boolean service, TPDAlertState state,
            TPDEventSeverity severity, TPDEventComponent... components) {
        return TPDAlert.newBuilder().setUID(uid).setId(1L).setArrayUID(array).setKind(kind).setService(service)
                .setMsgCode(0x0270001L).setState(state)
                .setEvent(TPDEvent.newBuilder().setParentUID(uid).setArrayUID(array).setSeverity(severity)
                        .setNonStateChangeCatalogIndex(7).setMessageParameters(Arrays.asList("12", "0"))
                        .setComponents(Arrays.asList(components)).build())
                .build();
    }

    @Before
    public void startService() throws Exception {
        // Cleared and reseeded before the service starts, so each test sees only the en-US
        // metadata whose customer corrective action alertsOfAllSystems expects on a1.
        StoreFrontCommunicator.clear();
        StoreFrontCommunicator.addAlertMetadata("en-US",
                new AlertMetadataV1().setMessageCode(0x0270001L).setCustomerCorrectiveAction("Replace the disk."));
        service = AlertService.start();
        base = service.getBaseURI();
        // Seeds a1 (COMM-A, NEW, MAJOR, customer, disk-12), a2 (COMM-A, ACKED, CRITICAL, service,
        // ps-1) and a3 (COMM-B, NEW, MAJOR, customer, no components), in that order.
        service.addAlerts(
                alert("a1", A, TPDAlert.Kind.NON_STATE_CHANGE, false, TPDAlertState.NEW, TPDEventSeverity.MAJOR,
                        new TPDEventComponent("disk-12", new TPDXlatType(BigInteger.ONE, "disk"), "12", null, null)),
                alert("a2", A, TPDAlert.Kind.STATE_CHANGE, true, TPDAlertState.ACKED, TPDEventSeverity.CRITICAL,
                        new TPDEventComponent("ps-1", new TPDXlatType(BigInteger.TEN, "ps"), "1", null, null)),
                alert("a3", B, TPDAlert.Kind.NON_STATE_CHANGE, false, TPDAlertState.NEW, TPDEventSeverity.MAJOR));
        token = SessionCommunicator.createAdminSession(base, "en-US", "test", true);
    }

    @After
    public void stopService() throws Exception {
        // Logs out before stopping, since the logout goes to the service at base.
        SessionCommunicator.logoutSession(base, token);
        service.stop();
    }

    private static List<String> uids(List<AlertV1> alerts) {
        return alerts.stream().map(AlertV1::getUID).collect(Collectors.toList());
    }

    /**
     * Fetches the whole list on each call; get() throws NoSuchElementException when the UID is
     * missing, which fails the test.
     */
    private AlertV1 find(String uid) throws Exception {
        return AlertCommunicator.getAll(base, token, false).stream().filter(a -> a.getUID().equals(uid)).findFirst().get();
    }

    @Test
    public void countsAlertsOfASystemPerSeverity() throws Exception {
        HashMap<String, Object> expected = new HashMap<>();
        expected.put("MAJOR", 1);
        expected.put("CRITICAL", 1);
        // COMM-A has a1 (MAJOR) and a2 (CRITICAL), so one of each; the maps are equal only if the
        // counts come back as Integer values.
        assertEquals(expected, AlertCommunicator.getCountsForSystem(base, token, A, null, null, false));
    }

    @Test
    public void worstSeverityOfOneSystemOrOfAllForAnEmptyWWN() throws Exception {
        // COMM-B has only a3, MAJOR; COMM-A's worst of MAJOR and CRITICAL is CRITICAL, the lower
        // stateValue.
        assertEquals(EventSeverity.MAJOR, AlertCommunicator.getWorstSeverity(base, token, B, null, null, false));
        assertEquals(EventSeverity.CRITICAL, AlertCommunicator.getWorstSeverity(base, token, A, null, null, false));
        // An empty WWN covers all arrays, so a2's CRITICAL wins.
        assertEquals(EventSeverity.CRITICAL, AlertCommunicator.getWorstSeverity(base, token, "", null, null, false));
        // With the last flag true a2 drops out, as it does from getSystemAll in alertsOfOneSystem,
        // leaving MAJOR.
        assertEquals(EventSeverity.MAJOR, AlertCommunicator.getWorstSeverity(base, token, null, null, null, true));
    }

    @Test
    public void alertsOfAllSystems() throws Exception {
        List<AlertV1> all = AlertCommunicator.getAll(base, token, false);
        assertEquals(Arrays.asList("a1", "a2", "a3"), uids(all));
        AlertV1 first = all.get(0);
        assertEquals(A, first.getSystemWWN());
        assertEquals("ALERT_STATE_NEW", first.getAlertState());
        assertEquals("New", first.getAlertStateText());
        assertEquals("0x0270001", first.getMsgCode());
        assertTrue(first.isNew());
        // Rendered from COMM-A's catalog entry 7 with the parameters "12" and "0".
        assertEquals("Disk 12 in cage 0 failed", first.getEvent().getMessage());
        assertEquals(Collections.singletonList("disk-12"), first.getEvent().getComponentsUIDs());
        assertEquals("Replace the disk.", first.getCustomerCorrectiveAction());
        // Customer alerts are the non-service ones, a1 and a3; a2 is the only service alert.
        assertEquals(Arrays.asList("a1", "a3"), uids(AlertCommunicator.getAllCustomer(base, token, false)));
        assertEquals(Collections.singletonList("a2"), uids(AlertCommunicator.getAllService(base, token, false)));
    }

    @Test
    public void alertsOfOneSystem() throws Exception {
        assertEquals(Arrays.asList("a1", "a2"), uids(AlertCommunicator.getSystemAll(base, token, A, false)));
        assertEquals(Collections.singletonList("a1"), uids(AlertCommunicator.getSystemAllCustomer(base, token, A, false)));
        assertEquals(Collections.singletonList("a2"), uids(AlertCommunicator.getSystemAllService(base, token, A, false)));
        // The fourth argument filters by component type name: only a1 has a "disk" component.
        assertEquals(Collections.singletonList("a1"), uids(AlertCommunicator.getSystemAll(base, token, A, "disk", null, false)));
        // The fifth is a comma-separated list of component UIDs; "x" matches nothing and "ps-1"
        // matches a2.
        assertEquals(Collections.singletonList("a2"), uids(AlertCommunicator.getSystemAll(base, token, A, null, "x,ps-1", false)));
        // With the last flag true only a1 remains, dropping the ACKED service alert a2.
        assertEquals(Collections.singletonList("a1"), uids(AlertCommunicator.getSystemAll(base, token, A, null, null, true)));
    }

    @Test
    public void raisesApplicationAlertsInEachSession() throws Exception {
        // Counted before and after to show that the three calls below leave no extra session open.
        int sessions = SessionCommunicator.getOpenSessionCount();
        AlertV1 global = AlertCommunicator.createApplicationAlert(CAPACITY, PARAMETERS);
        AlertV1 onSystem = AlertCommunicator.createApplicationAlert(A, CAPACITY, PARAMETERS);
        AlertV1 inCallerSession = AlertCommunicator.createApplicationAlert(token, B, CAPACITY, PARAMETERS);
        assertEquals(sessions, SessionCommunicator.getOpenSessionCount());

        assertEquals("GLOBAL-ALL", global.getSystemWWN());
        assertEquals("The used capacity of pool1 is 85%, above its threshold.", global.getEvent().getMessage());
        assertEquals("ALERT_STATE_NEW", global.getAlertState());
        assertEquals(A, onSystem.getSystemWWN());
        assertEquals(B, inCallerSession.getSystemWWN());
        // New alerts are listed after the seeded ones in the order they were raised.
        assertEquals(Arrays.asList("a1", "a2", "a3", global.getUID(), onSystem.getUID(), inCallerSession.getUID()),
                uids(AlertCommunicator.getAll(base, token, false)));
        assertNull(AlertCommunicator.createApplicationAlert("NO-SUCH-SYSTEM", CAPACITY, PARAMETERS));
    }

    @Test
    public void changesTheStateOfAnAlert() throws Exception {
        int sessions = SessionCommunicator.getOpenSessionCount();
        AlertCommunicator.modifyAlert("a3", TPDAlertState.AUTOFIXED);
        AlertCommunicator.modifyAlert(A, "a1", TPDAlertState.FIXED);
        assertEquals(sessions, SessionCommunicator.getOpenSessionCount());
        assertEquals("ALERT_STATE_AUTOFIXED", find("a3").getAlertState());
        assertEquals("ALERT_STATE_FIXED", find("a1").getAlertState());
        assertTrue(find("a1").isResolved());
    }

    @Test
    public void sumsNewAlertsOverArrays() throws Exception {
        NewAlertsWrapperV1 newAlerts = new NewAlertsWrapperV1();
        newAlerts.updateForArray(base, token, A, null);
        newAlerts.updateForArray(base, token, B, null);
        // Only NEW alerts count: a1 on COMM-A and a3 on COMM-B, both MAJOR, while a2 is ACKED; the
        // wrapper adds up across calls, so the totals cover both arrays.
        assertEquals(Integer.valueOf(2), newAlerts.getTotal());
        assertEquals(Collections.singletonMap(EventSeverity.MAJOR, 2), newAlerts.getAlertCounts());
    }

    @Test
    public void periodicJobRaisesAndAutoFixesAnAlert() throws Exception {
        CapacityJob job = new CapacityJob();
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs every 50 ms from the start; the 20-second await only bounds a hung job.
        scheduler.scheduleAtFixedRate(job, 0, 50, TimeUnit.MILLISECONDS);
        assertTrue(job.runs.await(20, TimeUnit.SECONDS));
        // Stopped before checking; any run after the second does nothing anyway.
        scheduler.shutdownNow();
        assertEquals("ALERT_STATE_AUTOFIXED", find(job.alertUID).getAlertState());
        // The job's createAlert returns null for an unknown array rather than throwing.
        assertNull(job.createAlert("NO-SUCH-SYSTEM", CAPACITY, PARAMETERS));
    }

    @Test
    public void failedCallsThrowBaseExceptionAndLogOutTheirSessions() throws Exception {
        CapacityJob job = new CapacityJob();
        int sessions = SessionCommunicator.getOpenSessionCount();
        // Points the calls that take no base URI at a path the service does not serve, so each
        // request gets a 404 reported in the BaseException message.
        System.setProperty(ServerConfig.URL_BASE_PROPERTY, base + "missing/");
        try {
            AlertCommunicator.createApplicationAlert(A, CAPACITY, PARAMETERS);
            fail("a 404 reply must throw");
        } catch (BaseException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
        try {
            AlertCommunicator.modifyAlert("a1", TPDAlertState.FIXED);
            fail("a 404 reply must throw");
        } catch (BaseException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
        // The job's createAlert absorbs the failure and returns null.
        assertNull(job.createAlert(CAPACITY, PARAMETERS));
        // Unchanged count: the failed calls still logged out the sessions they opened.
        assertEquals(sessions, SessionCommunicator.getOpenSessionCount());

        System.setProperty(ServerConfig.URL_BASE_PROPERTY, "http://bad host/");
        try {
            AlertCommunicator.getBaseURI();
            fail("a malformed base URL must throw");
        } catch (BaseException expected) {
            assertTrue(expected.getMessage().contains("http://bad host/"));
        }
        assertNull(job.createAlert(A, CAPACITY, PARAMETERS));

        try {
            // An explicit base with a token that names no session gets 401.
            AlertCommunicator.getAll(base, "not-a-session", false);
            fail("a 401 reply must throw");
        } catch (BaseException expected) {
            assertTrue(expected.getMessage().contains("401"));
        }
    }

    @Test
    public void newAlertCountsFoldUnknownNamesIntoUnknown() throws Exception {
        // The same JSON answers every request: 2 + 1 + 3 = 6 new alerts per call, with one name
        // that is no severity.
        byte[] body = "{\"counts\":{\"MAJOR\":2,\"bogus\":1,\"UNKNOWN\":3}}".getBytes(StandardCharsets.UTF_8);
        // Binds to loopback on port 0 so the system picks a free port; backlog 0 takes the system
        // default.
        HttpServer counts = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        counts.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        counts.start();
        try {
            URI countsBase = URI.create("http://" + counts.getAddress().getHostString() + ":" + counts.getAddress().getPort() + "/");
            NewAlertsWrapperV1 newAlerts = new NewAlertsWrapperV1();
            // The stub ignores the token and array, so each call adds the same counts.
            newAlerts.updateForArray(countsBase, token, "X", null);
            newAlerts.updateForArray(countsBase, token, "Y", null);
            // Two calls of 6 each make 12; "bogus" folds into UNKNOWN, so UNKNOWN is (1 + 3) × 2 =
            // 8 and MAJOR is 2 × 2 = 4.
            assertEquals(Integer.valueOf(12), newAlerts.getTotal());
            assertEquals(Integer.valueOf(8), newAlerts.getAlertCounts().get(EventSeverity.UNKNOWN));
            assertEquals(Integer.valueOf(4), newAlerts.getAlertCounts().get(EventSeverity.MAJOR));
        } finally {
            // Stopped in finally so the server is released even when an assertion fails.
            counts.stop(0);
        }
    }
}
