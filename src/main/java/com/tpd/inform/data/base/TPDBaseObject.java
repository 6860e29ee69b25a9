/*
 * Shared identity fields and the build-by-copy scheme of TPDAlert and TPDEvent: a subclass builder
 * owns one draft, its setters write into that draft, and build returns a clone, so each built
 * object is a snapshot that later setter calls leave alone.
 */
package com.tpd.inform.data.base;

/**
 * Base of the TPD data objects: an object of a storage array, with its UID, the UID of the object
 * it belongs to, its id and the UID of its array. Objects are immutable; a Builder makes them.
 */
public abstract class TPDBaseObject implements Cloneable {

    private String uid;
    private String parentUID;
    private Long id;
    private String arrayUID;

    public String getUID() {
        return uid;
    }

    public String getParentUID() {
        return parentUID;
    }

    public Long getId() {
        return id;
    }

    public String getArrayUID() {
        return arrayUID;
    }

    /**
     * Sets the values of a draft object and builds copies of it.
     *
     * @param <O> the object type
     * @param <B> the builder type, which each setter returns
     */
    public abstract static class Builder<O extends TPDBaseObject, B extends Builder<O, B>> {

        /**
         * Setters change this draft; only clones of it ever leave the builder.
         */
        protected final O object;

        protected Builder(O object) {
            this.object = object;
        }

        /**
         * The unchecked cast holds as long as each subclass declares itself as B, as
         * TPDAlert.Builder and TPDEvent.Builder do.
         */
        @SuppressWarnings("unchecked")
        protected B self() {
            return (B) this;
        }

        /**
         * The cast to TPDBaseObject is required because a private field cannot be reached through
         * a variable typed by the type variable O.
         */
        public B setUID(String uid) {
            ((TPDBaseObject) object).uid = uid;
            return self();
        }

        public B setParentUID(String parentUID) {
            ((TPDBaseObject) object).parentUID = parentUID;
            return self();
        }

        public B setId(Long id) {
            ((TPDBaseObject) object).id = id;
            return self();
        }

        public B setArrayUID(String arrayUID) {
            ((TPDBaseObject) object).arrayUID = arrayUID;
            return self();
        }

        public String getArrayUID() {
            return object.getArrayUID();
        }

        /**
         * @return a new object with the values set so far; later changes leave it as it is
         */
        public O build() {
            return copy(object);
        }
    }

    /**
     * @return a shallow copy of the object
     */
    @SuppressWarnings("unchecked")
    protected static <O extends TPDBaseObject> O copy(O object) {
        try {
            // Object.clone copies field by field, so lists and nested objects stay shared with the
            // original; the catch exists only because the exception is checked, and every subclass
            // inherits Cloneable.
            return (O) object.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
