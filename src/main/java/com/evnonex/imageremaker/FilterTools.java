/*
 * Builds a GPUImage filter with fixed starting settings for an effect number, and later lets the
 * editor's slider retune it. createFilter is one switch; the listener overload only passes its
 * result on. Effects 24 and 25 read ImageRemake.selectedOverlay, so it must name a drawable before
 * either is requested, and each request replaces the shared cachedBitmap reference. FilterAdjuster
 * wraps the filter that was made. It maps a slider position from 0 to 100 onto the setting of the
 * first filter type in its chain that matches.
 */
package com.evnonex.imageremaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The editor's filters by effect number: 0 to 23 are the effects of the effect gallery, in the
 * order of ImageRemake.addEffectThumbnails; 24 blends the picture with the drawable
 * ImageRemake.selectedOverlay (Vintage and Overlay), and 25 lays that drawable over it as a frame.
 */
public class FilterTools {
	/** How many effects the effect gallery shows. */
	static final int EFFECT_COUNT = 24;

	/** The drawable that effects 24 and 25 decoded last; ImageRemake.onDestroy recycles it. */
	public static Bitmap cachedBitmap;

	/**
	 * Callback form of createFilter, for callers that receive the filter through a listener rather
	 * than a return value.
	 */
	public interface OnFilterChosenListener {
		void onFilterChosen(GPUImageFilter filter);
	}

	/**
	 * Calls the listener at once, on the calling thread, with the filter that the two-argument
	 * overload returns; nothing is queued or kept here.
	 */
	public static void createFilter(int effect, Context context,
			OnFilterChosenListener listener) {
		listener.onFilterChosen(createFilter(effect, context));
	}

	/**
	 * Without a context the Tone effect keeps GPUImage's straight curve, since its curve file is a
	 * resource; the other effects 0 to 23 need none.
	 */
	static GPUImageFilter createFilter(int effect, Context context) {
		// Each call builds a new filter object, so a caller may change its settings without
		// touching filters made earlier. Numbers outside 0 to 25 fall to the default, a plain
		// GPUImageFilter that draws the picture unchanged.
		switch (effect) {
		case 0:
			return new GPUImageGrayscaleFilter();
		case 1:
			return new GPUImageHueFilter(90f);
		case 2:
			return new GPUImageBrightnessFilter(0.25f);
		case 3:
			return new GPUImageSaturationFilter(1.6f);
		case 4:
			return new GPUImageContrastFilter(1.6f);
		case 5:
			// The three RGB cases scale one channel by 1.5 and leave the other two at 1, giving
			// red, green and blue casts in that order.
			return new GPUImageRGBFilter(1.5f, 1f, 1f);
		case 6:
			return new GPUImageRGBFilter(1f, 1.5f, 1f);
		case 7:
			return new GPUImageRGBFilter(1f, 1f, 1.5f);
		case 8:
			return new GPUImageEmbossFilter();
		case 9:
			return new GPUImageSharpenFilter(2f);
		case 10:
			return new GPUImagePosterizeFilter();
		case 11:
			return new GPUImageWhiteBalanceFilter(4000f, 0f);
		case 12:
			return new GPUImageExposureFilter(0.5f);
		case 13:
			return new GPUImageHighlightShadowFilter(0.5f, 1f);
		case 14:
			return new GPUImageMonochromeFilter();
		case 15:
			return new GPUImageVignetteFilter();
		case 16:
			GPUImageToneCurveFilter tone = new GPUImageToneCurveFilter();
			// The curve file is read through the context's resources. With a null context, as
			// GpuFilterHelper passes for thumbnails, the filter keeps its default curve instead of
			// failing.
			if (context != null) {
				tone.setFromCurveFileInputStream(context.getResources()
						.openRawResource(R.raw.tone_cuver_sample));
			}
			return tone;
		case 17:
			return new GPUImageSepiaFilter();
		case 18:
			return new GPUImageGammaFilter(1.5f);
		case 19:
			return new GPUImageColorInvertFilter();
		case 20:
			GPUImagePixelationFilter pixel = new GPUImagePixelationFilter();
			pixel.setPixel(8f);
			return pixel;
		case 21:
			// The rows read -1 0 1, -2 0 2, -1 0 1. The weights sum to zero, so flat areas come
			// out dark and only changes from left to right show.
			return new GPUImage3x3ConvolutionFilter(new float[] {-1f, 0f, 1f, -2f, 0f, 2f, -1f, 0f, 1f});
		case 22:
			return new GPUImageSobelEdgeDetection();
		case 23:
			// The group runs its filters in list order: contrast is raised first, then sepia
			// toning is applied, then the vignette darkens the edges.
			return new GPUImageFilterGroup(Arrays.<GPUImageFilter> asList(
					new GPUImageContrastFilter(1.3f), new GPUImageSepiaFilter(),
					new GPUImageVignetteFilter()));
		case 24:
			// Unlike effects 0 to 23, these two need a non-null context, because the drawable is
			// decoded through its resources.
			return withSelectedOverlay(new GPUImageOverlayBlendFilter(), context);
		case 25:
			return withSelectedOverlay(new GPUImageNormalBlendFilter(), context);
		default:
			return new GPUImageFilter();
		}
	}

	/**
	 * Decodes the drawable named by ImageRemake.selectedOverlay and gives it to the blend as its
	 * second input, replacing the reference held in cachedBitmap.
	 */
	private static GPUImageFilter withSelectedOverlay(GPUImageTwoInputFilter blend, Context context) {
		cachedBitmap = BitmapFactory.decodeResource(context.getResources(),
				ImageRemake.selectedOverlay);
		blend.setBitmap(cachedBitmap);
		return blend;
	}

	/** Moves a filter's own setting with the editor's slider. */
	public static class FilterAdjuster {
		/**
		 * The same object the editor renders with, so a setting changed here shows on the next
		 * render.
		 */
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * percentage, 0 to 100, runs across the setting's range, low end to high end. Filters
		 * whose effects show no slider are left as they are.
		 */
		public void adjust(int percentage) {
			// The chain tests types in order and stops at the first match. Effect 21's convolution
			// filter is caught by the GPUImage3x3TextureSamplingFilter branch, so its slider sets
			// line size: 50 gives 0 + 5 * 50 / 100 = 2.5. Posterize truncates: 50 gives 1 + 49 *
			// 0.5 = 25.5, stored as 25 colour levels. Types with no branch, such as grayscale,
			// tone curve or the blends, are left unchanged.
			if (filter instanceof GPUImageHueFilter) {
				((GPUImageHueFilter) filter).setHue(range(percentage, 0f, 360f));
			} else if (filter instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1f, 1f));
			} else if (filter instanceof GPUImageSaturationFilter) {
				((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0f, 2f));
			} else if (filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) filter).setContrast(range(percentage, 0f, 2f));
			} else if (filter instanceof GPUImageEmbossFilter) {
				((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0f, 4f));
			} else if (filter instanceof GPUImageSharpenFilter) {
				((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4f, 4f));
			} else if (filter instanceof GPUImagePosterizeFilter) {
				((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1f, 50f));
			} else if (filter instanceof GPUImageWhiteBalanceFilter) {
				((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000f, 8000f));
			} else if (filter instanceof GPUImageExposureFilter) {
				((GPUImageExposureFilter) filter).setExposure(range(percentage, -2f, 2f));
			} else if (filter instanceof GPUImageHighlightShadowFilter) {
				((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0f, 1f));
			} else if (filter instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0f, 1f));
			} else if (filter instanceof GPUImageSepiaFilter) {
				((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0f, 2f));
			} else if (filter instanceof GPUImageGammaFilter) {
				((GPUImageGammaFilter) filter).setGamma(range(percentage, 0f, 3f));
			} else if (filter instanceof GPUImagePixelationFilter) {
				((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1f, 100f));
			} else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
				((GPUImage3x3TextureSamplingFilter) filter).setLineSize(range(percentage, 0f, 5f));
			} else if (filter instanceof GPUImageSobelEdgeDetection) {
				((GPUImageSobelEdgeDetection) filter).setLineSize(range(percentage, 0f, 5f));
			}
		}

		/**
		 * Linear interpolation with no clamping: 0 gives start, 100 gives end, and values outside
		 * 0 to 100 run past the ends. For example, hue at 50 is 0 + 360 * 50 / 100 = 180 degrees.
		 */
		private static float range(int percentage, float start, float end) {
			return start + (end - start) * percentage / 100f;
		}
	}
}
