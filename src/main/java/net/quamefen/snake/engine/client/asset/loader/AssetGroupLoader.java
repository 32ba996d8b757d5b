/*
 * Downloads the files of asset groups through an AssetFileLoader, either in the background or as a
 * blocking wait that shows a loader actor until the required files finish. A queue of (file, size
 * in bytes) entries feeds loadNext, which starts downloads up to a concurrency limit. Each
 * FileLoaderListener reports back and calls loadNext again, so the queue drains as files finish.
 * waitCanShow puts the needed files at the front of the queue, adds them to the wait set and
 * registers a callback. That callback runs once every file in the wait set is loaded. Byte counts
 * for waited files drive a progress display when the actor supports one.
 */
package net.quamefen.snake.engine.client.asset.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssetGroupLoader {
  private static final Logger LOG = LoggerFactory.getLogger(AssetGroupLoader.class);

  /** Listener that obtains progress update from {@link AssetGroupLoader} and calls onProgress
   * with updated values. The loader actor that is shown during loading should implement this.
   */
  public static interface AssetLoadingProgressListener {
    /**
     * Called during loading with total (in bytes) of loaded data and
     * {@code totalBytes} total (in bytes) to be loaded.
     */
    public void onProgress(double loadedBytes, double totalBytes);
  }

  /**
   * Files that reported success; loadNext filters them out of the queue, so they are not fetched
   * again.
   */
  private final Set<String> loadedFiles = new HashSet<String>();
  /**
   * Files in flight, keyed by name, each with the listener that tracks its loaded bytes.
   */
  private final Map<String, FileLoaderListener> loadingFiles =
      new HashMap<String, FileLoaderListener>();
  /**
   * Pending files with their total size; this may hold duplicates or finished files, which
   * loadNext drops.
   */
  private final LinkedList<Entry<String, Double>> loadingFilesQueue =
      new LinkedList<Entry<String, Double>>();


  /**
   * Every file that some waitCanShow caller needs; it is cleared only when all of them are loaded.
   */
  private final Set<String> onWaitRequiredFiles = new HashSet<String>();
  private final List<Runnable> onWaitRequiredCallbacks = new ArrayList<Runnable>();
  /**
   * True while the loader actor is shown because some file in the wait set is not yet loaded.
   */
  private boolean onWaitRequiredLoading;
  private double onWaitRequiredLoadedBytes = 0;
  private double onWaitRequiredTotalBytes = 0;

  private final AssetFileLoader loader;
  private final int maxConcurrentLoadingRequired;
  private final int maxConcurrentLoadingBackground;
  private final Group loaderActorParent;
  private final com.badlogic.gdx.scenes.scene2d.Actor loaderActor;

  public AssetGroupLoader(AssetFileLoader loader,
      int maxConcurrentLoadingRequired, int maxConcurrentLoadingBackground,
      Group loaderActorParent, Actor loaderActor) {
    this.loader = loader;
    this.maxConcurrentLoadingRequired = maxConcurrentLoadingRequired;
    this.maxConcurrentLoadingBackground = maxConcurrentLoadingBackground;
    this.loaderActorParent = loaderActorParent;
    this.loaderActor = loaderActor;
  }

  private boolean hasWaitRequiredInQueue() {
    for (Entry<String, Double> file : loadingFilesQueue) {
      if (onWaitRequiredFiles.contains(file.getKey())) {
        return true;
      }
    }
    return false;
  }

  private void loadNext() {
    // Remove files from queue that are already loaded or currently loading.
    {
      Iterator<Entry<String, Double>> queueIterator = loadingFilesQueue.iterator();
      while (queueIterator.hasNext()) {
        Entry<String, Double> file = queueIterator.next();
        if (loadingFiles.containsKey(file.getKey()) || loadedFiles.contains(file.getKey())) {
          queueIterator.remove();
        }
      }
    }
    while (!loadingFilesQueue.isEmpty()) {
      Entry<String, Double> file = loadingFilesQueue.peekFirst();
      String filename = file.getKey();
      // If any queued file is waited on, the required limit applies; otherwise the background
      // limit applies. For example, with limits 4 and 1, a single queued waited file lets up to
      // four downloads run at once.
      int maxConcurrentLoading = hasWaitRequiredInQueue()
          ? maxConcurrentLoadingRequired
          : maxConcurrentLoadingBackground;
      if (loadingFiles.size() >= maxConcurrentLoading) {
        break;
      }
      loadingFilesQueue.pollFirst();
      // A second queue entry for a file already started earlier in this loop is dropped here.
      if (!loadingFiles.containsKey(filename)) {
        FileLoaderListener listener = new FileLoaderListener(file);
        loadingFiles.put(filename, listener);
        loader.loadAssetFile(filename, listener);
      }
    }

    boolean wasLoading = onWaitRequiredLoading;
    // An empty wait set counts as loaded, so the actor is hidden when nothing is waited on. Only a
    // change of state shows or hides it.
    onWaitRequiredLoading = !loadedFiles.containsAll(onWaitRequiredFiles);
    if (wasLoading != onWaitRequiredLoading) {
      if (onWaitRequiredLoading) {
        onWaitRequiredLoadingStarted();
      } else {
        onWaitRequiredLoadingFinished();
      }
    }
  }

  /**
   * Callbacks run later on the app thread; callbacks added before then wait for the next batch.
   * The byte counters reset at once.
   */
  private void onWaitRequiredLoadingFinished() {
    final List<Runnable> callbacks = new ArrayList<Runnable>(onWaitRequiredCallbacks);
    onWaitRequiredCallbacks.clear();
    onWaitRequiredFiles.clear();
    Gdx.app.postRunnable(new Runnable() {
      @Override
      public void run() {
        // A new wait may have started before this runs; in that case the actor stays up for it.
        if (!onWaitRequiredLoading) {
          loaderActor.remove();
        }
        for (Runnable callback : callbacks) {
          callback.run();
        }
      }
    });
    onWaitRequiredLoadedBytes = 0;
    onWaitRequiredTotalBytes = 0;
  }

  private void onWaitRequiredLoadingStarted() {
    loaderActorParent.addActor(loaderActor);
  }

  private void updateLoadedBytes(String filename, double loadedBytesChange) {
    // Only files in the wait set count toward the shown progress.
    if (onWaitRequiredFiles.contains(filename)) {
      onWaitRequiredLoadedBytes += loadedBytesChange;
      updateLoadedProgress();
    }
  }

  private void updateLoadedProgress() {
    if (loaderActor instanceof AssetLoadingProgressListener) {
      ((AssetLoadingProgressListener) loaderActor).onProgress(
          onWaitRequiredLoadedBytes, onWaitRequiredTotalBytes);
    }
  }

  public boolean isOnWaitRequiredLoading() {
    return onWaitRequiredLoading;
  }

  public void loadInBackground(Collection<String> assetGroupNames) {
    Map<String, Double> assetFiles = AssetInfo.getLoadingFiles(assetGroupNames);
    // Add assetFiles. We do not replace files because they
    // may be already loading, and filtered in loadNext().
    loadingFilesQueue.addAll(assetFiles.entrySet());
    loadNext();
  }

  public void waitCanShow(Collection<String> assetGroupNames, Runnable callback) {
    waitCanShow(assetGroupNames, callback, Collections.emptyList());
  }

  public void waitCanShow(Collection<String> assetGroupNames, Runnable callback,
    Collection<String> priorityGroupNames) {

    boolean nextRequired = false;
    Map<String, Double> priorityFiles = AssetInfo.getLoadingFiles(priorityGroupNames);
    for (Map.Entry<String, Double> entry : priorityFiles.entrySet()) {
      if (loadedFiles.contains(entry.getKey())) {
        continue;
      }
      // Priority files jump ahead of all others. Because addFirst runs in loop order, it reverses
      // them: files a, b, c end up queued c, b, a.
      loadingFilesQueue.addFirst(entry);
      nextRequired = true;
    }

    double totalLoadingBytes = 0;
    boolean anyLoading = false;
    Map<String, Double> result = new LinkedHashMap<String, Double>();
    Map<String, Double> allLoadingFiles = AssetInfo.getLoadingFiles(assetGroupNames);
    for (Entry<String, Double> file : allLoadingFiles.entrySet()) {
      if (loadedFiles.contains(file.getKey())) {  // File is fully loaded.
        continue;
      }
      // Its remaining bytes were already added to the total by the earlier wait.
      if (onWaitRequiredFiles.contains(file.getKey())) {  // File is already on the "wait" list.
        anyLoading = true;
        continue;
      }
      FileLoaderListener fileLoaderListener = loadingFiles.get(file.getKey());
      if (fileLoaderListener == null) {  // Not currently loading.
        result.put(file.getKey(), file.getValue());
        totalLoadingBytes += file.getValue();
      } else {
        // Only the bytes not yet received count. For example, a 1000-byte file with 300 already in
        // adds 700, and its later progress deltas add up to the same 700.
        totalLoadingBytes += file.getValue() - fileLoaderListener.fileLoadedBytes;
        anyLoading = true;
      }
    }

    // When nothing is missing, the callback runs at once on the calling thread and the actor is
    // never shown.
    if (result.isEmpty() && !anyLoading) {
      // All files are already loaded.
      callback.run();
    } else {
      LOG.info("loading bytes: " + totalLoadingBytes +
            " files: " + result.size() +
            " groups[" + assetGroupNames.size() + "]: " + assetGroupNames);
      // Put new files to the begin of the download queue.
      for (Entry<String, Double> entry : result.entrySet()) {
        loadingFilesQueue.addFirst(entry);
      }
      // Already loaded files join the wait set too, but containsAll still holds for them, so they
      // do not keep the loader shown.
      onWaitRequiredFiles.addAll(allLoadingFiles.keySet());
      onWaitRequiredCallbacks.add(callback);
      onWaitRequiredTotalBytes += totalLoadingBytes;
      updateLoadedProgress();
      nextRequired = true;
    }

    if (nextRequired) {
      loadNext();
    }
  }

  public class FileLoaderListener implements AssetFileLoader.Listener {
    private final Entry<String, Double> fileEntry;
    private double fileLoadedBytes;

    public FileLoaderListener(Entry<String, Double> fileEntry) {
      this.fileEntry = fileEntry;
    }

    @Override
    public void onFailure() {
      LOG.error("failed to load file: " + fileEntry.getKey());
      // Leaves the in-flight map and takes back its counted bytes. It is then re-queued at the
      // back, so it is retried after the other pending files.
      loadingFiles.remove(fileEntry.getKey());
      updateLoadedBytes(fileEntry.getKey(), -fileLoadedBytes);
      loadingFilesQueue.addLast(fileEntry);
      loadNext();
    }

    @Override
    public void onProgress(double loadedBytes) {
      // loadedBytes is the file's running total, so only the change since the last report is
      // added.
      updateLoadedBytes(fileEntry.getKey(), loadedBytes - fileLoadedBytes);
      fileLoadedBytes = loadedBytes;
    }

    @Override
    public void onSuccess() {
      loadingFiles.remove(fileEntry.getKey());
      loadedFiles.add(fileEntry.getKey());
      // Adds whatever the progress reports did not cover, so the waited total reaches the file's
      // listed size even without a final progress call.
      updateLoadedBytes(fileEntry.getKey(), fileEntry.getValue() - fileLoadedBytes);
      loadNext();
    }
  }
}
