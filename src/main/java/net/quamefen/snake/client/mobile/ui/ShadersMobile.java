package net.quamefen.snake.client.mobile.ui;

import net.quamefen.snake.client.view.assets.Shaders;

/**
 * The mobile game's shaders: Shaders' own, and the food and toxicity programs that only the mobile
 * game sets.
 */
public class ShadersMobile {

    private ShadersMobile() {
    }

    public static void init() {
        Shaders.init();
        Shaders.foodProgram = Shaders.program("assets/shader", "food.vert", "food.frag");
        Shaders.toxicityProgram = Shaders.program("assets/shader", "sprite.vert", "toxicity.frag");
    }
}
