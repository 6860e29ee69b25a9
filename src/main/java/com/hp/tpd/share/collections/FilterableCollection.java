/*
 * The collection a service returns. It is written to JSON through its two annotated getters.
 * memberClass is written as the concrete member class's name, which
 * ResponseUtil.getFilterableCollectionMembers loads to find the interfaces to proxy each member
 * with. The members are written by Jackson as they are.
 */
package com.hp.tpd.share.collections;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @name FilterableCollection class
 *
 *       The collection of wrappers that a service answers. Its JSON names the class of its
 *       members, so a client knows what model the members are.
 *
 */
public class FilterableCollection<T extends DeviceGet> {
    /**
     * Public keys that ResponseUtil also uses to read the reply, so the writer and the reader
     * share one spelling.
     */
    public static final String MEMBER_CLASS = "memberClass";
    public static final String MEMBERS = "members";

    /**
     * The concrete member class, not the model interface. The client proxies the interfaces that
     * this class directly implements.
     */
    private final Class<? extends T> memberClass;
    private final List<T> members;

    public FilterableCollection(Class<? extends T> memberClass, List<T> members) {
        this.memberClass = memberClass;
        this.members = members;
    }

    @JsonProperty(MEMBER_CLASS)
    public String getMemberClassName() {
        // getName gives the binary name, with $ for nested classes, which is the form
        // Class.forName on the client expects.
        return memberClass.getName();
    }

    @JsonProperty(MEMBERS)
    public List<T> getMembers() {
        return members;
    }
}
