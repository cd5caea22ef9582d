/*
 * Robolectric shadow for Geocoder.getFromLocation, so reverse geocoding always returns exactly one
 * Address at the requested coordinates. Its province, city and district come from the last set()
 * call. The place is static, so every Geocoder shares it, and it carries over between tests until
 * set() is called again.
 */
package com.valritix.express;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Every Geocoder finds an address at the point asked about, in the place a test sets (the location stand-in makes a new Geocoder per lookup). */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
	/**
	 * Starts as three nulls, so a lookup before set() gives an Address with no admin area,
	 * locality or sub-locality.
	 */
	private static String[] place = new String[3];

	public static void set(String province, String city, String district) {
		place = new String[] { province, city, district };
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// maxResults is ignored; the list always has one element.
		Address a = new Address(Locale.CHINA);
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		a.setAdminArea(place[0]);
		a.setLocality(place[1]);
		a.setSubLocality(place[2]);
		return Collections.singletonList(a);
	}
}
