/*
 * Holds the signed-in user's profile as process-wide static state and derives from it the values
 * the client UI asks for: time left on premium, sales, extra lives and temporary artifacts, A/B
 * test buckets, purchased offers, party links and the ordered list of selectable skins. update
 * installs a new profile, rebuilds availableSkins, fills in missing quests, restarts the local
 * clock that countdowns are measured from, and then fires Events.USER_PROFILE. Each remaining time
 * is the server-sent remainder plus the client time of the last update minus the current client
 * time. Getters that go through getUserProfile throw until update has run once; hasUserProfile and
 * getUserBuckets are the checks that don't.
 */
package net.garlelor.snake.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garlelor.snake.ConfigUtils;
import net.garlelor.snake.common.BadException;
import net.garlelor.snake.common.util.ArrayUtils;
import net.garlelor.snake.config.game.Quest;
import net.garlelor.snake.config.game.QuestType;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.config.game.SkinPack;
import net.garlelor.snake.game.command.FUserProfile;
import net.garlelor.snake.game.model.TempArtifact;

public class ClientAuth {
  /**
   * Skin ids in display order, rebuilt by updateAvailableSkins whenever a new profile is
   * installed; null until the first update.
   */
  public static byte[] availableSkins;

  private static FUserProfile userProfile;
  /**
   * Client clock reading taken when the current profile was installed; every remaining-time field
   * is measured from this base.
   */
  private static double sessionCreateClientTime;
  private static long sessionServerTimestamp;

  private ClientAuth() {}

  private static String escape(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return ""; // should never happen
    }
  }

  private static String extractDomainUrl(String url) {
    return url.replaceFirst("(://[^/]+)/.*", "$1");
  }

  /**
   * @param name AB test name
   */
  public static String getAbTestUserBucket(String name) {
    return ConfigUtils.getAbTestUserBucket(getUserBuckets(), name);
  }

  public static double getActualPremiumLeft() {
    // Example: premiumLeftMs 60000 received at client time 1000 and read at 21000 gives 60000 +
    // 1000 - 21000 = 40000; an infinite remainder stays infinite, which isPremiumInfinite relies
    // on.
    return getUserProfile().premiumLeftMs + sessionCreateClientTime - ClientTime.systemTime();
  }

  public static String getCurrentPartyLink() {
    return getPartyLink(getUserProfile().currentPartyId);
  }

  public static String getOwnedPartyLink() {
    return getPartyLink(getUserProfile().ownedPartyId);
  }

  /**
   * Ссылка на пати строится от домена текущего url, без пути
   */
  public static String getPartyLink(String partyId) {
    String url = extractDomainUrl(Platform.get().getUrl());
    if (!url.endsWith("/")) {
      url += "/";
    }
    return url + "?party=" + escape(partyId);
  }

  /**
   * Возвращает оставшееся время акции в мс или -1, если акции нет
   */
  public static double getSaleTtl() {
    if (getUserProfile().saleType == null) {
      // -1 marks no sale; a sale whose time has run out also yields a negative value, so only
      // saleType tells the two apart.
      return -1;
    }
    return getUserProfile().saleLeftMs + sessionCreateClientTime - ClientTime.systemTime();
  }

  public static long getSessionServerTimestamp() {
    return sessionServerTimestamp;
  }

  public static double getTempArtifactTimeLeft(TempArtifact tempArtifact) {
    if (tempArtifact == null) {
      // -1 for a missing artifact, the same convention as getSaleTtl; ttl is counted from the last
      // profile update.
      return -1;
    }
    return tempArtifact.ttl + sessionCreateClientTime - ClientTime.systemTime();
  }

  public static List<String> getUserBuckets() {
    if (hasUserProfile()) {
      return getUserProfile().abTestBuckets != null ? getUserProfile().abTestBuckets : Collections.<String>emptyList();
    }
    return Collections.emptyList();
  }

  public static FUserProfile getUserProfile() {
    if (userProfile == null) {
      // Fails fast instead of returning null, so code that may run before login must check
      // hasUserProfile first.
      throw BadException.die("Session not initialized");
    }
    return userProfile;
  }

  public static boolean hasUserProfile() {
    return userProfile != null;
  }

  public static boolean isExtraLifeAvailable() {
    return getUserProfile().extraLifeLeftMs + sessionCreateClientTime - ClientTime.systemTime() > 0;
  }

  public static boolean isOfferPurchased(String offerId) {
    return getUserProfile().offersPurchased != null && getUserProfile().offersPurchased.contains(offerId);
  }

  public static boolean isPremiumActive() {
    return getActualPremiumLeft() > 0;
  }

  public static boolean isPremiumInfinite() {
    return getActualPremiumLeft() == Double.POSITIVE_INFINITY;
  }

  public static void update(FUserProfile userProfile) {
    BadException.dieIfNull(userProfile, "userProfile");
    // Passing the same instance again returns early, so neither the skin list nor the time base is
    // refreshed; new remainders take effect only through a different profile object.
    if (ClientAuth.userProfile == userProfile) {
      return;
    }

    ClientAuth.userProfile = userProfile;
    // Must follow the assignment above, because updateAvailableSkins reads the static userProfile
    // to find purchased packs.
    updateAvailableSkins();
    for (QuestType questType : QuestType.values()) {
      // Gives every QuestType an entry, so later readers of quests need no null check; this
      // mutates the profile object that was passed in.
      if (!ClientAuth.userProfile.quests.containsKey(questType)) {
        ClientAuth.userProfile.quests.put(questType, new Quest());
      }
    }
    // Set before the event fires so that listeners computing remaining times already see the new
    // base.
    sessionCreateClientTime = ClientTime.systemTime();
    Events.USER_PROFILE.fire(userProfile);
  }

  /**
   * Собирает доступные скины, упорядоченные по приоритету (меньше - раньше)
   */
  private static void updateAvailableSkins() {
    // Keyed by skin id, so a skin put twice keeps the priority of its last put; lower values sort
    // first.
    HashMap<Byte, Integer> skins = new HashMap<Byte, Integer>(); // <id скина, свой_приоритет>
    int priority = 0;
    if (SharedConfig.i().halloweenTheme) {
      for (byte skin : SharedConfig.i().halloweenSkins) {
        skins.put(skin, priority++);
      }
      if (!SharedConfig.i().halloween2Hidden) {
        for (byte skin : SharedConfig.i().halloween2Skins) {
          skins.put(skin, priority++);
        }
      }
    }
    if (SharedConfig.i().newYearTheme) {
      for (byte value : SharedConfig.i().newYearSkins) {
        skins.put(value, priority++);
      }
    }
    // Plain skins follow theme skins; skins already placed, hidden second-Halloween skins and
    // skins found only in unpurchased packs are left out, while a skin in any purchased pack is
    // added as soon as that pack is found.
    next_skin:
    for (byte skin : SharedConfig.i().playerSkins) {
      if (skins.containsKey(skin)) {
        continue; // мы уже учли этот скин
      }
      if (SharedConfig.i().halloween2Hidden && ArrayUtils.contains(SharedConfig.i().halloween2Skins, skin)) {
        continue; // текущий – это 2-ой halloween
      }
      boolean inPack = false;
      for (Map.Entry<SkinPack, byte[]> e : SharedConfig.i().skinPacks.entrySet()) {
        if (ArrayUtils.contains(e.getValue(), skin)) {
          if (userProfile.skinPacksPurchased != null && userProfile.skinPacksPurchased.contains(e.getKey())) {
            skins.put(skin, priority++); // этот скин в купленном паке
            continue next_skin;
          }
          inPack = true; // этот скин принадлежит какому-то паку, но он еще не куплен
        }
      }
      if (!inPack) {
        skins.put(skin, priority++);
      }
    }
    if (SharedConfig.i().brazilSkinsPriority != null) {
      for (byte skin : SharedConfig.i().brazilSkins) {
        // Subtracting the configured priority times 1000 moves these skins ahead: with
        // brazilSkinsPriority 1 and the counter at 20 the value is -980, below every earlier value
        // from 0 to 19. These loops overwrite earlier entries and skip the pack check.
        skins.put(skin, priority++ - SharedConfig.i().brazilSkinsPriority * 1000);
      }
    }
    if (SharedConfig.i().mexicoSkinsPriority != null) {
      for (byte skin : SharedConfig.i().mexicoSkins) {
        skins.put(skin, priority++ - SharedConfig.i().mexicoSkinsPriority * 1000);
      }
    }
    ArrayList<Map.Entry<Byte, Integer>> list = new ArrayList<Map.Entry<Byte, Integer>>(skins.entrySet());
    Collections.sort(list, new Comparator<Map.Entry<Byte, Integer>>() {
      @Override public int compare(Map.Entry<Byte, Integer> o1, Map.Entry<Byte, Integer> o2) {
        return o1.getValue() - o2.getValue();
      }
    });

    availableSkins = new byte[list.size()];
    int index = 0;
    for (Map.Entry<Byte, Integer> e : list) {
      availableSkins[index++] = e.getKey();
    }
  }

  public static void update(FUserProfile userProfile, long serverTimestamp) {
    BadException.dieIfNull(userProfile, "userProfile");
    // Stored even when the profile instance is unchanged, because update(profile) may return
    // early.
    ClientAuth.sessionServerTimestamp = serverTimestamp;
    update(userProfile);
  }
}
