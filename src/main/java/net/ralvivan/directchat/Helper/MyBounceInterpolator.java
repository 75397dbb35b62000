package net.ralvivan.directchat.Helper;

import android.view.animation.Interpolator;

/**
 * A damped oscillation that settles at 1: amplitude sets how slowly the swing dies out, frequency
 * how many swings there are.
 */
public class MyBounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
