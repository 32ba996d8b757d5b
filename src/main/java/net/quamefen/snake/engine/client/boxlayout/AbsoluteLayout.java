/*
 * Places each child of a Box on its own, from its alignment and offset, with no stacking between
 * children. calcSize gives the box a fixed size from its props, or the largest extent any
 * non-percent child needs plus padding. apply then sizes percent children from the box and
 * positions every child. Each result is rounded to whole pixels, and the shared INSTANCE holds no
 * state.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;

public class AbsoluteLayout implements BoxLayout {
	public static final AbsoluteLayout INSTANCE = new AbsoluteLayout();

	public void calcSize(Box box, SnapshotArray<Actor> children, BoxChildProps boxChildProps) {
		// The box's own props may be null; then, as with auto width, the size is computed from the
		// children.
		if (boxChildProps != null && !boxChildProps.isAutoCalcWidth()) {
			box.setWidth(Math.round(boxChildProps.width));
		} else {
			float prefWidth = 0F;

			for (int i = 0, n = children.size; i < n; ++i) {
				Actor actor = children.get(i);
				BoxChildProps childProps = box.getChildProps(actor);

				// Percent-width children are skipped because their width depends on the box being
				// sized; with none left, the width is just the padding.
				if (!childProps.isPercentWidth) {
					// Uses the scaled width, so a child 50 wide at scale 2 counts as 100.
					prefWidth = Math.max(prefWidth, childProps.align.x.calcMinSize(
							childProps.x,
							actor.getWidth() * actor.getScaleX()
					));
				}
			}

			box.setWidth(Math.round(prefWidth + box.paddingLeft + box.paddingRight));
		}

		if (boxChildProps != null && !boxChildProps.isAutoCalcHeight()) {
			box.setHeight(Math.round(boxChildProps.height));
		} else {
			float prefHeight = 0F;

			for (int i = 0, n = children.size; i < n; ++i) {
				Actor actor = children.get(i);
				BoxChildProps childProps = box.getChildProps(actor);

				if (!childProps.isPercentHeight) {
					prefHeight = Math.max(prefHeight, childProps.align.y.calcMinSize(
							childProps.y,
							actor.getHeight() * actor.getScaleY()
					));
				}
			}

			box.setHeight(Math.round(prefHeight + box.paddingBottom + box.paddingTop));
		}
	}

	public void apply(Box box, SnapshotArray<Actor> children) {
		for (int i = 0, n = children.size; i < n; ++i) {
			final Actor actor = children.get(i);

			final BoxChildProps childProps = box.getChildProps(actor);

			if (childProps.isPercentWidth) {
				// The percent is a fraction of the inner scaled width: a box 200 wide with padding
				// 10 on each side and width 0.5 gives 90, then clamped to minWidth..maxWidth.
				float expectedWidth = box.getWidth() * box.getScaleX() - box.paddingLeft - box.paddingRight;
				float width = Math.min(childProps.maxWidth, Math.max(childProps.minWidth, expectedWidth * childProps.width));
				actor.setWidth(Math.round(width));
			}
			if (childProps.isPercentHeight) {
				float expectedHeight = box.getHeight() * box.getScaleY() - box.paddingBottom - box.paddingTop;
				float height = Math.min(childProps.maxHeight, Math.max(childProps.minHeight, expectedHeight * childProps.height));
				actor.setHeight(Math.round(height));
			}

			// Positions use the size just set, so percent children are placed after they are
			// resized.
			actor.setX(Math.round(childProps.align.x.calcPos(
					box.getWidth() * box.getScaleX(),
					actor.getWidth() * actor.getScaleX(),
					childProps.x,
					box.paddingLeft,
					box.paddingRight
			)));

			actor.setY(Math.round(childProps.align.y.calcPos(
					box.getHeight() * box.getScaleY(),
					actor.getHeight() * actor.getScaleY(),
					childProps.y,
					box.paddingBottom,
					box.paddingTop
			)));
		}
	}
}
