package com.evnonex.imageremaker;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the view it runs on by half a turn about one of its centre lines, so that it ends seen
 * mirrored: just as the flipped bitmap that the editor shows when the animation ends.
 */
abstract class FlipAnimation extends Animation {
	private final Camera camera = new Camera();
	private float centerX;
	private float centerY;

	/**
	 * fromView and toView are the image's faces before and after the turn; the editor flips one
	 * ImageView in place, so the turn needs only the size of the view that it runs on.
	 */
	FlipAnimation(View fromView, View toView) {
		// The turn lasts half a second, slow at both ends.
		setDuration(500);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// initialize receives the view's own size, so the pivot is the view's centre.
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// camera is reused on every frame. save and restore keep each frame's turn from adding to
		// the last one.
		camera.save();
		// interpolatedTime 1 gives the full 180 degrees.
		rotate(camera, 180f * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// preTranslate moves the centre to the origin before the turn, and postTranslate moves it
		// back. Without them the view would turn about its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/** Turns the camera by degrees about the centre line of this flip. */
	abstract void rotate(Camera camera, float degrees);
}
