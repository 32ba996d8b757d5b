/*
 * Round-trips through the mobile serializer what the game stores and what it sends. The first test
 * writes a stream laid out the way LocalFileStorage lays out its files, with the protocol version
 * followed by the profile, a top ten and a signed text map, and reads it back in the same order.
 * The second clones a portal service call. Both take the serializer from
 * MobileGameSerializer.get().
 */
package net.quamefen.snake.client.mobile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.Quest;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.java.JavaBinaryOutputStream;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.command.Role;
import net.quamefen.snake.game.model.TempArtifact;
import net.quamefen.snake.game.service.FServiceCall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MobileGameSerializerTest {

    /** LocalFileStorage's layout: the protocol version, then the object; the profile reads back whole. */
    @Test
    public void savedStateReadsBackEqual() {
        JavaSerializer serializer = MobileGameSerializer.get();
        FUserProfile profile = new FUserProfile();
        profile.userId = "u1";
        profile.nickname = "Worm";
        profile.skinId = 7;
        profile.role = Role.GUEST;
        profile.essence = 120;
        // values()[0] takes whichever constant comes first, so each map holds one entry without
        // naming a constant.
        profile.artifacts = new HashMap<>(Collections.singletonMap(ArtifactType.values()[0], 2));
        profile.tempArtifacts = new HashMap<>(Collections.singletonMap(ArtifactType.values()[0], new TempArtifact(3, 5000)));
        profile.quests = new LinkedHashMap<>(Collections.singletonMap(QuestType.values()[0], new Quest()));
        Map<String, Float> top10 = new HashMap<>(Collections.singletonMap("Bot_1", 42.5f));

        // Holds the bytes a saved file would contain.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        FOutputStream out = new FOutputStream(serializer, new JavaBinaryOutputStream(new DataOutputStream(file)));
        // The version goes first as a 32-bit int and is read back with readInt32 before any
        // object.
        out.writeInt32((int) serializer.getProtocolVersion());
        out.writeObject(profile);
        out.writeObject(top10);
        out.writeObject(new Signed<>(Collections.singletonMap("PLAY", "Play"), "sig"));
        out.close();

        // Reads must follow the write order: version, profile, top ten, signed map.
        FInputStream in = serializer.createInputStream(new ByteArrayInputStream(file.toByteArray()));
        assertEquals((int) serializer.getProtocolVersion(), in.readInt32());
        FUserProfile read = (FUserProfile) in.readObject();
        assertEquals("Worm", read.nickname);
        assertEquals(Role.GUEST, read.role);
        assertEquals(new TempArtifact(3, 5000), read.tempArtifacts.get(ArtifactType.values()[0]));
        // country was never set, so it has to come back null.
        assertNull(read.country);
        // Equal serialized bytes cover every field, including those not asserted one by one.
        assertArrayEquals(serializer.serialize(profile), serializer.serialize(read));
        assertEquals(top10, in.readObject());
        // Of the signed map, only its signature is checked.
        assertEquals("sig", ((Signed<?>) in.readObject()).signature);
    }

    /** A portal call is a serialized FServiceCall: service, method and arguments come back. */
    @Test
    public void serviceCallReadsBack() {
        JavaSerializer serializer = MobileGameSerializer.get();
        // clone writes the call and reads it back; the arguments mix a byte and a null, and both
        // must survive in place.
        FServiceCall call = serializer.clone(new FServiceCall("PortalService", "changeSkin", new Object[]{(byte) 3, null}));
        assertEquals("changeSkin", call.method);
        // The first argument must still be a Byte of 3, and the null must keep its position.
        assertEquals(Arrays.asList((byte) 3, null), Arrays.asList(call.args));
    }
}
