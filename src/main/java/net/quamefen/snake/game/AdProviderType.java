/*
 * Maps each ad provider kind to four sets of status strings: statuses that ask for content to
 * pause, those that mark an ad as presented, those to ignore and those that signal an error. Each
 * constant is built once through the constructor from sets made by newSet or emptySet. Callers
 * read the public fields and sort an incoming status by which set contains it.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.Keep;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@Keep
public enum AdProviderType {
    /**
     * The three web constants hold equal sets, yet each newSet call builds its own copy, so
     * changing one constant's set leaves the others unchanged.
     */
    DFP_VIDEO_WEB(
            newSet(
                    "CONTENT_PAUSE_REQUESTED"
            ),
            newSet(
                    "STARTED"
            ),
            newSet(
                    "LOADED",
                    "SHOW_PRELOADED_AD",
                    "FIRST_QUARTILE",
                    "MIDPOINT",
                    "THIRD_QUARTILE",
                    "CLICK",
                    "PAUSED",
                    "RESUMED",
                    "WindowUnload",
                    "SKIPPED",
                    "COMPLETE"
            ),
            newSet(
                    "ERROR"
            )
    ),
    ADSENCE_WEB(
            newSet(
                    "CONTENT_PAUSE_REQUESTED"
            ),
            newSet(
                    "STARTED"
            ),
            newSet(
                    "LOADED",
                    "SHOW_PRELOADED_AD",
                    "FIRST_QUARTILE",
                    "MIDPOINT",
                    "THIRD_QUARTILE",
                    "CLICK",
                    "PAUSED",
                    "RESUMED",
                    "WindowUnload",
                    "SKIPPED",
                    "COMPLETE"
            ),
            newSet(
                    "ERROR"
            )
    ),
    ADSENCE_BANNER_WEB(
            newSet(
                    "CONTENT_PAUSE_REQUESTED"
            ),
            newSet(
                    "STARTED"
            ),
            newSet(
                    "LOADED",
                    "SHOW_PRELOADED_AD",
                    "FIRST_QUARTILE",
                    "MIDPOINT",
                    "THIRD_QUARTILE",
                    "CLICK",
                    "PAUSED",
                    "RESUMED",
                    "WindowUnload",
                    "SKIPPED",
                    "COMPLETE"
            ),
            newSet(
                    "ERROR"
            )
    ),
    /**
     * ADMOB_MOBILE has no pause statuses; its empty set is immutable, so adding to it throws
     * UnsupportedOperationException unless the field is replaced first.
     */
    ADMOB_MOBILE(
            emptySet(),
            newSet(
                    "AD_PRESENTED"
            ),
            newSet(
                    "LOADED",
                    "CLICK"
            ),
            newSet(
                    "ERROR",
                    "PRELOAD_ERROR"
            )
    );

    /**
     * These fields are public and non-final, so callers can replace or mutate a constant's sets
     * globally.
     */
    public Set<String> contentPauseRequestedStatuses;
    public Set<String> adPresentedStatuses;
    public Set<String> ignoredStatuses;
    public Set<String> errorStatuses;

    /**
     * Stores the given sets as they are, without copying them.
     */
    AdProviderType(Set<String> contentPauseRequestedStatuses, Set<String> adPresentedStatuses, Set<String> ignoredStatuses, Set<String> errorStatuses) {
        this.contentPauseRequestedStatuses = contentPauseRequestedStatuses;
        this.adPresentedStatuses = adPresentedStatuses;
        this.ignoredStatuses = ignoredStatuses;
        this.errorStatuses = errorStatuses;
    }

    /**
     * Returns a fresh, mutable HashSet for each call, so no two constants share a set instance.
     * Duplicate arguments collapse into one entry.
     */
    public static Set<String> newSet(String... ss) {
        // Membership checks on the result are exact and case-sensitive, so a status such as
        // windowunload does not match WindowUnload.
        return new HashSet<>(Arrays.asList(ss));
    }

    /**
     * Returns the immutable empty set from Collections, so every status lookup on it returns
     * false.
     */
    public static Set<String> emptySet() {
        return Collections.emptySet();
    }
}
