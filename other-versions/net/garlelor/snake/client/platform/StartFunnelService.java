/*
 * Lists the start-funnel steps a platform can record: app init and splash screen, EULA shown and
 * accepted, login or registration by several routes with success or failure, portal entry with the
 * user profile, and starting or connecting a game online or locally.
 */
package net.garlelor.snake.client.platform;

import net.garlelor.snake.game.command.FUserProfile;

public interface StartFunnelService {
    void appInitStart();
    void appInitialized();
    void appInitSplashScreen();
    void appInitSplashScreenHide();

    void showEula();
    void acceptEula();

    void loginOrRegister(String source);
    void loginOrRegisterThis();
    void loginOrRegisterMultiReg();
    void loginOrRegisterGameCenter();
    void loginOrRegisterSuccess();
    void loginOrRegisterFail(String message);

    void startEnterPortal(FUserProfile profile);
    void enterPortalFail(String message);
    void enterPortalSuccess(FUserProfile profile);

    void play(String source);
    void gameConnect(String source);
    void playLocal(String source);
    void gameConnectLocalManual();
    void gameConnectLocalAuto();
}
