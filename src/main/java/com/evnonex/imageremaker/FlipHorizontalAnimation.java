package com.evnonex.imageremaker;

import android.graphics.Camera;
import android.view.View;

/** Turns the image about its vertical centre line, mirroring it left to right. */
public class FlipHorizontalAnimation extends FlipAnimation {

	public FlipHorizontalAnimation(View fromView, View toView) {
		super(fromView, toView);
	}

	@Override
	void rotate(Camera camera, float degrees) {
		// rotateY turns about the vertical axis, so left and right swap.
		camera.rotateY(degrees);
	}
}
