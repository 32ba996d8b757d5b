/*
 * Shows the icon of the current gift booster with a countdown below it, both read from
 * GiftBoosters. updateScheduler is advanced from act and calls update. update refreshes the
 * countdown on every call, but changes the icon and visibility only when the current booster
 * changes.
 */
package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.GiftBoosters;
import net.quamefen.snake.client.ui.common.CountdownTimerLabel;
import net.quamefen.snake.client.util.GdxTaskScheduler;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;

public class GiftBoosterView extends Box<GiftBoosterView> {
	private final Image image;
	private final CountdownTimerLabel timerLabel;
	private FoodSkin booster;
	private final GdxTaskScheduler updateScheduler = new GdxTaskScheduler(1, new Runnable() {
		@Override
		public void run() {
			update();
		}
	});

	public GiftBoosterView(Label.LabelStyle labelStyle) {
		layout(new VerticalLayout(HAlign.CENTER, 0));
		image = new Image(UIAssets.ppiDependentAssets.getBoostIcon(FoodSkin.BOOSTER_FREE_TURBO).getDrawable());
		child(image);
		timerLabel = new CountdownTimerLabel(labelStyle);
		child(timerLabel);
		// The view starts hidden because booster is initially null. If no booster is active,
		// update returns early and would never hide the view itself.
		setVisible(false);
		update();
	}

	private void update() {
		timerLabel.setTtl(GiftBoosters.get().getCurrentBoosterTtl());

		// Change image and visibility, if needed.
		FoodSkin b = GiftBoosters.get().getCurrentBooster();
		// Compares by identity, so an unchanged booster keeps its current image and visibility.
		if (booster == b) {
			return;
		}
		booster = b;
		// A FoodSkin that is not flagged as a booster is treated the same as no booster.
		if (booster == null || !booster.booster) {
			setVisible(false);
		} else {
			image.setDrawable(UIAssets.ppiDependentAssets.getBoostIcon(booster).getDrawable());
			setVisible(true);
		}
		// The size is invalidated because a change in visibility changes the height that getHeight
		// reports.
		invalidateSize();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateScheduler.act(delta);
	}

	/**
	 * Reports zero height while hidden, so the surrounding layout leaves no gap.
	 */
	@Override
	public float getHeight() {
		return !isVisible() ? 0 : super.getHeight();
	}
}
