/*
 * Describes a composite visual built from JSON, where each named state holds a list of
 * PrefabObjects: sprite drawables or frame animations placed at offsets. parse reads the states,
 * loading images from the atlas or from files under the given handle and building animations from
 * atlas frames. The constructor then takes the first state as the default and measures one
 * bounding box over the objects of all states to derive size and origin. Lookups by state name
 * fall back to the default state, and typed properties are read from the properties map.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.common.util.Maps;

public class Prefab
{
	public final String name;
	/**
	 * parse builds this as a LinkedHashMap, so insertion order holds and the first state in the
	 * JSON becomes the default.
	 */
	public final Map<String, List<PrefabObject>> states;
	public final Map<String, Object> properties;
	public final String defaultStateName;
	public final List<PrefabObject> defaultState;
	/**
	 * Width and height of the box around all objects in all states, rounded to whole units.
	 */
	public final Vector2 size;
	/**
	 * Offset from the box's lower-left corner to the point that object offsets are measured from.
	 */
	public final Vector2 origin;

	//////////////////////////////////////////////////////////////////////////
	// PARSING
	
	public static Prefab parse(
		FileHandle fileHandle,
		String prefabName,
		JsonValue stateListValue,
		TextureAtlas atlas,
		Map<String, TextureAtlas.AtlasRegion> altLayout,
		Map<String, Object> properties)
	{
		Map<String, List<PrefabObject>> states = new LinkedHashMap<String, List<PrefabObject>>();
		for(JsonValue state : stateListValue)
		{
			List<PrefabObject> objects = new ArrayList<PrefabObject>();
			for(JsonValue valueObject : state)
			{
				// offset is optional and defaults to (0,0).
				Vector2 offset = AtlasReader.parseVector2(valueObject.getString("offset", null));
				if(offset == null)
					offset = new Vector2();
				String type = valueObject.getString("type");
				if("image".equals(type))
				{
					String name = valueObject.getString("name");
					boolean direct = valueObject.getBoolean("direct", false);
					Vector2 directOffset = AtlasReader.parseVector2(valueObject.getString("pos", null));
					String id = valueObject.getString("id", null);
					// parseBoolean gives false for a missing value or any text other than "true"
					// in any case.
					boolean flipX = Boolean.parseBoolean(valueObject.getString("flipX", null));
					boolean flipY = Boolean.parseBoolean(valueObject.getString("flipY", null));
					SpriteDrawable drawable;
					// Direct images load their own Texture from a child of fileHandle instead of
					// from the atlas.
					if(direct)
						drawable = new SpriteDrawable(new Sprite(new Texture(fileHandle.child(name))));
					else
						drawable = new SpriteDrawable(atlas.createSprite(name));
					// Mirroring the offset places a flipped image on the mirrored side of the
					// origin; pos is added afterwards and is not mirrored. For example, offset
					// (10,4) with flipX and pos (2,0) gives (-8,4).
					if(flipX)
						offset.x = -offset.x;
					if(flipY)
						offset.y = -offset.y;
					if(directOffset != null)
						offset.add(directOffset);
					drawable.getSprite().setFlip(flipX, flipY);
					objects.add(new PrefabObject(drawable, offset, id));
				}
				else if("animation".equals(type))
				{
					String name = valueObject.getString("name");
					String id = valueObject.getString("id", null);
					float frameRate = valueObject.getFloat("speed");
					Array<? extends TextureRegion> keyFrames = AtlasReader.getAnimationFrames(atlas, altLayout, name);
					// speed is frames per second, so each frame lasts its reciprocal; speed 12
					// gives about 0.083 s per frame.
					Animation animation = new Animation(1f / frameRate, keyFrames);
					objects.add(new PrefabObject(animation, offset, id));
				}
				else
				{
					throw new RuntimeException("Unknown state item type: " + type);
				}
			}
			// The state's JSON key becomes its name.
			states.put(state.name(), objects);
		}
		return new Prefab(prefabName, states, properties);
	}

	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION

	public Prefab(String name, Map<String, List<PrefabObject>> states, Map<String, Object> properties)
	{
		this.name = name;
		this.states = states;
		this.properties = properties;
		
		// The first key is the default state; an empty map makes next() throw
		// NoSuchElementException.
		defaultStateName = states.keySet().iterator().next();
		defaultState = states.get(defaultStateName);
		
		Iterator<Map.Entry<String, List<PrefabObject>>> iterator = states.entrySet().iterator();
		
		// The bounds start inverted so the first object measured sets them.
		float maxWidth = Float.NEGATIVE_INFINITY;
		float maxHeight = Float.NEGATIVE_INFINITY;
		float minWidth = Float.POSITIVE_INFINITY;
		float minHeight = Float.POSITIVE_INFINITY;

		while(iterator.hasNext())
		{
			List<PrefabObject> poList = iterator.next().getValue();
			for(PrefabObject prefabObject : poList)
			{
				if(prefabObject.object instanceof Drawable)
				{
					Drawable d = (Drawable) prefabObject.object;
					// Drawables are centred on their offset: an image 20 wide at offset x 5 spans
					// -5 to 15.
					minWidth = Math.min(minWidth, prefabObject.offset.x - d.getMinWidth() / 2f);
					minHeight = Math.min(minHeight, prefabObject.offset.y - d.getMinHeight() / 2f);
					maxWidth = Math.max(maxWidth, prefabObject.offset.x + d.getMinWidth() / 2f);
					maxHeight = Math.max(maxHeight, prefabObject.offset.y + d.getMinHeight() / 2f);
				}
				if(prefabObject.object instanceof Animation)
				{
					// Animation frames are measured as centred on the origin; their offset is not
					// applied.
					TextureRegion[] keyFrames = (TextureRegion[]) ((Animation)prefabObject.object).getKeyFrames();
					for(TextureRegion region : keyFrames)
					{
						// Atlas sprites are measured by originalWidth and originalHeight, the size
						// before whitespace was stripped during packing, instead of the stripped
						// region size.
						if(region instanceof TextureAtlas.AtlasSprite)
						{
							TextureAtlas.AtlasRegion atlasRegion = ((TextureAtlas.AtlasSprite)region).getAtlasRegion();
							minWidth = Math.min(minWidth, -atlasRegion.originalWidth / 2);
							minHeight = Math.min(minHeight, -atlasRegion.originalHeight / 2);
							maxWidth = Math.max(maxWidth, atlasRegion.originalWidth / 2);
							maxHeight = Math.max(maxHeight, atlasRegion.originalHeight / 2);
						}
						else
						{
							minWidth = Math.min(minWidth, -region.getRegionWidth() / 2);
							minHeight = Math.min(minHeight, -region.getRegionHeight() / 2);
							maxWidth = Math.max(maxWidth, region.getRegionWidth() / 2);
							maxHeight = Math.max(maxHeight, region.getRegionHeight() / 2);
						}
					}
				}
			}
		}
		// For example, x bounds of -5 and 15 give width 20 and origin x 5.
		size = new Vector2(Math.round(maxWidth - minWidth), Math.round(maxHeight - minHeight));
		origin = new Vector2(-minWidth, -minHeight);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// API

	public List<PrefabObject> getDefaultState()
	{
		return getState(defaultStateName);
	}
	
	public <T> T getProperty(AssetProperty<T> property)
	{
		// Uses the property's own default value as the fallback.
		return getProperty(property, property.getDefaultValue());
	}
	
	public List<PrefabObject> getState(String stateName)
	{
		// defaultState is the fallback passed to Maps.getOr for an unknown state name.
		return Maps.getOr(states, stateName, defaultState);
	}
	
	public float getStateDuration(String stateName)
	{
		// Result is the longest animation in the state, in seconds, or 0 when the state has only
		// images.
		float rv = 0;
		List<PrefabObject> stateList = getState(stateName);
		for(PrefabObject obj : stateList)
		{
			if(obj.object instanceof Animation)
				rv = Math.max(rv, ((Animation)obj.object).getAnimationDuration());
		}
		return rv;
	}

	public <T> T getProperty(AssetProperty<T> property, T defaultValue)
	{
		return property.get(properties, defaultValue);
	}
}
