/*
 * Registration result carrying the new user profile and a pixel string. It exposes the profile
 * through UserProfileAware, and the empty constructor leaves both fields null.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class FRegistrationResult implements UserProfileAware {

    public FUserProfile userProfile;
    @SerializerNullable
    public String pixel;

    public FRegistrationResult() {
    }

    public FRegistrationResult(FUserProfile userProfile, String pixel) {
        this.userProfile = userProfile;
        this.pixel = pixel;
    }

    @Override
    public FUserProfile getUserProfile() {
        return userProfile;
    }
}
