/*
 * Stand-in for the product's alert REST service, which is not available here: implements
 * AlertClient under <base>/notification/REST on a loopback port of the JDK's HTTP server, over
 * alerts held in memory. Each request needs a session of the sign-in stand-in.
 */
package com.hp.tpd.notification.service;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.notification.intercomm.AlertClient;
import com.hp.tpd.notification.intercomm.AlertsLocalizationUtil;
import com.hp.tpd.notification.web.v1.model.alerts.AlertSetV1;
import com.hp.tpd.notification.web.v1.model.alerts.AlertState;
import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertCountsWrapperV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertSetWrapperV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.base.StringValue;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.sun.net.httpserver.HttpServer;
import com.tpd.inform.data.event.TPDAlert;
import com.tpd.inform.data.event.TPDAlertState;
import com.tpd.inform.data.event.TPDApplicationAlertType;
import com.tpd.inform.data.event.TPDEvent;
import com.tpd.inform.data.event.TPDEventComponent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.core.Response;

import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;
import org.jboss.resteasy.plugins.server.sun.http.HttpContextBuilder;

/**
 * start() deploys the instance as a RESTEasy resource with a Jackson mapper that reads AlertSetV1
 * bodies as AlertSetWrapperV1, then sets ServerConfig's URL property to this server, so code that
 * reads ServerConfig.getUrlBase() afterwards reaches it. Each endpoint runs through serve, which
 * answers 401 for a token that no open session has and otherwise sets the session's locale in
 * ClientSessionDataStore for the call and clears it afterwards. The listing, count and
 * worst-severity endpoints filter a copy of the stored alerts through matching, where the system
 * GLOBAL-ALL takes alerts from every system.
 */
public class AlertService implements AlertClient {

    private static final String ALL_SYSTEMS = "GLOBAL-ALL";

    private final Map<String, TPDAlert> alerts = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong nextId = new AtomicLong(1);
    private HttpServer server;
    private HttpContextBuilder context;

    private AlertService() {
    }

    /**
     * Serves a new, empty alert service on a free loopback port and points ServerConfig's setting
     * at it.
     */
    public static AlertService start() throws IOException {
        AlertService service = new AlertService();
        ObjectMapper mapper = WebUtil.initResolverObjectMapper();
        SimpleModule module = new SimpleModule("AlertService", Version.unknownVersion());
        module.addAbstractTypeMapping(AlertSetV1.class, AlertSetWrapperV1.class);
        mapper.registerModule(module);

        service.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        service.context = new HttpContextBuilder();
        service.context.setPath("/notification/REST");
        service.context.getDeployment().getResources().add(service);
        service.context.getDeployment().getProviders().add(new WebUtil.ObjectMapperResolver(mapper));
        service.context.bind(service.server);
        service.server.start();
        System.setProperty(ServerConfig.URL_BASE_PROPERTY, service.getBaseURI().toString());
        return service;
    }

    /**
     * @return the base URL of the product's services that this service answers under
     */
    public URI getBaseURI() {
        InetSocketAddress address = server.getAddress();
        return URI.create("http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/");
    }

    public void stop() {
        server.stop(0);
        context.cleanup();
    }

    public void addAlerts(TPDAlert... added) {
        for (TPDAlert alert : added) {
            alerts.put(alert.getUID(), alert);
        }
    }

    @Override
    public Response getCountsForSystem(String apiVersion, String sessionToken, String systemWWN,
            String objectType, String objectUIDs, Boolean newOnly) throws BaseException {
        return serve(sessionToken, () -> {
            HashMap<String, Object> counts = new HashMap<>();
            for (TPDAlert alert : matching(systemWWN, null, objectType, objectUIDs, newOnly)) {
                counts.merge(severity(alert).name(), 1, (a, b) -> (Integer) a + (Integer) b);
            }
            return Response.ok(new AlertCountsWrapperV1(counts)).build();
        });
    }

    @Override
    public Response getWorstSeverityOnSystem(String apiVersion, String sessionToken, String systemWWN,
            String objectType, String objectUIDs, Boolean newOnly) throws BaseException {
        return serve(sessionToken, () -> {
            EventSeverity worst = null;
            for (TPDAlert alert : matching(systemWWN, null, objectType, objectUIDs, newOnly)) {
                EventSeverity severity = severity(alert);
                if (worst == null || severity.worseThan(worst)) {
                    worst = severity;
                }
            }
            return Response.ok(new StringValue(worst == null ? null : worst.name())).build();
        });
    }

    @Override
    public Response getWorstSeverity(String apiVersion, String sessionToken, String objectType,
            String objectUIDs, Boolean newOnly) throws BaseException {
        return getWorstSeverityOnSystem(apiVersion, sessionToken, ALL_SYSTEMS, objectType, objectUIDs, newOnly);
    }

    @Override
    public Response getAll(String apiVersion, String sessionToken, String objectType, String objectUIDs,
            Boolean newOnly) throws BaseException {
        return list(sessionToken, ALL_SYSTEMS, null, objectType, objectUIDs, newOnly);
    }

    @Override
    public Response getAllCustomer(String apiVersion, String sessionToken, String objectType,
            String objectUIDs, Boolean newOnly) throws BaseException {
        return list(sessionToken, ALL_SYSTEMS, false, objectType, objectUIDs, newOnly);
    }

    @Override
    public Response getAllService(String apiVersion, String sessionToken, String objectType,
            String objectUIDs, Boolean newOnly) throws BaseException {
        return list(sessionToken, ALL_SYSTEMS, true, objectType, objectUIDs, newOnly);
    }

    @Override
    public Response getSystemAll(String apiVersion, String sessionToken, String systemWWN,
            String objectType, String objectUIDs, Boolean newOnly) throws BaseException {
        return list(sessionToken, systemWWN, null, objectType, objectUIDs, newOnly);
    }

    @Override
    public Response getSystemAllCustomer(String apiVersion, String sessionToken, String systemWWN,
            String objectType, String objectUIDs, Boolean newOnly) throws BaseException {
        return list(sessionToken, systemWWN, false, objectType, objectUIDs, newOnly);
    }

    @Override
    public Response getSystemAllService(String apiVersion, String sessionToken, String systemWWN,
            String objectType, String objectUIDs, Boolean newOnly) throws BaseException {
        return list(sessionToken, systemWWN, true, objectType, objectUIDs, newOnly);
    }

    /**
     * Stores a new application alert on the system and answers it, localized; 400 for an unknown
     * type name.
     */
    @Override
    public Response createApplicationAlert(String apiVersion, String sessionToken, String systemWWN,
            String alertTypeName, String messageParameters) throws BaseException {
        return serve(sessionToken, () -> {
            TPDApplicationAlertType type;
            try {
                type = TPDApplicationAlertType.valueOf(alertTypeName);
            } catch (IllegalArgumentException | NullPointerException e) {
                return Response.status(Response.Status.BAD_REQUEST).entity("Unknown alert type: " + alertTypeName).build();
            }
            String uid = UUID.randomUUID().toString();
            long now = System.currentTimeMillis();
            TPDEvent event = TPDEvent.newBuilder()
                    .setParentUID(uid)
                    .setArrayUID(systemWWN)
                    .setFirstTime(now)
                    .setSeverity(type.getSeverity())
                    .setMessageParameters(messageParameters == null ? null : Arrays.asList(messageParameters.split(",")))
                    .build();
            TPDAlert alert = TPDAlert.newBuilder()
                    .setUID(uid)
                    .setId(nextId.getAndIncrement())
                    .setArrayUID(systemWWN)
                    .setKind(TPDAlert.Kind.APPLICATION)
                    .setMsgCode(type.getMessageCode())
                    .setState(TPDAlertState.NEW)
                    .setCount(1)
                    .setLastTime(now)
                    .setEvent(event)
                    .build();
            addAlerts(alert);
            AlertWrapperV1 wrapper = new AlertWrapperV1(alert);
            AlertsLocalizationUtil.localizeAlert(wrapper);
            return Response.ok(wrapper).build();
        });
    }

    /**
     * The alert with that UID, on that system or on any for GLOBAL-ALL, takes the state of the
     * key; 404 for an unknown alert.
     */
    @Override
    public Response setAlertState(String apiVersion, String sessionToken, String systemWWN, String alertUID,
            AlertSetV1 entity) throws BaseException {
        return serve(sessionToken, () -> {
            TPDAlert alert = alerts.get(alertUID);
            if (alert == null || !onSystem(systemWWN).test(alert)) {
                return Response.status(Response.Status.NOT_FOUND).entity("Unknown alert: " + alertUID).build();
            }
            TPDAlertState state = TPDAlertState.valueOf(AlertState.getState(entity.getAlertState()).name());
            addAlerts(TPDAlert.newBuilder(alert).setState(state).build());
            return Response.noContent().build();
        });
    }

    private interface Call {
        Response call() throws BaseException;
    }

    /**
     * Answers 401 where the token names no open session; else runs the call with the session's
     * data in ClientSessionDataStore.
     */
    private Response serve(String sessionToken, Call call) throws BaseException {
        String locale = SessionCommunicator.getLocale(sessionToken);
        if (locale == null) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        }
        ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionData(locale));
        try {
            return call.call();
        } finally {
            ClientSessionDataStore.INSTANCE.setSessionData(null);
        }
    }

    private Response list(String sessionToken, String systemWWN, Boolean service, String objectType,
            String objectUIDs, Boolean newOnly) throws BaseException {
        return serve(sessionToken, () -> {
            List<AlertWrapperV1> wrappers = matching(systemWWN, service, objectType, objectUIDs, newOnly)
                    .stream()
                    .map(AlertWrapperV1::new)
                    .collect(Collectors.toList());
            FilterableCollection<AlertWrapperV1> collection = new FilterableCollection<>(AlertWrapperV1.class, wrappers);
            AlertsLocalizationUtil.localizeAlerts(collection);
            return Response.ok(collection).build();
        });
    }

    /**
     * @param service null for customer and service alerts alike
     * @param objectType keeps alerts with a component of that type, null for all
     * @param objectUIDs keeps alerts with a component whose UID is in the comma-separated list,
     *        null for all
     */
    private List<TPDAlert> matching(String systemWWN, Boolean service, String objectType, String objectUIDs,
            Boolean newOnly) {
        List<String> uids = objectUIDs == null ? null : Arrays.asList(objectUIDs.split(","));
        List<TPDAlert> stored;
        synchronized (alerts) {
            stored = new ArrayList<>(alerts.values());
        }
        return stored.stream()
                .filter(onSystem(systemWWN))
                .filter(alert -> service == null || alert.isService() == service)
                .filter(alert -> !Boolean.TRUE.equals(newOnly) || alert.isNew())
                .filter(alert -> objectType == null || components(alert).anyMatch(
                        component -> component.getType() != null && objectType.equals(component.getType().getName())))
                .filter(alert -> uids == null || components(alert).anyMatch(component -> uids.contains(component.getUID())))
                .collect(Collectors.toList());
    }

    private static Predicate<TPDAlert> onSystem(String systemWWN) {
        return alert -> ALL_SYSTEMS.equals(systemWWN) || systemWWN.equals(alert.getArrayUID());
    }

    private static Stream<TPDEventComponent> components(TPDAlert alert) {
        return alert.getEvent() == null ? Stream.empty() : alert.getEvent().getComponents().stream();
    }

    private static EventSeverity severity(TPDAlert alert) {
        return new AlertWrapperV1(alert).getSeverity();
    }
}
