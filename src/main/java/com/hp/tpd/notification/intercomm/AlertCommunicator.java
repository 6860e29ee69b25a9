/*
 * Wraps the AlertClient proxy in static helpers so that callers never handle HTTP directly. The
 * request methods build a proxy for a base URI under notification/REST, send API version V1, and
 * turn the Response into model objects through ResponseUtil. Reads use the caller's URI and
 * session token. The create and modify helpers that take no token open a session on the server
 * named by ServerConfig, use it for one call and log it out in a finally block. The system WWN
 * "GLOBAL-ALL" selects an admin session instead of a per-system one.
 */
package com.hp.tpd.notification.intercomm;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.web.response.ResponseUtil;
import com.hp.tpd.notification.web.v1.model.alerts.AlertCountsV1;
import com.hp.tpd.notification.web.v1.model.alerts.AlertSetV1;
import com.hp.tpd.notification.web.v1.model.alerts.AlertV1;
import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertCountsWrapperV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertSetWrapperV1;
import com.hp.tpd.notification.web.v1.wrappers.alerts.AlertWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.web.ResteasyClientHelper;
import com.hp.tpd.share.web.v1.model.ArrayAlertState;
import com.hp.tpd.share.web.wrappers.base.StringValue;
import com.tpd.inform.data.event.TPDAlertState;
import com.tpd.inform.data.event.TPDApplicationAlertType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.jboss.resteasy.plugins.providers.RegisterBuiltin;
import org.jboss.resteasy.spi.ResteasyProviderFactory;

public abstract class AlertCommunicator {

	static {
		// Registers RESTEasy's built-in providers with the shared provider factory once, when the
		// class loads, so that the entities exchanged by the proxies below can be read and written
		// from the first call on.
		RegisterBuiltin.register(ResteasyProviderFactory.getInstance());
	}

	/**
	 * Appended to the base URI when each proxy is built, so that AlertClient's /alertservice paths
	 * resolve under notification/REST.
	 */
	private static final String BASE_REST_PATH = "notification/REST";

	public static HashMap<String, Object> getCountsForSystem(
		URI requestURI,
		String sessionToken,
		String systemWWN,
		String objectType,
		String objectUIDs,
		Boolean newOnly)
	throws BaseException {

		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = client.getCountsForSystem(ApiVersion.V1.toString(), sessionToken, systemWWN, objectType, objectUIDs, newOnly);

		// ResponseUtil.getObject is given the wrapper class to decode into, and the result is cast
		// to the model type whose getCounts map is returned.
		AlertCountsV1 wrapper = (AlertCountsV1)ResponseUtil.getObject(response, AlertCountsWrapperV1.class, sessionToken);
		return wrapper.getCounts();
	}
	
	public static EventSeverity getWorstSeverity(
		URI requestURI,
		String sessionToken,
		String systemWWN,
		String objectType,
		String objectUIDs,
		Boolean newOnly)
	throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = null;
		// Chooses the endpoint. A null or empty WWN asks for the worst severity over all systems:
		// "" calls /systems/worstseverity, while "ABC" calls /systems/ABC/worstseverity.
		if (systemWWN != null && !systemWWN.isEmpty()) {
			response = client.getWorstSeverityOnSystem(ApiVersion.V1.toString(), sessionToken, systemWWN, objectType, objectUIDs, newOnly);
		} else {
			response = client.getWorstSeverity(ApiVersion.V1.toString(), sessionToken, objectType, objectUIDs, newOnly);
		}

		// The reply is a single string value, and EventSeverity.getSeverity maps that text to the
		// returned severity.
		StringValue simpleValue = ResponseUtil.getObjectFromGet(response, StringValue.class);
		
		return EventSeverity.getSeverity(simpleValue.getValue());
	}

	public static List<AlertV1> getSystemAll(
		URI requestURI,
		String sessionToken,
		String systemWWN,
		String objectType,
		String objectUIDs,
		Boolean newOnly)
			throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = client.getSystemAll(ApiVersion.V1.toString(), sessionToken, systemWWN, objectType, objectUIDs, newOnly);
		 
		// This overload forwards the caller's filters and reads the members through a
		// BaseCollection. The null-filter overloads below use getFilterableCollectionMembers
		// instead.
		BaseCollection<AlertV1> alerts = ResponseUtil.getCollection(response);
		return alerts.getMembers(AlertV1.class);
	}

	
	public static List<AlertV1> getAll(
		URI requestURI,
		String sessionToken,
		Boolean newOnly)
			throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		// No object-type or UID filter is sent, so only newOnly narrows the result. The same holds
		// for the customer, service and system variants that follow.
		Response response = client.getAll(ApiVersion.V1.toString(), sessionToken, null, null, newOnly);
		
		return ResponseUtil.getFilterableCollectionMembers(response);
	}


	public static List<AlertV1> getAllCustomer(
		URI requestURI,
		String sessionToken,
		Boolean newOnly)
			throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = client.getAllCustomer(ApiVersion.V1.toString(), sessionToken, null, null, newOnly);
		
		return ResponseUtil.getFilterableCollectionMembers(response);
	}
	
	public static List<AlertV1> getAllService(
		URI requestURI,
		String sessionToken,
		Boolean newOnly)
			throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = client.getAllService(ApiVersion.V1.toString(), sessionToken, null, null, newOnly);
		
		return ResponseUtil.getFilterableCollectionMembers(response);
	}



	/**
	 * Java picks this overload of getSystemAll by parameter count, since both start with URI,
	 * token and WWN.
	 */
	public static List<AlertV1> getSystemAll(
		URI requestURI,
		String sessionToken,
		String systemWWN,
		Boolean newOnly)
			throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = client.getSystemAll(ApiVersion.V1.toString(), sessionToken, systemWWN, null, null, newOnly);
		
		return ResponseUtil.getFilterableCollectionMembers(response);
	}
	
	public static List<AlertV1> getSystemAllCustomer(
		URI requestURI,
		String sessionToken,
		String systemWWN,
		Boolean newOnly)
			throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = client.getSystemAllCustomer(ApiVersion.V1.toString(), sessionToken, systemWWN, null, null, newOnly);
		
		return ResponseUtil.getFilterableCollectionMembers(response);
	}
	
	public static List<AlertV1> getSystemAllService(
		URI requestURI,
		String sessionToken,
		String systemWWN,
		Boolean newOnly)
			throws BaseException {
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, requestURI, BASE_REST_PATH);
		Response response = client.getSystemAllService(ApiVersion.V1.toString(), sessionToken, systemWWN, null, null, newOnly);
		
		return ResponseUtil.getFilterableCollectionMembers(response);
	}



	public static AlertV1 createApplicationAlert(
		TPDApplicationAlertType alertType,
		List<String> messageParameters)
		throws BaseException {
		// The default scope is the WWN "GLOBAL-ALL", which also makes the next overload log in
		// through an admin session.
		return createApplicationAlert("GLOBAL-ALL", alertType, messageParameters);
	}
	
	public static AlertV1 createApplicationAlert(
		String systemWWN,
		TPDApplicationAlertType alertType,
		List<String> messageParameters)
		throws BaseException {
		
		URI baseUri = getBaseURI();
		String sessionToken = null;
		try {
			// Log in with the remote system
			if (StringUtils.equals(systemWWN, "GLOBAL-ALL")) {
				sessionToken = SessionCommunicator.createAdminSession(baseUri, "en-US", "create alert", true);
			} else {
				sessionToken = SessionCommunicator.createSession(baseUri, systemWWN, "en-US", "create alert", true);
			}
			// A null token means no session was made. The method then returns null without calling
			// the service, and the finally block skips the logout.
			if (sessionToken == null) return null;
			
			// Delegates to the overload that takes a token. The finally block logs the session out
			// whether this call returns or throws.
			return createApplicationAlert(sessionToken, systemWWN, alertType, messageParameters);
		} finally {
			if (sessionToken != null) {
				SessionCommunicator.logoutSession(baseUri, sessionToken);
			}
		}
	}
	
	/**
	 * The token must be valid on the server at getBaseURI, because this overload also targets the
	 * configured base and not a URI given by the caller.
	 */
	public static AlertV1 createApplicationAlert(
		String sessionToken,
		String systemWWN,
		TPDApplicationAlertType alertType,
		List<String> messageParameters)
		throws BaseException {
		
		URI baseUri = getBaseURI();
		
		AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, baseUri, BASE_REST_PATH);
		String messageParametersString = null;
		// Null parameters pass null as the query value. Otherwise the parameters are joined with
		// commas, so ["disk3", "80"] becomes "disk3,80".
		if (messageParameters != null) {
			messageParametersString = StringUtils.join(messageParameters, ",");
		}
		Response response = client.createApplicationAlert(ApiVersion.V1.toString(), sessionToken, systemWWN, alertType.name(), messageParametersString);
		
		// Get the object out of the response stream
		return (AlertV1)ResponseUtil.getObject(response, AlertWrapperV1.class, sessionToken);
	}
	
	public static void modifyAlert(
		String alertUID,
		TPDAlertState state)
		throws BaseException {
		
		modifyAlert("GLOBAL-ALL", alertUID, state);
	}
	
	/**
	 * Same session handling as createApplicationAlert. A failed setAlertState reply throws.
	 */
	public static void modifyAlert(
		String systemWWN,
		String alertUID,
		TPDAlertState state)
		throws BaseException {
	
		URI baseUri = getBaseURI();
		String sessionToken = null;
		try {
			// Log in with the remote system
			if (StringUtils.equals(systemWWN, "GLOBAL-ALL")) {
				sessionToken = SessionCommunicator.createAdminSession(baseUri, "en-US", "modify alert", true);
			} else {
				sessionToken = SessionCommunicator.createSession(baseUri, systemWWN, "en-US", "modify alert", true);
			}
			// Without a session the method returns silently and leaves the alert unchanged.
			if (sessionToken == null) return;
			
			AlertClient client = ResteasyClientHelper.getProxyClient(AlertClient.class, baseUri, BASE_REST_PATH);

			// ArrayAlertState.getState maps the TPDAlertState to the state that AlertSetWrapperV1
			// is built from, and that wrapper becomes the PUT body.
			AlertSetV1 alertSet = new AlertSetWrapperV1(ArrayAlertState.getState(state));
			// try-with-resources closes the Response whether or not the status check throws. The
			// session logout in the outer finally runs after that.
			try (Response response = client.setAlertState(ApiVersion.V1.toString(), sessionToken, systemWWN, alertUID, alertSet)) {
				// Any status outside 2xx, such as 404 or 500, becomes a BaseException carrying the
				// alert UID and the status code.
				if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
					throw new BaseException("Failed to modify alert " + alertUID + ": status " + response.getStatus());
				}
			}

		} finally {
			if (sessionToken != null) {
				SessionCommunicator.logoutSession(baseUri, sessionToken);
			}
		}
	}

	public static URI getBaseURI() throws BaseException {
		try {
			// The configured URL base must parse as a URI. A syntax error is rethrown as a
			// BaseException that includes the text, so callers only have to handle BaseException.
			return new URI(ServerConfig.getUrlBase());
		} catch (URISyntaxException e) {
			throw new BaseException("Failed to format URI from base URL : " + ServerConfig.getUrlBase(), e);
		}
	}
}
