/*
 * Stand-in for the GPU: GPUImage renders off-screen through its PixelBuffer, which needs EGL, and
 * EGL cannot load under Robolectric. This shadow drives the renderer as the buffer does and hands
 * back a bitmap of the requested size; no GPU pixels can be had here, so it stays blank.
 * Registered for every Robolectric run in robolectric.properties.
 */
package com.evnonex.gpu;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PixelBuffer.class)
public class ShadowPixelBuffer {
    private GLSurfaceView.Renderer renderer;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Renderer gets null GL arguments where the real buffer passes its EGL ones.
     */
    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected Bitmap getBitmap() {
        if (renderer == null) {
            return null;
        }
        // Two frames, as the buffer draws them, so that every queued task of the renderer runs.
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected void destroy() {
        if (renderer != null) {
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        }
    }
}
