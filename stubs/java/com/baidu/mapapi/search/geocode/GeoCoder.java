// Stand-in for the Baidu search SDK's GeoCoder: reverse geocodes with android.location.Geocoder on a worker thread, answering on the main thread (the app context comes from MapView).
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

	private static Context appContext;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile OnGetGeoCoderResultListener listener;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
		listener = l;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final Context context = appContext;
		final LatLng p = option.location;
		// Returns false until some MapView has called init, unlike the SDK's GeoCoder, which needs
		// no map view.
		if (context == null || p == null) {
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> list = null;
				try {
					list = new Geocoder(context).getFromLocation(p.latitude, p.longitude, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(p, list == null || list.isEmpty()
						? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR);
				handler.post(new Runnable() {
					@Override
					public void run() {
						OnGetGeoCoderResultListener l = listener;
						if (l != null) {
							l.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
