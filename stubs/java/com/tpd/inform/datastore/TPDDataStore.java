/*
 * Stand-in for the product's data store, which is not available here: hands out the one instance.
 */
package com.tpd.inform.datastore;

public final class TPDDataStore implements TPDDataStoreInterface {

    private static final TPDDataStore INSTANCE = new TPDDataStore();

    private TPDDataStore() {
    }

    public static TPDDataStoreInterface getInstance() {
        return INSTANCE;
    }
}
