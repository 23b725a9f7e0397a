// Stand-in for the Baidu location SDK: LocationClient hands on Android's own positions (LocationManager: the
// last known fix of the network and, with setOpenGps(true), the GPS provider, then their updates) to the
// registered listeners as BDLocation, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	private LocationListener updates = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		Location last = null;
		try {
			for (String provider : providers) {
				if (!manager.getAllProviders().contains(provider)) {
					continue;
				}
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
				// scanSpan is passed directly as the minimum time between updates, so a span of 0
				// still gives repeated updates here. The Baidu SDK instead locates only once when
				// the span is under 1000 ms.
				manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限：和 SDK 一样不给位置，不崩溃
		}
		if (last != null) {
			// 像 SDK 一样在 start() 之后才回调
			final Location fix = last;
			handler.post(new Runnable() {

				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void stop() {
		started = false;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(updates);
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		BDLocation bdLocation = new BDLocation(location);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
