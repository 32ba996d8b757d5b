package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;

/**
 * Lets a menu button act only for a signed-in user; a tap without a session enters (and so signs
 * in) again instead.
 */
public class AuthorizationController {

    private AuthorizationController() {
    }

    public static ChangeListener authorizeListener(final ChangeListener listener) {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (ClientAuth.hasUserProfile() && ClientAuth.getUserProfile().role.loggedIn()) {
                    listener.changed(event, actor);
                } else {
                    GameApplication.INSTANCE.reenter();
                }
            }
        };
    }
}
