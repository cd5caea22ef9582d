// Stand-in for the Baidu search SDK's reverse geocoding result: the point asked about, with error RESULT_NOT_FOUND when no address was found.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final LatLng location;

	ReverseGeoCodeResult(LatLng location, ERRORNO error) {
		this.location = location;
		this.error = error;
	}

	public LatLng getLocation() {
		return location;
	}
}
