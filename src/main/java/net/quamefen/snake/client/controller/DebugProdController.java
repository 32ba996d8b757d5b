package net.quamefen.snake.client.controller;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

import net.quamefen.snake.client.GameApplicationState;
import net.quamefen.snake.common.util.Consumer;

/**
 * Support keys: F2 hides or shows the match's HUD widgets, F3 turns the scene's debug lines on or
 * off, F4 the UI's. The listener is told each time whether the switch is now on.
 */
public class DebugProdController extends InputListener {
    private final Stage sceneStage;
    private final Stage uiStage;
    private final Consumer<Boolean> onSwitched;

    public DebugProdController(Stage sceneStage, Stage uiStage, Consumer<Boolean> onSwitched) {
        this.sceneStage = sceneStage;
        this.uiStage = uiStage;
        this.onSwitched = onSwitched;
    }

    @Override
    public boolean keyDown(InputEvent event, int keycode) {
        switch (keycode) {
            case Input.Keys.F2:
                GameApplicationState.uiElementsDebugHidden = !GameApplicationState.uiElementsDebugHidden;
                onSwitched.accept(GameApplicationState.uiElementsDebugHidden);
                return true;
            case Input.Keys.F3:
                sceneStage.setDebugAll(!sceneStage.getRoot().getDebug());
                onSwitched.accept(sceneStage.getRoot().getDebug());
                return true;
            case Input.Keys.F4:
                uiStage.setDebugAll(!uiStage.getRoot().getDebug());
                onSwitched.accept(uiStage.getRoot().getDebug());
                return true;
            default:
                return false;
        }
    }
}
