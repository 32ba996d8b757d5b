/*
 * Static screen navigator: each open replaces the contents of viewScreen with an optional
 * background and the view wrapped in safe-area padding, and records the view in a history stack
 * that goBack and openLast replay. viewScreen and viewFactory must be assigned before any open
 * call; the openX helpers build their views through viewFactory and push them. Alerts and windows
 * are shown directly and never enter history.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.common.Window;
import net.quamefen.snake.client.ui.game.GameHud;
import net.quamefen.snake.client.ui.portal.PortalMainScreen;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.Insets;
import net.quamefen.snake.engine.client.boxlayout.UIRoot;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FLeagueRow;
import net.quamefen.snake.game.model.UserProgress;

public class Locator {
    /**
     * Container that holds the whole visible screen; every open clears it first.
     */
    public static Box viewScreen;
    public static ViewScreenFactory viewFactory;

    /**
     * Stack of opened views; the last entry is the screen on display.
     */
    private static List<UIRoot> history = new ArrayList<>();

    /**
     * Disables going back for a while.
     */
    public static int backDisableCount;

    public static boolean canGoBack() {
        // Needs a screen below the current one, since goBack never removes the last remaining
        // entry.
        return Locator.backDisableCount == 0 && history.size() > 1;
    }

    public static Window createRewardedVideoRequestView(Runnable videoProvider, Runnable onCancel) {
        return viewFactory.createRewardedVideoRequestView(videoProvider, onCancel);
    }

    /**
     * Wraps the view in a filling box whose padding matches the platform safe-area insets, leaving
     * the padding unset when the insets are empty.
     */
    private static Actor createSafeAreaUI(UIRoot view) {
        Box root = Box.box();
        root.child(Box.props().
                fillParent(),
                view
        );

        Insets insets = Platform.get().getSafeAreaInsetsInUnits();
        if (!insets.isEmpty()) {
            root.paddingLeft(insets.getLeft());
            root.paddingRight(insets.getRight());
            root.paddingTop(insets.getTop());
            root.paddingBottom(insets.getBottom());
        }
        return root;
    }

    public static UIRoot getLast() {
        if (Locator.history.size() == 0) {
            // Callers that pass this on to open need history to hold at least one view, because
            // open dereferences its argument.
            return null;
        }
        return Locator.history.get(Locator.history.size() - 1);
    }

    public static void goBack() {
        if (Locator.history.size() > 1) {
            // The bottom entry is kept, so going back with a single entry just reopens that
            // screen.
            Locator.history.remove(Locator.history.size() - 1);
        }
        openLast();
    }

    public static boolean isMainScreenOpen() {
        // Relies on the layout built by open: each view sits as the first child of the Box from
        // createSafeAreaUI.
        for (Actor actor : Locator.viewScreen.getChildren()) {
            if (actor instanceof Box && ((Box) actor).getChildren().size > 0 && ((Box) actor).getChildren().first() instanceof PortalMainScreen) {
                return true;
            }
        }
        return false;
    }

    public static <T extends UIRoot> T open(T view) {
        return open(view, true);
    }

    public static void openChangeAccountView() {
        open(viewFactory.createChangeAccountView());
    }

    public static void openChooseProgressView(UserProgress remoteProgress, UserProgress localProgress, Runnable onSuccess, Runnable onFailure, Runnable onCancel) {
        open(viewFactory.createChooseProgressView(remoteProgress, localProgress, onSuccess, onFailure, onCancel));
    }

    public static void openEssenceShop() {
        open(viewFactory.createEssenceShop());
    }

    public static GameHud openGameHud(GameView gameView) {
        return open(viewFactory.createGameHud(gameView));
    }

    public static void openLast() {
        // Re-displays without pushing, so the stack is not duplicated.
        Locator.open(Locator.getLast(), false);
    }

    public static void openLeague(List<FLeagueRow> rows) {
        Locator.open(Locator.viewFactory.createLeague(rows));
    }

    public static void openLogin() {
        open(viewFactory.createLogin());
    }

    public static PortalMainScreen openMain() {
        return openMain(false, null);
    }

    public static void openOffers() {
        open(viewFactory.createOffers());
    }

    public static void openPremium() {
        open(viewFactory.createPremium());
    }

    public static void openQuestsView() {
        open(viewFactory.createQuestsView());
    }

    public static void openRateUsView(Consumer<String> close) {
        openRateUsView(close, false);
    }

    public static void openRegistration(DeadUpdate dead, boolean back, boolean changeRole) {
        open(viewFactory.createRegistration(dead, back, changeRole));
    }

    public static void openReviveView(DeadUpdate startedInfo, Consumer<Boolean> onClose, Runnable onAlertClose) {
        open(viewFactory.createReviveView(startedInfo, onClose, onAlertClose));
    }

    public static void openSaleView() {
        open(viewFactory.createSaleView());
    }

    public static void openShop() {
        open(viewFactory.createShop());
    }

    public static void openSkills() {
        open(viewFactory.createSkills());
    }

    public static void openSkinSelector() {
        open(viewFactory.createSkinSelector());
    }

    public static void openTerms(Runnable onAgree) {
        open(viewFactory.createTerms(onAgree));
    }

    public static Alert showNextLeagueCongratsAlert(int place, int prevPlace, int prevLeagueIndex) {
        Alert alert = viewFactory.createNextLeagueCongratsAlert(place, prevPlace, prevLeagueIndex);
        alert.show();
        return alert;
    }

    public static Window showSaveProgressRequest(Runnable save, Runnable cancel) {
        Window window = viewFactory.createSaveProgressAlert(save, cancel);
        window.show();
        return window;
    }

    public static <T extends UIRoot> T open(T view, boolean addToHistory) {
        viewScreen.clear();
        Actor background = view.createScreenBackground();
        if (background != null) {
            viewScreen.child(Box.props().fillParent(), background);
        }
        viewScreen.child(Box.props().fillParent(), createSafeAreaUI(view));

        if (addToHistory) {
            // Reopening the view already on top does not push it twice.
            if (getLast() != view)
                history.add(view);

            final Class<? extends UIRoot> viewClass = getLast().getClass();
            // Trims loops in the history: if an entry from index 1 up to size-3 has the same class
            // as the new top, it and everything above it except the top are removed. Example: [A,
            // B, C, D, B2] becomes [A, B2]. Index 0 and the entry just below the top are never
            // checked, so [A, B, B2] stays as it is.
            for (int i = 1; i < history.size() - 2; i++) {
                if (history.get(i).getClass().equals(viewClass)) {
                    // Removal runs from the highest index down so earlier indexes stay valid while
                    // deleting.
                    for (int j = history.size() - 2; j >= i; j--) {
                        history.remove(j);
                    }
                    break;
                }
            }
        }
        return view;
    }

    public static PortalMainScreen openMain(boolean doReconnect, DeadUpdate tryRevivingUpdate) {
        if (!doReconnect) {
            // A plain open makes the main screen the sole history root; a reconnect keeps the
            // existing stack.
            history.clear();
        }
        return Locator.open(Locator.viewFactory.createMain(doReconnect, tryRevivingUpdate));
    }

    public static void openRateUsView(Consumer<String> close, boolean back) {
        // The back flag is passed as addToHistory, so with false the rate screen is shown without
        // being pushed.
        open(viewFactory.createRateApp(close), back);
    }

    public interface ViewScreenFactory {
        Window createRewardedVideoRequestView(Runnable videoProvider, Runnable onCancel);
        UIRoot createChangeAccountView();
        UIRoot createChooseProgressView(UserProgress local, UserProgress remote, Runnable onSaveAccount, Runnable onSaveProgress, Runnable onCancel);
        UIRoot createEssenceShop();
        GameHud createGameHud(GameView gameView);
        UIRoot createLeague(List<FLeagueRow> rows);
        UIRoot createLogin();
        PortalMainScreen createMain(boolean doReconnect, DeadUpdate tryRevivingUpdate);
        Alert createNextLeagueCongratsAlert(int place, int league, int oldPlace);
        UIRoot createOffers();
        UIRoot createPremium();
        UIRoot createQuestsView();
        UIRoot createRateApp(Consumer<String> close);
        UIRoot createRegistration(DeadUpdate dead, boolean back, boolean changeRole);
        UIRoot createReviveView(DeadUpdate revive, Consumer<Boolean> done, Runnable close);
        UIRoot createSaleView();
        Window createSaveProgressAlert(Runnable save, Runnable cancel);
        UIRoot createShop();
        UIRoot createSkills();
        UIRoot createSkinSelector();
        UIRoot createTerms(Runnable onAgree);
    }
}
