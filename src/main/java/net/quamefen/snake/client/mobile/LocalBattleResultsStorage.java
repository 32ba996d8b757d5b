/*
 * Persists local battle results as one JSON object per line in a local-storage file, then reads,
 * filters and rewrites them. Appends go through appendLineWithRoll, and deleteResults rebuilds the
 * file from the results it keeps. The methods that rewrite the file are static synchronized, so
 * their steps don't interleave across threads.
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
import java.util.Set;

import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.game.command.LocalGameResult;

import org.apache.commons.lang.StringUtils;

public class LocalBattleResultsStorage {

  public static final String RESULTS = "local_battle_results";

  public static final Gson json = new GsonBuilder().create();

  /**
   * Size limit in bytes, 1024 * 200 = 204800, that the file must exceed before the older half is
   * dropped.
   */
  public static final int ROLL_THRESHOLD = 1024 * 200;

  public static void appendBattleResult(LocalGameResult result) {
    appendLineWithRoll(getFile(RESULTS), result, ROLL_THRESHOLD);
  }

  public static synchronized void appendLine(FileHandle f, LocalGameResult result) {
    String line = json.toJson(result);
    if (StringUtils.isBlank(line)) {
      Debug.log("LocalBattleResultsStorage skipping blank line");
      return;
    }
    try {
      // The separator is written only when the file already has content, so a new file gets no
      // leading empty line.
      if (f.length() > 0) {
        f.writeString("\n", true);
      }
      f.writeString(line, true);
    } catch (Throwable e) {
      Debug.log("LocalBattleResultsStorage.appendLine(): " + e);
    }
  }

  public static synchronized void appendLineWithRoll(FileHandle f, LocalGameResult result, int rollThreshold) {
    if (f.length() > rollThreshold) {
      List<String> lines = loadLines(f);
      // Keeps the newer half by overwriting the file: with 10 lines, subList(5, 10) keeps the last
      // 5; with 7 lines, 7 / 2 = 3, so 4 are kept.
      f.writeString(StringUtils.join(lines.subList(lines.size() / 2, lines.size()), "\n"), false);
    }
    appendLine(f, result);
  }

  public static void deleteFile(FileHandle f) {
    try {
      if (f.exists()) {
        f.delete();
      }
    } catch (Throwable e) {
      Debug.log("LocalEventsStorage.deleteFile(): " + e);
    }
  }

  public synchronized static void deleteResults(List<String> gameIds) {
    Set<String> gameIdsSet = new HashSet<>(gameIds);
    List<LocalGameResult> all = loadResults();
    Iterator<LocalGameResult> i = all.iterator();
    while (i.hasNext()) {
      if (gameIdsSet.contains(i.next().gameId)) {
        i.remove();
      }
    }

    // The file is deleted and each kept result appended again in its original order, so a roll can
    // still happen.
    deleteFile(getFile(RESULTS));
    for (LocalGameResult result : all) {
      appendBattleResult(result);
    }
  }

  public static FileHandle getFile(String name) {
    return Gdx.files.local(Gdx.files.getLocalStoragePath() + name);
  }

  public static boolean hasResults() {
    return getFile(RESULTS).exists();
  }

  public static synchronized List<String> loadLines(FileHandle f) {
    try {
      String s = f.readString();
      if (s == null) {
        return Collections.emptyList();
      }
      return splitToLines(s);
    } catch (Throwable e) {
      Debug.log("LocalEventsStorage.loadLines(): " + e);
      return Collections.emptyList();
    }
  }

  public static List<LocalGameResult> loadResults() {
    List<String> lines = loadLines(getFile(RESULTS));
    List<LocalGameResult> results = new ArrayList<>(lines.size());
    for (String line : lines) {
      // A line Gson cannot parse makes this method throw, because only loadLines catches errors.
      results.add(json.fromJson(line, LocalGameResult.class));
    }
    return results;
  }

  public static List<String> splitToLines(String s) {
    // StringUtils.split drops empty tokens, so blank lines vanish. Arrays.asList returns a
    // fixed-size list, which loadResults copies before any removal.
    return Arrays.asList(StringUtils.split(s, '\n'));
  }
}
