/*
 * Portal session data exposed through UserProfileAware, with a profile, a timestamp, an optional
 * reconnect target and a pixel string. The one-argument constructor sets only the timestamp and
 * leaves the other fields null.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class FEnterPortalSession implements UserProfileAware {

    @SerializerNullable
    public FUserProfile userProfile;
    public long timestamp;
    @SerializerNullable
    public FEnterGame reconnectServer;

    @SerializerNullable
    public String pixel;

    public FEnterPortalSession() {
    }

    public FEnterPortalSession(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public FUserProfile getUserProfile() {
        return userProfile;
    }

    @Override
    public String toString() {
        // Prints only userProfile and timestamp, with the timestamp in quotes. reconnectServer and
        // pixel are left out.
        return "FEnterPortalSession{" +
                "userProfile=" + userProfile +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
