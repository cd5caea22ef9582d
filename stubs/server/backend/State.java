// Stand-in for the app's backend server: the in-memory state, loaded fresh from seed.json, and its helpers.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class State {
	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern REL = Pattern.compile("D([+-]?\\d+)(?: (\\d{1,2}:\\d{2}(?::\\d{2})?))?");

	/** One GPS fix of a vehicle's track. */
	static class Pt {
		LocalDateTime t;
		double lng, lat, seg, cum;
		int speed, dir;
	}

	final JSONObject seed;
	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final List<JSONObject> orders = new ArrayList<>();
	final Map<String, JSONObject> express = new LinkedHashMap<>();
	final Map<String, JSONObject> banks = new LinkedHashMap<>();
	final Map<String, JSONObject> goods = new HashMap<>();
	final Map<String, List<JSONObject>> regions = new HashMap<>();
	final List<Object[]> places = new ArrayList<>();
	final List<JSONObject> vehicles = new ArrayList<>();
	final Map<String, List<Pt>> tracks = new HashMap<>();
	final Map<String, String> sms = new HashMap<>();
	final Map<String, String> colours = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Random random = new Random(20160601);
	int seq = 100;

	State() throws IOException, JSONException {
		InputStream in = State.class.getResourceAsStream("/backend/seed.json");
		seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		resolve(seed);
		for (JSONObject u : list(seed.getJSONArray("users"))) {
			users.put(u.getString("loginId"), u);
		}
		for (JSONObject e : list(seed.getJSONArray("express"))) {
			express.put(e.getString("expressUuid"), e);
		}
		for (JSONObject b : list(seed.getJSONArray("banks"))) {
			banks.put(b.getString("bankUuid"), b);
			colours.put(b.getString("bankLogoPath"), b.getString("bankColor"));
			colours.put(b.getString("bankImagePath"), b.getString("bankColor"));
		}
		for (JSONObject g : list(seed.getJSONArray("goods"))) {
			goods.put(g.getString("code"), g);
		}
		JSONObject images = seed.getJSONObject("images");
		for (Iterator<String> it = images.keys(); it.hasNext();) {
			String k = it.next();
			colours.put(k, images.getString(k));
		}
		loadRegions("1", "", seed.getJSONArray("regions"));
		for (JSONObject o : list(seed.getJSONArray("orders"))) {
			orders.add(fillOrder(o));
		}
		for (JSONObject v : list(seed.getJSONArray("vehicles"))) {
			vehicles.add(v);
			tracks.put(v.getString("oid"), track(v.getJSONArray("trips")));
		}
	}

	/** Region rows are [id, name, (lng, lat,) (children)]; places with a position are kept for lookups. */
	private void loadRegions(String parent, String prefix, JSONArray rows) throws JSONException {
		List<JSONObject> kids = new ArrayList<>();
		for (int i = 0; i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			String id = r.getString(0), name = r.getString(1);
			kids.add(new JSONObject().put("regionId", id).put("regionName", name).put("parentId", parent));
			if (r.length() > 3 && !(r.get(2) instanceof JSONArray)) {
				places.add(new Object[] {prefix + name, r.getDouble(2), r.getDouble(3)});
			}
			Object last = r.get(r.length() - 1);
			if (last instanceof JSONArray) {
				loadRegions(id, prefix + name, (JSONArray) last);
			}
		}
		regions.put(parent, kids);
	}

	/** Replaces every text "D-n HH:mm[:ss]" in the seed with a date n days from today (today's in the past). */
	private static void resolve(Object node) throws JSONException {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				Object v = o.get(k);
				if (v instanceof String) {
					o.put(k, rel((String) v));
				} else {
					resolve(v);
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				Object v = a.get(i);
				if (v instanceof String) {
					a.put(i, rel((String) v));
				} else {
					resolve(v);
				}
			}
		}
	}

	private static String rel(String s) {
		Matcher m = REL.matcher(s);
		if (!m.matches()) {
			return s;
		}
		LocalTime t = m.group(2) == null ? LocalTime.MIDNIGHT : LocalTime.parse(m.group(2).length() == 4 ? "0" + m.group(2) : m.group(2));
		int days = Integer.parseInt(m.group(1));
		if (days == 0) {
			// Today's seeded times are squeezed into the part of the day already gone, in their order, so none lies ahead of now.
			t = LocalTime.ofSecondOfDay(t.toSecondOfDay() * (long) LocalTime.now().toSecondOfDay() / 86400);
		}
		return LocalDate.now().plusDays(days).atTime(t).format(F);
	}

	static String now() {
		return LocalDateTime.now().format(F);
	}

	/** Sets every key OrderListEntity reads that the seed or the request left out. */
	JSONObject fillOrder(JSONObject o) throws JSONException {
		String created = o.getString("_created");
		o.put("date", created.substring(0, 10)).put("time", created.substring(11, 16));
		def(o, "originalOrderId", o.getString("orderId"));
		def(o, "method", "余额支付");
		def(o, "appendPrice", "0");
		def(o, "version", 1);
		def(o, "volume", "小件");
		def(o, "type", "1");
		def(o, "remark", JSONObject.NULL);
		def(o, "appointmentDate", JSONObject.NULL);
		for (String k : new String[] {"delyCountry", "receiveCountry", "pointContactName", "pointContactPhone"}) {
			def(o, k, "");
		}
		for (String k : new String[] {"delyLon", "delyLat", "receiveLon", "receiveLat"}) {
			def(o, k, JSONObject.NULL);
		}
		String ap = o.optString("appointmentDate");
		if (ap.length() == 19) {
			o.put("appointmentDate", ap.substring(0, 16));
		}
		JSONObject info = o.getJSONObject("info");
		def(info, "height", "20");
		def(info, "long_", "30");
		def(info, "width", "20");
		def(info, "property", "普通件");
		def(info, "worth", "0");
		def(info, "type", "");
		o.put("distDistance", distance(o.getString("delyLon"), o.getString("delyLat"), o.getString("receiveLon"), o.getString("receiveLat")));
		if (!o.has("_events")) {
			JSONArray ev = new JSONArray().put(event(created, "订单已提交"));
			int s = o.getInt("status");
			if (s != 7) {
				ev.put(event(created, "订单已支付，等待派送人接单"));
			}
			if (o.has("_courier") && s > 0 && s != 7) {
				ev.put(event(created, "派送人已接单"));
			}
			if (s == 2 || s == 3 || s == 5 || s == 6) {
				ev.put(event(created, "派送人已取件，正在配送"));
			}
			String end = o.optString("_finished", created);
			if (s == 3) {
				ev.put(event(end, "收件人已签收"));
			} else if (s == 6) {
				ev.put(event(end, "已由他人代签收"));
			} else if (s == 5) {
				ev.put(event(end, "收件人拒收：" + o.optString("_reason")));
			} else if (s == 4) {
				ev.put(event(end, "订单已取消"));
			}
			o.put("_events", ev);
		}
		return o;
	}

	private static void def(JSONObject o, String k, Object v) throws JSONException {
		if (!o.has(k)) {
			o.put(k, v);
		}
	}

	static JSONObject event(String time, String content) throws JSONException {
		return new JSONObject().put("time", time).put("info", content);
	}

	/** The order as the app reads it: public keys, delyDistance to the pickup from the asking user's position (or, without one, from the order's courier's), the express company object. */
	JSONObject out(JSONObject o, String uid) throws JSONException {
		JSONObject r = new JSONObject();
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			if (!k.startsWith("_")) {
				r.put(k, o.get(k));
			}
		}
		String from = users.containsKey(uid) && users.get(uid).has("position") ? uid : o.optString("_courier");
		JSONArray at = users.containsKey(from) ? users.get(from).optJSONArray("position") : null;
		r.put("delyDistance", at == null ? "0" : distance(at.optString(0), at.optString(1), o.getString("delyLon"), o.getString("delyLat")));
		return r.put("express", expressJson(express.get(o.getString("_express"))));
	}

	JSONObject expressJson(JSONObject e) throws JSONException {
		String date = LocalDate.now().minusDays(100).atStartOfDay().format(F);
		return new JSONObject().put("disabled", "0").put("version", "1").put("sort", e.getString("sort"))
				.put("expressUuid", e.getString("expressUuid")).put("expressName", e.getString("expressName"))
				.put("createdDate", date).put("updatedDate", date).put("color", e.get("color"));
	}

	JSONObject order(String uuid) {
		for (JSONObject o : orders) {
			if (o.optString("orderUuid").equals(uuid)) {
				return o;
			}
		}
		return null;
	}

	/** The nearest known place to a point, e.g. "湖南省长沙市岳麓区". */
	String placeNear(double lng, double lat) {
		String best = "";
		double min = Double.MAX_VALUE;
		for (Object[] p : places) {
			double d = km(lng, lat, (Double) p[1], (Double) p[2]);
			if (d < min) {
				min = d;
				best = (String) p[0];
			}
		}
		return best;
	}

	/** The position of the most specific known place that a region text starts with. */
	double[] placeOf(String region) {
		Object[] best = null;
		for (Object[] p : places) {
			if (region.startsWith((String) p[0]) && (best == null || ((String) p[0]).length() > ((String) best[0]).length())) {
				best = p;
			}
		}
		return best == null ? null : new double[] {(Double) best[1], (Double) best[2]};
	}

	/** Fixes every 30 seconds along each trip's route, at the trip's speed. */
	private static List<Pt> track(JSONArray trips) throws JSONException {
		List<Pt> pts = new ArrayList<>();
		double cum = 0;
		for (JSONObject tr : list(trips)) {
			LocalDateTime t = LocalDate.now().plusDays(tr.getInt("day")).atTime(LocalTime.parse(tr.getString("start")));
			int speed = tr.getInt("speed");
			double step = speed * 30 / 3600.0;
			JSONArray r = tr.getJSONArray("route");
			Pt prev = null;
			for (int i = 0; i + 1 < r.length(); i++) {
				JSONArray a = r.getJSONArray(i), b = r.getJSONArray(i + 1);
				double len = km(a.getDouble(0), a.getDouble(1), b.getDouble(0), b.getDouble(1));
				int n = Math.max(1, (int) Math.ceil(len / step));
				int dir = bearing(a.getDouble(0), a.getDouble(1), b.getDouble(0), b.getDouble(1));
				for (int k = i == 0 ? 0 : 1; k <= n; k++) {
					Pt p = new Pt();
					p.lng = a.getDouble(0) + (b.getDouble(0) - a.getDouble(0)) * k / n;
					p.lat = a.getDouble(1) + (b.getDouble(1) - a.getDouble(1)) * k / n;
					p.t = t;
					t = t.plusSeconds(30);
					p.seg = prev == null ? 0 : km(prev.lng, prev.lat, p.lng, p.lat);
					cum += p.seg;
					p.cum = cum;
					p.speed = prev == null ? 0 : speed + pts.size() * 7 % 11 - 5;
					p.dir = dir;
					pts.add(p);
					prev = p;
				}
			}
			if (prev != null) {
				prev.speed = 0;
			}
		}
		return pts;
	}

	static double km(double lng1, double lat1, double lng2, double lat2) {
		double r = Math.PI / 180;
		double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** Kilometres between two points given as texts, as the app shows them ("12.3"); "0" where a point is unknown. */
	static String distance(String lng1, String lat1, String lng2, String lat2) {
		try {
			return String.format("%.1f", km(Double.parseDouble(lng1), Double.parseDouble(lat1), Double.parseDouble(lng2), Double.parseDouble(lat2)));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	private static int bearing(double lng1, double lat1, double lng2, double lat2) {
		double r = Math.PI / 180;
		double y = Math.sin((lng2 - lng1) * r) * Math.cos(lat2 * r);
		double x = Math.cos(lat1 * r) * Math.sin(lat2 * r) - Math.sin(lat1 * r) * Math.cos(lat2 * r) * Math.cos((lng2 - lng1) * r);
		return (int) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}

	String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String fmt(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static List<JSONObject> list(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, String colour) throws IOException {
		int rgb = Integer.parseInt(colour.substring(1), 16);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8 & 255);
				raw.write(rgb & 255);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
