// Stand-in for the Baidu LBS SDK (com.baidu.location.LocationClient): the device's location service.
// After start() or requestLocation() it posts the current fix to each registered listener on the
// main looper. The device reports no city unless a test sets one with setSimulatedCity, as a GPS
// simulator would.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static String simulatedCity;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the city that the device reports from now on; null: no city (no fix). */
	public static void setSimulatedCity(String city) {
		simulatedCity = city;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		postFix();
	}

	private void postFix() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Listeners unregistered or a client stopped before this runs get nothing.
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(currentFix());
				}
			}
		});
	}

	private static BDLocation currentFix() {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		if (simulatedCity != null) {
			location.locType = BDLocation.TypeNetWorkLocation;
			location.city = simulatedCity;
			location.addrStr = simulatedCity;
		} else {
			location.locType = 62; // no fix: the SDK's TypeCriteriaException
		}
		return location;
	}
}
