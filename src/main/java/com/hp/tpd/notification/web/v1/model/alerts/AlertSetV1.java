package com.hp.tpd.notification.web.v1.model.alerts;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name AlertSetV1 Service interface
 * 
 *       Object carrying an alert state
 * 
 */
public interface AlertSetV1 {

	/**
	 * Setter and getter share this name, so the state passes in and out of JSON under one field.
	 */
	static final String ALERT_STATE = "alertState";

	@JsonProperty(ALERT_STATE)
	void setAlertState(String alertState);

	@JsonProperty(ALERT_STATE)
	String getAlertState();
}
