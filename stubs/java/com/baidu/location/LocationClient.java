// Stand-in for the Baidu location SDK's client: reports the device's last known position (GPS, then network) and its address from Geocoder, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * A single report is posted; the SDK's client repeats fixes at the scan span set in the
	 * option, which this stub never reads.
	 */
	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			handler.post(report);
		}
	}

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (loc == null) {
			return new BDLocation(0, 0, null, null, null);
		}
		Address a = null;
		try {
			List<Address> list = new Geocoder(context).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				a = list.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The coordinates are the platform's own and are never converted to the option's
		// coordinate type, as the SDK does.
		return new BDLocation(loc.getLatitude(), loc.getLongitude(), a == null ? null : a.getAdminArea(),
				a == null ? null : a.getLocality(), a == null ? null : a.getSubLocality());
	}
}
