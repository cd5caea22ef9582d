package com.valritix.express.home;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Answers every reverse lookup with the one address a test sets (any new Geocoder). */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
	static Address address;

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
	}
}
