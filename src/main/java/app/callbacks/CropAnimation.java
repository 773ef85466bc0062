/*
 * Animates a crop overlay and its image together over 300 ms by blending stored start and end
 * states frame by frame. Each frame interpolates the crop window rectangle, eight corner values
 * and nine image matrix values, pushes them into the overlay and the image view, and redraws both.
 * The start and end arrays and rectangles are only allocated here and must be filled before the
 * animation starts. The animation listens to itself so that finishing clears it from the image
 * view.
 */
package app.callbacks;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import checks.NullChecks;

import com.canhub.cropper.CropOverlayView;

import mathutil.Interpolations;

public final class CropAnimation extends Animation implements Animation.AnimationListener {

    public final ImageView imageView;
    public final CropOverlayView cropOverlay;

    /**
     * Eight floats each, blended index by index.
     */
    public final float[] startCorners;
    public final float[] endCorners;

    public final RectF startRect;
    public final RectF endRect;

    /**
     * Nine floats each, the size Matrix.setValues takes for a 3 by 3 matrix.
     */
    public final float[] startMatrix;
    public final float[] endMatrix;

    public CropAnimation(ImageView imageView, CropOverlayView cropOverlay) {
        NullChecks.checkParameter(imageView, "imageView");
        NullChecks.checkParameter(cropOverlay, "cropOverlayView");
        this.imageView = imageView;
        this.cropOverlay = cropOverlay;
        this.startCorners = new float[8];
        this.endCorners = new float[8];
        this.startRect = new RectF();
        this.endRect = new RectF();
        this.startMatrix = new float[9];
        this.endMatrix = new float[9];
        // fillAfter keeps the last frame applied after the run ends, and the accelerate-decelerate
        // curve eases both ends.
        setDuration(300L);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        NullChecks.checkParameter(t, "t");

        // New objects are built each frame, so this method never changes the stored start and end
        // values.
        RectF currentRect = new RectF();
        currentRect.left = Interpolations.interpolate(endRect.left, startRect.left, interpolatedTime, startRect.left);
        currentRect.top = Interpolations.interpolate(endRect.top, startRect.top, interpolatedTime, startRect.top);
        currentRect.right = Interpolations.interpolate(endRect.right, startRect.right, interpolatedTime, startRect.right);
        currentRect.bottom = Interpolations.interpolate(endRect.bottom, startRect.bottom, interpolatedTime, startRect.bottom);

        float[] currentCorners = new float[8];
        for (int i = 0; i <= 7; i++) {
            currentCorners[i] = Interpolations.interpolate(endCorners[i], startCorners[i], interpolatedTime, startCorners[i]);
        }

        cropOverlay.setCropWindowRect(currentRect);
        // The corners go to the overlay together with the image view's current width and height.
        cropOverlay.h(currentCorners, imageView.getWidth(), imageView.getHeight());
        cropOverlay.invalidate();

        float[] newMatrix = new float[9];
        for (int i = 0; i <= 8; i++) {
            newMatrix[i] = Interpolations.interpolate(endMatrix[i], startMatrix[i], interpolatedTime, startMatrix[i]);
        }
        // The blended values are written into the image view's matrix, and invalidate then
        // triggers the redraw.
        imageView.getImageMatrix().setValues(newMatrix);
        imageView.invalidate();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        NullChecks.checkParameter(animation, "animation");
        imageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Only checks that the argument is non-null.
        NullChecks.checkParameter(animation, "animation");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        NullChecks.checkParameter(animation, "animation");
    }
}
