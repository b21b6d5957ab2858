package com.prilenix.ui.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilenix.ui.map.IMap;
import com.prilenix.ui.map.Locationer;
import com.prilenix.ui.map.MapLocationCore;

/**
 * Feeds azimuth changes to OnOrientationListener, and drives step detection and autocorrect
 * through MapLocationCore while the accelerometer and magnetic sensors are registered.
 */
public class MyOrientationListener implements SensorEventListener {

	private SensorManager sensorManager;
	private Context context;
	private Sensor sensor;
	private int units;
	private int aclUnits;
	private int magnUnits;
	private long startTime;
	private int iteration = 1;
	private boolean autoCorrect = true;
	private boolean alreadyWaitingForAutoCorrect;
	private int autoCorrectFaktor = 1;
	private long timePassed;
	private double lastX;
	private OnOrientationListener onOrientationListener;
	private int stepsToWait = 0;
	private boolean followMe = true;
	private Locationer mLocationer;
	public static boolean firstPositionFound = true;
	public static Handler listHandler;
	private MapLocationCore mCore;
	private long POS_UPDATE_FREQ = 1000; // in ms
	IMap mMap = null;

	public MyOrientationListener(Context context, IMap mMap) {
		super();
		this.context = context;
		this.mMap = mMap;
		mCore = new MapLocationCore();
		mLocationer = new Locationer(context);
	}

	/**
	 * Registers only the orientation sensor; accelerometer and magnetic sensors are added by
	 * restartListener, triggered by handler message 0.
	 */
	public void start() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// 获得方向传感器
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Requires start() to have run first, since sensorManager is only assigned there.
	 */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:// 角度

			double x = event.values[SensorManager.DATA_X];

			// Changes of 1 degree or less are dropped to avoid flooding the listener; lastX only
			// moves when the listener is notified, so slow drift accumulates until it fires.
			if (Math.abs(x - lastX) > 1.0) {
				onOrientationListener.onOrientationChanged(x);
				lastX = x;
			}

			break;

		case Sensor.TYPE_ACCELEROMETER:

			if (!mCore.isInitialize())
				break;
			timePassed = System.nanoTime() - startTime;

			aclUnits++;
			units++;
			// hier wird festgelegt, dass immer nur für 2 Sekunden auf basis
			// der anwesenden messwerte
			// der raw delay bestimmt wird
			if (timePassed >= 2000000000) {
				// kompass hat andere delay als beschleunigung ! check wieso
				mCore.changeDelay(aclUnits / 2, 0);
				mCore.changeDelay(magnUnits / 2, 1);

				iteration = 2;
				magnUnits = 0;
				aclUnits = 0;
				startTime = System.nanoTime();
			}

			// Gravity and linear inputs get separate copies because the platform may reuse the
			// event's values array.
			mCore.imbaGravity(event.values.clone());
			mCore.imbaLinear(event.values.clone());

			mCore.calculate();
			mCore.stepDetection();

			if (autoCorrect) {
				// initialize and run autocorrect every
				// autoCorrectFaktor * 75 steps

				if (!alreadyWaitingForAutoCorrect) {
					// Target is fixed once per cycle: with stepCounter 40 and autoCorrectFaktor 2,
					// autocorrect starts at step 190.
					alreadyWaitingForAutoCorrect = true;
					stepsToWait = 0;
					stepsToWait += mCore.stepCounter + autoCorrectFaktor * 75;

				}

			

				if (mCore.stepCounter >= stepsToWait) {

					mLocationer.starteAutocorrect();

					alreadyWaitingForAutoCorrect = false;
				}
			}

			// Shares lastX with the orientation branch, so both sources are throttled against
			// whichever reported last.
			if (Math.abs(mCore.azimuth - lastX) > 1.0) {

				onOrientationListener.onOrientationChanged(mCore.azimuth);
				lastX = mCore.azimuth;
			}
			break;

		// Reached only by magnetic events; each one feeds its values as magnetic data and counts
		// a magnetic unit.
		case Sensor.TYPE_MAGNETIC_FIELD:

			if (!mCore.isInitialize())
				break;
			mCore.imbaMagnetic(event.values.clone());
			magnUnits++;

		default:
			break;
		}

	}

	public interface OnOrientationListener {
		public void onOrientationChanged(double x);
	}

	public void setOnOrientationListener(
			OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	/**
	 * If firstPositionFound: report the current azimuth and show the start
	 * position. Then schedule the next update.
	 */
	private void positionUpdate() {
		// The listener is told the azimuth even before the core is initialized; only the toast
		// waits for initialization.
		if (firstPositionFound) {

			double absLat = mCore.startLat;
			double absLong = mCore.startLon;

			onOrientationListener.onOrientationChanged(mCore.azimuth);

			if (mCore.isInitialize())
				Toast.makeText(context,
					"x = " + absLat + ",y = " + absLong, Toast.LENGTH_SHORT)
					.show();

		}

		// start next update
		listHandler.removeMessages(4);

		listHandler.sendEmptyMessageDelayed(4, POS_UPDATE_FREQ);

	}// end positionUpdate()

	/**
	 * resets the counters and registers the accelerometer and magnetic field
	 * sensors
	 */
	private void restartListener() {

		// Resets the rate window so the next changeDelay call covers a fresh 2 s of samples.
		iteration = 1;
		units = 0;
		aclUnits = 0;
		magnUnits = 0;
		startTime = System.nanoTime();
		try {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_GAME);
		} catch (Exception e) {
		}
	}

	/**
	 * unregisters all sensors and registers the accelerometer and magnetic
	 * field sensors again
	 */
	private void restartListenerLight() {
		try {
			// Unregistering first also drops the orientation sensor, leaving only accelerometer
			// and magnetic registered.
			sensorManager.unregisterListener(this);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_GAME);
		} catch (Exception e) {
		}
	}

	// create an handler to receive and process incoming position-updates.
	public void startHandler() {
		// Replaces the static handler, so only the most recent instance receives messages posted
		// via listHandler.
		listHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					firstPositionFound = true;
					positionUpdate();
					restartListener();
					// After a first fix, message 6 doubles the autocorrect interval to 150 steps
					// and starts a new wait.
					listHandler.sendEmptyMessage(6);

				} else if (msg.what == 4) {
					// Cancels a pending first-position message so the periodic update does not
					// trigger a restart.
					listHandler.removeMessages(0);
					positionUpdate();

				} else if (msg.what == 6) {
					if (autoCorrect) {
						autoCorrectFaktor = 2;
						alreadyWaitingForAutoCorrect = false;
					}


				} else if (msg.what == 7) {
					autoCorrect = false;
					mLocationer.stopAutocorrect();

				} else if (msg.what == 8) {
					mCore.setLocation(Locationer.startLat, Locationer.startLon);
					mLocationer.stopAutocorrect();

				} else if (msg.what == 9) {
					// re-register the sensors after 5 seconds and
					// schedule the next run

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							restartListenerLight();

							// Each run queues another 9, so one message 9 starts an endless 10 s
							// re-registration cycle until the handler is gone.
							listHandler.sendEmptyMessageDelayed(9, 5000);
						}
					}, 5000);

				} else if (msg.what == 10) {
					restartListenerLight();

				}

				super.handleMessage(msg);
			}

		};

	}

	public MapLocationCore getCore() {
		return mCore;
	}

}
