package com.hp.tpd.notification.intercomm;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Multimap;
import com.google.common.collect.Table;
import com.hp.tpd.externalapps.intercomm.StoreFrontCommunicator;
import com.hp.tpd.externalapps.web.v1.model.AlertMetadataV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.ArrayLocale;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.event.TPDAlert;
import com.tpd.inform.data.event.TPDApplicationAlertType;
import com.tpd.inform.data.event.TPDComponentStateMetaData;
import com.tpd.inform.data.event.TPDEvent;
import com.tpd.inform.data.event.TPDEventComponent;
import com.tpd.inform.data.event.TPDEventContainer;
import com.tpd.inform.data.util.TPDCalculateUtil;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.data.util.TPDMapUtil;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.TPDDataStoreInterface;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang3.StringUtils;

/**
 * Alerts hosted application data localization utility.
 */
public final class AlertsLocalizationUtil
{
	private static TPDDataStoreInterface dataStore = TPDDataStore.getInstance();
	private static final Logger logger = Logger.getLogger(AlertsLocalizationUtil.class);

	/**
	 * Localize TPD Alerts from Core TPD DeviceGet wrappers.
	 * This method uses the client session locale.
	 *
	 * @param deviceGetWrappers - TPD entity wrappers of type <code>DeviceGet</code> child class
	 * @param <T>               type that derives from <code>DeviceGet</code> class
	 *
	 * @throws BaseException
	 */
	public static <T extends DeviceGet> void localizeAlerts(FilterableCollection<T> deviceGetWrappers)
			throws BaseException
	{
		// Only wrappers whose API object is a TPDAlert are collected here, and only those are
		// replaced below; every other wrapper is left as it is.
		final List<TPDAlert> tpdAlerts =
				deviceGetWrappers.getMembers()
				                 .stream()
				                 .filter(wrapper -> wrapper.getApiObject() instanceof TPDAlert)
				                 .map(wrapper -> (TPDAlert)wrapper.getApiObject())
				                 .collect(Collectors.toList());

		String sessionLanguage = "en-US";
		ClientSessionData sessionData =
				ClientSessionDataStore.INSTANCE.getSessionData();
		if (sessionData != null)
		{
			sessionLanguage = sessionData.getLocale();
		}
		final Locale locale = Locale.forLanguageTag(sessionLanguage);

		// The localized list holds newly built alerts in input order, so they are matched back to
		// wrappers by UID rather than by position.
		final List<TPDAlert> localizedAlerts = localizeAlerts(tpdAlerts, locale);
		final Map<String, TPDAlert> localizedAlertsMap = TPDMapUtil.makeUidMap(localizedAlerts);

		// A wrapper whose alert UID has no entry in the map keeps its original object, so a
		// missing result never clears a wrapper.
		deviceGetWrappers.getMembers().forEach(wrapper ->
		{
			final TPDBaseObject apiObject = wrapper.getApiObject();
			if (apiObject instanceof TPDAlert)
			{
				final TPDAlert localizedAlert =
						localizedAlertsMap.get(apiObject.getUID());
				if (localizedAlert != null)
				{
					wrapper.setApiObject(localizedAlert);
				}
			}
		});
	}

	/**
	 * Internal TPD Alert objects localization.
	 *
	 * @param unlocalizedAlerts - list of unlocalized alerts
	 * @param locale            - desired locale
	 *
	 * @return list of localized alerts
	 * <code>TPDAlert.getLocalizedMessage()</code> value is set for each localized alert.
	 * Corrective Action presented in CustomerCorrectiveAction field.
	 */
	private static <T extends TPDAlert> List<TPDAlert> localizeAlerts(List<T> unlocalizedAlerts, final Locale locale)
	{
		// A null or empty list returns at once, before the corrective-action metadata is requested
		// from the remote service.
		if (TPDCollectionUtil.nullOrEmpty(unlocalizedAlerts))
		{
			return Collections.emptyList();
		}

		// Transform our immutable object list to a mutable list to permit adding data to each Alert object
		final List<TPDAlert.Builder> localizedBuilders =
				unlocalizedAlerts.stream()
				                 .map(unlocalizedAlert -> TPDAlert.newBuilder(unlocalizedAlert))
				                 .collect(Collectors.toList());

		// Per-system caches for this call only, filled lazily through computeIfAbsent so that
		// several alerts from one system share one catalog and version lookup. A null catalog or
		// version is not stored by computeIfAbsent, so it is looked up again for the next alert
		// from that system.
		final Map<String, Table<String, BigInteger, String>> system2xlatsCatalog = new HashMap<>();
		final Map<String, TimeZone> system2timeZone = new HashMap<>();
		final Map<String, Map<String, String>> system2unityCatalog = new HashMap<>();
		final Map<String, TPDVersion> system2version = new HashMap<>();
		final ArrayLocale arrayLocale = ArrayLocale.get(locale);
		// One Formatter is shared by every non-state-change alert in the loop;
		// localizeNonStateChangeEvent clears its buffer before each use and reads the result right
		// after formatting, so calls must not overlap.
		final Formatter formatter = new Formatter(new StringBuilder(), locale);
		// Fetched once for the whole list in the requested locale; this may be null when the
		// request fails, and getCorrectiveActionMetadata then returns null, so alerts keep their
		// corrective-action fields.
		final Multimap<Long, AlertMetadataV1> correctiveActions = getAlertCorrectiveActions(locale);

		localizedBuilders.forEach(localizedBuilder ->
		{
			final String systemUID = localizedBuilder.getArrayUID();
			// Alerts of the GLOBAL-ALL system skip the feature check and the metadata lookup; only
			// application alerts among them are localized, and the others are rebuilt unchanged.
			if (StringUtils.equals(systemUID, "GLOBAL-ALL"))
			{
				if (localizedBuilder.isApplication())
				{
					localizeApplicationAlert(locale, localizedBuilder);
				}
			}
			else
			{
				// The feature is checked per system; when it is off the alert passes through with
				// no message and no corrective action set.
				if (TPDFeature.LOCALIZED_ALERTS.isEnabled(systemUID))
				{
					// The kind checks run in this order and the first one that holds decides the
					// path, so an alert is localized at most once.
					if (localizedBuilder.isNonStateChange())
					{
						localizeNonStateChangeAlert(formatter, localizedBuilder,
						                            system2xlatsCatalog.computeIfAbsent(systemUID, key -> getXlatsCatalog(key, arrayLocale)));
					}
					else if (localizedBuilder.isStateChange())
					{
						localizeStateChangeAlert(localizedBuilder,
						                         system2xlatsCatalog.computeIfAbsent(systemUID, key -> getXlatsCatalog(key, arrayLocale)));
					}
					else if (localizedBuilder.isUnity())
					{
						localizeUnityAlert(localizedBuilder,
						                   system2xlatsCatalog.computeIfAbsent(systemUID, key -> getXlatsCatalog(key, arrayLocale)));
					}
					else if (localizedBuilder.isApplication())
					{
						localizeApplicationAlert(locale, localizedBuilder);
					}

					// Application alerts already receive their customer corrective action from
					// their enum type in localizeApplicationAlert, so the metadata lookup is
					// skipped for them.
					if (!localizedBuilder.isApplication())
					{
						final AlertMetadataV1 correctiveAction = getCorrectiveActionMetadata(localizedBuilder,
						                                                                     system2version.computeIfAbsent(systemUID, key -> getVersion(key)),
						                                                                     correctiveActions,
						                                                                     system2xlatsCatalog.computeIfAbsent(systemUID, key -> getXlatsCatalog(key, arrayLocale)));
						if (correctiveAction != null)
						{
							localizedBuilder.setCustomerCorrectiveAction(correctiveAction.getCustomerCorrectiveAction());
							localizedBuilder.setServiceCorrectiveAction(correctiveAction.getServiceCorrectiveAction());
							// Service alerts take the message code of the matching metadata
							if (localizedBuilder.isService())
							{
								// Service metadata was selected by type description rather than by
								// message code, so the alert takes the message code of the entry
								// that matched.
								localizedBuilder.setMsgCode(correctiveAction.getMessageCode());
							}
						}
					}
				}
			}
		});

		// Builders are turned into immutable alerts only after every setter above has run.
		return localizedBuilders.stream()
		                        .map(builder -> builder.build())
		                        .collect(Collectors.toList());
	}

	/**
	 * Public wrapper for single alert localization.
	 * This method uses the client session locale.
	 *
	 * @param <T>         type that derives from <code>DeviceGet</code> class
	 * @param deviceGet: <code>DeviceGet</code> child class
	 *
	 * @throws BaseException
	 */
	public static <T extends DeviceGet> void localizeAlert(T deviceGet) throws BaseException
	{
		// A null wrapper is ignored, and a wrapper holding anything other than an alert is not
		// touched.
		if (deviceGet == null)
		{
			return;
		}

		final TPDBaseObject tpdBaseObject = deviceGet.getApiObject();
		if (tpdBaseObject instanceof TPDAlert)
		{
			String sessionLanguage = "en-US";
			ClientSessionData sessionData =
					ClientSessionDataStore.INSTANCE.getSessionData();
			if (sessionData != null)
			{
				sessionLanguage = sessionData.getLocale();
			}
			final Locale locale = Locale.forLanguageTag(sessionLanguage);
			final TPDAlert.Builder builder = TPDAlert.newBuilder((TPDAlert)tpdBaseObject);
			// The builder is changed in place and then built, and the new alert replaces the
			// wrapper's original object.
			localizeAlert(builder, locale);
			deviceGet.setApiObject(builder.build());
		}
	}

	/**
	 * Internal TPD Alert object localization.
	 *
	 * @param tpdAlert - unlocalized alert builder
	 * @param locale   - desired locale
	 *
	 * <code>TPDAlert.getLocalizedMessage()</code> value is set.
	 * Corrective Action presented in CustomerCorrectiveAction field.
	 *
	 * @throws BaseException
	 */
	public static void localizeAlert(TPDAlert.Builder tpdAlert, final Locale locale) throws BaseException
	{
		// Changes the given builder in place. Each call fetches the catalog (up to twice) and the
		// whole corrective-action metadata again, so localizing a list this way costs more than
		// the list method.
		if (tpdAlert == null)
		{
			return;
		}

		final String systemUID = tpdAlert.getArrayUID();

		// Same dispatch as the list method: GLOBAL-ALL alerts are localized only when they are
		// application alerts, and other systems need the feature enabled.
		if (StringUtils.equals(systemUID, "GLOBAL-ALL"))
		{
			if (tpdAlert.isApplication())
			{
				localizeApplicationAlert(locale, tpdAlert);
			}
		}
		else
		{
			if (TPDFeature.LOCALIZED_ALERTS.isEnabled(systemUID))
			{
				final ArrayLocale arrayLocale = ArrayLocale.get(locale);
				if (tpdAlert.isNonStateChange())
				{
					final Formatter formatter = new Formatter(new StringBuilder(), locale);
					localizeNonStateChangeAlert(formatter, tpdAlert, getXlatsCatalog(systemUID, arrayLocale));
				}
				else if (tpdAlert.isStateChange())
				{
					localizeStateChangeAlert(tpdAlert, getXlatsCatalog(systemUID, arrayLocale));
				}
				else if (tpdAlert.isUnity())
				{
					localizeUnityAlert(tpdAlert, getXlatsCatalog(systemUID, arrayLocale));
				}
				else if (tpdAlert.isApplication())
				{
					localizeApplicationAlert(locale, tpdAlert);
				}

				if (!tpdAlert.isApplication())
				{
					// The metadata request goes to the remote service on every call; a null result
					// leaves the corrective-action fields unchanged.
					final Multimap<Long, AlertMetadataV1> correctiveActions = getAlertCorrectiveActions(locale);
					final AlertMetadataV1 correctiveAction = getCorrectiveActionMetadata(tpdAlert,
					                                                                     getVersion(systemUID),
					                                                                     correctiveActions, getXlatsCatalog(systemUID, arrayLocale));

					if (correctiveAction != null)
					{
						tpdAlert.setCustomerCorrectiveAction(correctiveAction.getCustomerCorrectiveAction());
						tpdAlert.setServiceCorrectiveAction(correctiveAction.getServiceCorrectiveAction());
						// Service alerts take the message code of the matching metadata
						if (tpdAlert.isService())
						{
							tpdAlert.setMsgCode(correctiveAction.getMessageCode());
						}
					}
				}
			}
		}
	}

	/**
	 * Retrieve xlats translation catalog for specified array and locale
	 */
	private static ImmutableTable<String, BigInteger, String> getXlatsCatalog(String systemUID, ArrayLocale arrayLocale)
	{
		// The result may be null; every localize method that receives a null catalog returns early
		// and leaves the event text as it was.
		return TPDApi.getInstance().getXlatsCatalog(systemUID, arrayLocale);
	}

	private static TimeZone getTimeZone(String systemUID)
	{
		return TPDApi.getInstance().getTimeZone(systemUID);
	}

	/**
	 * Returns null when the array manager does not know the system; a null version makes any
	 * metadata entry with an introduced or retired version fail to match.
	 */
	private static TPDVersion getVersion(String systemUID)
	{
		final TPDStorageArray array = TPDApi.getInstance().getArrayManager().getArray(systemUID);
		if (array != null)
		{
			return array.getVersion();
		}
		return null;
	}

	/**
	 * Retrieve unity catalog for specified array and locale
	 */
	private static Map<String, String> getUnityCatalog(String systemUID, ArrayLocale arrayLocale)
	{
		return TPDApi.getInstance().getUnityCatalog(systemUID, arrayLocale);
	}

	/**
	 * Fetch all corrective action metadata defined for alerts
	 * @param locale locale of the corrective action text
	 * @return collection of corrective action metadata, or null if it could not be retrieved
	 */
	private static Multimap<Long, AlertMetadataV1> getAlertCorrectiveActions(final Locale locale)
	{
		// URI and retrieval failures are logged and turned into a null result; callers treat null
		// the same as an empty collection.
		Multimap<Long, AlertMetadataV1> correctiveActions = null;
		try
		{
			final URI baseUri = new URI(ServerConfig.getUrlBase());
			correctiveActions = StoreFrontCommunicator.getAlertCorrectiveActions(baseUri, locale.toLanguageTag());
		}
		catch (URISyntaxException ex)
		{
			logger.error("Failed to format URI from base URL : " + ServerConfig.getUrlBase(), ex);
		}
		catch (BaseException ex)
		{
			logger.error("Failed to retrieve alerts corrective action metadata from SFRM", ex);
		}
		return correctiveActions;
	}

	/**
	 * Select the corrective action metadata matching the alert.
	 * @param tpdAlert TPD alert builder
	 * @param systemVersion current version of the system 
	 * @param correctiveActions collection of corrective action metadata
	 * @param xlatsCatalog translation catalog for the system alert
	 * @return alert metadata matching the alert
	 */
	private static AlertMetadataV1 getCorrectiveActionMetadata(final TPDAlert.Builder tpdAlert,
	                                                           final TPDVersion systemVersion,
	                                                           final Multimap<Long, AlertMetadataV1> correctiveActions,
	                                                           final Table<String, BigInteger, String> xlatsCatalog)
	{
		// No metadata, early out
		if ((correctiveActions == null) || correctiveActions.isEmpty())
		{
			return null;
		}

		Collection<AlertMetadataV1> alertMetadataCollection = null;

		// Select all service metadata for service alerts, otherwise the metadata for the alert message code.
		// See filter code for further selection logic.
		if (tpdAlert.isService())
		{
			// Service alerts consider every entry flagged for service, whatever its message code;
			// the type check in the filter then picks among them.
			alertMetadataCollection = correctiveActions.values()
			                                           .stream()
			                                           .filter(member -> member.isForService())
			                                           .collect(Collectors.toList());
		}
		else
		{
			// Guava's Multimap.get returns an empty collection for an unknown key, so an alert
			// code with no metadata ends in the empty check of the overload below.
			alertMetadataCollection = correctiveActions.get(tpdAlert.getMsgCode());
		}

		return getCorrectiveActionMetadata(tpdAlert, systemVersion, alertMetadataCollection, xlatsCatalog);
	}

	/**
	 * Filter specific alert metadata collection for the metadata matching the alert
	 * @param tpdAlert TPD alert builder
	 * @param systemVersion current version of the system
	 * @param alertMetadataCollection candidate alert metadata
	 * @param xlatsCatalog translation catalog for the system alert
	 * @return the matching alert metadata with the highest introduced version, or null if none matches
	 */
	private static AlertMetadataV1 getCorrectiveActionMetadata(final TPDAlert.Builder tpdAlert,
	                                                           final TPDVersion systemVersion,
	                                                           final Collection<AlertMetadataV1> alertMetadataCollection,
	                                                           final Table<String, BigInteger, String> xlatsCatalog)
	{
		// No metadata, early out
		if ((alertMetadataCollection == null) || alertMetadataCollection.isEmpty())
		{
			return null;
		}

		// Filter alert matching criteria in the following order:
		// - valid introduced version (if defined)
		// - valid retired version (if defined)
		// - type for service alerts
		// - alert msg code
		// - alert type contents
		// - latest introduced version
		final Optional<AlertMetadataV1> filteredAndSorted =
				alertMetadataCollection
				                        .stream()
				                        .filter(new Predicate<AlertMetadataV1>()
				                        {
					                        // Applies the checks in the order listed above and
					                        // rejects an entry at the first one that fails; only
					                        // the last check that applies to the alert's kind can
					                        // accept it.
					                        @Override
					                        public boolean test(final AlertMetadataV1 alertMetadataV1)
					                        {
						                        // Metadata applies from its introduced version,
						                        // inclusive, up to its retired version, exclusive. A
						                        // system exactly at the retired version is excluded,
						                        // and one exactly at the introduced version is kept.
						                        // An absent bound does not restrict; a system of
						                        // unknown version is in no bounded range.
						                        final String introducedVersion = alertMetadataV1.getIntroducedVersion();
						                        final String retiredVersion = alertMetadataV1.getRetiredVersion();

						                        // Introduced version check (if defined)
						                        if (introducedVersion != null)
						                        {
							                        try
							                        {
								                        // A version string is rejected when makeTpdVersion
								                        // returns null or throws NumberFormatException; both
								                        // cases are logged and the entry is dropped.
								                        final TPDVersion tpdVersion = TPDCalculateUtil.makeTpdVersion(introducedVersion);
								                        if (tpdVersion == null)
								                        {
									                        logger.error("Introduced version failed parse: " + introducedVersion);
									                        return false;
								                        }
								                        if ((systemVersion == null) || systemVersion.lessThan(tpdVersion))
								                        {
									                        return false;
								                        }
							                        }
							                        catch (NumberFormatException nex)
							                        {
								                        // The whole entry is serialized for the log so its
								                        // origin can be identified; if serialization fails,
								                        // only the version string is logged.
								                        final String alertData = getAlertDataAsString(alertMetadataV1);
								                        if (alertData != null)
								                        {
									                        logger.error("Badly formatted introduced version: " + alertData);
								                        }
								                        else
								                        {
									                        logger.error("Badly formatted introduced version: " + introducedVersion);
								                        }
								                        return false;
							                        }
						                        }

						                        // Retired version check (if defined)
						                        if (retiredVersion != null)
						                        {
							                        try
							                        {
								                        final TPDVersion tpdVersion = TPDCalculateUtil.makeTpdVersion(retiredVersion);
								                        // Unlike the introduced check, a retired version
								                        // that parses to null drops the entry without
								                        // logging it.
								                        if ((systemVersion == null) || (tpdVersion == null) || systemVersion.greaterThanEquals(tpdVersion))
								                        {
									                        return false;
								                        }
							                        }
							                        catch (NumberFormatException nex)
							                        {
								                        final String alertData = getAlertDataAsString(alertMetadataV1);
								                        if (alertData != null)
								                        {
									                        logger.error("Badly formatted retired version: " + alertData);
								                        }
								                        else
								                        {
									                        logger.error("Badly formatted retired version: " + retiredVersion);
								                        }
								                        return false;
							                        }
						                        }

						                        // Service alerts are decided by type alone: the
						                        // description and event type are compared ignoring
						                        // case, and the message-code and content checks
						                        // below do not apply to them.
						                        if (tpdAlert.isService())
						                        {
							                        final String metadataTypeDescription = alertMetadataV1.getTypeDescription();
							                        if (metadataTypeDescription == null)
							                        {
								                        return false;
							                        }

							                        final TPDEvent event = tpdAlert.getEvent();
							                        if (event == null)
							                        {
								                        return false;
							                        }

							                        final String alertType = tpdAlert.getEvent().getType();
							                        if (alertType == null)
							                        {
								                        return false;
							                        }

							                        return StringUtils.equalsIgnoreCase(metadataTypeDescription, alertType);
						                        }

						                        // For every other alert the entry's message code
						                        // must equal the alert's, even when the collection
						                        // was already chosen by that code.
						                        final long metadataMessageCode = alertMetadataV1.getMessageCode();
						                        final long alertMessageCode = tpdAlert.getMsgCode();
						                        if (metadataMessageCode != alertMessageCode)
						                        {
							                        return false;
						                        }

						                        // An entry with no state text matches a
						                        // non-state-change alert on message code alone.
						                        // Otherwise it must equal, ignoring case, the raw
						                        // nonsc_xlat template that the catalog holds for the
						                        // event's catalog index in the requested locale.
						                        if (tpdAlert.isNonStateChange())
						                        {
							                        final String metadataStateString = alertMetadataV1.getStateText();
							                        if (metadataStateString == null)
							                        {
								                        // This is not a state error. Return true to complete message code matches.
								                        return true;
							                        }

							                        final TPDEvent event = tpdAlert.getEvent();
							                        if ((event != null) && (xlatsCatalog != null))
							                        {
								                        final BigInteger catalogID =
										                        BigInteger.valueOf(event.getNonStateChangeCatalogIndex());
								                        final String alertMessage =
										                        xlatsCatalog.get("nonsc_xlat",
										                                         catalogID);
								                        if (alertMessage == null)
								                        {
									                        return false;
								                        }
								                        return StringUtils.equalsIgnoreCase(metadataStateString, alertMessage);
							                        }
							                        return false;
						                        }

						                        // A state-change alert matches when any of its
						                        // event's state entries has an xlat ID equal to the
						                        // entry's state value; for example, state value 4
						                        // matches an event whose entries have IDs 2 and 4,
						                        // and fails when there are no entries.
						                        if (tpdAlert.isStateChange())
						                        {
							                        final BigInteger metadataStateValue = alertMetadataV1.getStateValue();
							                        if (metadataStateValue == null)
							                        {
								                        return false;
							                        }

							                        final TPDEvent event = tpdAlert.getEvent();
							                        if (event != null)
							                        {
								                        final List<TPDComponentStateMetaData> stateChangeMetaDataList =
										                        event.getStateChangeMetaData();
								                        if ((stateChangeMetaDataList != null) && !stateChangeMetaDataList.isEmpty())
								                        {
									                        for (TPDComponentStateMetaData stateChangeMetaData : stateChangeMetaDataList)
									                        {
										                        final BigInteger alertXlatID =
												                        stateChangeMetaData.getXlatID();
										                        if ((alertXlatID != null) &&
										                            metadataStateValue.equals(alertXlatID))
										                        {
											                        return true;
										                        }
									                        }
								                        }
							                        }
							                        return false;
						                        }

						                        // Unity alerts match on catalog key, compared
						                        // ignoring case; a missing key on either side
						                        // rejects the entry.
						                        if (tpdAlert.isUnity())
						                        {
							                        final String metadataCatalogKey = alertMetadataV1.getCatalogKey();
							                        if (metadataCatalogKey == null)
							                        {
								                        return false;
							                        }

							                        final String alertCatalogKey = tpdAlert.getCatalogKey();
							                        if (alertCatalogKey == null)
							                        {
								                        return false;
							                        }

							                        return StringUtils.equalsIgnoreCase(metadataCatalogKey, alertCatalogKey);
						                        }

						                        // An alert of none of the kinds above matches no
						                        // entry.
						                        return false;
					                        }
				                        })
				                        .sorted(new Comparator<AlertMetadataV1>()
				                        {
					                        // Every entry that reaches this comparator either has
					                        // an introduced version that already parsed in the
					                        // filter or has none at all.
					                        @Override
					                        public int compare(final AlertMetadataV1 o1, final AlertMetadataV1 o2)
					                        {
						                        // The arguments are swapped to sort descending, so
						                        // the highest introduced version, compared number by
						                        // number, comes first and entries without one sort
						                        // last. Only that first entry is kept.
						                        return new CompareToBuilder().append(TPDCalculateUtil.makeTpdVersion(o2.getIntroducedVersion()),
						                                                             TPDCalculateUtil.makeTpdVersion(o1.getIntroducedVersion()))
						                                                     .toComparison();
					                        }
				                        })
				                        .findFirst();

		// Null when no entry passes the filter; callers then leave the corrective-action fields
		// unset.
		return filteredAndSorted.orElse(null);
	}

	/**
	 * Used only to build error log text; a serialization failure returns null and the caller logs
	 * the raw version string instead.
	 */
	private static String getAlertDataAsString(final AlertMetadataV1 alertMetadataV1)
	{
		try
		{
			return WebUtil.initResolverObjectMapper().writeValueAsString(alertMetadataV1);
		}
		catch (IOException e)
		{
			// Serialization failure is reported as null
		}
		return null;
	}

	/**
	 * Localize non-state-change alert.
	 *
	 * @param formatter    - formatter used to build the message
	 * @param alert        - unlocalized alert builder
	 * @param xlatsCatalog - translation catalog
	 */
	private static void localizeNonStateChangeAlert(final Formatter formatter,
	                                                final TPDAlert.Builder alert,
	                                                final Table<String, BigInteger, String> xlatsCatalog)
	{
		// The event and the fix event are each localized with the same formatter and catalog, and
		// each rebuilt event is stored back on the alert; a missing builder is skipped.
		final TPDEvent.Builder event = alert.getEventBuilder();
		if (event != null)
		{
			localizeNonStateChangeEvent(formatter, event, xlatsCatalog);
			alert.setEvent(event.build());
		}

		final TPDEvent.Builder fixEvent = alert.getFixEventBuilder();
		if (fixEvent != null)
		{
			localizeNonStateChangeEvent(formatter, fixEvent, xlatsCatalog);
			alert.setFixEvent(fixEvent.build());
		}
	}

	/**
	 * Pairs of source and replacement text, applied in array order, that remove length modifiers
	 * from positional specifiers: for example, "%2$lld" becomes "%2$d" and "%1$llX" becomes
	 * "%1$X". Only text that follows a "$" is matched, so non-positional specifiers are handled by
	 * the step after this one.
	 */
	private static final String[][] TYPES_FROM_TCL_TO_JAVA =
			{
			 {"$lld", "$d"},
			 {"$llu", "$d"},
			 {"$ld", "$d"},
			 {"$lu", "$d"},
			 {"$u", "$d"},
			 {"$llX", "$X"},
			};

	private static void localizeNonStateChangeEvent(final Formatter formatter,
	                                                final TPDEvent.Builder event,
	                                                final Table<String, BigInteger, String> xlatsCatalog)
	{
		// Without a catalog, the event keeps whatever localized message it already had.
		if (xlatsCatalog == null)
		{
			return;
		}

		// Clear any previous data
		((StringBuilder)formatter.out()).setLength(0);

		// Find string format in the catalog
		final BigInteger catalogID = BigInteger.valueOf(event.getNonStateChangeCatalogIndex());
		// A catalog index with no template leaves the event unlocalized, after the formatter
		// buffer has already been cleared.
		String catalogMessage =
				xlatsCatalog.get("nonsc_xlat", catalogID);
		if (catalogMessage == null)
		{
			return;
		}

		// With no parameter list the template is stored as it is, without printf processing, so
		// its specifiers and escapes stay literal in the message.
		final List<String> parameters = event.getMessageParameters();
		if (parameters == null)
		{
			event.setLocalizedMessage(catalogMessage);
			return;
		}

		// Do conversion from TCL to Java printf format specifiers
		for (int i = 0; i < TYPES_FROM_TCL_TO_JAVA.length; i++)
		{
			// Each replacement changes every occurrence of its source, so a template can contain
			// several specifiers of one width.
			if (catalogMessage.contains(TYPES_FROM_TCL_TO_JAVA[i][0]))
			{
				catalogMessage = catalogMessage.replace(TYPES_FROM_TCL_TO_JAVA[i][0], TYPES_FROM_TCL_TO_JAVA[i][1]);
			}
		}

		// Do conversion from non-positional format to positional format.
		if (catalogMessage.contains("%s") || catalogMessage.contains("%u"))
		{
			// Words are numbered left to right in order of appearance. For example, "Disk %s
			// failed %u times" becomes "Disk %1$s failed %2$d times"; %u has no Java conversion
			// and is turned into d.
			String[] words = catalogMessage.split("\\s+");
			int parameterCount = 0;
			for (int i = 0; i < words.length; i++)
			{
				if (words[i].contains("%s"))
				{
					parameterCount++;
					words[i] = words[i].replace("%s", "%" + parameterCount + "$s");
				}

				if (words[i].contains("%u"))
				{
					parameterCount++;
					words[i] = words[i].replace("%u", "%" + parameterCount + "$d");
				}
			}

			// The words are rejoined with single spaces, so runs of whitespace in the catalog text
			// collapse to one space; commas of the text stay.
			catalogMessage = String.join(" ", words);
		}

		// Generate typed parameters
		final Object[] typedParameters = new Object[parameters.size()];
		// Each parameter is typed by the conversion character that directly follows its "%n$"
		// specifier: for "%2$d" and text "17", slot 1 gets BigInteger 17. A parameter whose
		// specifier is missing, or whose number fails to parse, stays null in the array.
		for (int i = 0; i < parameters.size(); i++)
		{
			// Find the parameter
			final String paramFormat = "%" + (i + 1) + "$";
			// indexOf finds the first occurrence, so when one specifier appears twice, its type is
			// taken from the first one.
			final int start = catalogMessage.indexOf(paramFormat);
			if (start == -1)
			{
				if (logger.isDebugEnabled())
				{
					logger.debug(event.getArrayUID() + ": " + "Parameter format '" + paramFormat +
					             "' not found in catalog message : " + catalogMessage);
				}
			}
			else
			{
				final int typeIndex = start + paramFormat.length();//Where the type should be
				final char type = catalogMessage.charAt(typeIndex);

				final String textValue = parameters.get(i);
				switch (type)
				{
					case 'X':
					case 'd':
					{
						try
						{
							// BigInteger accepts the decimal text that both d and X print, but
							// hexadecimal input text fails to parse here and leaves the slot null.
							typedParameters[i] = new BigInteger(textValue);
						}
						catch (final NumberFormatException ex)
						{
							if (logger.isDebugEnabled())
							{
								logger.debug(event.getArrayUID() + ": " +
								             "Failed to parse value as numeric: " +
								             textValue, ex);
							}
						}
						break;
					}
					case 's':
					{
						typedParameters[i] = textValue;
						break;
					}
					default:
						if (logger.isDebugEnabled())
						{
							logger.debug(event.getArrayUID() + ": " + "Unknown parameter type: " + type);
						}
						break;
				}
			}
		}

		try
		{
			// The formatter appends to its cleared StringBuilder, so toString returns only this
			// message. Any formatting exception is caught below and leaves the event unlocalized.
			String message = formatter.format(catalogMessage, typedParameters).toString();
			// Repeats until no backslash-quote pair remains, so a run of backslashes before a
			// quote is removed one per pass: two backslashes and a quote need two passes to become
			// a bare quote.
			while (message.contains("\\\""))
			{
				message = message.replace("\\\"", "\"");
			}
			event.setLocalizedMessage(message);
		}
		catch (Exception ex)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(event.getArrayUID() + ": " +
				             "Failed to format catalog message '" +
				             catalogMessage + "' with parameters: " + parameters.toString(), ex);
			}
		}
	}

	/**
	 * Localize state-change alert.
	 *
	 * @param alert        - unlocalized alert builder
	 * @param xlatsCatalog - translation catalog
	 */
	private static void localizeStateChangeAlert(TPDAlert.Builder alert,
	                                             final Table<String, BigInteger, String> xlatsCatalog)
	{
		// Same sequence as the non-state-change path, with unity off, so the state details include
		// component type names and hexadecimal IDs.
		final TPDEvent.Builder event = alert.getEventBuilder();
		if (event != null)
		{
			localizeStateChangeEvent(event, xlatsCatalog, false);
			alert.setEvent(event.build());
		}

		final TPDEvent.Builder fixEvent = alert.getFixEventBuilder();
		if (fixEvent != null)
		{
			localizeStateChangeEvent(fixEvent, xlatsCatalog, false);
			alert.setFixEvent(fixEvent.build());
		}
	}

	/**
	 * Lists whose IDs are turned into single-bit catalog keys in buildComponentStateMetadata
	 * before the lookup.
	 */
	private static final Set<String> XLAT_LISTS_WITH_SHIFT =
			ImmutableSet.<String>builder()
					    .add("pdstate_failed")
					    .add("pdstate_degraded")
					    .add("pdstate_additional")
					    .add("node_state")
					    .add("ps_state")
					    .add("bat_state")
					    .add("sys_fan_state")
					    .build();

	/**
	 * Localize state-change event.
	 *
	 * @param event        - unlocalized TPDEvent data structure
	 * @param xlatsCatalog - translation catalog
	 * @param unity        - whether component states are formatted without type and id
	 */
	private static void localizeStateChangeEvent(final TPDEvent.Builder event,
	                                             Table<String, BigInteger, String> xlatsCatalog,
	                                             final boolean unity)
	{
		// A missing catalog or overall state leaves the event's message unchanged; the overall
		// state is required because it sits in the middle of the built text.
		if (xlatsCatalog == null)
		{
			return;
		}

		final BigInteger scOverallStateID = event.getStateChangeOverallState();
		if (scOverallStateID == null)
		{
			return;
		}

		// Builds "<components> <overall state>< (state details)>"; for example, "<type> 1,<type>
		// 5(abc) <state> (<type> <state> {0x2})".
		final StringBuilder localizedMessage = new StringBuilder();

		// Make and assign localized components info
		final List<TPDEventComponent> components = event.getComponents();
		if (components != null)
		{
			final List<String> localizedComponents = new ArrayList<>();

			// Each component is written as its containers followed by itself, joined by commas,
			// and components are joined by semicolons.
			components.forEach(component ->
			{
				final List<String> localizedContainers = new ArrayList<>();
				final List<TPDEventContainer> containers = component.getContainers();
				if (containers != null)
				{
					containers.forEach(
							container -> localizedContainers.add(makeLocalizedContainer(container,
							                                                            xlatsCatalog)));
				}
				// The component is passed to makeLocalizedContainer directly, so the same naming
				// rule applies to components and their containers.
				localizedContainers.add(makeLocalizedContainer(component, xlatsCatalog));
				localizedComponents.add(String.join(",", localizedContainers));
			});

			localizedMessage.append(String.join(";", localizedComponents));
		}
		else
		{
			// When the event has no component list, its components-long text is used as it is,
			// without catalog lookups.
			localizedMessage.append(event.getComponentsLong());
		}

		// The overall state name comes from the component_state list, keyed by the event's overall
		// state ID.
		final String overallState =
				xlatsCatalog.get("component_state",
				                 scOverallStateID);
		localizedMessage.append(" ").append(overallState);

		localizedMessage.append(buildComponentStateMetadata(event.getStateChangeMetaData(),
		                                                    xlatsCatalog,
		                                                    unity));

		event.setLocalizedMessage(localizedMessage.toString());
	}

	/**
	 * Internal method for assembling localized component state information.
	 *
	 * @param componentsStateMetaData - list of unlocalized component states
	 * @param xlatsCatalog            - translation catalog
	 * @param unity                   - whether only the component state is shown
	 *
	 * @return built string in format
	 * " (<component type><space><component state><space>{0x<state id>},...)",
	 * multiple entries separated with comma, or an empty string if there are no states
	 */
	private static String buildComponentStateMetadata(final List<TPDComponentStateMetaData> componentsStateMetaData,
	                                                  final Table<String, BigInteger, String> xlatsCatalog,
	                                                  final boolean unity)
	{
		// Null or empty metadata gives an empty string, so no parentheses are appended to the
		// message.
		if ((componentsStateMetaData == null) || componentsStateMetaData.isEmpty())
		{
			return "";
		}

		final List<String> formatedComponentsStates = new ArrayList<>();
		componentsStateMetaData.forEach(componentStateMeta ->
		{
			final String metaXlatList = componentStateMeta.getXlatList();
			BigInteger metaXlatID = componentStateMeta.getXlatID();
			// The hexadecimal text is taken from the original ID before any shift, so the braces
			// show the raw ID and not the catalog key.
			final String hexXlatID = componentStateMeta.getXlatID().toString(16);

			// These lists are keyed by bit mask rather than by state id
			if (XLAT_LISTS_WITH_SHIFT.contains(metaXlatList))
			{
				// Worked example: an ID of 66 in pdstate_failed becomes 66 - 64 = 2, and then the
				// key 1 << 2 = 4, while the braces still show {0x42}. In node_state, an ID of 3 is
				// not reduced and becomes the key 8. Lists outside the set use the ID directly as
				// the key.
				if (StringUtils.equals(metaXlatList, "pdstate_failed"))
				{
					metaXlatID = metaXlatID.subtract(new BigInteger("64"));
				}
				else if (StringUtils.equals(metaXlatList, "pdstate_degraded"))
				{
					metaXlatID = metaXlatID.subtract(new BigInteger("128"));
				}
				metaXlatID = BigInteger.ONE.shiftLeft(metaXlatID.intValue());
			}

			final String localizedState = xlatsCatalog.get(metaXlatList, metaXlatID);
			if (unity)
			{
				// In unity mode only the state name is listed, with no type and no ID.
				formatedComponentsStates.add(String.format("%s", localizedState));
			}
			else
			{
				final String localizedType = xlatsCatalog.get("component_type",
				                                              componentStateMeta.getType());
				formatedComponentsStates.add(String.format("%s %s {0x%s}",
				                                           localizedType,
				                                           localizedState,
				                                           hexXlatID));
			}
		});

		StringBuilder metaDataBuilder = new StringBuilder();
		metaDataBuilder.append(" (")
		               .append(String.join(",", formatedComponentsStates))
		               .append(")");
		return metaDataBuilder.toString();
	}

	private static void trimLastSemi(final StringBuilder buffer)
	{
		final int currentLength = buffer.length();
		if (buffer.lastIndexOf(",") == currentLength - 2)
		{
			buffer.setLength(currentLength - 2);
		}
	}

	/**
	 * Produces "<type name> <text id>(<name>)", drops the parenthesized name when there is none,
	 * or gives "<type name> <name>" when there is no text ID; for example, ID "5" and name "abc"
	 * give "<type> 5(abc)". The type name comes from the component_type list.
	 */
	private static String makeLocalizedContainer(final TPDEventContainer container,
	                                             final Table<String, BigInteger, String> xlatsCatalog)
	{
		final StringBuilder localizedContainerName = new StringBuilder();

		final TPDXlatType type = container.getType();
		if (type == null)
		{
			logger.error("Container has no type set!");
			// A container without a type is shown as "Unknown" in place of any name, and the error
			// is logged.
			return "Unknown";
		}

		localizedContainerName.append(xlatsCatalog.get("component_type",
		                                               type.getID()));

		final String containerID = container.getTextID();
		if (containerID != null)
		{
			localizedContainerName.append(" ").append(containerID);
		}

		final String containerName = container.getName();
		if (containerName != null)
		{
			if (containerID != null)
			{
				localizedContainerName.append("(").append(containerName).append(")");
			}
			else
			{
				localizedContainerName.append(" ").append(containerName);
			}
		}

		return localizedContainerName.toString();
	}

	/**
	 * Localize unity alert.
	 *
	 * @param alert        - unlocalized alert builder
	 * @param xlatsCatalog - translation catalog
	 */
	private static void localizeUnityAlert(TPDAlert.Builder alert,
	                                       final Table<String, BigInteger, String> xlatsCatalog)
	{
		// Unity alerts reuse the state-change assembly with unity on, so their state details list
		// only state names.
		final TPDEvent.Builder event = alert.getEventBuilder();
		if (event != null)
		{
			localizeStateChangeEvent(event, xlatsCatalog, true);
			alert.setEvent(event.build());
		}

		final TPDEvent.Builder fixEvent = alert.getFixEventBuilder();
		if (fixEvent != null)
		{
			localizeStateChangeEvent(fixEvent, xlatsCatalog, true);
			alert.setFixEvent(fixEvent.build());
		}
	}

	/**
	 * Localize application alert.
	 *
	 * @param locale - client locale
	 * @param alert  - unlocalized alert builder
	 */
	private static void localizeApplicationAlert(final Locale locale, final TPDAlert.Builder alert)
	{
		// The message comes from the enum type for the alert's message code and is formatted for
		// the locale from the event's parameters. A missing event or an unknown code logs a
		// warning and leaves the alert unchanged.
		final TPDEvent.Builder event = alert.getEventBuilder();
		if (event == null)
		{
			logger.warn("No event set for application alert with message code = " +
			            alert.getMsgCode());
			return;
		}

		final TPDApplicationAlertType alertType =
				TPDApplicationAlertType.getEnum(alert.getMsgCode());
		if (alertType == null)
		{
			logger.warn("Unknown alert type with message code = " + alert.getMsgCode());
			return;
		}

		event.setLocalizedMessage(alertType.getLocalizedMessage(locale,
		                                                        event.getMessageParameters()));
		// The customer corrective action is set from the enum type in the same chained call as the
		// rebuilt event; this is why the metadata lookup skips application alerts.
		alert.setCustomerCorrectiveAction(alertType.getCorrectiveAction(locale))
		     .setEvent(event.build());
	}
}
