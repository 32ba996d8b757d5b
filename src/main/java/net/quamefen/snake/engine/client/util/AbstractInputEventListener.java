package net.quamefen.snake.engine.client.util;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ловит все исключения при обработке обычных событий ввода.
 */
public abstract class AbstractInputEventListener extends InputListener {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractInputEventListener.class);
    
    @Override
    public final boolean handle(Event e) {
        // Non-input events return false and are left for other listeners.
        if (! (e instanceof InputEvent)) {
            return false;
        }

        InputEvent inputEvent = (InputEvent) e;
        boolean result = false;

        // If handleInputEvent throws, the event counts as unhandled. If addTouchFocus throws, the
        // earlier true is still returned.
        try {
            result = handleInputEvent(inputEvent);

            // если touchDown обработан и событие требует touch focus, регистрируем этот
            // листенер через stage, чтобы он получал touchUp и touchDragged
            if (InputEvent.Type.touchDown == inputEvent.getType() && result && inputEvent.getTouchFocus()) {
                inputEvent.getStage().addTouchFocus(this, inputEvent.getListenerActor(), inputEvent.getTarget(),
                        inputEvent.getPointer(), inputEvent.getButton());
            }
        } catch (Throwable t) {
            // исключение не пробрасываем, только логируем
            LOG.error("input handler failed", t);
        }

        return result;
    }

    /**
     * Аналог метода {@link #handle(Event) } для событий ввода.
     * @param event событие ввода
     * @return true - событие обработано, false - нет.
     * <br/>Если вернули true для touchDown и событие требует touch focus,
     * обработчик сам регистрируется через addTouchFocus у stage.
     */
    public abstract boolean handleInputEvent(InputEvent event);
}
