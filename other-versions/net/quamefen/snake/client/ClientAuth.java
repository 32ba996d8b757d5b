/*
 * Keeps the signed-in player's profile in static state and derives time-limited values from it on
 * the client clock. update stores a new profile and fills in any missing quest entries. It also
 * rebuilds the ordered availableSkins array, records the client time at that moment and fires
 * Events.USER_PROFILE. The getters then subtract the client time elapsed since update from the
 * profile's remaining-time fields. getUserProfile, and every getter that goes through it, throws
 * until update has run; hasUserProfile, getUserBuckets and isPremiumActive check for a profile
 * first.
 */
package net.quamefen.snake.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.ConfigUtils;
import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.ArrayUtils;
import net.quamefen.snake.config.game.Quest;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SkinPack;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.model.TempArtifact;

@SuppressWarnings("unchecked")
public class ClientAuth {
    /**
     * The client time captured when the current profile was stored; premiumLeftMs, saleLeftMs,
     * extraLifeLeftMs and artifact ttl values are all measured from this moment.
     */
    private static double sessionCreateClientTime;
    private static long sessionServerTimestamp;
    private static FUserProfile userProfile;
    /**
     * Skin ids in display order, rebuilt by each update that changes the profile; null until the
     * first one.
     */
    public static byte[] availableSkins;

    private ClientAuth() {
    }

    public static boolean hasUserProfile() {
        return userProfile != null;
    }

    public static FUserProfile getUserProfile() {
        if (userProfile != null) {
            return userProfile;
        }
        // Fails instead of returning null, so session-dependent code cannot run before update.
        throw BadException.die("Session not initialized");
    }

    public static List<String> getUserBuckets() {
        if (hasUserProfile() && getUserProfile().abTestBuckets != null) {
            return getUserProfile().abTestBuckets;
        }
        // With no profile or no buckets, the empty list makes ConfigUtils return null for every
        // test.
        return Collections.EMPTY_LIST;
    }

    public static String getAbTestUserBucket(String abTestName) {
        return ConfigUtils.getAbTestUserBucket(ClientAuth.getUserBuckets(), abTestName);
    }

    public static long getSessionServerTimestamp() {
        return sessionServerTimestamp;
    }

    public static boolean isPremiumInfinite() {
        // True only when premiumLeftMs is positive infinity, because adding and subtracting finite
        // clock values keeps it infinite.
        return getActualPremiumLeft() == Double.POSITIVE_INFINITY;
    }

    public static boolean isPremiumActive() {
        return hasUserProfile() && getActualPremiumLeft() > 0.0;
    }

    public static double getActualPremiumLeft() {
        // Remaining time is the server value minus the client time elapsed since update. For
        // example, premiumLeftMs 60000 stored at client time 1000 leaves 60000 + 1000 - 46000 =
        // 15000 at client time 46000.
        return getUserProfile().premiumLeftMs + sessionCreateClientTime - ClientTime.systemTime();
    }

    public static double getSaleTtl() {
        if (getUserProfile().saleType == null) {
            // -1 marks that there is no sale, so callers must not read it as a duration.
            return -1.0;
        } else {
            return getUserProfile().saleLeftMs + sessionCreateClientTime - ClientTime.systemTime();
        }
    }

    public static boolean isExtraLifeAvailable() {
        return getUserProfile().extraLifeLeftMs + sessionCreateClientTime - ClientTime.systemTime() > 0;
    }

    public static boolean isOfferPurchased(String name) {
        return getUserProfile().offersPurchased != null && getUserProfile().offersPurchased.contains(name);
    }

    public static double getTempArtifactTimeLeft(TempArtifact artifact) {
        if (artifact == null) {
            // A missing artifact gives -1, the same marker getSaleTtl uses.
            return -1.0;
        }
        return artifact.ttl + sessionCreateClientTime - ClientTime.systemTime();
    }

    public static String getCurrentPartyLink() {
        return getPartyLink(getUserProfile().currentPartyId);
    }

    public static String getOwnedPartyLink() {
        return getPartyLink(getUserProfile().ownedPartyId);
    }

    public static String getPartyLink(String partyId) {
        // Only the scheme and host of the current URL are kept, so the party link never carries
        // the page path.
        String url = extractDomainUrl(Platform.get().getUrl());
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url + "?party=" + escape(partyId);
    }

    private static String extractDomainUrl(String url) {
        return url.replaceFirst("(://[^/]+)/.*", "$1");
    }

    private static String escape(String partyId) {
        try {
            // The JVM always supports UTF-8, so the catch branch is not expected to run.
            return URLEncoder.encode(partyId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void update(FUserProfile up, long sessionServerTimestamp) {
        BadException.dieIfNull(up, "userProfile");
        // The timestamp is stored even when the same profile object comes again, because the
        // identity check happens only inside update(up).
        ClientAuth.sessionServerTimestamp = sessionServerTimestamp;
        update(up);
    }

    public static void update(FUserProfile up) {
        BadException.dieIfNull(up, "userProfile");
        // This is an identity check. Passing the same object again changes nothing: the clock base
        // stays and no event fires. A different object with equal content still resets everything.
        if (userProfile != up) {
            userProfile = up;
            updateAvailableSkins(up);
            // Gives the profile's quests map an entry for every QuestType, which changes the map
            // of the passed profile itself.
            for (QuestType qt : QuestType.values()) {
                if (!userProfile.quests.containsKey(qt)) {
                    userProfile.quests.put(qt, new Quest());
                }
            }
            // Set after skins and quests and just before the event, so listeners see remaining
            // times counted from now.
            sessionCreateClientTime = ClientTime.systemTime();
            Events.USER_PROFILE.fire(up);
        }
    }

    /**
     * Gives each skin id a sort key in a map, then sorts ascending by key. A later put for the
     * same id overwrites its earlier key.
     */
    private static void updateAvailableSkins(FUserProfile up) {
        int index = 0;

        Map<Byte, Integer> skins = new HashMap<>();

        // Themed skins are added first, so they get the smallest unshifted keys.
        if (SharedConfig.i().halloweenTheme) {
            for (byte skin : SharedConfig.i().halloweenSkins) {
                skins.put(skin, index++);
            }

            if (!SharedConfig.i().halloween2Hidden) {
                for (byte skin : SharedConfig.i().halloween2Skins) {
                    skins.put(skin, index++);
                }
            }
        }

        if (SharedConfig.i().newYearTheme) {
            for (byte skin : SharedConfig.i().newYearSkins) {
                skins.put(skin, index++);
            }
        }

        // Skips player skins already placed by a theme, and second-Halloween skins while those are
        // hidden.
        for (byte skin : SharedConfig.i().playerSkins) {
            if (!skins.containsKey(skin)
                    && !(SharedConfig.i().halloween2Hidden && ArrayUtils.contains(SharedConfig.i().halloween2Skins, skin))) {
                boolean found = false;
                // A skin in any pack is available only if one of its packs was purchased
                for (Map.Entry<SkinPack, byte[]> entry : SharedConfig.i().skinPacks.entrySet()) {
                    // found records that the skin belongs to some pack; the loop stops at the
                    // first purchased pack containing it.
                    if (ArrayUtils.contains(entry.getValue(), skin)) {
                        found = true;
                        if (up.skinPacksPurchased != null && up.skinPacksPurchased.contains(entry.getKey())) {
                            skins.put(skin, index++);
                            break;
                        }
                    }
                }

                // A skin in no pack is always available; one found only in unpurchased packs is
                // left out.
                if (!found) {
                    skins.put(skin, index++);
                }
            }
        }

        if (SharedConfig.i().brazilSkinsPriority != null) {
            for (byte skin : SharedConfig.i().brazilSkins) {
                // Subtracting 1000 times the priority moves these ids ahead of unshifted keys
                // while index stays under 1000. For example, index 12 with priority 1 gives key
                // -988, and that overwrites any earlier key for the id.
                skins.put(skin, index++ - 1000 * SharedConfig.i().brazilSkinsPriority);
            }
        }

        if (SharedConfig.i().mexicoSkinsPriority != null) {
            for (byte skin : SharedConfig.i().mexicoSkins) {
                // The same shift is applied to Mexico skins; because they are added later, their
                // key wins for an id also in the Brazil list.
                skins.put(skin, index++ - 1000 * SharedConfig.i().mexicoSkinsPriority);
            }
        }

        List<Map.Entry<Byte, Integer>> list = new ArrayList<>(skins.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Byte, Integer>>() {
            @Override
            public int compare(Map.Entry<Byte, Integer> o1, Map.Entry<Byte, Integer> o2) {
                return o1.getValue() - o2.getValue();
            }
        });

        // The array length equals the number of distinct ids, since the map holds each id once.
        availableSkins = new byte[list.size()];
        index = 0;
        for (Map.Entry<Byte, Integer> entry : list) {
            availableSkins[index++] = entry.getKey();
        }
    }
}
