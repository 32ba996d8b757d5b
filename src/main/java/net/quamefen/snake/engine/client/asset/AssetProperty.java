/*
 * Typed accessors for entries of an Asset's property map, each pairing a key name with a default
 * value, a type test and a string parser. get returns a value that already has the type as it is.
 * It parses a string into the type and writes the result back, so later reads skip parsing. When
 * the key is absent, it falls back to the given default. The private constructor leaves the four
 * factories, for Float, Integer, Vector2 and Vector3, as the only kinds.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Map;

/**
 * Property for {@link Asset}
 */
public abstract class AssetProperty<T> {
    public final String name;

    private AssetProperty(String name) {
        this.name = name;
    }

    public static AssetProperty<Float> floatProperty(String name, Float defaultValue) {
        return new AssetProperty<Float>(name) {
            @Override
            public boolean isInstanceOf(Object object) {
                return object instanceof Float;
            }

            @Override
            public Float getDefaultValue() {
                return defaultValue;
            }

            @Override
            public Float parseValue(String strValue) {
                return Float.parseFloat(strValue);
            }
        };
    }

    public static AssetProperty<Integer> intProperty(String name, Integer defaultValue) {
        return new AssetProperty<Integer>(name) {
            @Override
            public boolean isInstanceOf(Object object) {
                return object instanceof Integer;
            }

            @Override
            public Integer getDefaultValue() {
                return defaultValue;
            }

            @Override
            public Integer parseValue(String strValue) {
                // Parses through float and truncates toward zero, so "7" gives 7, "3.9" gives 3
                // and "-2.5" gives -2.
                return (int) Float.parseFloat(strValue);
            }
        };
    }

    public static AssetProperty<Vector3> vector3Property(String name, Vector3 defaultValue) {
        return new AssetProperty<Vector3>(name) {
            @Override
            public boolean isInstanceOf(Object object) {
                return object instanceof Vector3;
            }

            @Override
            public Vector3 getDefaultValue() {
                return defaultValue;
            }

            @Override
            public Vector3 parseValue(String strValue) {
                return AtlasReader.parseVector3(strValue);
            }
        };
    }

    public static AssetProperty<Vector2> vectorProperty(String name, Vector2 defaultValue) {
        return new AssetProperty<Vector2>(name) {
            @Override
            public boolean isInstanceOf(Object object) {
                return object instanceof Vector2;
            }

            @Override
            public Vector2 getDefaultValue() {
                return defaultValue;
            }

            @Override
            public Vector2 parseValue(String strValue) {
                return AtlasReader.parseVector2(strValue);
            }
        };
    }

    public abstract T getDefaultValue();

    public abstract boolean isInstanceOf(Object object);

    public abstract T parseValue(String strValue);

    /**
     * Example: with "scale" mapped to "1.5", the first get for a Float property parses 1.5 and
     * stores it, and the next get returns that Float directly. A non-null value that is neither T
     * nor a String fails the String cast.
     */
    public T get(Map<String, Object> properties, T defaultValue) {
        Object value = properties.get(name);
        if (value == null) {
            return defaultValue;
        } else if (!isInstanceOf(value)) {
            T parsedValue = parseValue((String) value);
            // The put never runs on Collections.emptyMap(), because that map has no entries and so
            // returns null above.
            properties.put(name, parsedValue);
            return parsedValue;
        } else {
            return (T) value;
        }
    }
}
