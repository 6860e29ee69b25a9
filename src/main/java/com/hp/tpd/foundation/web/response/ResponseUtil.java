/*
 * Reads REST replies on the client. Every public reader first passes the Response through
 * readTree, which consumes and closes it and throws for any non-2xx status. The parsed JSON is
 * then either bound directly by the shared MAPPER or wrapped by asModel in a dynamic proxy. Proxy
 * getters look up their JSON field each time they are called, so a missing field only shows up
 * when its getter runs, and a nested model object becomes another proxy. Because readTree closes
 * the Response, each Response can be read only once.
 */
package com.hp.tpd.foundation.web.response;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.Response;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.NullNode;

/**
 * Reads the replies of the product's REST services on the client.
 *
 * A wrapper reads its values from a TPD object and cannot be filled from JSON, so the models
 * read here are proxies of the model interfaces whose getters answer the JSON value under the
 * getter's JsonProperty name.
 */
public final class ResponseUtil {

    /**
     * One shared mapper, set up by WebUtil to honour only JsonProperty members and to ignore
     * unknown fields, for both direct binding and the proxies' per-getter reads.
     */
    private static final ObjectMapper MAPPER = WebUtil.initResolverObjectMapper();

    private ResponseUtil() {
    }

    /**
     * @return the body as an object of the model interfaces that wrapperClass implements
     */
    public static Object getObject(Response response, Class<?> wrapperClass, String sessionToken)
            throws BaseException {
        // getInterfaces returns only the interfaces that wrapperClass itself declares, not those
        // of its superclasses, so the proxy implements just those.
        return asModel(readTree(response), wrapperClass.getInterfaces());
    }

    /**
     * @return the body read as an object of type
     */
    public static <T> T getObjectFromGet(Response response, Class<T> type) throws BaseException {
        JsonNode body = readTree(response);
        try {
            return MAPPER.readValue(body, type);
        } catch (IOException e) {
            // The exception message carries the parsed body, so a mismatch between the reply and
            // the type can be seen in the log.
            throw new BaseException("Failed to read " + type.getSimpleName() + " from: " + body, e);
        }
    }

    public static <T> BaseCollection<T> getCollection(Response response) throws BaseException {
        // path yields a missing node when the reply has no members field, which iterates as empty.
        // BaseCollection.getMembers then returns an empty list.
        return new BaseCollection<>(readTree(response).path(FilterableCollection.MEMBERS));
    }

    /**
     * @return the members of a FilterableCollection reply, each an object of the model interfaces
     *         of the member class that the collection names
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getFilterableCollectionMembers(Response response) throws BaseException {
        JsonNode collection = readTree(response);
        // getTextValue is null when memberClass is absent. String.valueOf turns that into the name
        // "null", which Class.forName rejects, so the failure comes out as a BaseException.
        String memberClass = collection.path(FilterableCollection.MEMBER_CLASS).getTextValue();
        Class<?>[] models;
        try {
            // Loads without initialising the class, because only its direct interfaces are needed
            // to build the member proxies.
            models = Class.forName(String.valueOf(memberClass), false, ResponseUtil.class.getClassLoader()).getInterfaces();
        } catch (ClassNotFoundException e) {
            throw new BaseException("Unknown collection member class: " + memberClass, e);
        }
        List<T> members = new ArrayList<>();
        // Iterating a missing members field yields nothing, giving an empty list.
        for (JsonNode member : collection.path(FilterableCollection.MEMBERS)) {
            members.add((T) asModel(member, models));
        }
        return members;
    }

    /**
     * @return an object of the model interfaces over the JSON node; a getter returning a model
     *         interface gives the nested JSON as such an object again
     */
    public static Object asModel(final JsonNode node, Class<?>... models) {
        // The handler captures the JSON node, and the proxy keeps no other state.
        return Proxy.newProxyInstance(ResponseUtil.class.getClassLoader(), models, (proxy, method, args) -> {
            // toString, hashCode and equals are run on the JSON node, so printing a proxy shows
            // its JSON.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(node, args);
            }
            JsonProperty property = method.getAnnotation(JsonProperty.class);
            // Only no-argument getters with JsonProperty are answered. A setter, or a JsonIgnore
            // method such as DeviceGet's getApiObject or setApiObject, throws instead.
            if (property == null || method.getParameterTypes().length > 0) {
                throw new UnsupportedOperationException(method.getName() + " is not read from JSON");
            }
            // The JSON key is the annotation's value, not the method name. For example,
            // DeviceGet.getSystemWWN reads "systemWWN".
            JsonNode value = node.get(property.value());
            if (value == null) {
                // An absent field is treated like JSON null, so the code below handles both the
                // same way.
                value = NullNode.getInstance();
            }
            Class<?> type = method.getReturnType();
            if (isModel(type)) {
                // A nested model comes back as null for a null or absent field. Otherwise it is
                // wrapped as another proxy of the getter's return type.
                return value.isNull() ? null : asModel(value, type);
            }
            // The generic return type keeps type arguments, so a List<String> getter is read with
            // String elements rather than raw objects.
            return MAPPER.readValue(value, MAPPER.getTypeFactory().constructType(method.getGenericReturnType()));
        });
    }

    private static boolean isModel(Class<?> type) {
        // getMethods also lists inherited public methods, so an interface counts as a model when a
        // parent such as DeviceGet supplies its annotated getters.
        return type.isInterface()
                && Arrays.stream(type.getMethods()).anyMatch(m -> m.isAnnotationPresent(JsonProperty.class));
    }

    /**
     * Reads and closes the reply; a status that is not 2xx throws with the status and the body.
     */
    private static JsonNode readTree(Response response) throws BaseException {
        String body;
        try {
            // With no entity the body is the empty string, so the error message below can still
            // include it.
            body = response.hasEntity() ? response.readEntity(String.class) : "";
        } finally {
            // The Response is closed even if reading the entity throws.
            response.close();
        }
        // The status is checked only after the body has been read, so the exception can report the
        // body together with the status.
        if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
            throw new BaseException("Request failed with status " + response.getStatus() + ": " + body);
        }
        try {
            return MAPPER.readTree(body);
        } catch (IOException e) {
            throw new BaseException("Failed to read the reply: " + body, e);
        }
    }
}
