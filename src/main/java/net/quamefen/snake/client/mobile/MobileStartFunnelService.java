/*
 * Turns each StartFunnelService call into one local event named "startFunnel". Its data has a
 * "step" entry with the step name and a "value" entry. The value is the reason, type or place
 * passed in, the user's id for the two user steps, or null for steps that carry nothing. Every
 * method goes through step, so all funnel events have the same shape and are stored by
 * LocalEventsStorage the same way.
 */
package net.quamefen.snake.client.mobile;

import net.quamefen.snake.client.StartFunnelService;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.game.command.FUserProfile;

/**
 * Records each step of the start funnel as a "startFunnel" local event, which LocalEventsStorage
 * keeps and the portal receives with the other local events.
 */
public class MobileStartFunnelService implements StartFunnelService {

    /**
     * The value is passed on as given, null included, so a caller's missing reason or type is
     * recorded as null rather than skipped.
     */
    private static void step(String step, Object value) {
        LocalEventsStorage.appendLocalEvent("startFunnel", Maps.<String, Object>newHashMap().put("step", step).put("value", value).build());
    }

    /**
     * A null profile gives a null id instead of failing, so startEnterPortal and
     * enterPortalSuccess can be recorded even when no profile is at hand.
     */
    private static String userId(FUserProfile user) {
        return user != null ? user.userId : null;
    }

    @Override
    public void acceptEula() {
        step("acceptEula", null);
    }

    @Override
    public void appInitSplashScreen() {
        step("appInitSplashScreen", null);
    }

    @Override
    public void appInitSplashScreenHide() {
        step("appInitSplashScreenHide", null);
    }

    @Override
    public void appInitStart() {
        step("appInitStart", null);
    }

    @Override
    public void appInitialized() {
        step("appInitialized", null);
    }

    @Override
    public void enterPortalFail(String reason) {
        // The failure reason is stored as received, with no mapping to fixed codes.
        step("enterPortalFail", reason);
    }

    @Override
    public void enterPortalSuccess(FUserProfile user) {
        step("enterPortalSuccess", userId(user));
    }

    @Override
    public void gameConnect(String type) {
        step("gameConnect", type);
    }

    @Override
    public void gameConnectLocalAuto() {
        step("gameConnectLocalAuto", null);
    }

    @Override
    public void gameConnectLocalManual() {
        step("gameConnectLocalManual", null);
    }

    @Override
    public void loginOrRegister(String type) {
        step("loginOrRegister", type);
    }

    @Override
    public void loginOrRegisterFail(String reason) {
        step("loginOrRegisterFail", reason);
    }

    @Override
    public void loginOrRegisterGameCenter() {
        step("loginOrRegisterGameCenter", null);
    }

    @Override
    public void loginOrRegisterMultiReg() {
        step("loginOrRegisterMultiReg", null);
    }

    @Override
    public void loginOrRegisterSuccess() {
        step("loginOrRegisterSuccess", null);
    }

    @Override
    public void loginOrRegisterThis() {
        step("loginOrRegisterThis", null);
    }

    @Override
    public void play(String where) {
        step("play", where);
    }

    @Override
    public void playLocal(String type) {
        step("playLocal", type);
    }

    @Override
    public void showEula() {
        step("showEula", null);
    }

    @Override
    public void startEnterPortal(FUserProfile user) {
        // Records the same kind of value as enterPortalSuccess, the user's id, so a start and its
        // success can be matched by user.
        step("startEnterPortal", userId(user));
    }
}
