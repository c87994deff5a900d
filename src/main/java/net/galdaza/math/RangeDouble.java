package net.galdaza.math;

/**
 * A range of doubles, min to max.
 */
public class RangeDouble {

    /**
     * Nothing keeps min <= max; callers set both freely.
     */
    public double min;
    public double max;

    public RangeDouble(double min, double max) {
        this.min = min;
        this.max = max;
    }

} // end of class RangeDouble
