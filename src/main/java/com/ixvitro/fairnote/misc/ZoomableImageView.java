/*
 * Image view that fits a bitmap inside its bounds and supports pinch zoom and other gestures
 * through listener objects that receive this view. All placement goes through one shared Matrix
 * under the MATRIX scale type. fitImage sets the base scale, stored as minScale, and runs again on
 * every new bitmap and size change. Touch events feed both detectors, and the parent is kept from
 * intercepting while zoomed or during multi-touch.
 */
package com.ixvitro.fairnote.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvitro.fairnote.GestureListener;
import com.ixvitro.fairnote.ScaleListener;

public class ZoomableImageView extends AppCompatImageView {
	/**
	 * matrixValues is a scratch array reused by getScale and centerImage to read the matrix
	 * without allocating.
	 */
	public final Matrix matrix = new Matrix();
	public final float[] matrixValues = new float[9];
	public final ScaleGestureDetector scaleDetector;
	public final GestureDetector gestureDetector;

	/**
	 * Scale at which the whole image fits; touch handling compares against it to tell whether the
	 * image is zoomed.
	 */
	public float minScale = 1f;

	public boolean hasImage;
	public float imageWidth;
	public float imageHeight;

	public ZoomableImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// The MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ImageView.ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		gestureDetector = new GestureDetector(context, new GestureListener(this, (byte) 1));
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		hasImage = (bm != null);
		if (hasImage) {
			imageWidth = bm.getWidth();
			imageHeight = bm.getHeight();
		}
		fitImage();
	}

	/**
	 * Reads only the X scale, which equals Y as long as scaling is uniform, as fitImage does.
	 */
	public static float currentScale(ZoomableImageView view) {
		return view.getScale();
	}

	private float getScale() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	public final void fitImage() {
		// Does nothing before layout or without a bitmap; onSizeChanged calls it again once the
		// size is known.
		if (!hasImage || getWidth() <= 0 || getHeight() <= 0 || imageWidth <= 0 || imageHeight <= 0) {
			return;
		}

		// Example: a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, a 1080x540
		// image and an offset of (0, 690).
		float scale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
		minScale = scale;
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate(
			(getWidth() - imageWidth * scale) / 2f,
			(getHeight() - imageHeight * scale) / 2f);
		setImageMatrix(matrix);
	}

	public final void centerImage() {
		if (!hasImage || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}

		float scale = getScale();
		float scaledImageWidth = imageWidth * scale;
		float scaledImageHeight = imageHeight * scale;
		float matrixWidth = getWidth();
		float matrixHeight = getHeight();

		matrix.getValues(matrixValues);
		float translateX = matrixValues[Matrix.MTRANS_X];
		float translateY = matrixValues[Matrix.MTRANS_Y];

		// Along an axis where the scaled image is smaller than the view it is centred. Where it is
		// larger, the offset is clamped so no gap shows: with a view 1080 wide and an image 2160
		// wide, 100 becomes 0 and -1500 becomes -1080.
		if (scaledImageWidth <= matrixWidth) {
			translateX = (matrixWidth - scaledImageWidth) / 2f;
		}
		else {
			translateX = Math.max(matrixWidth - scaledImageWidth, Math.min(0, translateX));
		}

		if (scaledImageHeight <= matrixHeight) {
			translateY = (matrixHeight - scaledImageHeight) / 2f;
		}
		else {
			translateY = Math.max(matrixHeight - scaledImageHeight, Math.min(0, translateY));
		}

		// Adds only the difference from the current offset, so the scale in the matrix is kept.
		matrix.postTranslate(translateX - matrixValues[Matrix.MTRANS_X], translateY
			- matrixValues[Matrix.MTRANS_Y]);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		// Both detectors see every event before the parent handling below.
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// While zoomed in, the parent must not take over drags meant for panning. At fit
				// scale it still may.
				if (getScale() > minScale) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger starts a pinch, so the parent is kept out.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lets the parent intercept again once the gesture ends.
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}

		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			super.performClick();
		}
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}


}
