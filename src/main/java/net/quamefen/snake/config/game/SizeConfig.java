package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * A width and height; ordered by width, then height, so it can key a TreeMap.
 */
@GameSerializable
public class SizeConfig implements Comparable<SizeConfig> {
    public int width;
    public int height;

    @Override
    public int compareTo(SizeConfig o) {
        return width != o.width ? Integer.compare(width, o.width) : Integer.compare(height, o.height);
    }
}
