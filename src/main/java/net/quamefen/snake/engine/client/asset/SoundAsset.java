/*
 * Plays one named sound whose file path comes from AtlasReader's sound map for the asset group.
 * The Sound is loaded on the first play and released by dispose. One static volume, shared by
 * every instance, gates and scales playback.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SoundAsset extends Asset {
  public static float volume = 1;

  private ClickListener clickListener;
  private Sound sound;

  public SoundAsset(String name, String assetGroup) {
    super(name, assetGroup);
  }

  private Sound getSound() {
    if (sound == null) {
      String url = AtlasReader.getAtlas(assetGroup).soundMap.get(name);
      if (url == null) {
        throw new RuntimeException("No sound '"+name+"' in "+assetGroup);
      }
      sound = Gdx.audio.newSound(Gdx.files.internal(url));
    }
    return sound;
  }

  public ClickListener getClickListener() {
    if (clickListener == null) {
      // Created once and reused, so adding it to several actors plays the same sound on each
      // click.
      clickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          play();
        }
      };
    }
    return clickListener;
  }

  public void play() {
    // At a volume of zero or below nothing plays, and the file is not even loaded.
    if (volume > 0) {
      getSound().play(volume);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    if (sound != null) {
      sound.dispose();
      sound = null;
    }
  }
}
