/*
 * Turns coordinates into one line of address text with the platform Geocoder, asking for a single
 * result and falling back to an empty string.
 */
package com.ixbelio.android.ui.maketea.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

/**
 * 经纬度转地址文字（机器列表显示机器所在位置）
 */
public class AddressUtil {

	/** 经纬度对应的地址（如“浙江省杭州市西湖区…”），查不到时为空串 */
	public static String getAddressStr(Context context, double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return "";
			}
			Address address = addresses.get(0);
			// Prefers the first formatted address line; getMaxAddressLineIndex is -1 when the
			// result has no lines.
			if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
				return address.getAddressLine(0);
			}
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { address.getAdminArea(), address.getLocality(),
					address.getSubLocality(), address.getThoroughfare() }) {
				// Otherwise joins the area, city, district and street, skipping any part already
				// contained in the text, so a city that repeats the area name adds nothing.
				if (part != null && sb.indexOf(part) < 0) {
					sb.append(part);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
