// Stand-in for the Baidu location SDK: a position fix, taken from an android.location.Location as it is
// (no conversion to Baidu coordinates).
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.getAccuracy();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径（米） */
	public float getRadius() {
		return radius;
	}
}
