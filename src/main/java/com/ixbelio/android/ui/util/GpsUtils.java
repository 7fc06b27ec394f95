/*
 * Updates UserCache's UserGps from LocationManager and returns its province, city and district
 * joined. getAddressStr stores the newest last-known fix, or else requests one update delivered on
 * the main thread. setLocation writes the coordinates at once and reverse-geocodes on a background
 * thread. The returned string is therefore read before this call's geocoding finishes.
 */
package com.ixbelio.android.ui.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.cache.UserGps;

import java.util.List;
import java.util.Locale;

/**
 * 定位：从LocationManager读当前位置，写入UserCache的用户定位（经纬度、省市区），供上报位置和同城页面使用
 */
public class GpsUtils {

	private static final String TAG = "GpsUtils";

	/**
	 * 刷新用户定位，返回已知的省市区（省市区由后台线程反查，稍后才更新）
	 */
	public static String getAddressStr(Context context) {
		// The application context outlives any Activity, so the pending listener and geocoder
		// thread can keep using it.
		final Context appContext = context.getApplicationContext();
		LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			try {
				Location location = null;
				for (String provider : lm.getProviders(true)) {
					Location l = lm.getLastKnownLocation(provider);
					// Across all enabled providers the fix with the latest timestamp wins.
					if (l != null && (location == null || l.getTime() > location.getTime())) {
						location = l;
					}
				}
				if (location != null) {
					setLocation(appContext, location);
				} else {
					// The network provider is asked when enabled, otherwise GPS; the result
					// arrives later through onLocationChanged.
					String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
							? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
					lm.requestSingleUpdate(provider, new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							setLocation(appContext, location);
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
					}, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				Log.e(TAG, "no location permission");
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "no location provider");
			}
		}
		UserGps gps = UserCache.getInstance().getUserGps();
		// Concatenated without separators, so empty parts simply vanish.
		return gps.getProvince() + gps.getCity() + gps.getDistrict();
	}

	private static void setLocation(final Context context, final Location location) {
		final UserGps gps = UserCache.getInstance().getUserGps();
		gps.setLatitude(location.getLatitude());
		gps.setLongitude(location.getLongitude());
		// Without a geocoder service the coordinates update but the address fields keep their old
		// values.
		if (!Geocoder.isPresent()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Locale.CHINA asks for Chinese place names, and only the best match is
					// requested.
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address address = list.get(0);
						// Missing parts become empty strings so the joined address never contains
						// the word null.
						gps.setProvince(address.getAdminArea() == null ? "" : address.getAdminArea());
						gps.setCity(address.getLocality() == null ? "" : address.getLocality());
						gps.setDistrict(address.getSubLocality() == null ? "" : address.getSubLocality());
					}
				} catch (Exception e) {
					// Geocoding can fail, e.g. on a network or service error; it is only logged
					// and the old address is kept.
					Log.e(TAG, "geocode failed: " + e.getMessage());
				}
			}
		}).start();
	}
}
