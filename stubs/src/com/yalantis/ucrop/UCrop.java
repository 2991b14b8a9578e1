/*
 * Stand-in for UCrop of the uCrop library (com.yalantis.ucrop), which is not served here with the
 * androidx API the app calls. It crops for real, without a crop screen: UCropActivity cuts the
 * largest centred part of the picked image that has the asked aspect ratio, scales it down to the
 * asked maximum size, writes it to the destination at the asked quality and hands the destination
 * back as the activity result. Members: the ones the app calls.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public class UCrop {
    /** Request code of the crop, as onActivityResult receives it. */
    public static final int REQUEST_CROP = 609;
    /** Result code of a crop that failed; {@link #getError} tells why. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_SOURCE = "com.yalantis.ucrop.Source";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.Output";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_RATIO_X = "com.yalantis.ucrop.RatioX";
    static final String EXTRA_RATIO_Y = "com.yalantis.ucrop.RatioY";
    static final String EXTRA_MAX_WIDTH = "com.yalantis.ucrop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.yalantis.ucrop.MaxHeight";
    static final String EXTRA_QUALITY = "com.yalantis.ucrop.Quality";

    private final Intent extras = new Intent();

    private UCrop(Uri source, Uri destination) {
        extras.putExtra(EXTRA_SOURCE, source);
        extras.putExtra(EXTRA_OUTPUT, destination);
    }

    /** A crop of {@code source} into {@code destination}. */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putExtras(options.extras);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent(activity), REQUEST_CROP);
    }

    /** Starts the crop so that the result comes back to {@code fragment}. */
    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(intent(context), REQUEST_CROP);
    }

    private Intent intent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    /** Where the cropped image was written, from the result of a crop. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    /** Why a crop failed, from its result. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * How to crop: the aspect ratio, the largest size and the quality of the result. The settings
     * of the crop screen's looks are accepted and have nothing to act on here.
     */
    public static class Options {
        final Intent extras = new Intent();

        public void withAspectRatio(float x, float y) {
            extras.putExtra(EXTRA_RATIO_X, x);
            extras.putExtra(EXTRA_RATIO_Y, y);
        }

        public void withMaxResultSize(int width, int height) {
            extras.putExtra(EXTRA_MAX_WIDTH, width);
            extras.putExtra(EXTRA_MAX_HEIGHT, height);
        }

        /** 0 to 100, as for {@link android.graphics.Bitmap#compress}. */
        public void setCompressionQuality(int quality) {
            extras.putExtra(EXTRA_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hide) {
        }

        public void setToolbarColor(int color) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setToolbarWidgetColor(int color) {
        }

        public void setToolbarCancelDrawable(int drawable) {
        }

        public void setCircleDimmedLayer(boolean circle) {
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setShowCropGrid(boolean show) {
        }
    }
}
