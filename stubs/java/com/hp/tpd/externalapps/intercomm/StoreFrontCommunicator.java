/*
 * Stand-in for the product's store front, which is not available here: serves the corrective-action
 * metadata of alerts added to it in memory, per language.
 */
package com.hp.tpd.externalapps.intercomm;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.hp.tpd.externalapps.web.v1.model.AlertMetadataV1;
import com.hp.tpd.share.BaseException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public final class StoreFrontCommunicator {

    private static final Map<String, ListMultimap<Long, AlertMetadataV1>> METADATA = new HashMap<>();

    private StoreFrontCommunicator() {
    }

    public static synchronized void addAlertMetadata(String languageTag, AlertMetadataV1 metadata) {
        METADATA.computeIfAbsent(languageTag, tag -> ArrayListMultimap.create())
                .put(metadata.getMessageCode(), metadata);
    }

    public static synchronized void clear() {
        METADATA.clear();
    }

    /**
     * @return the metadata held for the language, keyed by message code; empty for none
     */
    public static synchronized Multimap<Long, AlertMetadataV1> getAlertCorrectiveActions(URI baseUri,
            String languageTag) throws BaseException {
        ListMultimap<Long, AlertMetadataV1> metadata = METADATA.get(languageTag);
        return metadata == null ? ImmutableListMultimap.of() : ImmutableListMultimap.copyOf(metadata);
    }
}
