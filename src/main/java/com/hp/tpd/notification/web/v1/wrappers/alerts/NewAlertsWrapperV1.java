/*
 * Adds up new-alert counts per severity and an overall total across repeated updateForArray calls,
 * one call per array WWN. Each call fetches a count map from AlertCommunicator and adds it into
 * the running totals, starting from zero. Equality, hashing and ordering all depend on both the
 * map and the total.
 */
package com.hp.tpd.notification.web.v1.wrappers.alerts;

import com.hp.tpd.notification.intercomm.AlertCommunicator;
import com.hp.tpd.notification.web.v1.model.alerts.NewAlertsV1;
import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.share.BaseException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class NewAlertsWrapperV1 implements NewAlertsV1, Comparable<NewAlertsWrapperV1> {
	private Integer total;
	private Map<EventSeverity, Integer> newAlertStates;

	/**
	 * Starts at zero with an empty map, so the first updateForArray call can add into it directly.
	 */
	public NewAlertsWrapperV1() {
		total = 0;
		newAlertStates = new HashMap<>();
	}

	@Override
	public Integer getTotal() {
		return total;
	}

	/**
	 * Returns the live map, so callers that change it change this object's counts.
	 */
	@Override
	public Map<EventSeverity, Integer> getAlertCounts() {
		return newAlertStates;
	}

	public void updateForArray(URI requestBaseURI, String sessionToken, String systemWWN, String objectType) throws BaseException	{

	    HashMap<String, Object> counts = AlertCommunicator.getCountsForSystem(requestBaseURI, sessionToken, systemWWN, objectType, null, true);
	    for (String name: counts.keySet()){
	        // Names are resolved by constant name. Any names that match no constant all merge into
	        // UNKNOWN, and their counts add together there.
	        EventSeverity state = EventSeverity.getSeverity(name);
	        // Accepts any value whose text is an integer, so both Integer 4 and "4" give 4.
	        // Non-numeric text throws NumberFormatException, and the entries already added earlier
	        // in the loop remain.
	        Integer count = Integer.parseInt(counts.get(name).toString());
	        total += count;
	        // Example: one array reports MAJOR=2 and the next MAJOR=3, leaving MAJOR=5 and a total
	        // of 5.
	        Integer previousValue = newAlertStates.get(state);
	        if (previousValue == null) {
	            previousValue = count;
	        } else {
	            previousValue = previousValue + count;
	        }
	        newAlertStates.put(state, previousValue);
	    }

	}

    /**
     * Equal wrappers compare as 0, and others are ordered by hash code. Unequal wrappers whose
     * hash codes collide also compare as 0.
     */
    @Override
    public int compareTo(NewAlertsWrapperV1 rhs) {
        if (this.equals(rhs)) {
            return 0;
        }
        return Integer.compare(this.hashCode(), rhs.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        NewAlertsWrapperV1 rhs = (NewAlertsWrapperV1) obj;
        return new EqualsBuilder()
                .append(this.newAlertStates, rhs.newAlertStates)
                .append(this.total, rhs.total)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return Objects.hash(newAlertStates, total);
    }

}
