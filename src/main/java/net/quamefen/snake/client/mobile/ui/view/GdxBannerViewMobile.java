/*
 * Shows a single image banner described by a BannerConfig and reports its lifecycle to the portal
 * service. update drives everything: it fades out and frees any banner already shown, then starts
 * a new impression with a fresh id and start time. It loads the picture from a URL through the
 * platform or from an internal file, and on success fades the image in under a transparent click
 * overlay. Each status report carries the impression id and the time since the request started,
 * and a non-null image field marks a banner as showing.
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

public class GdxBannerViewMobile extends Box<GdxBannerViewMobile> {
    private Texture texture;
    private Image image;
    private Actor clickHandler;

    private BannerConfig bannerConfig;
    private String impressionId;
    private long requestStartTime;

    private void addClickHandlerOverlay(GdxAdParams params) {
        // A fully transparent image covers the banner to catch clicks; it is added after the image
        // so it lies on top. A click is reported even when params is null, but a page opens only
        // when params exist.
        clickHandler = new Image(PixmapCache.getColorDrawable(new Color(0)));
        clickHandler.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reportStatus("CLICK");
                if (params != null) {
                    Platform.get().openBrowserPage(params.clickUrl);
                }
            }
        });
        child(props().width(360.0f).height(540.0f), clickHandler);
    }

    private void reportStatus(String status) {
        reportStatus(status, null);
    }
    private void reportStatus(String status, Map<String, String> extra) {
        // Reads bannerConfig, so it may only run after update has stored a non-null config; time
        // is measured from the latest request.
        long timeSinceRequest = System.currentTimeMillis() - requestStartTime;
        Services.portal.adStatus(
                impressionId,
                bannerConfig.source.api,
                bannerConfig.source.name,
                bannerConfig.place,
                "",
                status,
                timeSinceRequest,
                extra
        ).silent();
        Debug.log(getClass().getSimpleName(), "status=" + status +
                ", id=" + impressionId +
                ", api=" + bannerConfig.source.api +
                ", name=" + bannerConfig.source.name +
                ", place=" + bannerConfig.place +
                ", time=" + timeSinceRequest +
                ", extra=" + extra
        );
    }

    private void showImage(GdxAdParams params) {
        reportStatus("LOADED");

        image = new Image(texture);
        // Starts at zero alpha so the one-second fadeIn shows the picture gradually; LOADED is
        // reported before display and OPENED once the overlay is in place.
        image.getColor().a = 0;
        image.addAction(Actions.fadeIn(1.0f));
        child(image);

        addClickHandlerOverlay(params);
        reportStatus("OPENED");
    }

    @Override
    public void onRemoveFromStage() {
        super.onRemoveFromStage();
        // Nulling the field keeps the later null checks in update from disposing the same texture
        // again.
        if (texture != null) {
            texture.dispose();
            texture = null;
        }
    }

    public void update(BannerConfig bannerConfig) {
        // While a banner shows, the new config waits: the old image fades out for a second, then
        // this action removes the image and overlay, frees the texture and calls update again,
        // which now finds image null and goes on. Returning true ends the action.
        if (image != null) {
            image.addAction(Actions.sequence(
                    Actions.fadeOut(1.0f),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (image != null) {
                                image.remove();
                                image = null;
                                clickHandler.remove();
                                clickHandler = null;
                            }
                            if (texture != null) {
                                texture.dispose();
                                texture = null;
                            }
                            update(bannerConfig);
                            return true;
                        }
                    }
            ));
            return;
        }

        this.bannerConfig = bannerConfig;

        // A null config hides the view and leaves it empty.
        setVisible(bannerConfig != null);

        if (bannerConfig == null) {
            return;
        }
        AdSource source = bannerConfig.source;
        GdxAdParams params = (GdxAdParams) source.params;

        // A new impression id per request; the async callbacks compare against it to drop results
        // of superseded requests.
        impressionId = Platform.get().createUUID();
        requestStartTime = System.currentTimeMillis();

        reportStatus("PRELOAD");
        if (source.value.startsWith("http")) {
            final String requestId = impressionId;
            Platform.get().loadTexture(source.value,
                    new Consumer<Texture>() {
                        @Override public void accept(Texture texture) {
                            // A stale result, from a newer request or after the config was
                            // cleared, is disposed instead of shown.
                            if (!requestId.equals(impressionId) || GdxBannerViewMobile.this.bannerConfig == null) {
                                texture.dispose();
                                return;
                            }
                            GdxBannerViewMobile.this.texture = texture;
                            showImage(params);
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override public void accept(Throwable t) {
                            Debug.log("Failed to load texture from " + source.value + ": " + t);
                            if (!requestId.equals(impressionId) || GdxBannerViewMobile.this.bannerConfig == null) {
                                return;
                            }
                            reportStatus("ERROR", Maps.<String, String>newHashMap().put("info", t.toString()).build());
                        }
                    }
            );
        } else {
            // Values not starting with http name an internal asset loaded synchronously; a missing
            // file reports ERROR and shows nothing.
            FileHandle textureFile = Gdx.files.internal(source.value);
            if (textureFile.exists()) {
                texture = new Texture(textureFile);
                showImage(params);
            } else {
                Debug.log("Internal file not found: " + source.value);
                reportStatus("ERROR", Maps.<String, String>newHashMap().put("info", "Internal file not found").build());
            }
        }
    }
}
