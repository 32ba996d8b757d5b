/*
 * Shows the player's premium status and a row of buy buttons, one for each id in the shared
 * config's premium lot list. The constructor places a back button, a header box and a content box,
 * then fills header and content through the two change methods, which clear a container and insert
 * one centered child. The header is rebuilt from ClientAuth state when the scheduler advanced from
 * act runs its task, when a purchase refresh returns the user profile, and after a dev-mode debug
 * purchase. The content is built once, in the constructor.
 */
package net.garlelor.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.garlelor.snake.client.ClientAuth;
import net.garlelor.snake.client.GameApplication;
import net.garlelor.snake.client.Locator;
import net.garlelor.snake.client.Platform;
import net.garlelor.snake.client.Services;
import net.garlelor.snake.client.mobile.ui.StyleMobile;
import net.garlelor.snake.client.mobile.ui.UIAssetsMobile;
import net.garlelor.snake.client.mobile.ui.UIRootMobile;
import net.garlelor.snake.client.payment.PaymentType;
import net.garlelor.snake.client.ui.I18;
import net.garlelor.snake.client.ui.Style;
import net.garlelor.snake.client.ui.UI;
import net.garlelor.snake.client.ui.common.Alert;
import net.garlelor.snake.client.util.GdxTaskScheduler;
import net.garlelor.snake.common.util.Consumer;
import net.garlelor.snake.config.game.ProductConfig;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.engine.client.boxlayout.Align;
import net.garlelor.snake.engine.client.boxlayout.Box;
import net.garlelor.snake.engine.client.boxlayout.HAlign;
import net.garlelor.snake.game.command.FUserProfile;

public class PremiumViewMobile extends UIRootMobile<PremiumViewMobile> {

	/**
	 * Both containers keep the layout props set in the constructor, because only their children
	 * are ever replaced, never the boxes themselves.
	 */
	private final Box header = Box.box();
	private final Box content = Box.box();

	// Periodically rebuilds the header so the remaining premium time stays current.
	private final GdxTaskScheduler taskScheduler = new GdxTaskScheduler(1f, new Runnable() {

		@Override
		public void run() {
			changeHeader(createStatusHeader());
		}
	});

	public PremiumViewMobile() {

		child(Box.props(Align.LEFT_TOP, 72f, 72f),
				UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						Locator.goBack();
					}
				})
		);

		// The header sits 72 below the top with a fixed height of 162, while the content fills the
		// whole root so the packages center on the full screen.
		child(Box.props(Align.CENTER_TOP, 0, 72f).height(162f), header);
		child(Box.props().fillParent(), content);

		// Both are filled at once rather than waiting for the scheduler's first run, so the screen
		// is never shown empty.
		changeHeader(createStatusHeader());
		changeContent(createContent());
	}

	private void changeContent(Box content) {

		this.content.clear();
		this.content.child(Box.props(Align.CENTER), content);
	}

	private void changeHeader(Box header) {

		this.header.clear();
		this.header.child(Box.props(Align.CENTER), header);
	}

	private Box createContent() {

		// The received profile is ignored; the header reads its state from ClientAuth instead.
		final Consumer<FUserProfile> onResult = new Consumer<FUserProfile>() {

			@Override
			public void accept(FUserProfile profile) {
				changeHeader(createStatusHeader());
			}
		};

		// Passed to the payment manager and to afterPurchaseSuccess; it asks the portal for the
		// current user and routes the answer to onResult.
		final Runnable refresh = new Runnable() {

			@Override
			public void run() {
				Services.portal.requestUser().handle(onResult);
			}
		};

		Box packages = Box.hbox(50f);

		// Each lot id must have an entry in products, since config.price is read without a check;
		// the id also forms the title key, for example PREMIUM_PACKAGE_TITLE.<id>.
		for (final String productId : SharedConfig.i().premiumLots) {

			final ProductConfig config = SharedConfig.i().products.get(productId);

			// The inner ClickListener handles a normal purchase, and the outer gesture listener
			// handles a long press on the same button.
			packages.child(UI.listener(UI.listener(

					new Button(Box.vbox(HAlign.CENTER, 12f)
					.child(new Label(I18.get("PREMIUM_PACKAGE_TITLE." + productId), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
					.child(Box.box()
						.child(UIAssetsMobile.PREMIUM_ICON.createImage()).paddingBottom(-10f))
					.child(Box.props().size(160f, 50f),
						Box.box()
						.child(Box.props(Align.CENTER_TOP, 0, -10f),
							new Label("$ " + I18.formatMoneyAmount((float) config.price), StyleMobile.labelStyle30(Style.GREEN_COLOR))))
					.paddingHorizontal(-12f).paddingTop(-5f)
					.paddingBottom(-7f)

					, UIAssetsMobile.BUTTON_BUY_PREMIUM.asButtonStyle()), new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						// A purchase starts only while premium is not infinite; otherwise an alert
						// is shown and no payment begins.
						if (!ClientAuth.isPremiumInfinite()) {
							Platform.get().getPaymentSystemManager().beginPurchase(productId, PaymentType.G2S, refresh);
						} else {
							Alert.showOk(I18.get("ALREADY_HAVE_INFINITE_PREMIUM"));
						}
					}
				}),

				new ActorGestureListener() {

					// In dev mode a long press grants the product without a real payment.
					@Override
					public boolean longPress(Actor actor, float x, float y) {
						if (ClientAuth.getUserProfile().devMode) {
							Services.portal.debugBuy(null, productId, false).handle(
									new Consumer<FUserProfile>() {

										@Override
										public void accept(FUserProfile profile) {
											// The header is rebuilt first, then the app-wide
											// post-purchase handling runs with the same refresh
											// callback.
											onResult.accept(profile);
											GameApplication.INSTANCE.afterPurchaseSuccess(productId, refresh);
										}
									});
						}
						// Returns false in both branches, so the long press is never reported as
						// handled.
						return false;
					}
				}
				));
		}

		return packages;
	}

	private Box createStatusHeader() {

		Box layout = Box.vbox(HAlign.CENTER);

		// Three states are possible: active and infinite shows the unlimited label, active and
		// finite shows the roughly formatted time left, and inactive shows the prompt to disable
		// ads.
		if (ClientAuth.isPremiumActive()) {

			Box horizontalLayout = Box.hbox()
				.child(new Label(I18.get("PREMIUM_ADS_DISABLED") + " ", StyleMobile.labelStyle42(Style.GREEN_COLOR)));

			if (ClientAuth.isPremiumInfinite()) {
				horizontalLayout.child(new Label(I18.get("PREMIUM_UNLIMITED"), StyleMobile.labelStyle42(Style.WHITE_COLOR)));
			} else {
				horizontalLayout.child(new Label(I18.formatTimeSmartRoughly(ClientAuth.getActualPremiumLeft()), StyleMobile.labelStyle42(Style.WHITE_COLOR)));
			}

			layout.child(horizontalLayout);

		} else {

			layout.child(new Label(I18.get("PREMIUM_DISABLE_ADS"), StyleMobile.labelStyle42(Style.WHITE_COLOR)));
		}

		return layout;
	}

	@Override
	public void act(float delta) {

		super.act(delta);
		// The scheduler is advanced with each frame's delta after the normal actor update.
		taskScheduler.act(delta);
	}
}
