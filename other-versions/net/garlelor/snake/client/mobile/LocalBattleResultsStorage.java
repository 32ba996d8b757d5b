/*
 * Keeps local game results as a file of JSON lines, one LocalGameResult per line, in libGDX local
 * storage. Appends go through a size check that drops the older half of the lines once the file
 * passes the threshold, and deletion rewrites the whole file from the parsed results minus the
 * given game ids. The static synchronized methods share the class lock, so appends, rolls and
 * rewrites do not interleave; the lock is reentrant, which deleteResults relies on when it
 * appends.
 */
package net.garlelor.snake.client.mobile;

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
import java.util.Set;

import net.garlelor.snake.client.util.Debug;
import net.garlelor.snake.game.command.LocalGameResult;

import org.apache.commons.lang.StringUtils;

public class LocalBattleResultsStorage {
    @SuppressWarnings ("SpellCheckingInspection")
    public static final String RESULTS = "local_battle_results";
    /**
     * Size in bytes: 200 * 1024 = 204800.
     */
    public static final int ROLL_THRESHOLD = 200 * 1024;
    public static final Gson json = new GsonBuilder()
        .create();

    public static void appendBattleResult (LocalGameResult result) {
        FileHandle file = getFile(RESULTS);
        appendLineWithRoll(file, result, ROLL_THRESHOLD);
    }

    /**
     * The separator is written before a record only when the file already has content, so records
     * are separated, not terminated, by newlines. Write errors are logged and swallowed, so a
     * failed append loses that record.
     */
    public static synchronized void appendLine (FileHandle file, LocalGameResult result) {
        String text = json.toJson(result);
        if (StringUtils.isNotBlank(text)) {
            try {
                if (file.length() > 0) {
                    file.writeString("\n", true);
                }
                file.writeString(text, true);
            } catch (Throwable ex) {
                Debug.log("LocalBattleResultsStorage.appendLine(): " + ex);
            }
        } else {
            Debug.log("LocalBattleResultsStorage skipping blank line");
        }
    }

    public static synchronized void appendLineWithRoll (FileHandle file, LocalGameResult result, int rollThreshold) {
        if (file.length() > rollThreshold) {
            List<String> lines = loadLines(file);
            List<String> leaveLines = lines.subList(lines.size() / 2, lines.size());
            file.writeString(StringUtils.join(leaveLines, "\n"), false);
        }
        appendLine(file, result);
    }

    public static void deleteFile (FileHandle file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable ex) {
            Debug.log("LocalEventsStorage.deleteFile(): " + ex);
        }
    }

    /**
     * Removes every stored result whose gameId is in the list, then deletes the file and appends
     * the rest one at a time, each through the roll check.
     */
    public static synchronized void deleteResults (List<String> excludeIds) {
        Set<String> ids = new HashSet<>(excludeIds);
        List<LocalGameResult> results = loadResults();
        Iterator<LocalGameResult> iterator = results.iterator();
        while (iterator.hasNext()) {
            LocalGameResult next = iterator.next();
            if (ids.contains(next.gameId)) {
                iterator.remove();
            }
        }
        deleteFile(getFile(RESULTS));
        for (LocalGameResult result : results) {
            appendBattleResult(result);
        }
    }

    /**
     * The name is appended directly to the local storage path.
     */
    public static FileHandle getFile (String name) {
        final String dir = Gdx.files.getLocalStoragePath();
        return Gdx.files.local(dir + name);
    }

    public static boolean hasResults () {
        return getFile(RESULTS).exists();
    }

    /**
     * A read failure, such as a missing file, is logged and gives an empty list.
     */
    public static synchronized List<String> loadLines (FileHandle file) {
        try {
            String text = file.readString();
            if (text == null) { return Collections.emptyList(); }
            return splitToLines(text);
        } catch (Throwable ex) {
            Debug.log("LocalEventsStorage.loadLines(): " + ex);
            return Collections.emptyList();
        }
    }

    public static List<LocalGameResult> loadResults () {
        List<String> lines = loadLines(getFile(RESULTS));
        ArrayList<LocalGameResult> list = new ArrayList<>(lines.size());
        for (String line : lines) {
            // Gson parse errors are not caught here, so a malformed line throws out of loadResults
            // and out of deleteResults.
            LocalGameResult result = json.fromJson(line, LocalGameResult.class);
            list.add(result);
        }
        return list;
    }

    /**
     * StringUtils.split drops empty pieces, so "a\n\nb" gives [a, b] and an empty text gives an
     * empty list; the returned list is fixed-size.
     */
    public static List<String> splitToLines (String s) {
        return Arrays.asList(StringUtils.split(s, '\n'));
    }
}
