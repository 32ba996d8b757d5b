/*
 * Checks JavaSerializer as built by SerializerConfigBuilder. Most cases use clone, a write
 * followed by a read. The tests cover built-in value and collection kinds, a registered class with
 * an inherited field, nullability, reference tracking, unknown classes in both directions, and
 * members added or removed at V1_4_16. The serializer helper builds a fresh instance for a given
 * protocol version and tracking flag, always registering the same three custom classes.
 */
package net.quamefen.snake.fserializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

import net.quamefen.snake.fserializer.annotations.SerializerNullable;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.protocol.AddedSince;
import net.quamefen.snake.protocol.RemovedSince;
import net.quamefen.snake.protocol.Version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SerializerTest {

    /**
     * GREEN is marked as present only from V1_4_16. An older serializer must refuse to write it,
     * and the error names the constant.
     */
    public enum Color { RED, @AddedSince(Version.V1_4_16) GREEN, BLUE }

    public static class Base {
        public int level;
    }

    /**
     * Only note accepts null. The added and removed fields carry the V1_4_16 marks in opposite
     * senses, so a round trip shows which of the two a version keeps.
     */
    public static class Item extends Base {
        public String name;
        @SerializerNullable
        public String note;
        public List<Integer> counts;
        public Color color;
        @AddedSince(Version.V1_4_16)
        public int added;
        @RemovedSince(Version.V1_4_16)
        public int removed;
    }

    /**
     * The whole class is marked from V1_4_16, so below that version it counts as unknown.
     */
    @AddedSince(Version.V1_4_16)
    public static class NewThing {
    }

    private static JavaSerializer serializer(Version version, boolean trackReferences) {
        return new JavaSerializer(new SerializerConfigBuilder(version).trackReferences(trackReferences)
                .registerCustomClasses(Item.class, Color.class, NewThing.class).build());
    }

    /**
     * Every field gets a non-default value except note. This lets a lost field show up as 0 or
     * null.
     */
    private static Item item(String name) {
        Item item = new Item();
        item.level = 4;
        item.name = name;
        item.counts = new ArrayList<>(Arrays.asList(1, 2));
        item.color = Color.BLUE;
        item.added = 5;
        item.removed = 6;
        return item;
    }

    @Test
    public void everyAdapterKindReadsBack() {
        JavaSerializer s = serializer(Version.getLast(), false);
        // The mix covers boxed primitives, several concrete List, Set and Map types, an int array,
        // a String array with a null element and an enum. assertArrayEquals compares them deeply,
        // and the class check below catches, for example, a LinkedList read back as another List
        // type.
        Object[] values = {true, (byte) 1, (short) 2, 'c', 3, 4L, 5f, 6d, "text",
                new ArrayList<>(Arrays.asList(1, "a")), new LinkedList<>(Arrays.asList(2)), new HashSet<>(Arrays.asList(3)),
                new TreeSet<>(Arrays.asList(4, 5)), new HashMap<>(Collections.singletonMap("k", 1)),
                new TreeMap<>(Collections.singletonMap(2, "v")), new int[]{7, 8}, new String[]{"x", null}, Color.GREEN};
        Object[] read = s.clone(values);
        assertArrayEquals(values, read);
        for (int i = 0; i < values.length; i++) {
            assertSame(values[i].getClass(), read[i].getClass());
        }
        // The empty singletons from Collections must come back as the very same instances. A plain
        // Object comes back only as some Object.
        assertSame(Collections.emptyList(), s.clone(Collections.emptyList()));
        assertSame(Collections.emptyMap(), s.clone(Collections.emptyMap()));
        assertSame(Collections.emptySet(), s.clone(Collections.emptySet()));
        assertSame(Object.class, s.clone(new Object()).getClass());
    }

    @Test
    public void customObjectKeepsItsFieldsAndParentFields() {
        Item read = serializer(Version.getLast(), false).clone(item("a"));
        assertEquals(4, read.level);
        assertEquals("a", read.name);
        assertNull(read.note);
        assertEquals(Arrays.asList(1, 2), read.counts);
        assertEquals(Color.BLUE, read.color);
    }

    @Test
    public void nullOnlyWhereNullable() {
        try {
            // name is null without @SerializerNullable, so serialize must throw, and the message
            // must say "inline null".
            serializer(Version.getLast(), false).serialize(item(null));
            fail();
        } catch (SerializerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("inline null"));
        }
    }

    @Test
    public void referencesAreKeptWhenTracked() {
        Item shared = item("s");
        // With tracking on, the two references to shared read back as one instance. The trailing
        // null checks that a null list element passes.
        List<?> read = serializer(Version.getLast(), true).clone(Arrays.asList(shared, shared, null));
        assertSame(read.get(0), read.get(1));
        assertEquals("s", ((Item) read.get(0)).name);
    }

    @Test
    public void unknownClassFailsBothWays() {
        JavaSerializer s = serializer(Version.getLast(), false);
        try {
            s.serialize(new StringBuilder());
            fail();
        } catch (SerializerException e) {
            assertTrue(e.getMessage().contains("unknown class"));
        }
        try {
            // A single byte that no adapter claims must fail on read with "unknown classId".
            s.deserialize(new byte[]{(byte) 200});
            fail();
        } catch (SerializerException e) {
            assertTrue(e.getMessage().contains("unknown classId"));
        }
    }

    @Test
    public void versionLeavesOutWhatItDoesNotHold() {
        // At V0_3, added is dropped and reads back as 0, while removed survives as 6. At the last
        // version the reverse holds, giving 5 and 0. BLUE exists in both versions.
        JavaSerializer old = serializer(Version.V0_3, false);
        Item read = old.clone(item("a"));
        assertEquals(0, read.added);
        assertEquals(6, read.removed);
        Item last = serializer(Version.getLast(), false).clone(item("a"));
        assertEquals(5, last.added);
        assertEquals(0, last.removed);
        assertEquals(Color.BLUE, read.color);
        try {
            old.serialize(Color.GREEN);
            fail();
        } catch (SerializerException e) {
            assertTrue(e.getMessage().contains("GREEN"));
        }
        try {
            old.serialize(new NewThing());
            fail();
        } catch (SerializerException e) {
            assertTrue(e.getMessage().contains("unknown class"));
        }
        // Configs built for the two versions report different protocol versions.
        assertTrue(old.getProtocolVersion() != serializer(Version.getLast(), false).getProtocolVersion());
    }
}
