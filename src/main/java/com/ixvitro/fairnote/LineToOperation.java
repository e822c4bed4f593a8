/*
 * Adds a line segment in the path's untransformed coordinates: it undoes the matrix on the path,
 * draws the line, then reapplies the matrix.
 */
package com.ixvitro.fairnote;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LineToOperation extends PathOperation
{
	public float lineX;
	public float lineY;

	@Override
	public final void applyTo(Matrix matrix, Path path) {
		Matrix inverseMatrix = this.inverseMatrix;
		matrix.invert(inverseMatrix);
		path.transform(inverseMatrix);
		path.lineTo(lineX, lineY);
		path.transform(matrix);
	}
}
