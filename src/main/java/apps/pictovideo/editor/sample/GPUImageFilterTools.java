/*
 * NAMES drives both the gallery labels and the filter built for a tapped position. showDialog
 * fills the gallery, and a tap stores the position in Util.filterPos, refreshes the adapter and
 * passes a freshly built filter to the listener. FilterAdjuster wraps one filter and maps a 0 to
 * 100 value linearly onto the setting picked by its runtime type. canAdjust tells callers whether
 * a seek bar applies at all.
 */
package apps.pictovideo.editor.sample;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import apps.pictovideo.editor.Util;
import apps.pictovideo.editor.adapter.FilterGalleryAdapter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The filters the filter screen offers, and the seek bar's mapping onto each one's setting.
 */
public class GPUImageFilterTools {

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * Order matters: gallery positions index this array, and createFilter looks names up by those
     * positions. "Normal" has no case and falls to the plain GPUImageFilter.
     */
    private static final String[] NAMES = {"Normal", "Contrast", "Grayscale", "Sepia", "Brightness",
            "Saturation", "Sharpen", "Vignette", "Sketch", "Invert", "Exposure", "Gamma", "Hue",
            "Pixelate", "Emboss", "Posterize"};

    /**
     * Lists the filter names in the gallery; a tap marks that name and hands on a new filter of
     * its kind.
     */
    public static void showDialog(final Context context, final OnGpuImageFilterChosenListener listener,
                                  Gallery gallery) {
        // The adapter is given the same NAMES array, so its position n is NAMES[n].
        final FilterGalleryAdapter adapter = new FilterGalleryAdapter(context, NAMES);
        gallery.setAdapter(adapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the refresh, so anything that reads it while the gallery redraws sees
                // the new position.
                Util.filterPos = position;
                adapter.notifyDataSetChanged();
                // A new filter on every tap, so settings from earlier seek-bar changes do not
                // carry over.
                listener.onGpuImageFilterChosenListener(createFilter(position));
            }
        });
    }

    /**
     * A position outside NAMES throws ArrayIndexOutOfBoundsException; a name without a case falls
     * to default.
     */
    private static GPUImageFilter createFilter(int position) {
        switch (NAMES[position]) {
            case "Contrast":
                // Starting values and the seek-bar percent they match under adjust: contrast 2.0
                // is 50, brightness 0.2 is 60, saturation 1.5 is 75, sharpen 1.0 and exposure 0.5
                // are 62.5, gamma 1.5 is 50, hue 90 is 25, emboss 1.0 is 25.
                return new GPUImageContrastFilter(2.0f);
            case "Grayscale":
                return new GPUImageGrayscaleFilter();
            case "Sepia":
                return new GPUImageSepiaToneFilter();
            case "Brightness":
                return new GPUImageBrightnessFilter(0.2f);
            case "Saturation":
                return new GPUImageSaturationFilter(1.5f);
            case "Sharpen":
                return new GPUImageSharpenFilter(1.0f);
            case "Vignette":
                return new GPUImageVignetteFilter();
            case "Sketch":
                return new GPUImageSketchFilter();
            case "Invert":
                return new GPUImageColorInvertFilter();
            case "Exposure":
                return new GPUImageExposureFilter(0.5f);
            case "Gamma":
                return new GPUImageGammaFilter(1.5f);
            case "Hue":
                return new GPUImageHueFilter(90f);
            case "Pixelate":
                return new GPUImagePixelationFilter();
            case "Emboss":
                return new GPUImageEmbossFilter(1.0f);
            case "Posterize":
                // Under adjust, 6 levels first comes back at percent 11: 1 + 49 × 0.11 = 6.39,
                // truncated to 6 (percent 10 gives 5).
                return new GPUImagePosterizeFilter(6);
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Maps the seek bar's 0 to 100 onto the adjustable filters' settings.
     */
    public static class FilterAdjuster {
        /**
         * adjust changes this filter object in place.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Returns false for grayscale, sketch and invert, and for the base class only when it is
         * exactly GPUImageFilter, since that last test compares classes. Any other class returns
         * true, including ones adjust has no branch for.
         */
        public boolean canAdjust() {
            return !(filter instanceof GPUImageGrayscaleFilter || filter instanceof GPUImageSketchFilter
                    || filter instanceof GPUImageColorInvertFilter || filter.getClass() == GPUImageFilter.class);
        }

        /**
         * percent is not clamped; 150 extrapolates past the range end. The first matching
         * instanceof wins. Vignette's range runs backwards: 0 gives a start of 0.9, 50 gives 0.55,
         * 100 gives 0.2. Posterize truncates to int.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 4f));
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4f, 4f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.9f, 0.2f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percent, -2f, 2f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percent, 0f, 3f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0f, 360f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percent, 1f, 50f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percent, 0f, 4f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percent, 1f, 50f));
            }
        }

        /**
         * Linear: brightness at 25 percent gives -1 + 2 × 0.25 = -0.5.
         */
        private static float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100f;
        }
    }
}
