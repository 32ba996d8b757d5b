package net.quamefen.snake.game.command;

import java.util.List;

import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.game.ConnectionType;

/**
 * What the client tells the portal about itself: screen, platform, build, connection and languages.
 */
@GameSerializable
public class FClientInfo {
    public int screenWidth;
    public int screenHeight;
    public int viewportWidth;
    public int viewportHeight;
    public PlatformType clientPlatform;
    public String clientPlatformVersion;
    public String clientVersion;
    public ConnectionType clientConnectionType;
    public List<String> languages;
}
