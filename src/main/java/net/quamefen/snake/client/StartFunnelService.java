/*
 * Receives an event for each stage of app start-up: splash screen, initialization, EULA display
 * and acceptance, login or registration, portal entry, game connection and play. Every method
 * returns void, so callers get nothing back.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.game.command.FUserProfile;

public interface StartFunnelService {

  void acceptEula();

  void appInitSplashScreen();

  void appInitSplashScreenHide();

  void appInitStart();

  void appInitialized();

  void enterPortalFail(String reason);

  void enterPortalSuccess(FUserProfile user);

  void gameConnect(String type);

  void gameConnectLocalAuto();

  void gameConnectLocalManual();

  void loginOrRegister(String type);

  void loginOrRegisterFail(String reason);

  void loginOrRegisterGameCenter();

  void loginOrRegisterMultiReg();

  void loginOrRegisterSuccess();

  void loginOrRegisterThis();

  void play(String where);

  void playLocal(String type);

  void showEula();

  void startEnterPortal(FUserProfile user);
}
