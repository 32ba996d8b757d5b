/*
 * Schedules asset file downloads through an AssetFileLoader, caps how many run at once, and
 * records which files have finished. Files enter one shared queue from loadInBackground or
 * waitCanShow. loadNext moves them into loadingFiles, and each FileLoaderListener then either
 * marks its file loaded or sends it to the back of the queue before calling loadNext again. Files
 * a waitCanShow caller depends on go to the front of the queue and select
 * maxConcurrentLoadingRequired while any remain queued. While such files are pending, loaderActor
 * is attached to loaderActorParent and fed byte progress; once they have all loaded, the stored
 * callbacks run on the app thread.
 */
package net.garlelor.snake.engine.client.asset.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import j.a.b_2;
import j.a.c_2;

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
import java.util.Set;
import java.util.stream.Collectors;

public class AssetGroupLoader {
	private static final b_2 LOG = c_2.b(AssetGroupLoader.class);

	/**
	 * Files whose load reported success; it is never cleared, and loadNext drops queued entries
	 * for files already here.
	 */
	private final Set<String> loadedFiles = new HashSet<>();
	/**
	 * Files currently being fetched, each with the listener that tracks its received bytes; its
	 * size is what the concurrency cap is compared with.
	 */
	private final Map<String, FileLoaderListener> loadingFiles = new HashMap<>();
	/**
	 * Pending (file, size in bytes) entries, head loaded first; the public methods add without
	 * checking, so entries may repeat until loadNext filters them.
	 */
	private final LinkedList<Map.Entry<String, Double>> loadingFilesQueue = new LinkedList<>();
	private final AssetFileLoader loader;

	/**
	 * Cap on simultaneous loads while some required file is still queued; the next field is the
	 * cap otherwise.
	 */
	private final int maxConcurrentLoadingRequired;
	private final int maxConcurrentLoadingBackground;

	// files for onWaitRequiredLoading
	private final Set<String> onWaitRequiredFiles = new HashSet<>();
	/**
	 * Callbacks of every waitCanShow call that had to wait; they all run together once the whole
	 * required set has loaded, not one per call.
	 */
	private final List<Runnable> onWaitRequiredCallbacks = new ArrayList<>();
	/**
	 * True while some file in onWaitRequiredFiles is not yet loaded; only loadNext changes it, and
	 * each change shows or hides loaderActor.
	 */
	private boolean onWaitRequiredLoading;

	private final Group loaderActorParent;
	private final Actor loaderActor;

	/**
	 * Bytes received and expected for the current required set, as passed to the loader actor's
	 * progress.
	 */
	private double onWaitRequiredLoadedBytes = 0D;
	private double onWaitRequiredTotalBytes = 0D;

	public AssetGroupLoader(
			AssetFileLoader loader, int maxConcurrentLoadingRequired, int maxConcurrentLoadingBackground,
			Group loaderActorParent, Actor loaderActor
	) {
		this.loader = loader;
		this.maxConcurrentLoadingRequired = maxConcurrentLoadingRequired;
		this.maxConcurrentLoadingBackground = maxConcurrentLoadingBackground;
		this.loaderActorParent = loaderActorParent;
		this.loaderActor = loaderActor;
	}

	public boolean isOnWaitRequiredLoading() {
		return onWaitRequiredLoading;
	}

	/**
	 * Appends every non-embedded file of the groups at the back, so these load after any required
	 * files already queued; getAssetInfo throws if AssetInfo has not been loaded.
	 */
	public void loadInBackground(Collection<String> groups) {
		Map<String, Double> loadingFiles = AssetInfo.getLoadingFiles(groups);
		loadingFilesQueue.addAll(loadingFiles.entrySet());
		loadNext();
	}

	public void waitCanShow(
			Collection<String> requiredGroups,
			Runnable onLoaded
	) {
		waitCanShow(requiredGroups, onLoaded, Collections.emptyList());
	}

	/**
	 * Runs onLoaded at once if no file of requiredGroups is still unloaded. Otherwise it queues
	 * the missing files at the front and runs onLoaded on the app thread once all required files
	 * have loaded.
	 */
	public void waitCanShow(
			Collection<String> requiredGroups,
			Runnable onLoaded,
			Collection<String> priorityBackgroundGroups
	) {
		// Set only when the queue gets new entries, so loadNext runs only in that case.
		boolean startLoading = false;

		// обновим очередь background файлов, чтоб те, что требуются для нового required загрузились раньше остальных
		List<Map.Entry<String, Double>> priorityEntries = AssetInfo.getLoadingFiles(priorityBackgroundGroups).entrySet()
				.stream()
				.filter(it -> !loadedFiles.contains(it.getKey()))
				.collect(Collectors.toList());
		// Each addFirst goes ahead of the previous one, so these land in reverse order at the
		// head, and required files added below go in front of them.
		for (Map.Entry<String, Double> priorityEntry : priorityEntries) {
			loadingFilesQueue.addFirst(priorityEntry);
			startLoading = true;
		}

		double requiredTotalBytes = 0D;
		boolean waitRequired = false;
		Map<String, Double> requiredLoadingFiles = new LinkedHashMap<>();
		Map<String, Double> requiredGroupFiles = AssetInfo.getLoadingFiles(requiredGroups);
		for (Map.Entry<String, Double> entry : requiredGroupFiles.entrySet()) {
			// skip already loaded files
			if (loadedFiles.contains(entry.getKey())) {
				continue;
			}
			// Any unloaded file means the caller must wait, even when an earlier waitCanShow
			// already asked for it.
			waitRequired = true;

			// skip already required files
			if (onWaitRequiredFiles.contains(entry.getKey())) {
				continue;
			}

			// A file already in flight is not queued again and counts only its remaining bytes,
			// e.g. a 500-byte file with 200 received adds 300.
			FileLoaderListener fileLoaderListener = loadingFiles.get(entry.getKey());

			requiredTotalBytes += entry.getValue() - (fileLoaderListener == null
					? 0D
					: fileLoaderListener.fileLoadedBytes);

			if (fileLoaderListener == null) {
				requiredLoadingFiles.put(entry.getKey(), entry.getValue());
			}
		}

		if (!waitRequired) {
			onLoaded.run();
		} else {
			LOG.info(
					"loading bytes: " + requiredTotalBytes +
							" files: " + requiredLoadingFiles.size() +
							" groups[" + requiredGroups.size() + "]: " + requiredGroups
			);

			for (Map.Entry<String, Double> entry : requiredLoadingFiles.entrySet()) {
				loadingFilesQueue.addFirst(entry);
			}
			// Adds all of the groups' files, loaded ones included; loadNext's containsAll still
			// treats those as done.
			onWaitRequiredFiles.addAll(requiredGroupFiles.keySet());
			onWaitRequiredCallbacks.add(onLoaded);
			// Accumulates, so a second wait while one is pending extends the same progress total
			// instead of restarting it.
			onWaitRequiredTotalBytes += requiredTotalBytes;
			updateLoadedProgress();
			startLoading = true;
		}
		// loadNext also recomputes onWaitRequiredLoading, which is what shows the loader actor.
		if (startLoading) {
			loadNext();
		}
	}

	/**
	 * Linear scan of the whole queue, run on every pass of loadNext's loop.
	 */
	private boolean hasWaitRequiredInQueue() {
		for (Map.Entry<String, Double> fileEntry : loadingFilesQueue) {
			if (onWaitRequiredFiles.contains(fileEntry.getKey())) {
				return true;
			}
		}
		return false;
	}

	private void loadNext() {
		// Purge entries already in flight or loaded first, so the cap check below looks at a file
		// that still needs fetching.
		for (Iterator<Map.Entry<String, Double>> it = loadingFilesQueue.iterator(); it.hasNext(); ) {
			Map.Entry<String, Double> fileEntry = it.next();
			if (loadingFiles.containsKey(fileEntry.getKey()) || loadedFiles.contains(fileEntry.getKey())) {
				it.remove();
			}
		}
		while (!loadingFilesQueue.isEmpty()) {
			Map.Entry<String, Double> fileEntry = loadingFilesQueue.peekFirst();
			String file = fileEntry.getKey();
			// The cap is chosen again for each file, e.g. with caps 4 and 1, up to 4 loads run
			// while a required file is queued, but once the last one is dequeued no new load
			// starts until fewer than 1 are in flight.
			int maxConcurrentLoading = hasWaitRequiredInQueue()
					? maxConcurrentLoadingRequired
					: maxConcurrentLoadingBackground;
			if (loadingFiles.size() >= maxConcurrentLoading) {
				break; // we can't add new assets to load
			}
			// Dequeued only after the cap check, so a blocked head stays first for the next call
			// from a listener.
			loadingFilesQueue.pollFirst();

			// Drops a second entry for a file started earlier in this same loop.
			if (loadingFiles.containsKey(file)) {
				continue; // someone already loading this file, go next
			}

			FileLoaderListener listener = new FileLoaderListener(fileEntry);
			loadingFiles.put(file, listener);
			// loadingFiles is filled before the call, so a callback that reenters loadNext sees
			// this file as in flight.
			loader.loadAssetFile(file, listener);
		}

		// An empty required set makes containsAll true, so the flag falls back to false as soon as
		// every required file has reported success.
		boolean newOnWaitRequiredLoading = !loadedFiles.containsAll(onWaitRequiredFiles);
		if (onWaitRequiredLoading != newOnWaitRequiredLoading) {
			onWaitRequiredLoading = newOnWaitRequiredLoading;
			if (newOnWaitRequiredLoading) {
				onWaitRequiredLoadingStarted();
			} else {
				onWaitRequiredLoadingFinished();
			}
		}
	}

	private void onWaitRequiredLoadingFinished() {
		// Callbacks and the required set are taken and cleared here; the callbacks run inside the
		// posted runnable, on the app thread. The byte counters reset immediately.
		final List<Runnable> callbacks = new ArrayList<>(onWaitRequiredCallbacks);
		onWaitRequiredCallbacks.clear();
		onWaitRequiredFiles.clear();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs: if a new wait has started by then, the loader
				// actor stays attached.
				if (!onWaitRequiredLoading) {
					loaderActor.remove();
				}
				for (Runnable onWaitRequiredCallback : callbacks) {
					onWaitRequiredCallback.run();
				}
			}
		});
		onWaitRequiredLoadedBytes = 0D;
		onWaitRequiredTotalBytes = 0D;
	}

	private void onWaitRequiredLoadingStarted() {
		// The actor is detached only in the runnable posted when a wait finishes.
		loaderActorParent.addActor(loaderActor);
	}

	private void updateLoadedProgress() {
		// Progress is pushed only when the loader actor implements AssetLoadingProgressListener;
		// otherwise it is just shown and hidden.
		if (loaderActor instanceof AssetLoadingProgressListener) {
			((AssetLoadingProgressListener) loaderActor).onProgress(onWaitRequiredLoadedBytes, onWaitRequiredTotalBytes);
		}
	}

	/**
	 * Deltas for files outside the current required set are ignored, so background loads do not
	 * move the progress.
	 */
	private void updateLoadedBytes(String fileName, double fileLoadedDeltaBytes) {
		if (onWaitRequiredFiles.contains(fileName)) {
			onWaitRequiredLoadedBytes += fileLoadedDeltaBytes;
			updateLoadedProgress();
		}
	}

	public interface AssetLoadingProgressListener {
		void onProgress(double loadedBytes, double totalBytes);
	}

	/**
	 * One per started load, bound to its (file, size) entry; fileLoadedBytes keeps the last
	 * reported progress so each callback adds only the change.
	 */
	public class FileLoaderListener implements AssetFileLoader.Listener {
		private final Map.Entry<String, Double> fileEntry;
		private double fileLoadedBytes;

		public FileLoaderListener(Map.Entry<String, Double> fileEntry) {
			this.fileEntry = fileEntry;
		}

		@Override
		public void onSuccess() {
			loadingFiles.remove(fileEntry.getKey());
			loadedFiles.add(fileEntry.getKey());
			// Adds the bytes not yet reported, e.g. size 500 with last progress 200 adds 300, so
			// the loaded total meets the expected total.
			updateLoadedBytes(fileEntry.getKey(), fileEntry.getValue() - fileLoadedBytes);
			loadNext();
		}

		@Override
		public void onFailure() {
			LOG.error("failed to load file: " + fileEntry.getKey());
			loadingFiles.remove(fileEntry.getKey());
			// Takes back the partial bytes and requeues the file at the tail, after the other
			// queued files; a retry gets a new listener starting at zero.
			updateLoadedBytes(fileEntry.getKey(), -fileLoadedBytes);
			loadingFilesQueue.addLast(fileEntry);
			loadNext();
		}

		@Override
		public void onProgress(double progress) {
			// progress is used as bytes received so far, not a fraction, since its difference goes
			// into the byte counters.
			updateLoadedBytes(fileEntry.getKey(), progress - fileLoadedBytes);
			this.fileLoadedBytes = progress;
		}
	}
}
