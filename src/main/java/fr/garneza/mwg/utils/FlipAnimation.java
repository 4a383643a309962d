/*
 * Rotates a view about its vertical axis through a 3D camera, from fromDegrees to toDegrees around
 * a pivot point. initialize creates the Camera that each applyTransformation frame uses, so frames
 * depend on initialize having run first.
 */
package fr.garneza.mwg.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        super();
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear in the interpolated time: going from 0 to 90 degrees, time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final Camera camera = this.camera;
        final Matrix matrix = transformation.getMatrix();

        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back after makes the view turn
        // around (pivotX, pivotY) rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

}
