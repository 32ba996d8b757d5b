/*
 * Implements every StartFunnelService method with an empty body. It can be passed wherever a
 * StartFunnelService is required but start-up events should have no effect. Each argument is
 * ignored and nothing is stored, so calls in any order or repeated calls change nothing.
 */
package net.quamefen.snake.client.platform;

import net.quamefen.snake.client.StartFunnelService;
import net.quamefen.snake.game.command.FUserProfile;

public class NoOpStartFunnelService implements StartFunnelService {

  @Override
  public void acceptEula() {
  }

  @Override
  public void appInitSplashScreen() {
  }

  @Override
  public void appInitSplashScreenHide() {
  }

  @Override
  public void appInitStart() {
  }

  @Override
  public void appInitialized() {
  }

  @Override
  public void enterPortalFail(String reason) {
  }

  /**
   * The profile is ignored here, just as the reason, type and where strings are ignored in the
   * other methods.
   */
  @Override
  public void enterPortalSuccess(FUserProfile profile) {
  }

  @Override
  public void gameConnect(String type) {
  }

  @Override
  public void gameConnectLocalAuto() {
  }

  @Override
  public void gameConnectLocalManual() {
  }

  @Override
  public void loginOrRegister(String type) {
  }

  @Override
  public void loginOrRegisterFail(String reason) {
  }

  @Override
  public void loginOrRegisterGameCenter() {
  }

  @Override
  public void loginOrRegisterMultiReg() {
  }

  @Override
  public void loginOrRegisterSuccess() {
  }

  @Override
  public void loginOrRegisterThis() {
  }

  @Override
  public void play(String where) {
  }

  @Override
  public void playLocal(String type) {
  }

  @Override
  public void showEula() {
  }

  /**
   * Ignores the user, so entering the portal leaves nothing recorded between this call and the
   * matching success or failure call.
   */
  @Override
  public void startEnterPortal(FUserProfile user) {
  }
}
