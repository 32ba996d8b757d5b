/*
 * Android-specific game application that handles login, screen-on state, keyboard-aware UI shifts
 * and moving device progress to a Google account. loginOrRegister branches on the stored login
 * type: a device login sends an encrypted device id with a fresh server salt, and a Google login
 * sends a Google ID token. trySaveProgress chains salt, Google sign-in and a save request. When
 * the Google account already has progress, it lets the user choose between the two and retries
 * with overwrite on. Every helper reaches the Android activity through Gdx.app, so that must be an
 * AndroidGameActivity.
 */
package net.quamefen.snake.client.android;

import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.ClientSecurity;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.android.device.AdvertisingIdProvider;
import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.model.SecurityUtils;
import net.quamefen.snake.game.model.UserProgress;
import net.quamefen.snake.game.service.ClientKnownException;
import net.quamefen.snake.game.service.FServiceError;

public class GameApplicationAndroid extends GameApplicationMobile {
	public final static String TAG = "GameApplicationAndroid";

	private final AdvertisingIdProvider advertisingIdProvider;

	public GameApplicationAndroid(AdvertisingIdProvider advertisingIdProvider) {
		this.advertisingIdProvider = advertisingIdProvider;
	}

	@Override public String getAdvertisingId() {
		// Returns null when no provider was supplied.
		return advertisingIdProvider != null ? advertisingIdProvider.getAdvertisingId() : null;
	}

	/**
	 * Casts the libGDX application; a non-Android app here would throw ClassCastException.
	 */
	private static AndroidGameActivity getActivity() {
		return (AndroidGameActivity) Gdx.app;
	}

	/**
	 * The string encrypted is "deviceId:salt", using the client public key. A failed salt request
	 * is passed to onError.
	 */
	private static void getEncryptedDeviceId(final Consumer<String> onOk, final Function<FServiceError, Boolean> onError) {
		// A new salt is requested on every call, so each device login and each save attempt costs
		// one extra server round trip before the real request.
		Services.portal.getSaltForDeviceId()
				.handle(new Consumer<String>() {
					@Override
					public void accept(String salt) {
						String encryptedId = SecurityUtils.encrypt(MobileSettings.INSTANCE.deviceId + ":" + salt, ClientSecurity.PUBLIC_KEY);
						onOk.accept(encryptedId);
					}
				}, onError);
	}

	private void loginOrRegisterGoogle(final Consumer<FEnterPortalSession> onResult, final Function<FServiceError, Boolean> onError) {
		getActivity().requestGoogleSignIn(new Consumer<String>() {
			@Override
			public void accept(String googleIdToken) {
				Services.portal.loginOrRegisterGoogle(GameApplication.getClientInfo(), googleIdToken, ReferrerHelper.getInstallReferrer(getActivity()))
						.handle(onResult, onError);
			}
		}, true);
	}

	@Override public boolean canSwitchBetweenDeviceAndGoogle() {
		// Switching is blocked until the config timestamp forceAndroidGoogleAuthTill (epoch ms)
		// has passed.
		return System.currentTimeMillis() > SharedConfig.i().forceAndroidGoogleAuthTill;
	}

	@Override public void loginOrRegister(final Consumer<FEnterPortalSession> onResult, final Function<FServiceError, Boolean> onError) {
		Log.d(TAG, "Login or register: " + MobileSettings.INSTANCE.loginAccountType);
		// Only device and Google types are handled; for any other type only an error is logged and
		// neither onResult nor onError is called.
		if (MobileSettings.INSTANCE.loginAccountType.isDevice()) {
			getEncryptedDeviceId(new Consumer<String>() {
				@Override
				public void accept(String deviceIdEncrypted) {
					Services.portal.loginOrRegisterAndroidDevice(GameApplication.getClientInfo(), deviceIdEncrypted, ReferrerHelper.getInstallReferrer(getActivity()))
							.handle(onResult, onError);
				}
			}, onError);
		} else if (MobileSettings.INSTANCE.loginAccountType.isGoogle()) {
			loginOrRegisterGoogle(onResult, onError);
		} else {
			Log.e(TAG, "Got unsupported login type: " + MobileSettings.INSTANCE.loginAccountType);
		}
	}

	@Override public void onGameViewRemoved() {
		// Window flags are changed through the UI thread, so the flag is cleared asynchronously
		// and may happen after super returns.
		getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		super.onGameViewRemoved();
	}

	@Override public void onGameViewAdded() {
		super.onGameViewAdded();
		getActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	private void moveCameraToDefault() {
		// Centering the camera on half the stage height undoes any shift applied for the keyboard.
		getUiStage().getCamera().position.y = getUiStage().getHeight() / 2;
		getUiStage().getCamera().update();
	}

	@Override public void onVisibleDisplayFrameHeightChanged(int left, int bottom) {
		// Can be called before the UI stage exists; then nothing is adjusted.
		if (getUiStage() == null) {
			return;
		}
		final Vector3 position = getUiStage().getCamera().position;
		// A visible height under two thirds of the stage height is taken as an open keyboard; e.g.
		// stage height 900 and visible height 500 is below 600.
		if (bottom - left < 2f * getUiStage().getHeight() / 3f) {
			final Actor keyboardFocus = getUiStage().getKeyboardFocus();
			if (!(keyboardFocus instanceof TextField)) {
				moveCameraToDefault();
				return;
			}
			// Shift the camera so the focused text field stays above the keyboard
			final Vector2 screen = new Vector2();
			keyboardFocus.localToScreenCoordinates(screen);
			// Example: screen.y 700, field height 60, bottom 600 gives dy 160, so the camera y
			// drops by 160. After a shift the field's screen position already reflects it, so a
			// repeat call gives dy <= 0 and does nothing.
			final float dy = screen.y + keyboardFocus.getHeight() - bottom;
			if (dy <= 0) {
				return;
			}
			position.y -= dy;
			getUiStage().getCamera().update();
		} else {
			moveCameraToDefault();
		}
	}

	@Override public void showMainView() {
		final AndroidGameActivity activity = getActivity();
		// Splash removal and full-screen changes touch Android views, so they are posted to the UI
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.removeSplashScreen();
				activity.toFullScreen();
			}
		});
	}

	@Override public void tryShowSaveProgressAlert(final Runnable onDone) {
		// onDone runs on every path: directly here, through the decline action, or at the end of
		// trySaveProgress.
		if (isSaveProgressRequired()) {
			Locator.showSaveProgressRequest(new Runnable() {
				@Override
				public void run() {
					trySaveProgress(onDone);
				}
			}, onDone).show();
		} else {
			onDone.run();
		}
	}

	@Override public boolean isSaveProgressRequired() {
		// True only for a device login whose profile exists and asks for saving.
		return  MobileSettings.INSTANCE.loginAccountType.isDevice() &&
				ClientAuth.hasUserProfile() &&
				ClientAuth.getUserProfile().shouldSaveProgress();
	}

	@Override public void trySaveProgress(final Runnable runnable) {
		// Only device progress can be moved to Google; other login types finish right away.
		if (!MobileSettings.INSTANCE.loginAccountType.isDevice()) {
			Debug.log("trySaveProgress available only when login type is Device");
			runnable.run();
			return;
		}
		getEncryptedDeviceId(new Consumer<String>() {
			@Override
			public void accept(final String deviceIdEncrypted) {
				requestGoogleSignIn(new Consumer<String>() {
					@Override
					public void accept(final String googleIdToken) {
						// The first attempt passes false; the server reports USER_ALREADY_EXISTS
						// if the Google account has progress, and the retry below passes true to
						// overwrite it.
						Services.portal.trySaveDeviceProgressToGoogleAuth(deviceIdEncrypted, googleIdToken, false)
								.handle(new Consumer<Void>() {
									@Override
									public void accept(Void saved) {
										Debug.log("Save progress: saved DEVICE progress to new GOOGLE account progress");
										MobileSettings.INSTANCE.applyLoginType(MobileSettings.LoginAccountType.GOOGLE);
										runnable.run();
									}
								}, new Function<FServiceError, Boolean>() {
									@Override
									public Boolean apply(FServiceError error) {
										// The cause travels as the enum name string; its args
										// carry device progress first and Google progress second.
										if (ClientKnownException.Cause.USER_ALREADY_EXISTS.name().equals(error.cause)) {
											final Object[] args = error.args;
											final UserProgress deviceProgress = (UserProgress) args[0];
											final UserProgress googleProgress = (UserProgress) args[1];
											// The three actions are: back (sign out of Google),
											// keep device progress (overwrite Google), or keep
											// Google progress (switch login type and re-enter).
											Locator.openChooseProgressView(
													deviceProgress,
													googleProgress,
													new Runnable() {
														@Override public void run() {
															Debug.log("Save progress: user pressed back button (did not choose anything)");
															logoutFromGoogleAndGoBack(runnable);
														}
													},
													new Runnable() {
														@Override public void run() {
															Debug.log("Save progress: selected DEVICE progress to replace existing GOOGLE progress");
															Services.portal.trySaveDeviceProgressToGoogleAuth(deviceIdEncrypted, googleIdToken, true)
																	.handle(new Consumer<Void>() {
																		@Override public void accept(Void saved) {
																			Debug.log("Save progress: replaced existing GOOGLE progress with DEVICE progress");
																			MobileSettings.INSTANCE.applyLoginType(MobileSettings.LoginAccountType.GOOGLE);
																			Locator.goBack();
																			runnable.run();
																		}
																	}, new Function<FServiceError, Boolean>() {
																		@Override public Boolean apply(FServiceError error) {
																			return handleSaveProgressError(error, runnable);
																		}
																	});
														}
													},
													new Runnable() {
														@Override
														public void run() {
															Debug.log("Save progress: selected GOOGLE, just log-in into existing account progress");
															MobileSettings.INSTANCE.applyLoginType(MobileSettings.LoginAccountType.GOOGLE);
															Locator.goBack();
															// This path does not run the runnable; logging out
															// and re-entering takes over instead.
															logoutAndReenter();
														}
													}
											);
											// TRUE is returned only when the choice view was
											// opened; the other error paths return false.
											return Boolean.TRUE;
										}
										return handleSaveProgressError(error, runnable);
									}
								});
					}
				});
			}
		}, new Function<FServiceError, Boolean>() {
			@Override
			public Boolean apply(FServiceError error) {
				// A salt failure ends the flow before Google sign-in starts, and the runnable
				// still runs.
				Debug.log("Save progress error: " + error);
				runnable.run();
				return Boolean.FALSE;
			}
		});
	}

	/**
	 * Any save failure signs out of Google, so no half-linked Google session remains.
	 */
	final boolean handleSaveProgressError(FServiceError error, Runnable runnable) {
		Debug.log("Save progress error: " + error);
		logoutFromGoogleAndGoBack(runnable);
		return false;
	}

	final void logoutFromGoogleAndGoBack(Runnable runnable) {
		// Order: sign out, close the current view, then run the caller's continuation.
		getActivity().logoutFromGoogle();
		Locator.goBack();
		runnable.run();
	}

	final void requestGoogleSignIn(Consumer<String> onComplete) {
		// Passes false, while the Google login path passes true to the same activity method.
		getActivity().requestGoogleSignIn(onComplete, false);
	}

	@Override public void switchToGoogleAuth() {
		requestGoogleSignIn(new Consumer<String>() {
			@Override public void accept(String googleIdToken) {
				Debug.log("Save progress: selected GOOGLE, log-in into existing account");
				// The login type is stored before re-entering so that loginOrRegister takes the
				// Google branch.
				MobileSettings.INSTANCE.applyLoginType(MobileSettings.LoginAccountType.GOOGLE);
				logoutAndReenter();
			}
		});
	}

	@Override public void switchToDeviceAuth() {
		// Stored before re-entering so the next loginOrRegister uses the device branch; the Google
		// sign-out happens in between.
		MobileSettings.INSTANCE.applyLoginType(MobileSettings.LoginAccountType.DEVICE);
		getActivity().logoutFromGoogle();
		logoutAndReenter();
	}
}
