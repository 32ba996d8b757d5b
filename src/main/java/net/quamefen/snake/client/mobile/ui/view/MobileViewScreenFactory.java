/*
 * Builds the mobile screen, alert or HUD for each request from the shared client. Most methods
 * construct a new mobile view and pass their arguments through unchanged. Login, registration and
 * the generic shop throw instead. The HUD type follows the control type read from MobileSettings
 * at call time. The three shop methods reuse a ShopViewMobile already returned by
 * Locator.getLast() rather than building another.
 */
package net.quamefen.snake.client.mobile.ui.view;

import java.util.List;

import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.mobile.ui.view.ShopViewMobile.TabType;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.common.Window;
import net.quamefen.snake.client.ui.game.GameHud;
import net.quamefen.snake.client.ui.portal.PortalMainScreen;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.UIRoot;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FLeagueRow;
import net.quamefen.snake.game.model.UserProgress;

/**
 * Mobile set of screens and alerts, one method per screen the shared client can ask for.
 */
public class MobileViewScreenFactory implements Locator.ViewScreenFactory
{
    @Override public PortalMainScreen createMain(boolean afterAppStart, DeadUpdate lastDeadUpdate)
    {
        // Both arguments go straight to the constructor; any check on whether the screen follows
        // an app start happens inside MainViewMobile.
        return new MainViewMobile(afterAppStart, lastDeadUpdate);
    }

    @Override public UIRoot createLogin()
    {
        // Throws on every call, so a caller asking for this screen on mobile fails at once rather
        // than getting a fallback.
        throw new UnsupportedOperationException();
    }

    @Override public UIRoot createRegistration(DeadUpdate lastDeadUpdate, boolean canSkip, boolean modify)
    {
        throw new UnsupportedOperationException();
    }

    @Override public UIRoot createShop()
    {
        // Throws on every call; within this factory a shop only opens through createEssenceShop,
        // createPremium or createOffers, each of which fixes the starting tab.
        throw new UnsupportedOperationException();
    }

    @Override public UIRoot createChangeAccountView()
    {
        return new ChangeAccountViewMobile();
    }

    @Override public UIRoot createLeague(List<FLeagueRow> rows)
    {
        // The rows list is handed over as is; this factory neither copies nor sorts it.
        return new LeagueViewMobile(rows);
    }

    @Override public UIRoot createSkinSelector()
    {
        return new SkinSelectorViewMobile();
    }

    @Override public UIRoot createSkills()
    {
        return new SkillsViewMobile();
    }

    @Override public UIRoot createChooseProgressView(UserProgress serverProgress, UserProgress clientProgress,
            Runnable firstOptionCallback, Runnable secondOptionCallback, Runnable cancelCallback)
    {
        return new ChooseProgressViewMobile(serverProgress, clientProgress, firstOptionCallback, secondOptionCallback,
                cancelCallback);
    }

    @Override public UIRoot createRateApp(Consumer<String> platformCallback)
    {
        return new RateMobileAppScreen(platformCallback);
    }

    @Override public Window createSaveProgressAlert(Runnable saveProgressIntoCloudCallback,
            Runnable cancelCallback)
    {
        return new SaveProgressRequestAlertMobile(saveProgressIntoCloudCallback, cancelCallback);
    }

    @Override public Window createRewardedVideoRequestView(Runnable watchCallback, Runnable dismissCallback)
    {
        return new RewardedVideoRequestViewMobile(watchCallback, dismissCallback);
    }

    @Override public UIRoot createReviveView(DeadUpdate deadUpdate, Consumer<Boolean> shopCallback,
            Runnable finalizeCallback)
    {
        return new ReviveViewMobile(deadUpdate, shopCallback, finalizeCallback);
    }

    @Override public GameHud createGameHud(GameView gameView)
    {
        // The singleton is read on each call, so changing the control type affects only HUDs
        // created afterwards, not one already on screen.
        MobileSettings settings = MobileSettings.INSTANCE;
        // CLASSIC and ACCELEROMETER share one HUD. A control type with no case here reaches
        // default and throws, so a new type needs its own case.
        switch (settings.controlType)
        {
            case CLASSIC:
            case ACCELEROMETER:
                return new GameHudMobile(gameView);
            case ARROW:
                return new GameHudMobileArrow(gameView);
            case JOYSTICK:
                return new GameHudMobileJoystick(gameView);
            default:
                throw new RuntimeException("Unknown control type: " + settings.controlType);
        }
    }

    @Override public UIRoot createTerms(Runnable acceptedCallback)
    {
        return new TermsViewMobile(acceptedCallback);
    }

    /**
     * If the top screen is already a shop, it is reused and only its tab changes, so a second shop
     * is never stacked on the first. The caller then gets back that same instance.
     */
    @Override public UIRoot createEssenceShop()
    {
        // If getLast() returns null, instanceof is false and a fresh shop is built, so an empty
        // screen stack needs no separate check.
        if (Locator.getLast() instanceof ShopViewMobile)
        {
            // The cast is safe only because the instanceof check just above guards it, and both
            // calls read the same last screen.
            ShopViewMobile root = (ShopViewMobile) Locator.getLast();
            root.selectTab(TabType.ESSENCE);
            return root;
        }
        else
        {
            // A new shop opens directly on the ESSENCE tab, which matches the tab the reuse branch
            // selects, so both paths land on the same tab.
            return new ShopViewMobile(TabType.ESSENCE);
        }
    }

    /**
     * Same reuse as the essence shop, opening the NO_ADS tab.
     */
    @Override public UIRoot createPremium()
    {
        if (Locator.getLast() instanceof ShopViewMobile)
        {
            ShopViewMobile root = (ShopViewMobile) Locator.getLast();
            root.selectTab(TabType.NO_ADS);
            return root;
        }
        else
        {
            return new ShopViewMobile(TabType.NO_ADS);
        }
    }

    /**
     * Same reuse as the essence shop, opening the OFFERS tab.
     */
    @Override public UIRoot createOffers()
    {
        if (Locator.getLast() instanceof ShopViewMobile)
        {
            ShopViewMobile root = (ShopViewMobile) Locator.getLast();
            root.selectTab(TabType.OFFERS);
            return root;
        }
        else
        {
            return new ShopViewMobile(TabType.OFFERS);
        }
    }

    @Override public UIRoot createQuestsView()
    {
        return new QuestsViewMobile();
    }

    @Override public Alert createNextLeagueCongratsAlert(int newLeagueId, int oldLeagueId, int essenceReward)
    {
        // The two league ids are passed raw. The alert compares them with the unlock thresholds
        // from SharedConfig and displays newLeagueId + 1, so ids here count from zero.
        return new NextLeagueCongratsAlertMobile(newLeagueId, oldLeagueId, essenceReward);
    }

    @Override public UIRoot createSaleView()
    {
        // Built with no arguments, so everything the sale screen shows comes from the view itself.
        return new SaleViewMobile();
    }
}
