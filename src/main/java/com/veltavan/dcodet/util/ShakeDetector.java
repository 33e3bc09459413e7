package com.veltavan.dcodet.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shaking of device. Must be registered with an accelerometer as SensorEventListener in
 * order to work properly
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Threshold for shake detection
     * <p>
     * Minimum g-force a movement must exceed to be regarded as a shake.
     */
    private static final float SHAKE_THRESHOLD = 2.7f;

    /**
     * Minimum time between two counted shakes in milliseconds
     */
    private static final int MIN_TIME_BETWEEN_SHAKES = 500;

    /**
     * Timeout interval for a shake condition in milliseconds
     * <p>
     * If no shake was counted within this interval, the counter of shake counts will be reset.
     */
    private static final int SHAKE_COUNT_RESET = 3 * 1000; // 3 seconds

    /**
     * Last shake time of device in milliseconds.
     * <p>
     * Useful for ensuring no two shakes take place in a constant interval(MIN_TIME_BETWEEN_SHAKES).
     * It also keeps track of SHAKE_COUNT_RESET.
     */
    private long lastShakeTime;

    /**
     * Number of shakes counted since the last reset
     */
    private int shakeCount;

    /**
     * Instance of a shake listener
     * <p>
     * It is registered externally using @setOnShakeListener, and
     * shake events(@onShake) are performed on this listener object.
     */
    private OnShakeListener listener;

    /**
     * Sets OnShakeListener for the detector.
     *
     * @param listener An OnShakeListener that will receive shake events
     */
    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Purposefully left blank.
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            // Expects at least three values (x, y, z) in m/s², as an accelerometer delivers.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Dividing by standard gravity converts to g, so a resting device reads about 1. For
            // example, 30 m/s² on one axis gives about 3.06 g, which is above the 2.7 threshold.
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            //gForce will be about 1 without movement.
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
            // Gravity is not subtracted, so the threshold applies to total acceleration including
            // it.
            if (gForce > SHAKE_THRESHOLD) {
                long now = System.currentTimeMillis();
                // Within 500 ms of the last counted shake the event is dropped without touching
                // lastShakeTime, so a sustained jolt counts at most once per 500 ms.
                if (lastShakeTime + MIN_TIME_BETWEEN_SHAKES > now) {
                    //do not perform task as previous shake is too recent
                    return;
                }
                // More than 3 s after the last counted shake the count restarts; the first shake
                // also lands here because lastShakeTime starts at 0. Shakes at 0, 0.6 and 1.2 s
                // report 1, 2, 3, and one at 5 s reports 1.
                if (lastShakeTime + SHAKE_COUNT_RESET < now) {
                    shakeCount = 0;
                }
                lastShakeTime = now;
                shakeCount += 1/*this shake*/;
                listener.onShake(shakeCount);
            }
        }
    }

    /**
     * An interface for handling device shake events like onShake.
     */
    public interface OnShakeListener {
        public void onShake(int shakeCount);
    }

}
