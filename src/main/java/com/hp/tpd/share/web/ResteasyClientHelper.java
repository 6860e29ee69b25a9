/*
 * Builds RESTEasy client proxies of JAX-RS interfaces.
 */
package com.hp.tpd.share.web;

import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;

import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;

/**
 * Builds RESTEasy proxies of the product's JAX-RS client interfaces.
 */
public final class ResteasyClientHelper {

    private ResteasyClientHelper() {
    }

    /**
     * @return a new proxy of the interface on the service at uri joined with basePath, reading
     *         and writing JSON with the REST layer's ObjectMapper
     */
    public static <T> T getProxyClient(Class<T> type, URI uri, String basePath) {
        // Each call builds a new client. Registering ObjectMapperResolver makes the proxy read and
        // write JSON with the same settings as WebUtil. basePath is appended as a path segment to
        // uri.
        return new ResteasyClientBuilder().register(new WebUtil.ObjectMapperResolver())
                .build()
                .target(UriBuilder.fromUri(uri).path(basePath))
                .proxy(type);
    }
}
