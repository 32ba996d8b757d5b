/*
 * Cycles through a shuffled list of localized hints in one centred, ellipsized label, fading each
 * hint in and out. act compares foreground time with the time of the last text change, using the
 * shared hint timing settings.
 */
package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.List;

import net.quamefen.snake.client.ClientRnd;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Box;

public class HintsView extends Box<HintsView> {
	private double lastUpdateTextTime;

	private final Label currentHintLabel;
	private int hintIndex;
	private final List<String> hints;

	public HintsView(String hintsResName, Label.LabelStyle labelStyle) {
		hints = readAndShuffleHints(hintsResName);
		currentHintLabel = new Label("", labelStyle);
		currentHintLabel.setEllipsis(true);
		currentHintLabel.setAlignment(Align.center);
		child(props().fillParent(), currentHintLabel);
	}

	private static List<String> readAndShuffleHints(String hintsResName) {
		List<String> hints = I18.readList(hintsResName);
		ClientRnd.i().shuffle(hints);
		return hints;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Update current label
		float alpha = 1;
		double time = ClientTime.foregroundTime();
		// Example with an appearing time of 500 and a delay of 5000: 250 ms after a change alpha
		// is 0.5. From 500 to 4500 ms it is 1, at 4750 ms it falls to 0.25, and at 5000 ms the
		// next hint is shown.
		if (time - lastUpdateTextTime < SharedConfig.i().hintAppearingTimeMs) {
			// Label is fading-in
			alpha = (float) (time - lastUpdateTextTime) / SharedConfig.i().hintAppearingTimeMs;
		} else if (time - lastUpdateTextTime > SharedConfig.i().hintDelayMs - SharedConfig.i().hintAppearingTimeMs) {
			// Label will disappear soon
			alpha = (float) (SharedConfig.i().hintDelayMs - time + lastUpdateTextTime) / SharedConfig.i().hintAppearingTimeMs;
		}
		currentHintLabel.getColor().a = alpha;

		// lastUpdateTextTime starts at 0, so the first hint appears on the first act call after
		// foreground time reaches the delay.
		if (time < lastUpdateTextTime + SharedConfig.i().hintDelayMs) {
			return;
		}
		// With no hints the label stays empty, but the timer still restarts.
		if (!hints.isEmpty()) {
			currentHintLabel.setText(hints.get(hintIndex));
			hintIndex++;
			// The index wraps back to the start, so the same shuffled order repeats.
			if (hintIndex == hints.size()) {
				hintIndex = 0;
			}
		}
		lastUpdateTextTime = time;
	}
}
