/*
 * Adapts java.util collections to the stream. Each constant picks which concrete empty collection
 * and which array type to create, while the shared read and write hand element handling to the
 * stream's collection methods, passing the field's inline component type. On read the length comes
 * first, then an empty collection is built and the stream fills it with that many elements.
 */
package net.quamefen.snake.fserializer.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.TreeSet;

import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;

public abstract class CollectionAdapter implements SerializerAdapter<Collection> {
    public final static CollectionAdapter ARRAY_LIST = new CollectionAdapter() {
        @Override
        public Collection<Object> instantiate(int capacity) {
            return new ArrayList<>(capacity);
        }

        @Override
        public Object instantiateArray(int len) {
            return new ArrayList[len];
        }
    };
    public final static CollectionAdapter LINKED_LIST = new CollectionAdapter() {
        @Override
        public Collection<Object> instantiate(int capacity) {
            // LinkedList has no capacity constructor, so the hint is ignored here, as it also is
            // in TREE_SET and PRIORITY_QUEUE.
            return new LinkedList<>();
        }

        @Override
        public Object instantiateArray(int len) {
            return new LinkedList[len];
        }
    };
    public final static CollectionAdapter HASH_SET = new CollectionAdapter() {
        @Override
        public Collection<Object> instantiate(int capacity) {
            return new HashSet<>(capacity);
        }

        @Override
        public Object instantiateArray(int len) {
            return new HashSet[len];
        }
    };
    public final static CollectionAdapter LINKED_HASH_SET = new CollectionAdapter() {
        @Override
        public Collection<Object> instantiate(int capacity) {
            return new LinkedHashSet<>(capacity);
        }

        @Override
        public Object instantiateArray(int len) {
            return new LinkedHashSet[len];
        }
    };
    public final static CollectionAdapter TREE_SET = new CollectionAdapter() {
        @Override
        public Collection<Object> instantiate(int capacity) {
            // No comparator is given, so elements read into this set must be mutually Comparable
            // by natural ordering, and the order in which they are read is not kept.
            return new TreeSet<>();
        }

        @Override
        public Object instantiateArray(int len) {
            return new TreeSet[len];
        }
    };
    public final static CollectionAdapter PRIORITY_QUEUE = new CollectionAdapter() {
        @Override
        public Collection<Object> instantiate(int capacity) {
            return new PriorityQueue<>();
        }

        @Override
        public Object instantiateArray(int len) {
            return new PriorityQueue[len];
        }
    };

    @Override
    public Collection<Object> read(FInputStream fis, SerializerFieldInfo info) {
        int length = fis.readLength();
        // The capacity is the literal 0, so the length just read does not presize the collection;
        // a 1000-element ArrayList grows step by step as the stream adds to it.
        Collection<Object> c = instantiate(0);
        // info must be non-null; SerializerFieldInfo.EMPTY supplies a null inline component.
        fis.readCollection(c, length, info.inlineComponent);
        return c;
    }

    @Override
    public void write(FOutputStream fos, Collection value, SerializerFieldInfo info) {
        fos.writeCollection(value, info.inlineComponent);
    }

    public abstract Collection<Object> instantiate(int capacity);
}
