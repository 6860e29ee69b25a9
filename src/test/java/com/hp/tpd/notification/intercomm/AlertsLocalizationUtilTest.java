/*
 * Checks how AlertsLocalizationUtil localizes alerts. Non-state-change messages are built from an
 * array's catalog format strings, and state-change messages from components, containers and state
 * metadata. Customer and service corrective actions are picked from StoreFrontCommunicator's
 * metadata by locale, array version and a per-kind matching key. Three arrays are registered once
 * with TPDApi's array manager for all tests. Each test starts with empty StoreFrontCommunicator
 * metadata and ends with no session data, because localizeAlerts and the one-argument
 * localizeAlert read the locale from ClientSessionDataStore while the localize helper passes
 * Locale.US directly.
 */
package com.hp.tpd.notification.intercomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableTable;
import com.hp.tpd.externalapps.intercomm.StoreFrontCommunicator;
import com.hp.tpd.externalapps.web.v1.model.AlertMetadataV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertWrapperV1;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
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

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AlertsLocalizationUtilTest {

    private static final String ARRAY = "LOC-ARRAY";
    private static final String PLAIN_ARRAY = "PLAIN-ARRAY";
    private static final String UNVERSIONED_ARRAY = "UNVERSIONED-ARRAY";
    private static final long CODE = 0x0270001L;
    /**
     * Keys into the component_type catalog; NODE is also passed as both value and type of a state
     * metadata entry in stateChange.
     */
    private static final BigInteger CAGE = BigInteger.ONE, DISK = BigInteger.valueOf(2), NODE = BigInteger.valueOf(3);

    @BeforeClass
    public static void addArrays() {
        // Rows are (catalog name, index, text); the nonsc_xlat texts use C-style specifiers such
        // as %u and %3$llX, a doubled space and backslash-escaped quotes, which the tests expect
        // to come out converted.
        ImmutableTable<String, BigInteger, String> english = ImmutableTable.<String, BigInteger, String>builder()
                .put("nonsc_xlat", BigInteger.ONE, "Disk %s in  cage %u failed, code %3$llX")
                .put("nonsc_xlat", BigInteger.valueOf(3), "Volume \\\"%1$s\\\" is full")
                .put("component_type", CAGE, "Cage").put("component_type", DISK, "Disk").put("component_type", NODE, "Node")
                .put("component_state", BigInteger.valueOf(4), "Failed")
                .put("pdstate_failed", BigInteger.valueOf(4), "not available")
                .put("node_state", BigInteger.valueOf(8), "down")
                .build();
        // Version 3.3.1 with the LOCALIZED_ALERTS feature; its Japanese catalog holds only
        // nonsc_xlat index 1, so only that message can be tested in Japanese.
        TPDApi.getInstance().getArrayManager().addArray(new TPDStorageArray(ARRAY, "3.3.1", TPDFeature.LOCALIZED_ALERTS)
                .setCatalog(ArrayLocale.ENGLISH, english)
                .setCatalog(ArrayLocale.JAPANESE, ImmutableTable.of("nonsc_xlat", BigInteger.ONE, "ja %s %u %3$llX")));
        // Same catalog and version but no LOCALIZED_ALERTS feature, so alerts of this array are
        // expected to stay unlocalized.
        TPDApi.getInstance().getArrayManager().addArray(new TPDStorageArray(PLAIN_ARRAY, "3.3.1").setCatalog(ArrayLocale.ENGLISH, english));
        // Has the feature but a null version and no Japanese catalog, used for the version-range
        // and missing-locale cases.
        TPDApi.getInstance().getArrayManager().addArray(new TPDStorageArray(UNVERSIONED_ARRAY, null, TPDFeature.LOCALIZED_ALERTS)
                .setCatalog(ArrayLocale.ENGLISH, english));
    }

    @Before
    public void clearStoreFront() {
        // The metadata is static and shared by all tests, so without this one test's entries would
        // compete in another test's corrective-action choice.
        StoreFrontCommunicator.clear();
    }

    @After
    public void clearSession() {
        // The session data is a static singleton; left set, it would change the locale that later
        // localizeAlerts calls use.
        ClientSessionDataStore.INSTANCE.setSessionData(null);
    }

    /**
     * A null parameters array, as passed with (String[]) null, gives the event a null parameter
     * list, while calling with no parameters gives an empty list.
     */
    private static TPDAlert.Builder nonStateChange(String array, long index, String... parameters) {
        return TPDAlert.newBuilder().setUID("nsc-" + index).setArrayUID(array).setKind(TPDAlert.Kind.NON_STATE_CHANGE).setMsgCode(CODE)
                .setEvent(TPDEvent.newBuilder().setArrayUID(array).setNonStateChangeCatalogIndex(index)
                        .setMessageParameters(parameters == null ? null : Arrays.asList(parameters)).build());
    }

    /**
     * The disk component "pd-12" sits in a typed cage container "cage-a" and an untyped container;
     * overall state 4 is looked up in component_state and the two metadata entries in
     * pdstate_failed and node_state.
     */
    private static TPDAlert.Builder stateChange(TPDAlert.Kind kind) {
        TPDEventContainer cage = new TPDEventContainer(new TPDXlatType(CAGE, "cage"), null, "cage-a");
        TPDEventContainer untyped = new TPDEventContainer(null, "7", null);
        return TPDAlert.newBuilder().setUID("sc").setArrayUID(ARRAY).setKind(kind).setMsgCode(CODE)
                .setEvent(TPDEvent.newBuilder().setArrayUID(ARRAY).setStateChangeOverallState(BigInteger.valueOf(4))
                        .setComponents(Collections.singletonList(
                                new TPDEventComponent("pd-12", new TPDXlatType(DISK, "disk"), "12", "pd12", Arrays.asList(cage, untyped))))
                        .setStateChangeMetaData(Arrays.asList(new TPDComponentStateMetaData("pdstate_failed", BigInteger.valueOf(66), DISK),
                                new TPDComponentStateMetaData("node_state", NODE, NODE)))
                        .build());
    }

    /**
     * localizeAlert changes the builder in place, so the alert is built only after localizing;
     * Locale.US here makes the session locale irrelevant.
     */
    private static TPDAlert localize(TPDAlert.Builder alert) throws Exception {
        AlertsLocalizationUtil.localizeAlert(alert, Locale.US);
        return alert.build();
    }

    private static String message(TPDAlert.Builder alert) throws Exception {
        return localize(alert).getEvent().getLocalizedMessage();
    }

    /**
     * Metadata is added under "en-US", the tag matching Locale.US, and returned so a test can
     * chain more setters on the object already added, which then take part in the lookup.
     */
    private static AlertMetadataV1 metadata(long code, String action) {
        AlertMetadataV1 metadata = new AlertMetadataV1().setMessageCode(code).setCustomerCorrectiveAction(action);
        StoreFrontCommunicator.addAlertMetadata("en-US", metadata);
        return metadata;
    }

    @Test
    public void localizesAlertsInTheSessionLocale() throws Exception {
        // Only Japanese metadata exists, so the disk alert can get its corrective action only by
        // localizing in the session's ja-JP locale.
        StoreFrontCommunicator.addAlertMetadata("ja-JP", new AlertMetadataV1().setMessageCode(CODE).setCustomerCorrectiveAction("ja action"));
        // An application alert on GLOBAL-ALL; its message and action are expected in English even
        // in a ja-JP session, since only the array catalog has a Japanese text.
        TPDAlert application = TPDAlert.newBuilder().setUID("app").setArrayUID("GLOBAL-ALL").setKind(TPDAlert.Kind.APPLICATION)
                .setMsgCode(TPDApplicationAlertType.CAPACITY_THRESHOLD_EXCEEDED.getMessageCode())
                .setEvent(TPDEvent.newBuilder().setMessageParameters(Arrays.asList("pool1", "85")).build()).build();
        AlertWrapperV1 disk = new AlertWrapperV1(nonStateChange(ARRAY, 1, "12", "3", "255").build());
        AlertWrapperV1 app = new AlertWrapperV1(application);
        // The session is set after wrapping and before localizing, because localizeAlerts takes
        // its locale from the session when it runs.
        ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionData("ja-JP"));

        AlertsLocalizationUtil.localizeAlerts(new FilterableCollection<>(AlertWrapperV1.class, Arrays.asList(disk, app)));

        // Japanese catalog "ja %s %u %3$llX" with "12", "3", "255" gives "ja 12 3 FF", the third
        // parameter written as uppercase hex.
        assertEquals("ja 12 3 FF", disk.getEvent().getMessage());
        assertEquals("ja action", disk.getCustomerCorrectiveAction());
        assertEquals("The used capacity of pool1 is 85%, above its threshold.", app.getEvent().getMessage());
        assertEquals("Free space in the storage object or add capacity to it.", app.getCustomerCorrectiveAction());

        // The one-argument localizeAlert on a single wrapper also reads the session, now en-US,
        // and gets the English text with the doubled space collapsed.
        AlertWrapperV1 single = new AlertWrapperV1(nonStateChange(ARRAY, 1, "12", "3", "255").build());
        ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionData("en-US"));
        AlertsLocalizationUtil.localizeAlert(single);
        assertEquals("Disk 12 in cage 3 failed, code FF", single.getEvent().getMessage());
    }

    @Test
    public void nonStateChangeMessageConvertsSpecifiersAndTypesParameters() throws Exception {
        // "12" fills %s, "3" fills %u, and 255 fills %3$llX as FF; the doubled space in the
        // catalog text comes out single.
        assertEquals("Disk 12 in cage 3 failed, code FF", message(nonStateChange(ARRAY, 1, "12", "3", "255")));
        // a parameter that is not a number leaves its numeric specifier without a value
        assertEquals("Disk 12 in cage null failed, code FF", message(nonStateChange(ARRAY, 1, "12", "three", "255")));
        // The escaped quotes in the catalog text become plain quotes.
        assertEquals("Volume \"vv1\" is full", message(nonStateChange(ARRAY, 3, "vv1")));
        // With a null parameter list the catalog text is expected back unchanged, specifiers and
        // doubled space included.
        assertEquals("Disk %s in  cage %u failed, code %3$llX", message(nonStateChange(ARRAY, 1, (String[]) null)));
        // No nonsc_xlat row has index 99, so no message is set.
        assertNull(message(nonStateChange(ARRAY, 99, "12")));
    }

    @Test
    public void stateChangeMessageNamesContainersStatesAndShiftedIds() throws Exception {
        // STATE_CHANGE: the cage container is named, the untyped one shows as Unknown, and each
        // metadata text is prefixed with its type name and followed by its value in hex, 66 as
        // {0x42} and 3 as {0x3}.
        assertEquals("Cage cage-a,Unknown,Disk 12(pd12) Failed (Disk not available {0x42},Node down {0x3})",
                message(stateChange(TPDAlert.Kind.STATE_CHANGE)));
        // A UNITY alert lists only the state texts, with no type names or values.
        assertEquals("Cage cage-a,Unknown,Disk 12(pd12) Failed (not available,down)", message(stateChange(TPDAlert.Kind.UNITY)));

        TPDAlert.Builder noComponents = stateChange(TPDAlert.Kind.STATE_CHANGE);
        // With no components, the componentsLong text stands in for the component list, and with
        // no metadata the parenthesized part is dropped.
        noComponents.setEvent(TPDEvent.newBuilder(noComponents.getEvent()).setComponents(null).setComponentsLong("cage 0")
                .setStateChangeMetaData(null).build());
        assertEquals("cage 0 Failed", message(noComponents));
    }

    @Test
    public void leavesAlertsOfArraysWithoutTheFeatureAndOtherGlobalAlertsAsTheyAre() throws Exception {
        // Matching metadata exists, so the null action below comes from the array lacking the
        // feature, not from missing metadata.
        metadata(CODE, "action");
        TPDAlert plain = localize(nonStateChange(PLAIN_ARRAY, 1, "12", "3", "255"));
        assertNull(plain.getEvent().getLocalizedMessage());
        assertNull(plain.getCustomerCorrectiveAction());
        // A non-application alert on GLOBAL-ALL is expected to get no message.
        assertNull(message(nonStateChange("GLOBAL-ALL", 1, "12", "3", "255")));
        // An APPLICATION alert whose code is not an application alert type's code gets no message,
        // even on a localizing array.
        assertNull(message(nonStateChange(ARRAY, 1, "12", "3", "255").setKind(TPDAlert.Kind.APPLICATION)));
    }

    @Test
    public void correctiveActionOfTheHighestIntroducedVersionInRange() throws Exception {
        // The array's version is 3.3.1: 3.4 is above it, retiring at 3.3.1 excludes the entry,
        // "3.x" cannot be parsed, and among the rest "newer" at 3.3.0 has the highest introduced
        // version.
        metadata(CODE, "older").setIntroducedVersion("3.2.2");
        metadata(CODE, "newer").setIntroducedVersion("3.3.0");
        metadata(CODE, "not yet").setIntroducedVersion("3.4");
        metadata(CODE, "retired").setIntroducedVersion("3.3.1").setRetiredVersion("3.3.1");
        metadata(CODE, "badly formed").setIntroducedVersion("3.x");
        metadata(CODE, "blank retired version").setRetiredVersion(" ");
        // A different message code never competes, even with the exact array version.
        metadata(CODE + 1, "other code").setIntroducedVersion("3.3.1");
        assertEquals("newer", localize(nonStateChange(ARRAY, 1)).getCustomerCorrectiveAction());

        StoreFrontCommunicator.clear();
        metadata(CODE, "unbounded");
        // With no entry carrying a usable introduced version, "unbounded" is expected ahead of the
        // entry whose version is blank.
        metadata(CODE, "blank version").setIntroducedVersion(" ");
        assertEquals("unbounded", localize(nonStateChange(ARRAY, 1)).getCustomerCorrectiveAction());

        // versions are compared number by number, not as text
        metadata(CODE, "3.2.9").setIntroducedVersion("3.2.9");
        // As text "3.2.9" would sort above "3.2.10"; both beat the versionless entry.
        metadata(CODE, "3.2.10").setIntroducedVersion("3.2.10");
        assertEquals("3.2.10", localize(nonStateChange(ARRAY, 1)).getCustomerCorrectiveAction());

        // an array that reports no version is in no bounded range
        metadata(CODE, "retired later").setRetiredVersion("9.0");
        // The 3.2.9 and 3.2.10 entries and the one retired at 9.0 are all skipped, leaving
        // "unbounded".
        assertEquals("unbounded", localize(nonStateChange(UNVERSIONED_ARRAY, 1)).getCustomerCorrectiveAction());
    }

    @Test
    public void serviceAlertTakesTheMetadataOfItsEventTypeAndItsMessageCode() throws Exception {
        metadata(CODE, "customer action");
        // A service entry whose type description does not match the event type.
        metadata(0x11, "other type").setForService(true).setTypeDescription("Power supply failure");
        // Matches the event type "Fan failure" ignoring case and has no customer action, so the
        // alert is expected to get this service action, a null customer action and this entry's
        // message code.
        metadata(0x22, null).setForService(true).setTypeDescription("FAN FAILURE").setServiceCorrectiveAction("replace fan");
        // A code of -1 keeps the CODE entry from matching by message code, so the service alert
        // can only find its metadata through the event type.
        TPDAlert.Builder service = nonStateChange(ARRAY, 1).setService(true).setMsgCode(-1);
        service.setEvent(TPDEvent.newBuilder(service.getEvent()).setType("Fan failure").build());

        TPDAlert alert = localize(service);
        assertEquals("replace fan", alert.getServiceCorrectiveAction());
        assertNull(alert.getCustomerCorrectiveAction());
        assertEquals(0x22, alert.getMsgCode());
    }

    @Test
    public void eachKindOfAlertMatchesByItsOwnKey() throws Exception {
        // A non-state-change alert matches on the catalog format text, ignoring case, before
        // parameters are applied; "other text" has a higher introduced version but loses because
        // its text differs.
        metadata(CODE, "by text").setStateText("DISK %S IN  CAGE %U FAILED, CODE %3$LLX");
        metadata(CODE, "other text").setStateText("Volume full").setIntroducedVersion("3.3.1");
        // A state-change alert matches on a state metadata value: 66 is the pdstate_failed value,
        // while 4 is only the overall state and does not match.
        metadata(CODE + 1, "by state value").setStateValue(BigInteger.valueOf(66));
        metadata(CODE + 1, "other state value").setStateValue(BigInteger.valueOf(4)).setIntroducedVersion("3.3.1");
        // A UNITY alert matches on the alert's catalog key, ignoring case.
        metadata(CODE + 2, "by catalog key").setCatalogKey("unity.disk.failed");
        metadata(CODE + 2, "other catalog key").setCatalogKey("unity.fan").setIntroducedVersion("3.3.1");

        assertEquals("by text", localize(nonStateChange(ARRAY, 1, "1", "2", "3")).getCustomerCorrectiveAction());
        assertEquals("by state value", localize(stateChange(TPDAlert.Kind.STATE_CHANGE).setMsgCode(CODE + 1)).getCustomerCorrectiveAction());
        assertEquals("by catalog key", localize(stateChange(TPDAlert.Kind.UNITY).setMsgCode(CODE + 2).setCatalogKey("UNITY.DISK.FAILED")).getCustomerCorrectiveAction());

        StoreFrontCommunicator.clear();
        // With no metadata at all the action stays null rather than failing.
        assertNull(localize(nonStateChange(ARRAY, 1, "1", "2", "3")).getCustomerCorrectiveAction());

        // an array without a catalog in the locale matches no state text
        StoreFrontCommunicator.addAlertMetadata("ja-JP", new AlertMetadataV1().setMessageCode(CODE).setStateText("x").setCustomerCorrectiveAction("ja"));
        TPDAlert.Builder uncatalogued = nonStateChange(UNVERSIONED_ARRAY, 1, "1");
        // Locale.JAPAN finds the ja-JP metadata, but this array has no Japanese catalog, so there
        // is no text to compare with the state text and no action is set.
        AlertsLocalizationUtil.localizeAlert(uncatalogued, Locale.JAPAN);
        assertNull(uncatalogued.build().getCustomerCorrectiveAction());
    }
}
