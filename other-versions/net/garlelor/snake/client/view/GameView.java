/*
 * Keeps the client-side picture of a match: snake models and their views, food views, the player's
 * party list, and frame, fps and latency statistics. Server messages enter through onMessage,
 * which syncs the game clock, routes tick and replica updates into the snake models and views, and
 * passes the rest to the HUD. Each snake model is advanced to a command's time before the command
 * is applied, and its view then copies the result. The player controller must be set before the
 * first act call, and detaching the group from its stage tears down the HUD, the nick layer and
 * the input listener.
 */
package net.garlelor.snake.client.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.garlelor.snake.client.ClientAuth;
import net.garlelor.snake.client.ClientTime;
import net.garlelor.snake.client.GameApplicationState;
import net.garlelor.snake.client.Locator;
import net.garlelor.snake.client.Platform;
import net.garlelor.snake.client.Services;
import net.garlelor.snake.client.controller.PlayerCameraController;
import net.garlelor.snake.client.controller.PlayerSnakeController;
import net.garlelor.snake.client.ui.DebugPanel;
import net.garlelor.snake.client.ui.game.GameHud;
import net.garlelor.snake.common.util.Statistics;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.config.game.model.FoodSkin;
import net.garlelor.snake.engine.client.boxlayout.Box;
import net.garlelor.snake.game.command.BoostEssenceUpdate;
import net.garlelor.snake.game.command.ExtraLivesUpdate;
import net.garlelor.snake.game.command.IncrementSnakeWeightCommand;
import net.garlelor.snake.game.command.MinimapUpdate;
import net.garlelor.snake.game.command.PartyUpdate;
import net.garlelor.snake.game.command.RatingUpdate;
import net.garlelor.snake.game.command.ReplicaCommand;
import net.garlelor.snake.game.command.ReplicaUpdate;
import net.garlelor.snake.game.command.Role;
import net.garlelor.snake.game.command.SkillsUpdate;
import net.garlelor.snake.game.command.TickUpdate;
import net.garlelor.snake.game.command.TimeSyncUpdate;
import net.garlelor.snake.game.command.WormKilledUpdate;
import net.garlelor.snake.game.model.FSnake;
import net.garlelor.snake.game.model.Food;
import net.garlelor.snake.game.model.Snake;

/**
 * Children draw in insertion order: background, food layer, then booster layers and snake views as
 * they first appear, with other snakes slotted beneath the player's view.
 */
public class GameView extends Group {

    public DebugPanel debugPanel;
    private boolean finished;
    private PlayerSnakeController playerSnakeController;
    private SnakeView playerSnakeView;
    /**
     * Snake models keyed by entity id; replica commands mutate these, and the matching entry in
     * snakeViews is refreshed from them.
     */
    private final Map<Integer, Snake> snakes = new HashMap<>();
    private final Map<Integer, SnakeView> snakeViews = new HashMap<>();
    /**
     * Holds both plain and booster food views, so removal and eating work the same for either
     * kind.
     */
    private final Map<Integer, EatableView> foodViews = new HashMap<>();
    private final List<Integer> party = new ArrayList<>();
    /**
     * One layer per booster texture, created on first use and never removed, so every booster
     * sharing a texture sits in the same layer.
     */
    private final Map<Texture, BoosterLayer> boosterLayers = new LinkedHashMap<>();

    /**
     * The first fps sample is taken two seconds after the view is built; act then samples once per
     * second.
     */
    private double nextFpsTime = ClientTime.foregroundTime() + 2000;
    private final Statistics fps = new Statistics(0, 100, 100);
    private final Statistics frameDuration = new Statistics(0, 1, 1000);
    private final Statistics latency = new Statistics(0, 1000, 1000);

    private final GameHud hud;
    private final Group nicksLayer;
    private final FoodLayer foodLayer;
    private final int playerSnakeId;
    private final PlayerCameraController cameraController;

    public GameView(Stage worldStage, Stage uiStage, int playerSnakeId) {
        this.playerSnakeId = playerSnakeId;
        // With transform off, the group adds its offset to children directly instead of pushing a
        // matrix and flushing the batch.
        setTransform(false);
        Background background = new Background();
        // The background is a square of side 2 * worldRadius centred on the origin, covering the
        // whole circular world.
        background.setSize(SharedConfig.i().worldRadius * 2, SharedConfig.i().worldRadius * 2);
        background.setPosition(-background.getWidth() / 2, -background.getHeight() / 2);
        addActor(background);
        foodLayer = new FoodLayer();
        addActor(foodLayer);
        cameraController = new PlayerCameraController(this, worldStage.getCamera());

        nicksLayer = new Group();
        nicksLayer.setTransform(false);
        // Index 0 puts nicknames beneath every other actor on the UI stage, including the HUD.
        uiStage.getRoot().addActorAt(0, nicksLayer);

        hud = Locator.openGameHud(this);
        // The debug panel is built only for dev-mode users, when the config forces it, or for
        // accounts with support rights; otherwise debugPanel stays null.
        if (ClientAuth.getUserProfile().devMode ||
            SharedConfig.i().alwaysShowDebug ||
            ClientAuth.getUserProfile().role.hasRights(Role.SUPPORT)) {
            hud.child(Box.props(5, 60),
                    debugPanel = new DebugPanel(this, worldStage.getBatch(), uiStage.getBatch()));
            debugPanel.setDebugHidden(GameApplicationState.uiElementsDebugHidden);
        }
    }

    private void addFoodView(Food food) {
        FoodSkin skin = food.foodSkin;
        EatableView view;
        // Booster foods go into their texture's layer; all other food goes into the single food
        // layer.
        if (skin.booster) {
            view = new BoosterFoodView(food.x, food.y, skin);
            Texture texture = ((BoosterFoodView) view).getTextureRegion().getTexture();
            BoosterLayer boosterLayer = boosterLayers.get(texture);
            if (boosterLayer == null) {
                boosterLayer = new BoosterLayer(texture);
                boosterLayers.put(texture, boosterLayer);
                addActor(boosterLayer);
            }
            boosterLayer.addActor(view);
        } else {
            view = new FoodView(food.x, food.y, skin, food.colorIndex);
            foodLayer.addActor(view);
        }
        foodViews.put(food.getId(), view);
    }

    private void addSnakeView(Snake snake, boolean animated) {
        SnakeView snakeView = new SnakeView(this, snake, animated);
        // Other snakes are inserted just before the player's view so the player always draws on
        // top. The player's own view, or any snake arriving before the player's view exists, is
        // appended at the end.
        if (playerSnakeView != null &&
            playerSnakeView.getParent() != null &&
            playerSnakeId != snake.getId()) {
            addActorBefore(playerSnakeView, snakeView);
        } else {
            addActor(snakeView);
        }
        snakeViews.put(snake.getId(), snakeView);
    }

    private void onPartyUpdate(PartyUpdate partyUpdate) {
        party.clear();
        // Only the map's values are kept; the list is rebuilt from scratch on each update.
        party.addAll(partyUpdate.party.values());
    }

    private void onRemoved() {
        hud.remove();
        nicksLayer.remove();
        // Runs from setStage before the stage is cleared, so getStage still returns the old stage
        // here.
        getStage().removeListener(playerSnakeController);
        ClientTime.resetGameTime();
    }

    private void onServerReplicaUpdate(ReplicaUpdate message) {
        workCommand(message.time, message.replicaCommand);

        if (debugPanel != null) {
            debugPanel.onServerReplicaUpdate(message);
        }
    }

    private void onServerTickUpdate(TickUpdate message) {
        // Removals run before additions, so an id that disappears and reappears in one tick ends
        // with a fresh model and view. Replica commands run last so they can reach snakes created
        // in the same tick.
        for (int removedId : message.disappearedSnakes) {
            snakes.remove(removedId);
            removeSnakeView(removedId);
        }

        for (int removedId : message.disappearedFood) {
            removeFoodView(removedId);
        }

        for (FSnake earlyFSnake : message.appearedSnakes) {
            // The new model starts at the tick's time, the same time its commands are then played
            // to.
            Snake createdSnake = new Snake(message.time, earlyFSnake);
            onNewSnake(createdSnake, false);
        }

        for (Food earlyFood : message.appearedFood) {
            addFoodView(earlyFood);
        }

        for (ReplicaCommand cmd : message.replicaCommands) {
            workCommand(message.time, cmd);
        }
    }

    private void removeFoodView(int removedId) {
        Actor foodView = foodViews.remove(removedId);
        if (foodView != null) {
            foodView.remove();
        }
    }

    private void removeSnakeView(Integer removedId) {
        Actor snakeView = snakeViews.remove(removedId);
        if (snakeView != null) {
            snakeView.remove();
            // Clearing the player's view lets onMessage pick up a new view for the same id later
            // and tell the HUD again.
            if (snakeView == playerSnakeView) {
                playerSnakeView = null;
            }
        }
    }

    private void workCommand(double time, ReplicaCommand command) {
        Snake snake = snakes.get(command.entityId);

        // Commands for ids without a model are dropped without effect.
        if (snake != null) {
            // The model is first advanced to the command's time so the command applies to the
            // state it was issued against.
            snake.playTill(time);
            command.work(snake);

            SnakeView snakeView = snakeViews.get(command.entityId);
            if (snakeView != null) {
                snakeView.updateFromServer(snake);
                if (command instanceof IncrementSnakeWeightCommand) {
                    handleEatFood(((IncrementSnakeWeightCommand) command), snakeView);
                }
            }

            // A sent time of -1 means the command carries no client timestamp; only the player's
            // own commands are timed, measuring from when the client sent them until the server
            // echo is applied here.
            if (command.getSentClientTime() != -1 && command.entityId == playerSnakeId) {
                latency.consume((float) (ClientTime.foregroundTime() - command.getSentClientTime()));
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Throws if no player controller has been set yet.
        playerSnakeController.act(delta);
        cameraController.act();

        frameDuration.consume(Gdx.graphics.getDeltaTime());
        final double timeNow = ClientTime.foregroundTime();
        // Samples fps at most once per second; frame duration is sampled every frame.
        if (nextFpsTime < timeNow) {
            nextFpsTime = timeNow + 1000;
            fps.consume(Gdx.graphics.getFramesPerSecond());
        }
        if (!ClientAuth.isPremiumActive()) {
            Platform.get().getBannersManager().tryRefresh();
        }

    }

    public void changeVisible(boolean visible) {
        setVisible(visible);
        // The nick layer lives on the UI stage, so hiding this group alone would leave the
        // nicknames visible.
        nicksLayer.setVisible(visible);
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        if (getDebug()) {
            final int r = SharedConfig.i().worldRadius;
            final int sectorSize = SharedConfig.i().gridSectorSize;
            // A copy is kept because the renderer's colour object is changed in place by setColor.
            final Color oldColor = new Color(shapes.getColor());
            shapes.setColor(Color.GREEN);
            // Grid lines run every sectorSize from -r toward r; with r 100 and sectorSize 30 they
            // fall at -100, -70, -40, -10, 20, 50 and 80, so the last line reaches r only when 2r
            // is a multiple of sectorSize.
            for (int x = -r; x <= r; x += sectorSize) {
                shapes.line(x, -r, x, r);
            }
            for (int y = -r; y <= r; y += sectorSize) {
                shapes.line(-r, y, r, y);
            }
            shapes.setColor(Color.RED);
            shapes.circle(0, 0, r);

            SnakeViewBase playerSnakeView = getPlayerSnakeView();
            if (playerSnakeView != null) {
                shapes.setColor(Color.BLUE);
                // Blue circle shows the player snake's vision radius around its current position.
                shapes.circle(playerSnakeView.getSnake().getX(), playerSnakeView.getSnake().getY(),
                        playerSnakeView.getSnake().getVision());
            }

            shapes.setColor(oldColor);
        }
    }

    public PlayerCameraController getCameraController() {
        return cameraController;
    }

    public int getEntitiesCount() {
        // Counts views, not models, so it reflects what is currently on screen.
        return foodViews.size() + snakeViews.size();
    }

    public Group getNicksLayer() {
        return nicksLayer;
    }

    public List<Integer> getParty() {
        return party;
    }

    public Snake getPlayerSnake() {
        SnakeViewBase playerView = getPlayerSnakeView();
        return playerView == null ? null : playerView.getSnake();
    }

    public PlayerSnakeController getPlayerSnakeController() {
        return playerSnakeController;
    }

    public Integer getPlayerSnakeId() {
        return playerSnakeId;
    }

    public SnakeView getPlayerSnakeView() {
        return playerSnakeView;
    }

    public SnakeView getSnakeView(int id) {
        return snakeViews.get(id);
    }

    public void handleEatFood(IncrementSnakeWeightCommand incCommand, SnakeView consuming) {
        for (int foodId : incCommand.eatenEntities) {
            EatableView view = foodViews.get(foodId);
            if (view != null) {
                // foodPickTime is in milliseconds and is converted to seconds for the flight
                // animation; ids with no view are skipped.
                view.eaten(consuming, SharedConfig.i().foodPickTime / 1000f);
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void onMessage(Object message) {
        // Checked outside the chain below, so the clock is synced before any other handling of the
        // same message.
        if (message instanceof TimeSyncUpdate) {
            TimeSyncUpdate timeSync = (TimeSyncUpdate) message;
            ClientTime.syncGameTime(timeSync.getServerTime());
        }
        if (message instanceof TickUpdate) {
            onServerTickUpdate((TickUpdate) message);
        } else if (message instanceof ReplicaUpdate) {
            onServerReplicaUpdate((ReplicaUpdate) message);
        } else if (message instanceof RatingUpdate) {
            hud.onRatingUpdate((RatingUpdate) message);
        } else if (message instanceof MinimapUpdate) {
            hud.onMinimapUpdate((MinimapUpdate) message);
        } else if (message instanceof SkillsUpdate) {
            hud.onSkillsUpdate((SkillsUpdate) message);
        } else if (message instanceof PartyUpdate) {
            PartyUpdate partyUpdate = (PartyUpdate) message;
            onPartyUpdate(partyUpdate);
            hud.onPartyUpdate(partyUpdate);
        } else if (message instanceof ExtraLivesUpdate) {
            hud.onExtraLivesUpdate((ExtraLivesUpdate) message);
        } else if (message instanceof WormKilledUpdate) {
            hud.onWormKilledUpdate((WormKilledUpdate) message);
        } else if (message instanceof BoostEssenceUpdate) {
            hud.onBoostEssenceUpdate((BoostEssenceUpdate) message);
        }
        // Retried after every message while the player's view is missing, and the HUD is told
        // each time it is picked up.
        if (playerSnakeView == null &&
            (playerSnakeView = snakeViews.get(playerSnakeId)) != null) {
            hud.onPlayerSnakeObtained();
        }
    }

    /**
     * Stores the model before building its view so later commands for this id find both.
     */
    public void onNewSnake(Snake snake, boolean animated) {
        snakes.put(snake.getId(), snake);
        addSnakeView(snake, animated);
        hud.onSnakeAppeared(snake.getId());
    }

    public void onResize() {
        hud.onResize();
    }

    public void onUnload() {
        // Reports total, mean and the 95th percentile of frame time and latency, and the 5th
        // percentile of fps to capture the slow tail.
        Services.portal.unload(frameDuration.getTotal(), frameDuration.getAvg(), frameDuration.percentile(0.95f),
                fps.getTotal(), fps.getAvg(), fps.percentile(0.05f),
                latency.getTotal(), latency.getAvg(), latency.percentile(0.95f)).silent();
        frameDuration.reset();
        latency.reset();
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPlayerSnakeController(PlayerSnakeController playerSnakeController) {
        this.playerSnakeController = playerSnakeController;
    }

    @Override
    public void setStage(Stage stage) {
        // Cleanup runs only when the group leaves a stage, not when it is first attached or moved.
        if (getStage() != null && stage == null) {
            onRemoved();
        }
        super.setStage(stage);
    }
}
