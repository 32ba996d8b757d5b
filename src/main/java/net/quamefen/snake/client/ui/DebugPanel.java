/*
 * Stacks five small green labels that show frame rate with scene and UI render-call counts, entity
 * count, traffic in and out, latency and the game websocket URL. act polls its sources each frame
 * and rewrites a label only when its value has changed. Latency is pushed in from outside through
 * onServerReplicaUpdate, using replica updates for the player's own snake.
 */
package net.quamefen.snake.client.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.common.util.ObjectUtils;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;
import net.quamefen.snake.engine.client.render.MultiSpriteBatch;
import net.quamefen.snake.game.command.ReplicaUpdate;

public class DebugPanel extends Box<DebugPanel> {

    private final GameView gameView;
    private final Batch sceneBatch;
    private final Batch uiBatch;

    /**
     * Starting at -1 makes the first act rewrite a label unless the polled value is also -1.
     */
    private int fps = -1;
    private int sceneRenderCalls = -1;
    private int entities = -1;
    private int uiRenderCalls = -1;
    /**
     * Traffic and latency start at 0, so their labels stay empty until a nonzero value arrives.
     */
    private int trafficBytesPerSecIn;
    private int trafficBytesPerSecOut;
    private int latency;
    private String wsUrl;

    private final Label fpsLabel;
    private final Label entitiesLabel;
    private final Label trafficLabel;
    private final Label latencyLabel;
    private final Label wsUrlLabel;

    /**
     * Gives -1 for any other Batch type, so two such batches show "(-1/-1)".
     */
    private static int getRenderCalls(Batch sceneBatch) {
        if (sceneBatch instanceof SpriteBatch) {
            return ((SpriteBatch) sceneBatch).renderCalls;
        }
        if (sceneBatch instanceof MultiSpriteBatch) {
            return ((MultiSpriteBatch)sceneBatch).renderCalls;
        }
        return -1;
    }

    public DebugPanel(GameView gameView, Batch sceneBatch, Batch uiBatch) {
        this.gameView = gameView;
        this.sceneBatch = sceneBatch;
        this.uiBatch = uiBatch;
        layout(new VerticalLayout());
        child(fpsLabel = new Label("", Style.labelStyle16(Style.GREEN_COLOR)));
        child(entitiesLabel = new Label("", Style.labelStyle16(Style.GREEN_COLOR)));
        child(trafficLabel = new Label("", Style.labelStyle16(Style.GREEN_COLOR)));
        child(latencyLabel = new Label("", Style.labelStyle16(Style.GREEN_COLOR)));
        child(wsUrlLabel = new Label("", Style.labelStyle16(Style.GREEN_COLOR)));
    }

    /**
     * Skips the string build and setText when the value is unchanged.
     */
    private void updateLatency(int latency) {
        if (this.latency != latency) {
            this.latency = latency;
            latencyLabel.setText(new StringBuilder("Lat: ").append(this.latency).toString());
        }
    }

    @Override
    public void act(float delta) {
        int fps = Gdx.graphics.getFramesPerSecond();
        int renderCalls = getRenderCalls(sceneBatch);
        int uiRenderCalls = getRenderCalls(uiBatch);
        // One comparison covers all three values because they share one label.
        if (this.fps != fps || this.sceneRenderCalls != renderCalls || this.uiRenderCalls != uiRenderCalls) {
            this.fps = fps;
            this.sceneRenderCalls = renderCalls;
            this.uiRenderCalls = uiRenderCalls;
            // For example, 60 FPS with 12 scene and 4 UI calls gives "FPS: 60(12/4)".
            fpsLabel.setText(new StringBuilder("FPS: ").append(this.fps).append("(").append(this.sceneRenderCalls).append("/").append(this.uiRenderCalls).append(")").toString());
        }

        int entities = gameView.getEntitiesCount();
        if (this.entities != entities) {
            this.entities = entities;
            entitiesLabel.setText(new StringBuilder("Entities: ").append(this.entities).toString());
        }

        // The measurer is given the client's foreground time as the current time.
        int trafficBytesPerSecIn = Platform.get().getTrafficMeasurer().getBytesPerPeriodIn(ClientTime.foregroundTime());
        int trafficBytesPerSecOut = Platform.get().getTrafficMeasurer().getBytesPerPeriodOut(ClientTime.foregroundTime());
        if (this.trafficBytesPerSecIn != trafficBytesPerSecIn || this.trafficBytesPerSecOut != trafficBytesPerSecOut) {
            this.trafficBytesPerSecIn = trafficBytesPerSecIn;
            this.trafficBytesPerSecOut = trafficBytesPerSecOut;
            // For example, 1200 in and 300 out gives "Traffic: 1200/300(1500) B/s".
            trafficLabel.setText(new StringBuilder("Traffic: ").append(this.trafficBytesPerSecIn).append("/").append(this.trafficBytesPerSecOut).append("(").append(this.trafficBytesPerSecIn + this.trafficBytesPerSecOut).append(") B/s").toString());
        }

        // Uses ObjectUtils.equals rather than ==, so a new String with the same text does not
        // trigger a rewrite.
        if (!ObjectUtils.equals(wsUrl, Services.gameWs)) {
            wsUrl = Services.gameWs;
            wsUrlLabel.setText(wsUrl);
        }
    }

    /**
     * Latency is the current foreground time minus the time the command was sent. It is computed
     * only when a send time is present (-1 means none) and the entity is the player's snake. For
     * example, sent at 1000.0 and now 1085.7 gives 85, because the cast drops the fraction.
     */
    public void onServerReplicaUpdate(ReplicaUpdate update) {
        double sentTime = update.replicaCommand.getSentClientTime();
        if (sentTime != -1) {
            if (ObjectUtils.equals(update.replicaCommand.entityId, gameView.getPlayerSnakeId())) {
                updateLatency((int)(ClientTime.foregroundTime() - sentTime));
            }
        }
    }

}
