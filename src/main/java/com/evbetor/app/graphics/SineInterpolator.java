/*
 * Maps input t to sin(2πt), one full wave: 0.25 gives 1, 0.5 gives 0, and 0.75 gives -1.
 */
package com.evbetor.app.graphics;

import android.view.animation.Interpolator;

public class SineInterpolator implements Interpolator {

    private float frequency = 1;
    private float amplitude = 1;

    @Override
    public float getInterpolation(float input) {
        return (float) (amplitude * Math.sin(2 * Math.PI * input * frequency));
    }
}
