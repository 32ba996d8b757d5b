/*
 * Holds the client's picture of a match: a background, a food layer, per-texture booster layers
 * and one view per snake, with client-side Snake models kept beside their views by id. Server
 * messages arrive through onMessage. Tick updates remove vanished snakes and food, add new ones,
 * then apply replica commands; each command first plays its snake forward to the message time,
 * then refreshes that snake's view. Nicknames live on the HUD stage and are torn down with the HUD
 * when this group leaves its stage. setPlayerSnakeController must run before the first act, which
 * calls the controller unguarded.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.GameApplicationState;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.controller.PlayerCameraController;
import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.ui.DebugPanel;
import net.quamefen.snake.client.ui.game.GameHud;
import net.quamefen.snake.common.util.Statistics;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.BoostEssenceUpdate;
import net.quamefen.snake.game.command.ExtraLivesUpdate;
import net.quamefen.snake.game.command.IncrementSnakeWeightCommand;
import net.quamefen.snake.game.command.MinimapUpdate;
import net.quamefen.snake.game.command.PartyUpdate;
import net.quamefen.snake.game.command.RatingUpdate;
import net.quamefen.snake.game.command.ReplicaCommand;
import net.quamefen.snake.game.command.ReplicaUpdate;
import net.quamefen.snake.game.command.Role;
import net.quamefen.snake.game.command.SkillsUpdate;
import net.quamefen.snake.game.command.TickUpdate;
import net.quamefen.snake.game.command.TimeSyncUpdate;
import net.quamefen.snake.game.command.WormKilledUpdate;
import net.quamefen.snake.game.model.FSnake;
import net.quamefen.snake.game.model.Food;
import net.quamefen.snake.game.model.Snake;

public class GameView extends Group {
    private final Map<Integer, Snake> snakes = new HashMap<>();
    private final Map<Integer, SnakeView> snakeViews = new HashMap<>();
    private final Map<Integer, EatableView> foodViews = new HashMap<>();
    private final List<Integer> party = new ArrayList<>();
    /**
     * One layer per booster texture, kept in creation order; booster food views that share a
     * texture go into the same layer.
     */
    private final Map<Texture, BoosterLayer> boosterLayers = new LinkedHashMap<>();
    private final Group nicksLayer;
    private final GameHud hud;
    private final int playerSnakeId;
    private boolean finished;
    private SnakeView playerSnakeView;
    private final PlayerCameraController cameraController;
    public DebugPanel debugPanel;
    private PlayerSnakeController playerSnakeController;
    /**
     * The first FPS sample is taken 2000 after construction, and act then spaces samples 1000
     * apart on the foreground clock.
     */
    private double nextFpsTime = ClientTime.foregroundTime() + 2000;
    private final Statistics fps = new Statistics(0, 100, 100);
    private final Statistics frameDuration = new Statistics(0, 1, 1000);
    private final Statistics latency = new Statistics(0, 1000, 1000);
    private final FoodLayer foodLayer;

    public GameView(Stage worldStage, Stage hudStage, int playerSnakeId) {
        this.playerSnakeId = playerSnakeId;

        setTransform(false);

        GameBackground background = createBackground();
        // The background spans the world's bounding square centered on the origin: worldRadius
        // 5000 gives a 10000 by 10000 actor at (-5000, -5000).
        background.setSize(SharedConfig.i().worldRadius * 2, SharedConfig.i().worldRadius * 2);
        background.setPosition(-background.getWidth() / 2, -background.getHeight() / 2);
        // Added first, so it draws beneath food, boosters and snakes.
        addActor(background);

        foodLayer = createFoodLayer();
        addActor(foodLayer);

        cameraController = new PlayerCameraController(this, worldStage.getCamera());

        nicksLayer = new Group();
        nicksLayer.setTransform(false);
        // Index 0 puts the nickname layer under every other HUD actor.
        hudStage.getRoot().addActorAt(0, nicksLayer);

        hud = Locator.openGameHud(this);
        // The debug panel exists only for dev mode, the alwaysShowDebug config flag or a role with
        // SUPPORT rights; otherwise debugPanel stays null, which its users check.
        if (ClientAuth.getUserProfile().devMode || SharedConfig.i().alwaysShowDebug ||
                ClientAuth.getUserProfile().role.hasRights(Role.SUPPORT)) {
            debugPanel = new DebugPanel(this, worldStage.getBatch(), hudStage.getBatch());
            hud.child(Box.props(5, 60), debugPanel);
            debugPanel.setDebugHidden(GameApplicationState.uiElementsDebugHidden);
        }
    }

    /**
     * These public factories let a subclass swap the background, food layer, food views and snake
     * views; the constructor calls the first two.
     */
    public GameBackground createBackground() {
        return new GameBackground();
    }

    public FoodLayer createFoodLayer() {
        return new FoodLayer();
    }

    public FoodView createFoodView(Food food) {
        return new FoodView(
                food.x,
                food.y,
                food.foodSkin,
                food.colorIndex
        );
    }

    public SnakeView createSnakeView(Snake snake, boolean local) {
        // Each snake view gets a newly loaded mask texture.
        return new SnakeView(this, snake, local, new Texture(Gdx.files.internal("assets/toxicity_mask.png"), true), false);
    }

    private void addFoodView(Food food) {
        EatableView foodView;
        FoodSkin foodSkin = food.foodSkin;

        // Booster food skips createFoodView and goes into the layer for its texture, while other
        // food goes into the shared food layer; both kinds are tracked in foodViews, so removal
        // and eating treat them alike.
        if (foodSkin.booster) {
            BoosterFoodView boosterFoodView = new BoosterFoodView(food.x, food.y, foodSkin);
            foodView = boosterFoodView;

            Texture texture = boosterFoodView.getTextureRegion().getTexture();
            BoosterLayer boosterLayer = boosterLayers.get(texture);

            if (boosterLayer == null) {
                boosterLayer = new BoosterLayer(texture);
                boosterLayers.put(texture, boosterLayer);
                // A new layer is appended after all current children, so it draws above any snakes
                // already added.
                addActor(boosterLayer);
            }

            boosterLayer.addActor(foodView);
        } else {
            foodView = createFoodView(food);
            foodLayer.addActor(foodView);
        }

        foodViews.put(food.getId(), foodView);
    }

    private void onPartyUpdate(PartyUpdate update) {
        party.clear();
        party.addAll(update.party.values());
    }

    private void addSnakeView(Snake snake, boolean local) {
        SnakeView snakeView = createSnakeView(snake, local);

        // While the player's view is on the group, other snakes are inserted just before it so the
        // player's snake draws on top; the player's own view, or any view while no player view is
        // known, is appended.
        if (playerSnakeView != null && playerSnakeView.getParent() != null
                && playerSnakeId != snake.getId()) {
            addActorBefore(playerSnakeView, snakeView);
        } else {
            addActor(snakeView);
        }

        snakeViews.put(snake.getId(), snakeView);
    }

    private void onRemoved() {
        hud.remove();
        nicksLayer.remove();
        getStage().removeListener(playerSnakeController);
        ClientTime.resetGameTime();
    }

    private void onServerReplicaUpdate(ReplicaUpdate update) {
        workCommand(update.time, update.replicaCommand);

        if (debugPanel != null) {
            debugPanel.onServerReplicaUpdate(update);
        }
    }

    private void onServerTickUpdate(TickUpdate update) {
        // Removals run before additions, so an id that vanishes and reappears in one tick ends
        // with the new entry; commands run last so they can reach snakes that just appeared.
        for (Integer disappearedSnakeId : update.disappearedSnakes) {
            snakes.remove(disappearedSnakeId);
            removeSnakeView(disappearedSnakeId);
        }

        for (int disappearedFoodId : update.disappearedFood) {
            removeFoodView(disappearedFoodId);
        }

        for (FSnake fSnake : update.appearedSnakes) {
            onNewSnake(new Snake(update.time, fSnake), false);
        }

        for (Food food : update.appearedFood) {
            addFoodView(food);
        }

        for (ReplicaCommand replicaCommand : update.replicaCommands) {
            workCommand(update.time, replicaCommand);
        }
    }

    private void removeFoodView(int foodId) {
        Actor foodView = foodViews.remove(foodId);
        if (foodView != null) {
            foodView.remove();
        }
    }

    private void removeSnakeView(Integer snakeId) {
        Actor snakeView = snakeViews.remove(snakeId);
        if (snakeView != null) {
            snakeView.remove();
            // Clearing the reference lets onMessage pick up a later view with the player's id.
            if (snakeView == playerSnakeView) {
                playerSnakeView = null;
            }
        }
    }

    private void workCommand(double time, ReplicaCommand replicaCommand) {
        // Commands for snakes not in the map are dropped, along with their view update and latency
        // sample.
        Snake snake = snakes.get(replicaCommand.entityId);
        if (snake != null) {
            // The model is played forward to the command's time before the command changes it, so
            // the change applies to the state at that moment.
            snake.playTill(time);
            replicaCommand.work(snake);

            SnakeView snakeView = snakeViews.get(replicaCommand.entityId);
            if (snakeView != null) {
                snakeView.updateFromServer(snake);

                if (replicaCommand instanceof IncrementSnakeWeightCommand) {
                    handleEatFood((IncrementSnakeWeightCommand) replicaCommand, snakeView);
                }
            }

            // -1 marks a command with no client send time; only the player's own commands feed
            // latency, measured as the current time minus that send time.
            if (replicaCommand.getSentClientTime() != -1 && replicaCommand.entityId == playerSnakeId) {
                latency.consume((float) (ClientTime.foregroundTime() - replicaCommand.getSentClientTime()));
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        playerSnakeController.act(delta);
        cameraController.act();

        // Frame duration is sampled every frame, FPS only once nextFpsTime has passed.
        frameDuration.consume(Gdx.graphics.getDeltaTime());

        double currTime = ClientTime.foregroundTime();
        if (nextFpsTime < currTime) {
            nextFpsTime = currTime + 1000;
            fps.consume(Gdx.graphics.getFramesPerSecond());
        }
    }

    /**
     * The nickname layer sits on another stage, so it has to be hidden alongside this group
     * explicitly.
     */
    public void changeVisible(boolean value) {
        setVisible(value);
        nicksLayer.setVisible(value);
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);

        if (getDebug()) {
            int worldRadius = SharedConfig.i().worldRadius;
            int sectorSize = SharedConfig.i().gridSectorSize;

            // The renderer's color is copied so it can be restored after the green, red and blue
            // strokes.
            Color color = new Color(shapes.getColor());

            shapes.setColor(Color.GREEN);
            // Lines start at -worldRadius and step by gridSectorSize while not past worldRadius:
            // radius 1000 and sector 400 give lines at -1000, -600, -200, 200 and 600.
            for (int x = -worldRadius; x <= worldRadius; x += sectorSize) {
                shapes.line(x, -worldRadius, x, worldRadius);
            }
            for (int y = -worldRadius; y <= worldRadius; y += sectorSize) {
                shapes.line(-worldRadius, y, worldRadius, y);
            }

            shapes.setColor(Color.RED);
            shapes.circle(0, 0, worldRadius);

            SnakeViewBase playerSnake1 = getPlayerSnakeView();
            if (playerSnake1 != null) {
                shapes.setColor(Color.BLUE);
                shapes.circle(playerSnake1.getSnake().getX(), playerSnake1.getSnake().getY(), playerSnake1.getSnake().getVision());
            }

            shapes.setColor(color);
        }
    }

    public PlayerCameraController getCameraController() {
        return cameraController;
    }

    /**
     * Counts food views, booster food included, plus snake views.
     */
    public int getEntitiesCount() {
        return foodViews.size() + snakeViews.size();
    }

    public Group getNicksLayer() {
        return nicksLayer;
    }

    /**
     * Returns the live list, which each PartyUpdate clears and refills.
     */
    public List<Integer> getParty() {
        return party;
    }

    public Snake getPlayerSnake() {
        SnakeViewBase playerSnakeView = getPlayerSnakeView();
        return playerSnakeView == null ? null : playerSnakeView.getSnake();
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

    public SnakeView getSnakeView(int snakeId) {
        return snakeViews.get(snakeId);
    }

    /**
     * Each eaten food view is animated toward the eating snake over foodPickTime divided by 1000;
     * ids with no view are skipped, and nothing is removed from foodViews here.
     */
    public void handleEatFood(IncrementSnakeWeightCommand command, SnakeView snakeView) {
        for (Integer entityId : command.eatenEntities) {
            EatableView food = foodViews.get(entityId);
            if (food != null) {
                food.eaten(snakeView, (float) SharedConfig.i().foodPickTime / 1000);
            }
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void onMessage(Object message) {
        // Time sync is checked apart from the dispatch chain below, before any update is applied.
        if (message instanceof TimeSyncUpdate) {
            ClientTime.syncGameTime(((TimeSyncUpdate) message).getServerTime());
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

        // The player's view is picked up after a message that creates it, and the HUD is
        // notified each time it is picked up.
        if (playerSnakeView == null) {
            SnakeView snakeView = snakeViews.get(playerSnakeId);
            if (snakeView != null) {
                playerSnakeView = snakeView;
                hud.onPlayerSnakeObtained();
            }
        }
    }

    public void onNewSnake(Snake snake, boolean generated) {
        snakes.put(snake.getId(), snake);
        addSnakeView(snake, generated);
        hud.onSnakeAppeared(snake.getId());
    }

    public void onResize() {
        hud.onResize();
    }

    public void onUnload() {
        // Reports the 95th percentile of frame duration and latency and the 5th of FPS, so the
        // slow tail is captured for each; frameDuration and latency are then reset.
        Services.portal.unload(
                frameDuration.getTotal(), frameDuration.getAvg(), frameDuration.percentile(0.95f),
                fps.getTotal(), fps.getAvg(), fps.percentile(0.05f),
                latency.getTotal(), latency.getAvg(), latency.percentile(0.95f)
        ).silent();

        frameDuration.reset();
        latency.reset();
    }

    /**
     * Ends the match's view: marked finished, and taken off the stage unless it is to stay.
     */
    public void finishGame(boolean keepOnStage) {
        // If the group has a parent, remove() detaches it, which runs setStage(null) and so
        // onRemoved.
        setFinished(true);
        if (!keepOnStage) {
            remove();
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPlayerSnakeController(PlayerSnakeController playerSnakeController) {
        this.playerSnakeController = playerSnakeController;
    }

    @Override
    public void setStage(Stage stage) {
        // onRemoved runs only on the move from a stage to none, and before super.setStage, because
        // it still needs getStage() to drop the controller listener.
        if (getStage() != null && stage == null) {
            onRemoved();
        }

        super.setStage(stage);
    }
}
