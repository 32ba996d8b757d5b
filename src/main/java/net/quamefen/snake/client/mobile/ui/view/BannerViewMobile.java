/*
 * Shows one ad banner described by a BannerConfig. The image is loaded either asynchronously from
 * an http URL through Platform or synchronously from an internal asset file, then faded in and
 * covered with a transparent 360x540 overlay that opens the ad's click URL. Each load gets a fresh
 * impression id and start time. Each stage (PRELOAD, LOADED, OPENED, CLICK, ERROR) is sent to the
 * portal and logged with the milliseconds elapsed since the request. Calling update while an image
 * is shown first fades it out and frees it, then runs again with the new config.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.ads.BannerConfig;
import net.quamefen.snake.config.ads.GdxAdParams;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.util.PixmapCache;

public class BannerViewMobile extends Box<BannerViewMobile> {

    /**
     * Current config; reportStatus dereferences it, so any status report needs a non-null config.
     */
    private BannerConfig bannerConfig;
    private Texture texture;
    private String impressionId;
    private long requestStartTime;

    private Image image;
    private Actor overlay;

    private void addClickHandlerOverlay(final GdxAdParams params) {
        // Color(0) has all components zero, including alpha, so the overlay is invisible but still
        // receives clicks. With null params a click is reported but opens nothing.
        Actor actor = new Image(PixmapCache.getColorDrawable(new Color(0)));
        overlay = actor;
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reportStatus("CLICK");
                if (params != null) {
                    Platform.get().openBrowserPage(params.clickUrl);
                }
            }
        });
        child(props().width(360).height(540), actor);
    }

    private void reportStatus(String status) {
        reportStatus(status, null);
    }

    private void showImage(GdxAdParams params) {
        reportStatus("LOADED");

        // Starts fully transparent and fades in over one second.
        image = new Image(texture);
        image.getColor().a = 0;
        image.addAction(Actions.fadeIn(1f));
        child(image);

        addClickHandlerOverlay(params);

        reportStatus("OPENED");
    }

    public void update(final BannerConfig bannerConfig) {
        if (image != null) {
            // Fades the old image out over one second. The follow-up action then removes the image
            // and overlay, disposes the texture and calls update again. Because image is now null,
            // that call takes the loading branch. Returning true ends the action after one run.
            image.addAction(Actions.sequence(Actions.fadeOut(1f), new Action() {
                @Override
                public boolean act(float delta) {
                    // If the image was already cleared, cleanup is skipped but the reload still
                    // happens.
                    if (image != null) {
                        image.remove();
                        image = null;
                        overlay.remove();
                        overlay = null;
                        texture.dispose();
                        texture = null;
                    }
                    update(bannerConfig);
                    return true;
                }
            }));
        } else {
            this.bannerConfig = bannerConfig;
            // A null config hides the view and leaves the stored config null, so pending remote
            // callbacks discard their results.
            setVisible(bannerConfig != null);
            if (bannerConfig == null) {
                return;
            }
            final AdSource source = bannerConfig.source;
            final GdxAdParams params = (GdxAdParams) source.params;
            // Each request gets a new id. It tags every report for this impression and also acts
            // as a token to detect stale callbacks.
            impressionId = Platform.get().createUUID();
            requestStartTime = System.currentTimeMillis();
            reportStatus("PRELOAD");
            // Values beginning with "http", which includes https, are fetched remotely. Any other
            // value is treated as an internal asset path.
            if (source.value.startsWith("http")) {
                // Captured so the callbacks can compare it with the current impressionId. If a
                // later update replaced the id or cleared the config, a loaded texture is disposed
                // and dropped, and a failure is logged but not reported.
                final String requestId = impressionId;
                Platform.get().loadTexture(source.value, new Consumer<Texture>() {
                    @Override
                    public void accept(Texture texture) {
                        if (!requestId.equals(impressionId) || BannerViewMobile.this.bannerConfig == null) {
                            texture.dispose();
                            return;
                        }
                        BannerViewMobile.this.texture = texture;
                        showImage(params);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Debug.log("Failed to load texture from " + source.value + ": " + e);
                        if (!requestId.equals(impressionId) || BannerViewMobile.this.bannerConfig == null) {
                            return;
                        }
                        reportStatus("ERROR", Maps.<String, String>newHashMap().put("info", e.toString()).build());
                    }
                });
            } else {
                // Internal assets load synchronously, so the image is shown within this call. A
                // missing file reports ERROR and the view stays visible but empty.
                FileHandle file = Gdx.files.internal(source.value);
                if (file.exists()) {
                    texture = new Texture(file);
                    showImage(params);
                } else {
                    Debug.log("Internal file not found: " + source.value);
                    reportStatus("ERROR", Maps.<String, String>newHashMap().put("info", "Internal file not found").build());
                }
            }
        }
    }

    private void reportStatus(String status, Map<String, String> extra) {
        // Measured from requestStartTime of the current impression. A CLICK report therefore
        // carries the time since the banner was requested, not since it appeared.
        long time = System.currentTimeMillis() - requestStartTime;
        Services.portal.adStatus(impressionId, bannerConfig.source.api, bannerConfig.source.name, bannerConfig.place, "", status, time, extra).silent();
        Debug.log(getClass().getSimpleName(), "status=" + status
                + ", id=" + impressionId
                + ", api=" + bannerConfig.source.api
                + ", name=" + bannerConfig.source.name
                + ", place=" + bannerConfig.place
                + ", time=" + time
                + ", extra=" + extra
        );
    }

}
