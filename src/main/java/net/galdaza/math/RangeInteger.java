package net.galdaza.math;

/**
 * A range of integers, min to max.
 */
public class RangeInteger {

    /**
     * Nothing keeps min <= max; callers set both freely.
     */
    public int min;
    public int max;

    public RangeInteger(int min, int max) {
        this.min = min;
        this.max = max;
    }

} // end of class RangeInteger
