/*
 * Sensor listener that detects a shake on a ShakeActivity. Readings are handled at most once every
 * 70 ms. The change in x, y and z since the last handled reading is scaled into a speed. When that
 * speed reaches the threshold, the listener unregisters, messages the activity's handler and
 * vibrates for 300 ms.
 */
package app.home;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Message;

import com.gartetor.ui.ShakeActivity;

/**
 * 传感器监听类
 */
public class ShakeSensorListener implements SensorEventListener {
	
	public final ShakeActivity activity;

	/** 监听速度 **/
	private final static long speed = 70;
	/** 极限震动值 **/
	private final static int criticalValue = 4000;
	private final static int WHAT = 0xff01;

	/** 上次记录时的时间 **/
	public long lastShakeTime;
	/** 上次记录时的x,y,z轴 **/
	public float lastX;
	public float lastY;
	public float lastZ;
	
	
	public ShakeSensorListener(ShakeActivity activity) {
		this.activity = activity;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentUpdateTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentUpdateTime - lastShakeTime;
		// 判断是否达到了检测时间间隔
		if (timeInterval < speed){
			// lastShakeTime starts at 0, so the first event passes with a huge interval and a
			// near-zero speed, and mainly seeds lastX, lastY and lastZ.
			return;
		}
		// 更新上次检测时间
		lastShakeTime = currentUpdateTime;
		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// 记录当前坐标
		lastX = x;
		lastY = y;
		lastZ = z;
		// Length of the change vector, divided by elapsed milliseconds, times 10000. For example,
		// deltas of 3, 4 and 0 over 100 ms give 5 / 100 * 10000 = 500, which is below 4000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= criticalValue) {
			// Unregistering stops further readings, so each shake sends one message until the
			// listener is registered again.
			ShakeActivity.getSensorManager(activity).unregisterListener(ShakeActivity.getSensorListener(activity));

			// 通知UI线程
			Message msg = new Message();
			msg.what = WHAT;
			activity.handler.sendMessage(msg);
			
			ShakeActivity.getVibrator(activity).vibrate(300);
		}
	}
	
}
