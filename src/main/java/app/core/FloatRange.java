/*
 * Declares two float accessors, getMinValue and getMaxValue, for implementations.
 */
package app.core;

public interface FloatRange {

    float getMinValue();

    float getMaxValue();
}
