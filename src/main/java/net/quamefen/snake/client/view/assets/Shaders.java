/*
 * Compiles GLSL programs from internal files through libGDX and keeps each successfully compiled
 * one in ALL_PROGRAMS so dispose can release them together. program reads both sources,
 * programText compiles and either registers the result or throws, and init fills the public fields
 * from assets/shader. Calls need libGDX's GL context to exist.
 */
package net.quamefen.snake.client.view.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;
import java.util.Collection;

public class Shaders {

	public static void dispose() {
		for(ShaderProgram program : ALL_PROGRAMS) {
			program.dispose();
		}
		ALL_PROGRAMS.clear();
	}

	public static void init() {
		bgProgram = program("assets/shader", "sprite.vert", "bg.frag");
		blobProgram = program("assets/shader", "sprite.vert", "bgblob.frag");
		minimapProgram = program("assets/shader", "minimap.vert", "minimap.frag");
		boosterProgram = program("assets/shader", "booster.vert", "booster.frag");
		boosterProgramNy = program("assets/shader", "booster.vert", "booster_ny.frag");
	}

	public static ShaderProgram program(String dir, String vert, String frag) {
		return programText(vert, Gdx.files.internal(dir + "/" + vert).readString(), frag, Gdx.files.internal(dir + "/" + frag).readString());
	}

	private static ShaderProgram programText(String vert, String vertSrc, String frag, String fragSrc) {
		final ShaderProgram program = new ShaderProgram(vertSrc, fragSrc);
		if (!program.isCompiled()) {
			// Concatenating with "" turns a null log into the text null instead of failing.
			String log = "" + program.getLog();
			// drain all pending GL errors into the message
			int error;
			while ((error = Gdx.gl.glGetError()) != GL20.GL_NO_ERROR) {
				log += " glError " + error;
			}
			// Released before throwing, so a failed program is never registered or returned.
			program.dispose();
			throw new IllegalArgumentException("Error compiling shader:  "+ vert + "/" + frag+ " " + log);
		}
		ALL_PROGRAMS.add(program);
		return program;
	}

	/**
	 * Each stays null until init or Shaders2.init assigns it.
	 */
	public static ShaderProgram bgProgram, blobProgram, minimapProgram, boosterProgram, boosterProgramNy, foodProgram, toxicityProgram, logoEyeProgram;


	private final static Collection<ShaderProgram> ALL_PROGRAMS = new ArrayList<>();

}
