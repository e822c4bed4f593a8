/*
 * Curve whose output ignores the time argument: each method returns or copies the stored values
 * array, or reports zero derivatives, so the values stay the same at every time.
 */
package com.ixvitro.fairnote;

public final class ConstantCurve extends Preconditions {
   public double[] values;
   public double value;

    @Override
    public final double[] getCoefficients() {
        // Wraps the scalar value field in a one-element array; the values array is not read here.
        return new double[]{this.value};
    }

    @Override
    public final void getDerivatives(double time, double[] derivatives) {
        // Zeroes only the first values.length slots, so derivatives must be at least that long.
        for (int i = 0; i < this.values.length; i++) {
            derivatives[i] = 0.0d;
        }
    }

    @Override
    public final void getFloatValues(double time, float[] floats) {
        for (int j = 0; j < this.values.length; j++) {
            floats[j] = (float) this.values[j];
        }
    }

    @Override
    public final void copyValues(double time, double[] destination) {
        System.arraycopy(this.values, 0, destination, 0, this.values.length);
    }

    @Override
    public final double getValue(double time) {
        // Returns the first entry at any time, so values must hold at least one element.
        return this.values[0];
    }
}
