/*
 * Turns each accelerometer reading into a force in multiples of gravity and calls the listener for
 * any reading above the threshold. Each such reading calls it again, so one shake may be reported
 * more than once.
 */
package app.vault.media.browser;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when the accelerometer's force passes SHAKE_THRESHOLD_GRAVITY times gravity. A
 * phone at rest reads 1.
 */
public class ShakeDetector implements SensorEventListener {
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;

	private OnShakeListener mListener;

	public interface OnShakeListener {
		void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Example: readings of 0, 0 and 29.42 m/s² give 3.0, which passes 2.7.
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		if (gForce > SHAKE_THRESHOLD_GRAVITY && mListener != null)
			mListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
