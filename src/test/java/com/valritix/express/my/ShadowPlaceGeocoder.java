package com.valritix.express.my;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Every Geocoder names the same place (the location stand-in makes a new Geocoder per lookup). */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
	static final List<Address> place = new ArrayList<Address>();

	static void set(String province, String city, String district) {
		Address a = new Address(Locale.CHINA);
		a.setAdminArea(province);
		a.setLocality(city);
		a.setSubLocality(district);
		place.clear();
		place.add(a);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(place);
	}
}
