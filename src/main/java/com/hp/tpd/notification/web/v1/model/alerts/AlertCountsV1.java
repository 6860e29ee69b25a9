package com.hp.tpd.notification.web.v1.model.alerts;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name AlertCountsV1 service interface
 *
 *       Phantom interface for serializing alert counts Json objects
 *
 */
public interface AlertCountsV1 extends BaseGet {

	/**
	 * Getter and setter share this key, so counts read from and written to JSON use the same
	 * field.
	 */
	static final String COUNTS = "counts";

	@JsonProperty(COUNTS)
	HashMap<String, Object> getCounts();

	@JsonProperty(COUNTS)
	void setCounts(HashMap<String, Object> counts);

}
