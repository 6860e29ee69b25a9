/*
 * Base for periodic jobs that raise application alerts and later mark them auto-fixed. Subclasses
 * call createAlert to get the new alert's UID and pass that UID to autoFixAlert later. Both go
 * through AlertCommunicator, which opens and closes its own session for each call. A BaseException
 * is logged and swallowed, so createAlert returns null and autoFixAlert simply returns.
 */
package com.hp.tpd.notification.intercomm;

import com.hp.tpd.notification.web.v1.model.alerts.AlertV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.data.event.TPDAlertState;
import com.tpd.inform.data.event.TPDApplicationAlertType;
import com.tpd.inform.util.TPDPeriodicJob;

import java.util.List;

public abstract class JobWithApplicationAlerts extends TPDPeriodicJob {

	protected Logger logger = null;
	
	protected JobWithApplicationAlerts() {
		// Gets a logger for the runtime subclass, so log messages name the concrete job.
		this.logger = Logger.getLogger(this.getClass());
	}

	
	protected String createAlert(
		TPDApplicationAlertType alertType,
		List<String> messageParameters)
		{
	
		try {
			AlertV1 alert = AlertCommunicator.createApplicationAlert(alertType, messageParameters);
			// A null alert means no session could be created, and the caller sees the same null as
			// for an error.
			if (alert == null) return null;
			return alert.getUID();
		} catch (BaseException e) {
			logger.error("Failed to create an alert for " + alertType.name(), e);
			return null;
		}
	}
	
	protected String createAlert(
		String systemWWN,
		TPDApplicationAlertType alertType,
		List<String> messageParameters)
		{
	
		try {
			AlertV1 alert = AlertCommunicator.createApplicationAlert(systemWWN, alertType, messageParameters);
			if (alert == null) return null;
			return alert.getUID();
		} catch (BaseException e) {
			logger.error("Failed to create an alert for " + alertType.name(), e);
			return null;
		}
	}

	protected void autoFixAlert(String alertUID){
		try {
			// A non-2xx reply from the service surfaces here as a BaseException and is only
			// logged.
			AlertCommunicator.modifyAlert(alertUID, TPDAlertState.AUTOFIXED);
		} catch (BaseException e) {
			logger.error("Failed to modify an alert " + alertUID, e);
		}
	}

	protected void autoFixAlert(String systemWWN, String alertUID){
		try {
			AlertCommunicator.modifyAlert(systemWWN, alertUID, TPDAlertState.AUTOFIXED);
		} catch (BaseException e) {
			logger.error("Failed to modify an alert " + alertUID, e);
		}
	}
}
