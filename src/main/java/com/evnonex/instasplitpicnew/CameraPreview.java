/*
 * A SurfaceView that holds one hardware Camera and ties it to the surface's lifetime.
 * surfaceCreated opens the camera, turns it 90 degrees and binds it to the holder. surfaceChanged
 * then starts the preview, or, if the camera could not be opened, shows a message and finishes the
 * hosting CaptureImage activity. surfaceDestroyed stops and releases it. The camera field is
 * shared by all three callbacks and is null whenever no camera is held.
 */
package com.evnonex.instasplitpicnew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	SurfaceHolder holder;
	public Camera camera;
	Context context;

	/**
	 * Registers itself as the holder's callback, so the camera is opened and closed only by the
	 * surface callbacks below.
	 */
	CameraPreview(Context context) {
		super(context);
		this.context=context;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Paint p = new Paint();
		p.setColor(Color.RED);
		Log.d("Preview", "draw");
		canvas.drawText("PREVIEW", canvas.getWidth() / 2, canvas.getHeight() / 2, p);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		try {
			// The cast below assumes the view was created with a CaptureImage activity as its
			// context.
			if(camera==null){
				Toast toast=Toast.makeText(context, "Problem Opening the camera,Please reboot the system", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				((CaptureImage)context).finish();
			}else{
				camera.getParameters().setPreviewSize(w, h);
			camera.startPreview();
			}
			
		} catch (NullPointerException e) {

		}

	}

	@SuppressLint("NewApi")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Frees any camera still held from an earlier surface first, because Camera.open
			// throws while the camera is held elsewhere.
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.release();

				camera = null;
			}

			camera = Camera.open();

			// Rotates the preview by 90 degrees for a portrait screen.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			// After a failure the camera is released and stays null, and surfaceChanged then
			// reports the problem and closes the screen.
			if (camera != null) {
				camera.release();
			}
			camera = null;

			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The null check makes a second destroy call, or a destroy after a failed open, do
		// nothing.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

}
