/*
 * Plays a named sound effect whose file path comes from the asset group's sound map. The Sound is
 * loaded on the first play and kept until dispose releases it. The static volume applies to every
 * SoundAsset, and a volume of zero or below skips playback, so the file is not loaded then.
 * getClickListener hands out one cached listener that plays the sound on each click.
 */
package net.garlelor.snake.engine.client.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SoundAsset extends Asset
{
	/**
	 * Shared by all sound assets and passed straight to Sound.play as the gain in the 0 to 1
	 * range.
	 */
	public static float volume = 1f;
	private ClickListener clickListener;
	private Sound sound;
	
	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	
	public SoundAsset(String assetGroup, String name)
	{
		super(assetGroup, name);
	}

	//////////////////////////////////////////////////////////////////////////
	// INTERNAL

	private Sound getSound()
	{
		if(sound == null)
		{
			String filename = AtlasReader.getAtlas(assetGroup).soundMap.get(name);
			// A name missing from the sound map throws instead of loading nothing.
			if(filename == null)
				throw new RuntimeException("No sound '" + name + "' in " + assetGroup);
			sound = Gdx.audio.newSound(Gdx.files.internal(filename));
		}
		return sound;
	}

	//////////////////////////////////////////////////////////////////////////
	// API

	public ClickListener getClickListener()
	{
		// Created once and reused, so adding it to several actors shares one listener.
		if(clickListener == null)
		{
			clickListener = new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					play();
				}
			};
		}
		return clickListener;
	}

	public void play()
	{
		if(volume > 0f)
			getSound().play(volume);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		if(sound != null)
		{
			sound.dispose();
			sound = null;
		}
	}
}
