/*
 * Tracks an exponential moving average of the inputs and of their absolute distance from that
 * average, and returns the average plus variationCoefficient times that spread. A NaN in value
 * marks that no data has arrived yet; reset restores it so the next update starts over.
 */
package net.quamefen.snake.engine.client.util;

public class RandomValueVariator {

    private final double smoothingAdaptivity;
    private final double variationAdaptivity;
    private final double variationCoefficient;
    private double value = Double.NaN;
    private double valueSmoothed;
    private double valueVariation;

    public RandomValueVariator(double smoothingAdaptivity, double variationAdaptivity, double variationCoefficient) {
        this.smoothingAdaptivity = smoothingAdaptivity;
        this.variationAdaptivity = variationAdaptivity;
        this.variationCoefficient = variationCoefficient;
    }

    public double getValue() {
        return this.value;
    }

    public void reset() {
        this.value = Double.NaN;
    }

    /**
     * The first sample seeds the spread with half its magnitude: with coefficient 1, an input of
     * 10 gives 10 + 5 = 15. The adaptivities weight the newest sample, and a weight of 1 follows
     * it fully.
     */
    public double update(double value) {
        if (Double.isNaN(this.value)) {
            this.valueSmoothed = value;
            this.valueVariation = Math.abs(value / 2);
        } else {
            this.valueSmoothed = (smoothingAdaptivity * value) + (1 - smoothingAdaptivity) * this.valueSmoothed;
            this.valueVariation = ((1 - variationAdaptivity) * this.valueVariation
                    + variationAdaptivity * Math.abs(this.valueSmoothed - value));
        }

        this.value = this.valueSmoothed + variationCoefficient * this.valueVariation;

        return this.value;
    }

}
