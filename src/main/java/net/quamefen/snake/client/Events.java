/*
 * Holds the client's global event channels as static observers. Code subscribes Consumer
 * callbacks, and fire passes each event to them synchronously on the calling thread, in
 * subscription order. clearAll empties all channels at once.
 */
package net.quamefen.snake.client;

import java.util.LinkedHashSet;
import java.util.Set;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.FUserProfile;

public class Events {
    public static final Observer<FUserProfile> USER_PROFILE = new Observer<>();
    public static final Observer<Void> APP_RESUME = new Observer<>();
    public static final Observer<Void> PRIVACY_OPTIONS_CHANGED = new Observer<>();
    public static final Observer<Boolean> MAIN_SCREEN_CHANGED = new Observer<>();
    public static final Observer<Void> WINDOW_ADDED_TO_STAGE = new Observer<>();
    public static final Observer<Void> WINDOW_REMOVED_FROM_STAGE = new Observer<>();

    /**
     * Removes listeners from all six channels but keeps the observer objects, so later subscribe
     * calls still work.
     */
    public static void clearAll() {
        USER_PROFILE.clear();
        APP_RESUME.clear();
        PRIVACY_OPTIONS_CHANGED.clear();
        MAIN_SCREEN_CHANGED.clear();
        WINDOW_ADDED_TO_STAGE.clear();
        WINDOW_REMOVED_FROM_STAGE.clear();
    }

    public static class Observer<T> {
        /**
         * LinkedHashSet keeps subscription order and ignores a repeated subscribe of the same
         * listener, so each listener runs once per fire.
         */
        protected final Set<Consumer<T>> listeners = new LinkedHashSet<>();

        public void clear() {
            listeners.clear();
        }

        public void fire(T event) {
            for (Consumer<T> listener : listeners) {
                listener.accept(event);
            }
        }

        public void subscribe(Consumer<T> listener) {
            listeners.add(listener);
        }

        public void unsubscribe(Consumer<T> listener) {
            listeners.remove(listener);
        }
    }
}
