package net.quamefen.snake.client.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.Role;

/**
 * A developer's keys in a match, sent to the game's DebugService: F5 refreshes the skills, F6 adds
 * weight, F7 gives a random booster, F8 kills the snake (with Shift, every snake), F9 hands the
 * snake to a bot. F10 tells the listener the profile's role.
 */
public class DebugDevController extends InputListener {
    private final Consumer<Role> onRole;

    public DebugDevController(Consumer<Role> onRole) {
        this.onRole = onRole;
    }

    @Override
    public boolean keyDown(InputEvent event, int keycode) {
        switch (keycode) {
            case Input.Keys.F5:
                Services.debug.refreshSkills();
                return true;
            case Input.Keys.F6:
                Services.debug.addWeight(1);
                return true;
            case Input.Keys.F7:
                Services.debug.giveBooster(randomBooster());
                return true;
            case Input.Keys.F8:
                Services.debug.die(Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT));
                return true;
            case Input.Keys.F9:
                Services.debug.becomeBot();
                return true;
            case Input.Keys.F10:
                onRole.accept(ClientAuth.getUserProfile().role);
                return true;
            default:
                return false;
        }
    }

    private static FoodSkin randomBooster() {
        FoodSkin[] skins = FoodSkin.values();
        while (true) {
            FoodSkin skin = skins[(int) (Math.random() * skins.length)];
            if (skin.booster) {
                return skin;
            }
        }
    }
}
