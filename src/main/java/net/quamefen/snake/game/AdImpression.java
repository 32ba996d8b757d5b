package net.quamefen.snake.game;

import java.util.List;

import net.quamefen.snake.GameSerializable;

/**
 * Both fields stay null until assigned; nothing here defaults sources to an empty list.
 */
@GameSerializable
public class AdImpression {
    /**
     * Holds a place name as free text.
     */
    public String place;
    public List<AdSource> sources;
}
