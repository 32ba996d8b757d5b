/*
 * Typed keys into an asset's property map, where raw values arrive as strings and are parsed on
 * first read. The constructor is private, so instances come only from the four factory methods.
 * Each factory returns an anonymous subclass that supplies the type test, the default and the
 * parser. get looks up the name, parses a string that is not yet of the target type and writes the
 * parsed value back, so later reads of the same map skip parsing.
 */
package net.garlelor.snake.engine.client.asset;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Map;

public abstract class AssetProperty<T> {
  public final String name;

  private AssetProperty(String name) {
    this.name = name;
  }

  public static AssetProperty<Float> floatProperty(String name, Float defaultValue) {
    return new AssetProperty<Float>(name) {
      @Override
      public boolean isInstanceOf(Object o) {
        return o instanceof Float;
      }

      @Override
      public Float getDefaultValue() {
        return defaultValue;
      }

      @Override
      public Float parseValue(String value) {
        return Float.parseFloat(value);
      }
    };
  }

  public static AssetProperty<Integer> intProperty(String name, Integer defaultValue) {
    return new AssetProperty<Integer>(name) {
      @Override
      public boolean isInstanceOf(Object o) {
        return o instanceof Integer;
      }

      @Override
      public Integer getDefaultValue() {
        return defaultValue;
      }

      @Override
      public Integer parseValue(String value) {
        // The value is parsed as a float and then truncated, so "2.9" gives 2 and "-2.9" gives -2.
        return (int) Float.parseFloat(value);
      }
    };
  }

  public static AssetProperty<Vector3> vector3Property(String name, Vector3 defaultValue) {
    return new AssetProperty<Vector3>(name) {
      @Override
      public boolean isInstanceOf(Object o) {
        return o instanceof Vector3;
      }

      @Override
      public Vector3 getDefaultValue() {
        return defaultValue;
      }

      @Override
      public Vector3 parseValue(String value) {
        return AtlasReader.parseVector3(value);
      }
    };
  }

  public static AssetProperty<Vector2> vectorProperty(String name, Vector2 defaultValue) {
    return new AssetProperty<Vector2>(name) {
      @Override
      public boolean isInstanceOf(Object o) {
        return o instanceof Vector2;
      }

      @Override
      public Vector2 getDefaultValue() {
        return defaultValue;
      }

      @Override
      public Vector2 parseValue(String value) {
        return AtlasReader.parseVector2(value);
      }
    };
  }

  /**
   * An absent key returns defaultValue before anything is written, which matters when the map is
   * the immutable empty map. A present value that is not of type T is assumed to be a String. For
   * example, "3x4" read through vectorProperty becomes Vector2(3, 4) and replaces the string in
   * the map.
   */
  public T get(Map<String, Object> properties, T defaultValue) {
    Object value = properties.get(name);
    if (value == null) {
      return defaultValue;
    }

    if (!isInstanceOf(value)) {
      value = parseValue((String) value);
      properties.put(name, value);
    }

    //noinspection unchecked
    return (T) value;
  }

  public abstract T getDefaultValue();

  public abstract boolean isInstanceOf(Object o);

  public abstract T parseValue(String value);
}
