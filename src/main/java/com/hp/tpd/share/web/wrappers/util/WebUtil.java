/*
 * Central JSON set-up of the REST layer. initResolverObjectMapper builds the mapper,
 * ObjectMapperResolver gives it to JAX-RS for each type it serialises, and ResponseUtil keeps its
 * own instance made by the same method. The server, the RESTEasy client proxies and ResponseUtil
 * therefore all agree on which members become JSON.
 */
package com.hp.tpd.share.web.wrappers.util;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * JSON set-up of the REST layer.
 */
public final class WebUtil {

    private WebUtil() {
    }

    /**
     * @return a new ObjectMapper that writes only the members annotated with JsonProperty, so
     *         the model interfaces alone define the JSON, and that reads JSON with fields it does
     *         not know
     */
    public static ObjectMapper initResolverObjectMapper() {
        // A new mapper on each call; the shared instances are held by ResponseUtil and by each
        // resolver.
        ObjectMapper mapper = new ObjectMapper();
        // With getter and field auto-detection off, only members annotated with JsonProperty are
        // written, so a JsonIgnore member such as getApiObject never appears.
        mapper.configure(SerializationConfig.Feature.AUTO_DETECT_GETTERS, false);
        mapper.configure(SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS, false);
        mapper.configure(SerializationConfig.Feature.AUTO_DETECT_FIELDS, false);
        // Replies may carry fields that the target type does not declare, and those fields are
        // skipped instead of failing the read.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    /**
     * Hands the REST layer's ObjectMapper to the JAX-RS Jackson provider.
     */
    @Provider
    public static class ObjectMapperResolver implements ContextResolver<ObjectMapper> {

        private final ObjectMapper mapper;

        public ObjectMapperResolver() {
            // The default constructor builds its own configured mapper, which ResteasyClientHelper
            // relies on.
            this(initResolverObjectMapper());
        }

        public ObjectMapperResolver(ObjectMapper mapper) {
            this.mapper = mapper;
        }

        @Override
        public ObjectMapper getContext(Class<?> type) {
            // The same mapper is returned for every type.
            return mapper;
        }
    }
}
