/*
 * Result of leaving a server, carrying the user profile through UserProfileAware and a pixel
 * string.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class FLeaveServerResult implements UserProfileAware {

    public FUserProfile userProfile;
    @SerializerNullable
    public String pixel;

    @Override
    public FUserProfile getUserProfile() {
        return userProfile;
    }
}
