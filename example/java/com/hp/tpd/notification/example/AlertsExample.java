/*
 * Sets up an AlertService with one array, its English catalog, two store-front metadata entries
 * and two alerts, then runs CapacityJob on a single-thread scheduler until the job's latch reaches
 * zero or 30 seconds pass. It then opens an admin session on the service's base URI and prints
 * what AlertCommunicator and NewAlertsWrapperV1 read back: per-system counts, worst severities,
 * the three alert lists and the new-alert totals. Everything the reads print is set up before the
 * job and the reads. The one session token is passed to every read and is logged out before the
 * service stops.
 */
package com.hp.tpd.notification.example;

import com.google.common.collect.ImmutableTable;
import com.hp.tpd.externalapps.intercomm.StoreFrontCommunicator;
import com.hp.tpd.externalapps.web.v1.model.AlertMetadataV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.notification.intercomm.AlertCommunicator;
import com.hp.tpd.notification.intercomm.JobWithApplicationAlerts;
import com.hp.tpd.notification.service.AlertService;
import com.hp.tpd.notification.web.v1.model.alerts.AlertV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.NewAlertsWrapperV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.ArrayLocale;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.event.TPDAlert;
import com.tpd.inform.data.event.TPDApplicationAlertType;
import com.tpd.inform.data.event.TPDComponentStateMetaData;
import com.tpd.inform.data.event.TPDEvent;
import com.tpd.inform.data.event.TPDEventComponent;
import com.tpd.inform.data.event.TPDEventContainer;
import com.tpd.inform.data.event.TPDEventSeverity;

import java.math.BigInteger;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves the alert-service stand-in with two alerts of one array, runs a periodic job that raises
 * and later auto-fixes an application alert, and prints what the library reads back.
 */
public class AlertsExample {

    /**
     * Used as the array's UID, as both alerts' array UID and as the system asked about in the
     * per-system reads, so all of them refer to the one array.
     */
    private static final String WWN = "2FF70002AC0123AB";

    /**
     * Raises a capacity alert on its first run and auto-fixes it on its second.
     */
    static class CapacityJob extends JobWithApplicationAlerts {
        /**
         * Counts the job's runs. Run one raises the alert and takes the count from 2 to 1, run two
         * auto-fixes it and takes it to 0, which lets main's await return. Any later run before
         * shutdown finds alertUID set and the count at 0, so it acts on neither branch, and
         * countDown on a latch at zero changes nothing.
         */
        final CountDownLatch done = new CountDownLatch(2);
        /**
         * Null until the first run stores the UID that createAlert returns. Only the scheduler's
         * single thread writes and reads it.
         */
        String alertUID;

        @Override
        public void run() {
            // A null UID marks the first run. The parameters "pool1" and "85" are passed as given
            // to createAlert with the capacity alert type.
            if (alertUID == null) {
                alertUID = createAlert(TPDApplicationAlertType.CAPACITY_THRESHOLD_EXCEEDED, Arrays.asList("pool1", "85"));
                System.out.println("Job raised application alert " + alertUID);
            } else if (done.getCount() == 1) {
                autoFixAlert(alertUID);
                System.out.println("Job auto-fixed application alert " + alertUID);
            }
            done.countDown();
        }
    }

    public static void main(String[] args) throws Exception {
        AlertService service = AlertService.start();
        URI base = service.getBaseURI();

        // These ids appear both as keys of the catalog's component_type rows and as the ids of the
        // components' TPDXlatType values below. Cage 1, disk 2 and power supply 5 each have a
        // "Cage", "Disk" or "Power Supply" row.
        BigInteger cage = BigInteger.ONE, disk = BigInteger.valueOf(2), powerSupply = BigInteger.valueOf(5);
        // Catalog row nonsc_xlat 7 is the pattern that alert-1's event names through
        // setNonStateChangeCatalogIndex(7), and alert-1 passes the two parameters "12" and "0".
        // The component_state row 2 has the same id as alert-2's overall state 2.
        TPDApi.getInstance().getArrayManager().addArray(new TPDStorageArray(WWN, "3.3.1", TPDFeature.LOCALIZED_ALERTS)
                .setCatalog(ArrayLocale.ENGLISH, ImmutableTable.<String, BigInteger, String>builder()
                        .put("nonsc_xlat", BigInteger.valueOf(7), "Physical disk %s in cage %u has failed")
                        .put("component_type", cage, "Cage")
                        .put("component_type", disk, "Disk")
                        .put("component_type", powerSupply, "Power Supply")
                        .put("component_state", BigInteger.valueOf(2), "Degraded")
                        .put("ps_state", BigInteger.valueOf(8), "AC failed")
                        .build()));

        // Metadata for the same message code that alert-1 carries, with the customer corrective
        // action that the customer list prints.
        StoreFrontCommunicator.addAlertMetadata("en-US", new AlertMetadataV1().setMessageCode(0x0270001L)
                .setIntroducedVersion("3.2.1").setCustomerCorrectiveAction("Replace the failed disk."));
        // Marked for service, with the type description "Power supply failure", which is also
        // alert-2's event type. AlertMetadataV1 documents type description as what service alerts
        // are matched by.
        StoreFrontCommunicator.addAlertMetadata("en-US", new AlertMetadataV1().setMessageCode(0x01A0005L)
                .setForService(true).setTypeDescription("Power supply failure")
                .setServiceCorrectiveAction("Check the power cord, then replace the power supply."));

        // Cage 0 is the one parent container that both the disk component and the power-supply
        // component list.
        TPDEventContainer cage0 = new TPDEventContainer(new TPDXlatType(cage, "cage"), "0", null);
        // alert-1 is a non-state-change alert with severity MAJOR and count 1. alert-2 is a
        // state-change alert, flagged for service, with severity DEGRADED and count 3.
        service.addAlerts(
                TPDAlert.newBuilder().setUID("alert-1").setId(1L).setArrayUID(WWN)
                        .setKind(TPDAlert.Kind.NON_STATE_CHANGE).setMsgCode(0x0270001L).setCount(1)
                        .setEvent(TPDEvent.newBuilder().setParentUID("alert-1").setArrayUID(WWN)
                                .setSeverity(TPDEventSeverity.MAJOR).setNonStateChangeCatalogIndex(7)
                                .setMessageParameters(Arrays.asList("12", "0"))
                                .setComponents(Collections.singletonList(new TPDEventComponent("disk-12",
                                        new TPDXlatType(disk, "disk"), "12", null, Collections.singletonList(cage0))))
                                .build())
                        .build(),
                TPDAlert.newBuilder().setUID("alert-2").setId(2L).setArrayUID(WWN)
                        .setKind(TPDAlert.Kind.STATE_CHANGE).setService(true).setCount(3)
                        .setEvent(TPDEvent.newBuilder().setParentUID("alert-2").setArrayUID(WWN)
                                .setSeverity(TPDEventSeverity.DEGRADED).setType("Power supply failure")
                                .setComponents(Collections.singletonList(new TPDEventComponent("ps-1",
                                        new TPDXlatType(powerSupply, "ps"), "1", null, Collections.singletonList(cage0))))
                                .setStateChangeOverallState(BigInteger.valueOf(2))
                                .setStateChangeMetaData(Collections.singletonList(
                                        new TPDComponentStateMetaData("ps_state", BigInteger.valueOf(3), powerSupply)))
                                .build())
                        .build());

        CapacityJob job = new CapacityJob();
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // No initial delay and a 200 ms period, so the two runs that the latch waits for happen
        // about 200 ms apart.
        scheduler.scheduleAtFixedRate(job, 0, 200, TimeUnit.MILLISECONDS);
        // The result of await is not checked, so main goes on to the reads after 30 seconds even
        // if the job ran fewer than two times.
        job.done.await(30, TimeUnit.SECONDS);
        // Stops further scheduled runs. Once the latch is at zero, any further run would do
        // nothing anyway.
        scheduler.shutdown();

        String token = SessionCommunicator.createAdminSession(base, "en-US", "example", true);
        System.out.println("Counts of " + WWN + ": " + AlertCommunicator.getCountsForSystem(base, token, WWN, null, null, false));
        System.out.println("Worst severity of " + WWN + ": " + AlertCommunicator.getWorstSeverity(base, token, WWN, null, null, false));
        // A null WWN asks for the worst severity across all systems, not just this one.
        System.out.println("Worst severity of all systems: " + AlertCommunicator.getWorstSeverity(base, token, null, null, null, false));
        print("All alerts", AlertCommunicator.getAll(base, token, false));
        print("Customer alerts", AlertCommunicator.getAllCustomer(base, token, false));
        print("Service alerts", AlertCommunicator.getAllService(base, token, false));

        // updateForArray fills the wrapper for this array alone, and getTotal and getAlertCounts
        // are read from it afterwards.
        NewAlertsWrapperV1 newAlerts = new NewAlertsWrapperV1();
        newAlerts.updateForArray(base, token, WWN, null);
        System.out.println("New alerts: " + newAlerts.getTotal() + " " + newAlerts.getAlertCounts());

        SessionCommunicator.logoutSession(base, token);
        service.stop();
    }

    /**
     * Prints one line per alert: WWN, message code, state text, event message and both corrective
     * actions.
     */
    private static void print(String title, List<AlertV1> alerts) {
        System.out.println(title + ":");
        for (AlertV1 alert : alerts) {
            System.out.println("  " + alert.getSystemWWN() + " " + alert.getMsgCode() + " [" + alert.getAlertStateText() + "] "
                    + alert.getEvent().getMessage() + " | customer: " + alert.getCustomerCorrectiveAction()
                    + " | service: " + alert.getServiceCorrectiveAction());
        }
    }
}
