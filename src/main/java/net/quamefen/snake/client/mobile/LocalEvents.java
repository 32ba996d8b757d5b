/*
 * Static helpers that turn gift booster notifications, joining combat and snake deaths into
 * key-value maps. Each map is appended through LocalEventsStorage under a fixed event type name.
 */
package net.quamefen.snake.client.mobile;

import java.util.Date;

import net.quamefen.snake.client.util.ClientDateUtils;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.game.GiftBoosterNotificationEvent;

public class LocalEvents {

    private LocalEvents() {
    }

    public static void giftBoosterNotification(GiftBoosterNotificationEvent event, String boosterType, long nextBoosterPlannedTime) {
        // A null event is stored with an empty event type, and the local time includes the time
        // zone.
        Maps.Builder builder = Maps.newHashMap()
            .put("eventType", event != null ? event.name() : "")
            .put("boosterType", boosterType)
            .put("localTime", ClientDateUtils.toDateTimeWithTimezone(new Date()));
        // A value of 0 means no planned time. The key is then kept in the map with a null value.
        if (nextBoosterPlannedTime != 0) {
            builder.put("nextBoosterPlannedTime", ClientDateUtils.toDateTimeWithTimezone(new Date(nextBoosterPlannedTime)));
        } else {
            builder.put("nextBoosterPlannedTime", null);
        }
        LocalEventsStorage.appendLocalEvent("giftBoosterNotification", builder.build());
    }

    public static void joinCombat(boolean forced, int reviveCount) {
        LocalEventsStorage.appendLocalEvent("joinCombatLocal", Maps.<String, Object>newHashMap()
            .put("forced", forced)
            .put("reviveCount", reviveCount)
            .build()
        );
    }

    /**
     * The caller's liveTimeMillis is stored under the key lifetimeMs.
     */
    public static void snakeDied(boolean forced, float weight, long liveTimeMillis, int boosts, int life) {
        LocalEventsStorage.appendLocalEvent("snakeDiedLocal", Maps.<String, Object>newHashMap()
            .put("forced", forced)
            .put("weight", weight)
            .put("lifetimeMs", liveTimeMillis)
            .put("boosts", boosts)
            .put("life", life)
            .build()
        );
    }
}
