/*
 * Declares the HTTP contract of the notification alert service as a JAX-RS interface, so that a
 * client proxy can turn each method call into a request. Every method sends the API version and
 * the session token as headers and returns the raw Response, which leaves status checks and body
 * decoding to the caller (AlertCommunicator in this document). The reads are GETs filtered by
 * object type, object UIDs and a new-only flag, either across all systems or under one system WWN.
 * The writes create an application alert or change an alert's state.
 */
package com.hp.tpd.notification.intercomm;

import com.hp.tpd.notification.web.v1.model.alerts.AlertSetV1;
import com.hp.tpd.share.BaseException;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Root segment of every path below. The proxy's base address must already include the service
 * prefix, which AlertCommunicator supplies as "notification/REST", giving for example
 * .../notification/REST/alertservice/alerts.
 */
@Path("/alertservice")
public interface AlertClient {

	/**
	 * Alert counts for one system. The WWN fills the {SystemWWN} template and the other filters
	 * travel as query parameters.
	 */
	@Path("/systems/{SystemWWN}/counts")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getCountsForSystem(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@PathParam("SystemWWN")
		String systemWWN,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;
	
	/**
	 * Per-system form of getWorstSeverity below. AlertCommunicator picks between the two depending
	 * on whether a WWN was given.
	 */
	@Path("/systems/{SystemWWN}/worstseverity")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getWorstSeverityOnSystem(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@PathParam("SystemWWN")
		String systemWWN,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;
	
	/**
	 * Worst severity over all systems. Unlike the per-system form, its path has no WWN segment.
	 */
	@Path("/systems/worstseverity")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getWorstSeverity(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;
	
	/**
	 * Takes the same filters as the per-system reads but covers every system. The customer and
	 * service forms below differ only in path.
	 */
	@Path("/alerts")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getAll(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;

	@Path("/customeralerts")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getAllCustomer(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;

	@Path("/servicealerts")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getAllService(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;
	
	/**
	 * System-scoped alert list. The customeralerts and servicealerts forms that follow share this
	 * exact signature.
	 */
	@Path("/systems/{SystemWWN}/alerts")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getSystemAll(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@PathParam("SystemWWN")
		String systemWWN,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;
	
	@Path("/systems/{SystemWWN}/customeralerts")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getSystemAllCustomer(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@PathParam("SystemWWN")
		String systemWWN,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;
	
	@Path("/systems/{SystemWWN}/servicealerts")
	@GET
	@Produces({"application/json;charset=UTF-8"})
	Response getSystemAllService(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@PathParam("SystemWWN")
		String systemWWN,
		@QueryParam("objectType")
		String objectType,
		@QueryParam("objectUIDs")
		String objectUIDs,
		@QueryParam("newOnly")
		@DefaultValue("false")
		Boolean newOnly)
	throws BaseException;
	
	/**
	 * POST with no request body: the alert type name and the comma-joined message parameters both
	 * go in the query string.
	 */
	@Path("/systems/{SystemWWN}/applicationalerts")
	@POST
	@Produces({"application/json;charset=UTF-8"})
	Response createApplicationAlert(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@PathParam("SystemWWN")
		String systemWWN,
		@QueryParam("alertTypeName")
		String alertTypeName,
		@QueryParam("messageParameters")
		String messageParameters)
	throws BaseException;
	
	/**
	 * Only method with a request entity. The AlertSetV1 is sent as the JSON PUT body, while the
	 * alert is addressed by both the WWN and the alert UID in the path.
	 */
	@Path("/systems/{SystemWWN}/alerts/{AlertUID}")
	@PUT
	@Produces({"application/json;charset=UTF-8"})
	@Consumes({"application/json;charset=UTF-8"})
	Response setAlertState(
		@HeaderParam("X-API-Version")
		String apiVersion,
		@HeaderParam("Authorization")
		String sessionToken,
		@PathParam("SystemWWN")
		String systemWWN,
		@PathParam("AlertUID")
		String alertUID,
		AlertSetV1 entity)
	throws BaseException;	
}
