/*
 * Keeps the members JSON that ResponseUtil.getCollection takes from a reply, and turns each
 * element into a model proxy only when getMembers is called.
 */
package com.hp.tpd.share.collections;

import com.hp.tpd.foundation.web.response.ResponseUtil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * A collection reply read on the client: the JSON of its members, read as a model on demand.
 */
public class BaseCollection<T> {

    private final JsonNode members;

    /**
     * @param members the JSON array of the members
     */
    public BaseCollection(JsonNode members) {
        this.members = members;
    }

    /**
     * @return each member as an object of the model interface type
     */
    public List<T> getMembers(Class<T> type) {
        List<T> result = new ArrayList<>();
        // A missing or empty members node iterates as nothing, giving an empty list. Each call
        // builds fresh proxies.
        for (JsonNode member : members) {
            // type must be an interface, because the proxy is built to implement it. cast then
            // only narrows the proxy's static type.
            result.add(type.cast(ResponseUtil.asModel(member, type)));
        }
        return result;
    }
}
