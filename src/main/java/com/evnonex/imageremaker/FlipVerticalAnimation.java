package com.evnonex.imageremaker;

import android.graphics.Camera;
import android.view.View;

/** Turns the image about its horizontal centre line, mirroring it top to bottom. */
public class FlipVerticalAnimation extends FlipAnimation {

	public FlipVerticalAnimation(View fromView, View toView) {
		super(fromView, toView);
	}

	@Override
	void rotate(Camera camera, float degrees) {
		// rotateX turns about the horizontal axis, so top and bottom swap.
		camera.rotateX(degrees);
	}
}
