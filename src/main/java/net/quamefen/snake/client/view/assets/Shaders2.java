/*
 * Rebinds the five shader fields to sources under assets2/shader via Shaders.program, so each is
 * registered for Shaders.dispose; the background uses bg.vert instead of sprite.vert.
 */
package net.quamefen.snake.client.view.assets;

public class Shaders2 {

	public static void init() {
		Shaders.bgProgram = Shaders.program("assets2/shader", "bg.vert", "bg.frag");
		Shaders.blobProgram = Shaders.program("assets2/shader", "sprite.vert", "bgblob.frag");
		Shaders.minimapProgram = Shaders.program("assets2/shader", "minimap.vert", "minimap.frag");
		Shaders.boosterProgram = Shaders.program("assets2/shader", "booster.vert", "booster.frag");
		Shaders.boosterProgramNy = Shaders.program("assets2/shader", "booster.vert", "booster_ny.frag");
	}

}
