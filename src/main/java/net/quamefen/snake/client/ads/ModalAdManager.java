/*
 * Chooses ad sources from configured rules, preloads them one after another until one loads, shows
 * it, and starts the next preload when it finishes. load builds a fresh source list with
 * selectAdSources. loadNextSource pops its head, and loadCurrentSource creates and loads the ad,
 * falling through to the next source on NO_ADS or ERROR. canShow must return true before doShow,
 * which wraps the caller's callback to report status events and clear currentAd. Subclasses supply
 * ad creation, the rule list, the skip condition and status reporting.
 */
package net.quamefen.snake.client.ads;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.ClientRnd;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.AdRule;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.game.command.FUserProfile;

public abstract class ModalAdManager {
    public String TAG = getClass().getSimpleName();

    /**
     * Static, so all managers share it; only a successful finish in doShow sets it.
     */
    public static double lastAdFinishTime;

    /**
     * Feeds the everyNthAsk filter and rises only when a rule list exists.
     */
    public int selectionNum;
    public ModalAd currentAd;
    public AdSource currentSource;
    public LinkedList<AdSource> sources;
    public long preloadStartTime;
    public String impressionId;
    /**
     * True from PRELOAD until one of the three load callbacks runs.
     */
    public boolean loading;

    public String place = "";

    public abstract ModalAd createModalAd();

    public abstract void reportStatus(String status, String place, Map<String, String> extra);

    public ModalAd getCurrentAd() {
        return currentAd;
    }

    public boolean isLoading() {
        return loading;
    }

    public abstract boolean skipLoad();

    public abstract List<AdRule> getAdRules();

    public void reportStatus(String status) {
        reportStatus(status, place, Collections.emptyMap());
    }

    public void load() {
        // A pending or ready ad is kept, so repeated calls never replace it.
        if (skipLoad() || isLoading() || currentAd != null) {
            return;
        }
        impressionId = Platform.get().createUUID();
        sources = selectAdSources();
        // Null means a matching rule had no source, while an empty list means no rule matched, and
        // that is only logged.
        if (sources == null) {
            reportStatus("RULE_SKIP");
            return;
        }
        if (sources.isEmpty()) {
            Debug.log(TAG, "No sources selected (no rules in config or all rules returned false)");
            return;
        }
        loadNextSource();
    }

    public void loadCurrentSource() {
        // State is reset before each attempt, so when the sources run out, currentSource is null,
        // ERROR is reported, and the manager rests with no ad and loading false.
        currentAd = null;
        loading = false;

        if (currentSource == null) {
            reportStatus("ERROR");
            return;
        }
        currentAd = createModalAd();

        if (currentAd == null) {
            // This report uses an empty place instead of the place field that reportStatus(String)
            // uses.
            reportStatus("ERROR", "", Maps.<String, String>newHashMap().put("info", "Failed to create ModalAd").build());
            return;
        }

        loading = true;
        preloadStartTime = (long) ClientTime.systemTime();
        reportStatus("PRELOAD");

        // Success keeps currentAd; no-ads and error move on. With sources [A, B], if A errors then
        // B is popped, and if B reports no ads then currentSource becomes null and ERROR ends the
        // round.
        currentAd.load(new Runnable() {
            @Override
            public void run() {
                loading = false;
                reportStatus("LOADED");
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                reportStatus("NO_ADS");
                loadNextSource();
            }
        }, new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> extra) {
                loading = false;
                reportStatus("ERROR", "", extra);
                loadNextSource();
            }
        });
    }

    public void loadNextSource() {
        // pop removes the head, so each source is tried at most once per round; sources must
        // already be set by load.
        currentSource = sources.isEmpty() ? null : sources.pop();
        loadCurrentSource();
    }

    public LinkedList<AdSource> selectAdSources() {
        LinkedList<AdSource> sources = new LinkedList<AdSource>();
        List<AdRule> ruleList = getAdRules();
        if (ruleList == null) {
            return sources;
        }
        // The count rises before the rules are checked, so the first selection tests everyNthAsk
        // with 1.
        selectionNum++;
        FUserProfile userProfile = ClientAuth.getUserProfile();
        String clientBuild = Platform.get().getClientBuild();
        for (AdRule adRule : ruleList) {
            // A null filter field places no limit, so a rule with all filters null matches every
            // user.
            if (adRule.newPlayer != null && (adRule.newPlayer != userProfile.newPlayer)) {
                continue;
            }
            if (adRule.country != null && !adRule.country.equals(userProfile.country)) {
                continue;
            }
            if (adRule.userId != null && !adRule.userId.equalsIgnoreCase(userProfile.userId)) {
                continue;
            }
            if (adRule.everyNthAsk != null && !adRule.everyNthAsk.check(selectionNum)) {
                continue;
            }
            if (adRule.clientBuild != null && !adRule.clientBuild.contains(clientBuild)) {
                continue;
            }
            // A chance of 1 or more always passes; lower values are left to
            // ClientRnd.i().nextBoolean.
            if (adRule.chance < 1 && !ClientRnd.i().nextBoolean(adRule.chance)) {
                continue;
            }
            // a matching rule without a source means "show nothing"
            if (adRule.source == null) {
                // Sources gathered from earlier rules are dropped, and load then reports
                // RULE_SKIP.
                return null;
            }
            // Rule order becomes load order, so the first matching rule's source is tried first.
            sources.add(adRule.source);
        }
        return sources;
    }

    /**
     * doShow dereferences currentAd without a check, so callers should use this first.
     */
    public boolean canShow() {
        if (currentSource == null) {
            Debug.log(TAG, "SKIP *** currentSource is null");
            return false;
        }
        if (currentAd == null) {
            Debug.log(TAG, "SKIP *** currentAd is null");
            return false;
        }
        if (isLoading()) {
            Debug.log(TAG, "SKIP *** ad is loading: source=" + currentSource);
            return false;
        }
        return true;
    }

    /**
     * The place argument is used only for FailToPresentScreen; other reports use the place field.
     */
    public void doShow(final String place, final AdCallback callback) {
        currentAd.show(new AdCallbackWrapper(callback) {
            // This is kept per show, so repeated clicks on one ad report CLICK once.
            private boolean clickReported;

            @Override
            public void onClicked() {
                if (!clickReported) {
                    reportStatus("CLICK");
                    clickReported = true;
                } else {
                    Debug.log("Skip reportStatus CLICK: already reported");
                }
                super.onClicked();
            }

            @Override
            public void onOpened() {
                reportStatus("OPENED");
                super.onOpened();
            }

            @Override
            public void onFailedToShow(int errorCode) {
                reportStatus("FailToPresentScreen", place, Maps.<String, String>newHashMap().put("code", String.valueOf(errorCode)).build());
                // No reload happens here, so a new ad needs a later load call.
                currentAd = null;
                super.onFailedToShow(errorCode);
            }

            @Override
            public void onFinished(boolean success) {
                if (success) {
                    reportStatus("CLOSED");
                    lastAdFinishTime = ClientTime.systemTime();
                }
                // currentAd is cleared before load below, otherwise load's guard would return at
                // once and no next ad would preload.
                currentAd = null;
                super.onFinished(success);
                ModalAdManager.this.load();
            }

            @Override
            public void onRewarded() {
                reportStatus("REWARDED");
                super.onRewarded();
            }
        });
    }

    /**
     * sources and currentSource are left as they are; only the ad and the loading flag are
     * cleared.
     */
    public void dispose() {
        currentAd = null;
        loading = false;
    }
}
