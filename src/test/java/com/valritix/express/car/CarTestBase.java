/*
 * Shared base for the car-screen tests. It logs the GPS courier in through UserHttpBiz and writes
 * the preferences a login stores, optionally with a default vehicle. It also offers reflection
 * helpers that read private fields of the server, Baidu map objects and chart views. The map
 * helpers read what the map object holds, its overlays, marker positions and polyline points,
 * without drawing anything.
 */
package com.valritix.express.car;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.valritix.express.AppTestBase;
import com.valritix.express.Https.UserHttpBiz;
import com.valritix.express.callback.DResponseCallBack;
import com.valritix.express.config.SPManager;
import com.valritix.express.entity.LoginUser;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The GPS courier logged in, and what the Baidu map stand-in keeps. */
abstract class CarTestBase extends AppTestBase {
	/**
	 * Null until gpsLogin runs; helpers that read preferences must follow a login.
	 */
	protected SPManager sp;

	/** Logs 13800000001 in through the app's login call and stores what LoginActivity stores. */
	protected void gpsLogin() throws Exception {
		// A one-element array lets the anonymous callback hand back a result, since it can only
		// capture effectively final locals.
		final LoginUser[] user = new LoginUser[1];
		// Only the callback is used, so context and handler are null. Fail is ignored, so a
		// refused login leaves user[0] null and the wait below never succeeds.
		UserHttpBiz.UserLogin(null, null, "13800000001", "123456", new DResponseCallBack<LoginUser>() {
			public void Success(LoginUser result) {
				user[0] = result;
			}

			public void Fail(String msg) {
			}
		});
		waitFor(() -> user[0] != null);
		sp = SPManager.getInstance(RuntimeEnvironment.getApplication());
		sp.setUserName("13800000001");
		sp.setUserMd5(user[0].getUsermd5());
	}

	/** Stores a default vehicle as ticking it in the vehicle list does. */
	protected void gpsLoginWithDefault(String oid, String plate, int logo) throws Exception {
		gpsLogin();
		// Writes the same three values ticking a row would: id, logo type and plate.
		sp.setDefaultVehicleId(oid);
		sp.setDefaultVehicleLogoType(logo);
		sp.setDefaultVehicleCarNum(plate);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// Walks up the superclasses because getDeclaredField sees only a class's own fields. The
		// first match wins, so a subclass field hides a superclass field of the same name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// The cast is unchecked; a wrong T shows up as a ClassCastException at the caller.
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) throws Exception {
		List<T> l = new ArrayList<T>();
		for (Overlay o : CarTestBase.<List<Overlay>>field(map, "overlays")) {
			// isInstance also keeps subclasses of the requested overlay type.
			if (type.isInstance(o)) {
				l.add(type.cast(o));
			}
		}
		return l;
	}

	static LatLng position(Marker m) throws Exception {
		return field(m, "position");
	}

	static List<LatLng> points(Polyline p) throws Exception {
		return field(p, "points");
	}
}
