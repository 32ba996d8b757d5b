/*
 * Shows a pointer for party members: an arrow with a name label, placed on an edge of the stage.
 * onPartyUpdate stores the member ids. Each act call then matches the number of PartyPointer
 * children to that list. Each pointer projects its snake's world position into stage coordinates
 * and picks an edge placement from it. A pointer is hidden when its snake has no view or when no
 * edge placement is found.
 */
package net.quamefen.snake.client.ui.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.List;

import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.game.command.PartyUpdate;
import net.quamefen.snake.game.model.XY;

public class PartyPointersGroup extends Group {
	private final GameView gameView;
	private final List<Integer> party = new ArrayList<Integer>();

	public PartyPointersGroup(GameView gameView) {
		this.gameView = gameView;
		setTransform(false);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		SnapshotArray<Actor> children = getChildren();
		// Extra pointers are removed from the end and missing ones are appended. This keeps child
		// i paired with party entry i in the update loop below.
		while (children.size > party.size()) {
			removeActorAt(children.size - 1, true);
		}
		while (children.size < party.size()) {
			addActor(new PartyPointer());
		}
		for (int i = 0; i < party.size(); i++) {
			((PartyPointer) children.get(i)).update(gameView, party.get(i));
		}
	}

	/**
	 * The list is rebuilt from scratch on each update, taking its ids from the values of
	 * partyUpdate.party.
	 */
	public void onPartyUpdate(PartyUpdate partyUpdate) {
		party.clear();
		party.addAll(partyUpdate.party.values());
		party.remove(gameView.getPlayerSnakeId());
	}

	public static class PartyPointer extends Group {
		/**
		 * Scratch objects shared by every pointer. Each update uses up their values before the
		 * next pointer runs, so sharing works only while updates run one after another.
		 */
		private static final Vector2 TMP = new Vector2();
		private static final XY TMP_XY = new XY();
		public final Actor arrow;
		public final Label label;

		public PartyPointer() {
			setTransform(false);
			arrow = new Image(UIAssets.FRIEND_ARROW.getDrawable());
			addActor(arrow);
			label = new Label("", Style.labelStyle16(Style.SNAKE_PARTY_COLOR));
			addActor(label);
		}

		/**
		 * Returns without changes while the pointer is not on a stage yet, because the placement
		 * depends on the stage size.
		 */
		private void update(GameView gameView, Integer id) {
			Stage stage = getStage();
			if (stage == null) {
				return;
			}
			SnakeView snakeView = gameView.getSnakeView(id);
			if (snakeView == null) {
				setVisible(false);
				return;
			}
			float x = snakeView.getX();
			float y = snakeView.getY();
			// First convert from world coordinates to viewport coordinates
			TMP.set(x, y);
			// The world point is projected with the game view's viewport and then mapped into this
			// pointer's own stage coordinates, which may differ from the game view's.
			Viewport viewport = gameView.getStage().getViewport();
			viewport.project(TMP);
			// Stage coords are not same as viewport coords
			stage.screenToStageCoordinates(TMP);
			// Convert to this local coordinates
			boolean visible = updatePosition(TMP);
			// Visibility follows whether an edge placement was found, and the name is refreshed
			// only while the pointer is visible.
			setVisible(visible);
			if (visible) {
				label.setText(snakeView.getSnake().getName());
			}
		}

		/**
		 * Each check below receives the stage centre, the projected target and the two end points
		 * of one stage edge. The checks run in order: top, bottom, the edge at x = 0, then the
		 * edge at the stage width. Note that left holds the stage width and right holds 0. The
		 * first check that returns true sets the group position, the arrow rotation (180, 0, 90 or
		 * 270 degrees) and the label offset.
		 */
		private boolean updatePosition(Vector2 targetPoint) {
			float arrowRadius = UIAssets.FRIEND_ARROW.getDrawable().getMinHeight();
			int left = (int) getStage().getWidth();
			int top = (int) getStage().getHeight();
			int right = 0;
			int bottom = 0;
			int centerX = (left + right) / 2;
			int centerY = (top + bottom) / 2;
			XY targetXY = TMP_XY;
			// The vertical result is mirrored against the stage height. The group is then offset
			// by the arrow's height, with signs chosen per edge.
			if (XY.intersection(targetXY, centerX, centerY, targetPoint.x, targetPoint.y, right, top, left, top, 1)) {
				// top
				setPosition(targetXY.x + arrowRadius, getStage().getHeight() - targetXY.y + arrowRadius);
				arrow.setRotation(180);
				label.setPosition(-arrowRadius - label.getPrefWidth() / 2, label.getPrefHeight() - 5);
				return true;
			}
			if (XY.intersection(targetXY, centerX, centerY, targetPoint.x, targetPoint.y, right, bottom, left, bottom, 1)) {
				// bottom
				setPosition(targetXY.x - arrowRadius, getStage().getHeight() - targetXY.y - arrowRadius);
				arrow.setRotation(0);
				label.setPosition(arrowRadius - label.getPrefWidth() / 2, -label.getPrefHeight() + 5);
				return true;
			}
			if (XY.intersection(targetXY, centerX, centerY, targetPoint.x, targetPoint.y, right, top, right, bottom, 1)) {
				// left
				setPosition(targetXY.x + arrowRadius, getStage().getHeight() - targetXY.y - arrowRadius);
				arrow.setRotation(90);
				label.setPosition(5, arrowRadius);
				return true;
			}
			if (XY.intersection(targetXY, centerX, centerY, targetPoint.x, targetPoint.y, left, top, left, bottom, 1)) {
				// right
				setPosition(targetXY.x - arrowRadius, getStage().getHeight() - targetXY.y + arrowRadius);
				arrow.setRotation(270);
				label.setPosition(-label.getPrefWidth() - 5, -arrowRadius);
				return true;
			}
			// It can't be possible, and intersection must be always found
			return false;
		}
	}
}
