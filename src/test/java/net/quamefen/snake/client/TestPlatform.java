/*
 * Provides a mobile platform for tests. Device facts are fixed values; store, sharing, payment and
 * ad hooks do nothing or return null; error handlers and log calls record strings in log for the
 * test to check. The constructor writes the chosen portal URL to an override file in filesDir,
 * which the platform reads for its portal address. A test can set online to false to appear
 * offline, install a sockets factory to replace game sockets, and look up the music players it
 * created by name.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import net.quamefen.snake.client.ads.BannersManager;
import net.quamefen.snake.client.ads.ModalAd;
import net.quamefen.snake.client.mobile.MobileApplicationPlatform;
import net.quamefen.snake.client.mobile.MobileGameSerializer;
import net.quamefen.snake.client.mobile.MobileLocalCookiesImpl;
import net.quamefen.snake.client.payment.PaymentSystemManager;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.game.ConnectionType;
import net.quamefen.snake.game.service.FServiceError;

/** Test helper: the mobile platform as a test's device, with the portal at the address the test gives. */
public class TestPlatform extends MobileApplicationPlatform {
    /**
     * Holds "obsolete", "banned" and every logged message, in call order.
     */
    public final List<String> log = new ArrayList<>();
    /**
     * Serves as the app's external files directory and as the prefix of the override file's path.
     * No separator is added, so the value must end with one.
     */
    public final String filesDir;
    /**
     * Read only by hasInternetConnection; getInternetConnectionType still reports WIFI when this
     * is false.
     */
    public boolean online = true;
    /**
     * When set, openWebSocket uses it for every URL. When null, the parent opens a real socket.
     */
    public java.util.function.Function<String, GameWebSocket> sockets;
    /**
     * Keyed by name, so a second createMusic with the same name replaces the earlier entry.
     */
    public final Map<String, Music> music = new HashMap<>();

    public TestPlatform(String filesDir) {
        // For tests that start no server: every portal call goes to port 9 on the loopback
        // address.
        this(filesDir, "http://127.0.0.1:9");
    }

    public TestPlatform(String filesDir, String portalUrl) {
        super(MobileGameSerializer.get(), new MobileLocalCookiesImpl(), null, new BannersManager(), false);
        this.filesDir = filesDir;
        // The portal is where the test says (the override file the platform reads), never the
        // build's own address; by default a closed port here.
        com.badlogic.gdx.Gdx.files.absolute(filesDir + "TestMarkerFile.tst").writeString(portalUrl, false);
    }

    @Override public String getAppExternalFilesDir() { return filesDir; }
    @Override public void openMobileMarket() { }
    @Override public String getClientBuild() { return "test"; }
    @Override public String getPlatformVersion() { return "1"; }
    @Override public PlatformType getPlatformType() { return PlatformType.ANDROID; }
    @Override public String getDeviceModel() { return "test"; }
    @Override public ConnectionType getInternetConnectionType() { return ConnectionType.WIFI; }
    @Override public boolean hasInternetConnection() { return online; }
    /**
     * Obsolete-client and banned-user answers are only recorded here, so they close nothing during
     * a test.
     */
    @Override public void handleObsoleteClientError(FServiceError error) { log.add("obsolete"); }
    @Override public void handleUserBannedError() { log.add("banned"); }
    @Override public void log(String message) { log.add(message); }
    @Override public void openSupportEmailWindow() { }
    @Override public void sharePartyLink(Rectangle bounds) { }
    @Override public PaymentSystemManager getPaymentSystemManager() { return null; }
    @Override public ModalAd createInterstitialModalAd(AdSource source) { return null; }
    @Override public ModalAd createRewardedModalAd(AdSource source) { return null; }
    @Override public void switchCompatibility(String alias) { }
    @Override public void setNotificationEnabled(boolean enabled) { }

    /** The device's music as a plain player that remembers its state. */
    @Override
    public Music createMusic(String name) {
        // Tracks only playing, looping and volume. Position stays 0, and the completion listener
        // is ignored, so a track never reports that it finished.
        Music m = new Music() {
            boolean playing, looping;
            float volume;
            public void play() { playing = true; }
            public void pause() { playing = false; }
            public void stop() { playing = false; }
            public boolean isPlaying() { return playing; }
            public void setLooping(boolean isLooping) { looping = isLooping; }
            public boolean isLooping() { return looping; }
            public void setVolume(float volume) { this.volume = volume; }
            public float getVolume() { return volume; }
            public void setPan(float pan, float volume) { }
            public void setPosition(float position) { }
            public float getPosition() { return 0; }
            public void dispose() { }
            public void setOnCompletionListener(OnCompletionListener listener) { }
        };
        music.put(name, m);
        return m;
    }

    @Override
    public Sound createSound(String name) {
        // Asks the current Gdx.audio backend for a sound built from a null file; what comes back
        // depends on that backend.
        return com.badlogic.gdx.Gdx.audio.newSound(null);
    }

    @Override
    public GameWebSocket openWebSocket(String url) {
        // Lets a test intercept game connections per URL while other tests keep the parent's
        // sockets.
        return sockets != null ? sockets.apply(url) : super.openWebSocket(url);
    }
}
