/*
 * Implements every StartFunnelService step as an empty method, for a platform that records no
 * start-funnel events; any call, in any order, has no effect.
 */
package net.garlelor.snake.client.platform;

import net.garlelor.snake.game.command.FUserProfile;

public class NoOpStartFunnelService implements StartFunnelService {
    @Override
    public void appInitStart() {
    }

    @Override
    public void appInitialized() {
    }

    @Override
    public void appInitSplashScreen() {
    }

    @Override
    public void appInitSplashScreenHide() {
    }

    @Override
    public void showEula() {
    }

    @Override
    public void acceptEula() {
    }

    /**
     * Source strings and messages passed to these steps are ignored.
     */
    @Override
    public void loginOrRegister(String source) {
    }

    @Override
    public void loginOrRegisterThis() {
    }

    @Override
    public void loginOrRegisterMultiReg() {
    }

    @Override
    public void loginOrRegisterGameCenter() {
    }

    @Override
    public void loginOrRegisterSuccess() {
    }

    @Override
    public void loginOrRegisterFail(String message) {
    }

    /**
     * The profile is never read, so a null profile is accepted here.
     */
    @Override
    public void startEnterPortal(FUserProfile profile) {
    }

    @Override
    public void enterPortalFail(String message) {
    }

    @Override
    public void enterPortalSuccess(FUserProfile profile) {
    }

    @Override
    public void play(String source) {
    }

    @Override
    public void gameConnect(String source) {
    }

    @Override
    public void playLocal(String source) {
    }

    @Override
    public void gameConnectLocalManual() {
    }

    @Override
    public void gameConnectLocalAuto() {
    }
}
