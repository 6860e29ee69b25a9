/*
 * Presents a TPDEvent, held as the inherited apiObject, through the EventV1 interface, alongside a
 * system WWN the caller supplies. Each getter reads the event again on every call. Severity codes
 * are mapped through EventSeverity to a key or to localized text. Messages prefer localized text,
 * and components are reduced to a list of UIDs.
 */
package com.hp.tpd.notification.web.v1.wrappers.events;

import com.hp.tpd.notification.web.v1.model.events.EventSeverity;
import com.hp.tpd.notification.web.v1.model.events.EventV1;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.event.TPDEvent;
import com.tpd.inform.data.event.TPDEventComponent;

import java.util.ArrayList;
import java.util.List;

public class EventWrapperV1 extends DeviceGetWrapper implements EventV1
{
  /**
   * Comes only from the constructor argument, not from the event, so it may be null.
   */
  private String systemWWN = null;

  public EventWrapperV1(TPDEvent actual, String _systemWWN)
  {
    // The superclass keeps actual as apiObject; the getters cast it back to TPDEvent.
    super(actual);
    systemWWN = _systemWWN;
  }

  public String getSystemWWN()
  {
    return systemWWN;
  }

  public Long getId()
  {
    return null;
  }

  public int getNodeID()
  {
    return ((TPDEvent) this.apiObject).getNodeID();
  }

  public LocalizedCalendar getFirstTime()
  {
    return new LocalizedCalendar(((TPDEvent) this.apiObject).getFirstTime());
  }

  public long getSequence()
  {
    return ((TPDEvent) this.apiObject).getSequence();
  }

  public String getSeverity()
  {
    // getSeverityText does the same lookup, so the key and the localized text always describe the
    // same level.
    return EventSeverity.getSeverity(((TPDEvent) this.apiObject).getSeverity())
        .getKey();
  }

  public String getSeverityText()
  {
    return EventSeverity.getSeverity(((TPDEvent) this.apiObject).getSeverity())
        .getLocalizedString();
  }

  public String getType()
  {
    return ((TPDEvent) this.apiObject).getType();
  }

  public String getEClass()
  {
    return ((TPDEvent) this.apiObject).getEClass();
  }

  public String getMessage()
  {
    String message = ((TPDEvent) this.apiObject).getLocalizedMessage();

    // The raw message is used only when the localized one is null; an empty localized string is
    // returned as it is.
    if (message == null)
    {
      message = ((TPDEvent) this.apiObject).getMessage();
    }
    
    return message;
  }

  public String getComponentsLong()
  {
    return ((TPDEvent) this.apiObject).getComponentsLong();
  }

  public String getComponentsShort()
  {
    return ((TPDEvent) this.apiObject).getComponentsShort();
  }

  public XlatGet getTier()
  {
    return WrapperUtil.makeXlat(((TPDEvent) this.apiObject).getTier());
  }

  public List<String> getComponentsUIDs()
  {
    List<String> compUIDs = new ArrayList<String>();

    // A new list is built on each call, with one UID per component in the event's order.
    for (TPDEventComponent component : ((TPDEvent) this.apiObject)
        .getComponents())
    {
      compUIDs.add(component.getUID());
    }
    return compUIDs;
  }

  public String getAlertUID()
  {
    // Reads the parent UID through the base type, without the TPDEvent cast.
    return this.apiObject.getParentUID();
  }

  public String getSparePartNumber()
  {
    return ((TPDEvent) this.apiObject).getSparePartNumber();
  }
}
