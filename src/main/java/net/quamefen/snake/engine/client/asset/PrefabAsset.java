/*
 * Resolves a named prefab from its asset group's atlas and builds actors from it. getPrefab looks
 * the prefab up on first use and caches it, and createPrefabActor gives that prefab to a new
 * actor, optionally centering it.
 */
package net.quamefen.snake.engine.client.asset;

import net.quamefen.snake.engine.client.actor.PrefabActor;

public class PrefabAsset extends Asset
{
	private Prefab prefab;
	
	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	
	public PrefabAsset(String assetGroup, String name)
	{
		super(assetGroup, name);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// GETTERS

	public Prefab getPrefab()
	{
		// The atlas lookup runs only while nothing is cached. A name missing from the group's
		// prefab map throws, so the error shows up at first use.
		if(prefab == null)
		{
			prefab = AtlasReader.getAtlas(assetGroup).prefabMap.get(name);
			if(prefab == null)
				throw new RuntimeException("No prefab for " + name);
		}
		
		return prefab;
	}

	//////////////////////////////////////////////////////////////////////////
	// API

	public PrefabActor createPrefabActor()
	{
		return createPrefabActor(true);
	}

	@Override
	public String toString()
	{
		return "Asset{" +
			"name='" + name + '\'' +
			'}';
	}

	/**
	 * With center set, the actor is centered after the prefab is applied; the no-argument overload
	 * always centers.
	 */
	public PrefabActor createPrefabActor(boolean center)
	{
		Prefab prefab = getPrefab();
		PrefabActor actor = new PrefabActor();
		actor.changePrefab(prefab);
		if(center)
			actor.center();
		return actor;
	}
}
