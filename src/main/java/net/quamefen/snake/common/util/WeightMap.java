/*
 * Picks items at random in proportion to their weights by storing each item under the running
 * total of the weights up to and including it. from builds that cumulative map from a map of
 * weights, and single wraps one item under key 1. pick looks up the first key at or above the
 * value of rnd.nextFloat(total) and returns its item.
 */
package net.quamefen.snake.common.util;

import java.io.Serializable;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class WeightMap<T> implements Serializable {

    public final float total;
    public final NavigableMap<Float, T> map;

    public WeightMap() {
        total = 0;
        map = null;
    }

    public WeightMap(float total, NavigableMap<Float, T> map) {
        this.total = total;
        this.map = map;
    }

    public T pick(Rnd rnd) {
        float calcWeight = rnd.nextFloat(total);
        // From {a: 1, b: 3} the keys are 1 for a and 4 for b, with total 4, so a draw of 0.7 picks
        // a and 2.5 picks b. Null comes back only when the draw exceeds every key.
        Map.Entry<Float, T> e = map.ceilingEntry(calcWeight);
        return e == null ? null : e.getValue();
    }

    public static <T> WeightMap<T> single(T value) {
        TreeMap<Float, T> singleMap = new TreeMap<>();
        singleMap.put(1F, value);
        return new WeightMap<>(1F, singleMap);
    }

    public static <T, W extends Number> WeightMap<T> from(Map<T, W> baseMap) {
        TreeMap<Float, T> weightMap = new TreeMap<>();
        float totalWeight = 0F;
        for(Map.Entry<T, W> entry : baseMap.entrySet()) {
            float weight = entry.getValue().floatValue();
            // Items with zero or negative weight are skipped, so they are never picked and add
            // nothing to the total. An empty or all-zero input yields total 0 and an empty map.
            if(weight <= 0) {
                continue;
            }
            totalWeight += weight;
            weightMap.put(totalWeight, entry.getKey());
        }
        return new WeightMap<>(totalWeight, weightMap);
    }
}
