/*
 * Holds an arbitrary object together with an offset vector and a string id, all in final fields.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.math.Vector2;

public class PrefabObject {
  public final Object object;

  public final Vector2 offset;
  public final String id;

  public PrefabObject(Object object, Vector2 offset, String id) {
    this.object = object;
    this.offset = offset;
    this.id = id;
  }
};
