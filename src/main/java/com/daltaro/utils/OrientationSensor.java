/*
 * Reports whether the device is held upright, using the rotation-vector sensor. setListening()
 * registers or unregisters one lazily created SensorListener, and that listener turns each reading
 * into pitch and roll and calls the callback only when the upright state flips.
 */
package com.daltaro.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor {
    private OrientationCallback callback;
    private SensorManager sensorManager;
    private SensorListener sensorListener;
    private Sensor sensor;
    private Context context;
    private boolean listening = false;

    public OrientationSensor(OrientationCallback callback, Context context) {
        this.callback = callback;
        // Only the application context is kept; it is used once to get the sensor service.
        this.context = context.getApplicationContext();
    }

    /**
     * Repeated calls with the same value do nothing, so register and unregister stay paired.
     */
    public void setListening(boolean listen) {
        if (listen && !listening) {
            startSensor();
            listening = true;
        }
        else if (!listen && listening) {
            stopSensor();
            listening = false;
        }
    }

    private void startSensor() {
        try {
            // Manager, sensor and listener are made once and reused by every later start.
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                sensorListener = new SensorListener();
            }

            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        catch (Exception e) {
            // Any failure is printed and swallowed; listening is still set to true afterwards.
            e.printStackTrace();
        }
    }

    private void stopSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    public interface OrientationCallback {
        void onUprightChanged(boolean isUpright);
    }

    private class SensorListener implements SensorEventListener {
        private Boolean upright;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor == sensor) {
                // Only the first four rotation-vector components are passed on when the sensor
                // supplies more.
                if (event.values.length > 4) {
                    float[] truncatedRotationVector = new float[4];
                    System.arraycopy(event.values, 0, truncatedRotationVector, 0, 4);
                    handleRotation(truncatedRotationVector);
                }
                else {
                    handleRotation(event.values);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        private void handleRotation(float[] values) {
            float[] rotationMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
            float[] remappedMatrix = new float[9];
            // Remapping X and Z gives angles for a screen facing the user rather than lying flat;
            // pitch is orientation[1] and roll orientation[2], in radians.
            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
            float[] orientation = new float[3];
            SensorManager.getOrientation(remappedMatrix, orientation);
            // Readings with pitch beyond 1.0471972 radians, about 60 degrees, are ignored.
            if (Math.abs(orientation[1]) > 1.0471972F) return;

            float roll = orientation[2] * 57.2958F;
            // Hysteresis: a roll past 60 degrees reports not upright, one under 30 degrees reports
            // upright, and between them the last state stays. Example: rolls of 70, 45 and 20
            // degrees report false, nothing, then true; a first reading of 45 reports nothing.
            if ((upright == null || upright) && Math.abs(roll) > 60.0F) {
                upright = false;
                if (callback != null) {
                    callback.onUprightChanged(upright);
                }
            }
            else if ((upright == null || !upright) && Math.abs(roll) < 30.0F) {
                upright = true;
                if (callback != null) {
                    callback.onUprightChanged(upright);
                }
            }
        }
    }
}
