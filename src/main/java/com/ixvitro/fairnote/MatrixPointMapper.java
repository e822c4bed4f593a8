/*
 * Maps one x,y pair of the points array in place through the request's Matrix, using its buffer of
 * at least two floats as scratch.
 */
package com.ixvitro.fairnote;

import android.graphics.Matrix;

/** Maps points from one matrix space to another. */
public final class MatrixPointMapper extends PointMapperBase {

    public void mapPoint(RequestConfig vs, int index) {
        float[] points = this.points;
        float f = points[index];
        float f2 = points[index + 1];
        float[] buffer = (float[]) vs.buffer;
        buffer[0] = f;
        buffer[1] = f2;
        ((Matrix) vs.matrix).mapPoints(buffer);

        float f3 = buffer[0];
        float f4 = buffer[1];

        long packed = PointPacker.pack(f3, f4);

        // The high 32 bits become the new x at index, and the low 32 bits become the new y at
        // index+1.
        points[index] = Float.intBitsToFloat((int) (packed >> 32));
        points[index + 1] = Float.intBitsToFloat((int) (packed & 0xFFFFFFFFL));
    }

    public MatrixPointMapper(float[] points) {
        super(points);
    }
}
