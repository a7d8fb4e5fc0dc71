package com.evnonex.imageremaker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** Makes the thumbnails of the effect gallery. */
public class GpuFilterHelper {

	/**
	 * Adds to thumbnails the sample seen through each effect, 0 to 23 in order, so that the
	 * thumbnail at an index shows the effect that a tap on it applies. filter, the editor's own
	 * filter, is left as it is: each thumbnail gets a filter of its own.
	 */
	public static void applyFilters(Bitmap sample, GPUImageFilter filter,
			final ArrayList<Bitmap> thumbnails) {
		List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
		for (int effect = 0; effect < FilterTools.EFFECT_COUNT; effect++) {
			// No context is passed: effects 0 to 23 need none, and Tone shows its straight curve
			// in the thumbnails.
			filters.add(FilterTools.createFilter(effect, null));
		}
		// The listener appends each result to thumbnails. The list is never cleared here, so the
		// caller must start it empty for the indexes to match effect numbers.
		GPUImage.getBitmapForMultipleFilters(sample, filters,
				new GPUImage.ResponseListener<Bitmap>() {
					@Override
					public void response(Bitmap thumbnail) {
						thumbnails.add(thumbnail);
					}
				});
	}
}
