/*
 * Persists local events as one JSON object per line in a local file, and lets callers read them or
 * delete them by event id. appendLocalEvent wraps a type and a data map in a LocalEvent with a
 * random id and the current time, appends it, then asks the platform to send events. Before an
 * append, a file over the size threshold has its older half of lines dropped. Appends, line reads
 * and the delete-and-rebuild all lock on the class, so they do not interleave.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.game.events.LocalEvent;

import org.apache.commons.lang.StringUtils;

public class LocalEventsStorage {

    /**
     * Stored lines
     */
    public static final String LOCAL_EVENTS = "local_events";

    /**
     * 200kb for JSON
     */
    public static final int LOCAL_EVENTS_ROLL_THRESHOLD = 200 * 1024;

    private static final Gson GSON = new GsonBuilder().create();

    private static synchronized void appendLine(FileHandle file, String line) {
        if (StringUtils.isBlank(line)) {
            Debug.log("LocalEventsStorage.appendLine(), skipping blank line");
            return;
        }
        try {
            // A newline goes before every line except the first, so the file never ends with a
            // newline.
            if (file.length() > 0) {
                file.writeString("\n", true);
            }
            file.writeString(line, true);
        } catch (Throwable t) {
            Debug.log("LocalEventsStorage.appendLine(): " + t);
        }
    }

    private static synchronized void appendLineWithRoll(FileHandle file, String line, int rollThreshold) {
        // Rolling happens only when the file is already over the threshold, so the file can pass
        // it by one line. For example, 10 lines keep the newer five (indices 5 to 9), and 9 lines
        // keep indices 4 to 8.
        if (file.length() > rollThreshold) {
            List<String> lines = loadLines(file);
            List<String> shortLines = lines.subList(lines.size() / 2, lines.size());
            // This overwrites the file with the kept lines, and appendLine then adds the
            // separating newline before the new one.
            file.writeString(StringUtils.join(shortLines, "\n"), false);
        }
        appendLine(file, line);
    }

    public static void appendLocalEvent(String type, Map<String, Object> data) {
        String event = GSON.toJson(new LocalEvent(
            UUID.randomUUID().toString(),
            type,
            System.currentTimeMillis(),
            data));
        Debug.log("appendLocalEvent: " + event);
        FileHandle file = getFile(LOCAL_EVENTS);
        appendLineWithRoll(file, event, LOCAL_EVENTS_ROLL_THRESHOLD);
        // The platform is asked to send events after every append.
        Platform.get().sendLocalEvents();
    }

    private static void deleteFile(String key) {
        deleteFile(getFile(key));
    }

    /**
     * The list holds full event JSON strings, not bare ids. Each string is parsed, and only its
     * eventId is used to match stored lines.
     */
    public static void deleteLocalEvents(List<String> eventIdsToDelete) {
        FileHandle file;
        synchronized (LocalEventsStorage.class) {
            HashSet<String> ids = new HashSet<>();
            for (String eventAsJson : eventIdsToDelete) {
                ids.add(GSON.fromJson(eventAsJson, LocalEvent.class).eventId);
            }

            ArrayList<String> newEvents = new ArrayList<>(loadLocalEvents());
            for (Iterator<String> iterator = newEvents.iterator(); iterator.hasNext(); ) {
                String eventAsJson = iterator.next();
                LocalEvent localEvent = GSON.fromJson(eventAsJson, LocalEvent.class);
                if (ids.contains(localEvent.eventId)) {
                    iterator.remove();
                }
            }

            // The file is deleted and rebuilt from the surviving lines; if none survive, it stays
            // absent.
            deleteFile(LOCAL_EVENTS);

            if (!newEvents.isEmpty()) {
                file = getFile(LOCAL_EVENTS);
                for (String eventAsJson : newEvents) {
                    // Rebuilding goes through appendLineWithRoll, so the size cap still applies.
                    appendLineWithRoll(file, eventAsJson, LOCAL_EVENTS_ROLL_THRESHOLD);
                }
            }
        }
    }

    private static FileHandle getFile(String key) {
        String path = Gdx.files.getLocalStoragePath();
        return Gdx.files.local(path + key);
    }

    private static synchronized List<String> loadLines(FileHandle file) {
        try {
            String content = file.readString();
            // A missing or unreadable file yields an empty list, and errors are only logged.
            if (content == null) {
                return Collections.emptyList();
            }
            return splitToLines(content);
        } catch (Throwable t) {
            Debug.log("LocalEventsStorage.loadLines(): " + t);
        }
        return Collections.emptyList();
    }

    public static List<String> loadLocalEvents() {
        return loadLines(getFile(LOCAL_EVENTS));
    }

    public static List<String> splitToLines(String content) {
        // StringUtils.split drops empty tokens, so blank lines between events are skipped.
        return Arrays.asList(StringUtils.split(content, '\n'));
    }

    private static void deleteFile(FileHandle file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable t) {
            Debug.log("LocalEventsStorage.deleteFile(): " + t);
        }
    }
}
