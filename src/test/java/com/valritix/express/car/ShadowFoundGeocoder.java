package com.valritix.express.car;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Finds an address at every point asked about. */
@Implements(Geocoder.class)
public class ShadowFoundGeocoder {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address a = new Address(Locale.CHINA);
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		return Collections.singletonList(a);
	}
}
