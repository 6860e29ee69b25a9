/*
 * Stand-in for the interface of the product's data store, which is not available here. The alert
 * code only holds a reference to it and calls none of its members.
 */
package com.tpd.inform.datastore;

public interface TPDDataStoreInterface {
}
