package net.quamefen.snake.game.model;

import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * A piece of food as the client sees it. Food lies on whole coordinates, one piece at a point, so the
 * point is its id.
 */
@GameSerializable
public class Food {
    public short x;
    public short y;
    public byte colorIndex;
    public FoodSkin foodSkin;

    public Food() {
    }

    public Food(short x, short y, byte colorIndex, FoodSkin foodSkin) {
        this.x = x;
        this.y = y;
        this.colorIndex = colorIndex;
        this.foodSkin = foodSkin;
    }

    public int getId() {
        return (x << 16) | (y & 0xFFFF);
    }
}
