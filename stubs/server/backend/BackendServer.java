// Stand-in for the app's backend server: JSON over HTTP on 127.0.0.1, every answer computed from State.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {
	private static final String[] ALARMS = {"无报警", "紧急求救", "超速报警", "进区域报警", "出区域报警", "震动报警", "停车报警", "断电报警", "移动报警", "防盗报警"};
	private static final String[] APPLY_KEYS = {"acceptOrderDistrict", "acceptOrderTime", "region", "country", "address",
			"certificateNumber", "certificatePhoto", "certificatePhotoBack", "certificatePhotoUpperBody", "certificatePhotoHandHold",
			"certificateType", "certificateValidityPeriod", "contactPersonMobileNo", "education", "emergencyContactPerson",
			"passVerify", "occupation", "realName", "traffic", "updatedDate", "workingPhoto", "reason"};

	interface Route {
		JSONObject run(JSONObject p, String uid) throws Exception;
	}

	private final State st;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Map<String, Route> routes = new HashMap<>();

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
		System.out.println("backend: http://127.0.0.1:" + s.getPort() + "/api/  h5: http://127.0.0.1:" + s.getPort() + "/h5/");
	}

	private BackendServer(int port) throws Exception {
		st = new State();
		routes.put("user/login", this::login);
		routes.put("user/validateUserName", this::validateUserName);
		routes.put("user/sendSMS", this::sendSms);
		routes.put("user/register", this::register);
		routes.put("user/forgetPwd", this::forgetPwd);
		routes.put("user/modifyPwd", this::modifyPwd);
		routes.put("user/space", this::space);
		routes.put("user/getDeliveryInfo", this::getDeliveryInfo);
		routes.put("user/deliveryInfo", this::apply);
		routes.put("balance/award", this::award);
		routes.put("balance/detail", (p, u) -> ledger(u, p, "bills", "currentBalance", "balance"));
		routes.put("balance/awardDetail", (p, u) -> ledger(u, p, "awards", "currentAwardBalance", "awardBalance"));
		routes.put("point/detail", (p, u) -> ledger(u, p, "points", "currentPoint", "point"));
		routes.put("balance/extract", this::extract);
		routes.put("balance/extractAward", this::extractAward);
		routes.put("balance/myBalance", this::myBalance);
		routes.put("balance/balancePay", this::balancePay);
		routes.put("region/list", this::regionList);
		routes.put("binAccount/list", this::cardList);
		routes.put("binAccount/bank", (p, u) -> ok("查询成功").put("datas", new JSONArray(st.banks.values())));
		routes.put("binAccount/account", this::bindCard);
		routes.put("binAccount/delete", this::unbindCard);
		routes.put("order2/orders", this::dashboard);
		routes.put("order/list", this::orderList);
		routes.put("order/accept", this::accept);
		routes.put("order/delivery", this::pickUp);
		routes.put("order/receive", this::signOff);
		routes.put("order/cancel", this::courierCancel);
		routes.put("order/reject", this::refuse);
		routes.put("express/list", this::expressList);
		routes.put("order/myOrders", this::myOrders);
		routes.put("order/detail", this::detail);
		routes.put("order2/addOrder", this::addOrder);
		routes.put("order2/userCancelOrder", this::userCancel);
		routes.put("dict/queryDict", this::dict);
		routes.put("goods/goodsByCode", this::goods);
		routes.put("version/queryVersion", (p, u) -> ok("发现新版本").put("datas", st.seed.getJSONObject("version")));
		routes.put("gps/getCarList", this::carList);
		routes.put("gps/getCarInfo", this::carInfo);
		routes.put("gps/getMileageSummary", this::mileage);
		routes.put("gps/getTrackDetail", this::trackDetail);
		routes.put("gps/trackPlayback", this::playback);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String img = "/api/binAccount/bank/download/";
			if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/api/")) {
				String body = new String(State.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
				JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
				JSONObject head = obj(req, "header"), p = obj(req, "params");
				String uid = s(head, "loginId").isEmpty() ? s(p, "loginId") : s(head, "loginId");
				Route route = routes.get(path.substring(5));
				JSONObject out;
				synchronized (st) {
					out = route == null ? fail("接口不存在") : route.run(p, uid);
				}
				send(ex, route == null ? 404 : 200, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/h5/") && st.seed.getJSONObject("h5").has(path.substring(4))) {
				JSONArray page = st.seed.getJSONObject("h5").getJSONArray(path.substring(4));
				String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
						+ page.getString(0) + "</title></head><body><h3>" + page.getString(0) + "</h3><p>" + page.getString(1) + "</p></body></html>";
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(img)) {
				String key = path.substring(img.length());
				byte[] stored;
				String colour;
				synchronized (st) {
					stored = st.files.get(key);
					colour = st.colours.get(key);
				}
				if (stored != null) {
					send(ex, 200, "image/jpeg", stored);
				} else if (colour != null && !"null".equals(colour)) {
					// When nothing was uploaded for the key, the image is a plain 96x96 PNG in the
					// stored colour, not a real picture.
					send(ex, 200, "image/png", State.png(96, 96, colour));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.equals("/api/" + st.seed.getJSONObject("version").getString("vPath"))) {
				// The download is filler bytes of the seeded size in KB, not a real package.
				byte[] apk = new byte[st.seed.getJSONObject("version").getInt("size") * 1024];
				for (int i = 0; i < apk.length; i++) {
					apk[i] = (byte) (i * 31 + 7);
				}
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			try {
				send(ex, 500, "application/json; charset=UTF-8", fail("服务器内部错误：" + e).toString().getBytes(StandardCharsets.UTF_8));
			} catch (JSONException ignored) {
				// cannot happen for a string message
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------- helpers ----------

	private static JSONObject res(int status, String msg) throws JSONException {
		return new JSONObject().put("header", new JSONObject().put("status", status).put("msg", msg));
	}

	private static JSONObject ok(String msg) throws JSONException {
		return res(0, msg);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return res(-1, msg);
	}

	/** An order call's failure; the app shows the msg only when data is a non-empty object. */
	private JSONObject orderFail(JSONObject o, String uid, String msg) throws JSONException {
		return fail(msg).put("data", o == null ? new JSONObject() : st.out(o, uid));
	}

	private static JSONObject obj(JSONObject o, String k) {
		JSONObject v = o.optJSONObject(k);
		return v == null ? new JSONObject() : v;
	}

	/** A text value; absent and JSON null read as "". */
	private static String s(JSONObject o, String k) {
		Object v = o.opt(k);
		return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
	}

	/** A text the app sent URL-encoded. */
	private static String dec(JSONObject o, String k) {
		try {
			return URLDecoder.decode(s(o, k), "UTF-8").trim();
		} catch (Exception e) {
			return s(o, k);
		}
	}

	private static int num(JSONObject o, String k, int def) {
		try {
			return (int) Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean mobile(String s) {
		return s.matches("1\\d{10}");
	}

	private boolean codeOk(String mobile, String code) {
		return !code.isEmpty() && code.equals(st.sms.get(mobile));
	}

	private static BigDecimal amount(JSONObject u, String k) {
		BigDecimal v = State.money(u.optString(k, "0"));
		return v == null ? BigDecimal.ZERO : v;
	}

	private static void line(JSONObject u, String list, String valueKey, String comment, Object value) throws JSONException {
		u.getJSONArray(list).put(new JSONObject().put("comment", comment).put("date", State.now()).put(valueKey, value));
	}

	/** One page of rows, with totalPages and totalCount in the header. */
	private static JSONObject paged(JSONObject res, List<JSONObject> all, JSONObject p, int defSize) throws JSONException {
		int no = Math.max(1, num(p, "pageNo", 1)), size = num(p, "pageSize", defSize);
		if (size <= 0) {
			size = defSize;
		}
		JSONArray a = new JSONArray();
		for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
			a.put(all.get(i));
		}
		res.getJSONObject("header").put("totalPages", (all.size() + size - 1) / size).put("totalCount", all.size());
		return res.put("datas", a);
	}

	private static List<JSONObject> newestFirst(List<JSONObject> l, String dateKey) {
		l.sort(Comparator.comparing((JSONObject o) -> o.optString(dateKey)).reversed());
		return l;
	}

	// ---------- accounts ----------

	private JSONObject login(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(s(p, "loginId"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!State.md5(s(p, "password")).equals(u.getString("password"))) {
			return fail("密码错误");
		}
		return ok("登录成功").put("datas", new JSONObject().put("loginId", u.getString("loginId")).put("usermd5", userMd5(u)));
	}

	private static String userMd5(JSONObject u) throws JSONException {
		return State.md5(u.getString("loginId") + "@express");
	}

	private JSONObject validateUserName(JSONObject p, String uid) throws JSONException {
		String phone = s(p, "gpsUserName");
		if (!mobile(phone)) {
			return fail("手机号码有误");
		}
		return st.users.containsKey(phone) ? fail("该手机号已注册") : ok("该手机号可以注册");
	}

	private JSONObject sendSms(JSONObject p, String uid) throws JSONException {
		String phone = s(p, "mobileNo");
		if (!mobile(phone)) {
			return fail("手机号码有误");
		}
		// No text message is sent: the code is only kept in st.sms, where register, forgetPwd,
		// extract and bindCard check it, and it is returned in the reply.
		String code = st.code();
		st.sms.put(phone, code);
		return ok("验证码已发送").put("data", new JSONObject().put("messageCode", code));
	}

	private JSONObject register(JSONObject p, String uid) throws JSONException {
		String phone = s(p, "mobileNo"), pwd = s(p, "password");
		if (!mobile(phone)) {
			return fail("手机号码有误");
		}
		if (st.users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (!codeOk(phone, s(p, "verificationCode"))) {
			return fail("验证码错误");
		}
		if (pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		if (!pwd.equals(s(p, "confirmPassword"))) {
			return fail("两次输入密码不一致");
		}
		st.sms.remove(phone);
		st.users.put(phone, new JSONObject().put("loginId", phone).put("password", State.md5(pwd)).put("name", "用户" + phone.substring(7))
				.put("fromGpsApp", "APP").put("cardPhoto", JSONObject.NULL).put("balance", "0").put("awardBalance", "0").put("point", 0)
				.put("apply", JSONObject.NULL).put("bills", new JSONArray()).put("awards", new JSONArray()).put("points", new JSONArray())
				.put("cards", new JSONArray()));
		return ok("注册成功");
	}

	private JSONObject forgetPwd(JSONObject p, String uid) throws JSONException {
		String phone = s(p, "mobileNo"), pwd = s(p, "password");
		JSONObject u = st.users.get(phone);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!codeOk(phone, s(p, "verificationCode"))) {
			return fail("验证码错误");
		}
		if (pwd.isEmpty() || !pwd.equals(s(p, "confirmPassword"))) {
			return fail("两次输入密码不一致");
		}
		st.sms.remove(phone);
		u.put("password", State.md5(pwd));
		return ok("重置密码成功");
	}

	private JSONObject modifyPwd(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		if (!State.md5(s(p, "oldPwd")).equals(u.getString("password"))) {
			return fail("原密码错误");
		}
		if (s(p, "newPwd").isEmpty()) {
			return fail("新密码不能为空");
		}
		u.put("password", State.md5(s(p, "newPwd")));
		return ok("重置密码成功");
	}

	private JSONObject space(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		return ok("查询成功").put("data", new JSONObject().put("point", String.valueOf(u.getInt("point")))
				.put("balance", State.fmt(amount(u, "balance"))).put("awardBalance", State.fmt(amount(u, "awardBalance")))
				.put("fromGpsApp", u.getString("fromGpsApp")).put("cardPhoto", u.get("cardPhoto")));
	}

	private JSONObject getDeliveryInfo(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject a = u.optJSONObject("apply");
		if (a == null) {
			return ok("尚未申请成为派送人").put("data", JSONObject.NULL);
		}
		JSONObject d = new JSONObject();
		for (String k : APPLY_KEYS) {
			d.put(k, a.has(k) ? a.get(k) : "");
		}
		return ok("查询成功").put("data", d);
	}

	private JSONObject apply(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject old = u.optJSONObject("apply");
		if (old != null && "1".equals(old.optString("passVerify"))) {
			return fail("您已是派送人，无需重复申请");
		}
		if (old != null && "0".equals(old.optString("passVerify"))) {
			return fail("申请正在审核中，请耐心等待");
		}
		if (dec(p, "realName").isEmpty() || s(p, "certificateNumber").isEmpty()) {
			return fail("请填写真实姓名和身份证号码");
		}
		JSONObject a = new JSONObject();
		for (String k : APPLY_KEYS) {
			a.put(k, s(p, k));
		}
		for (String k : new String[] {"region", "country", "address", "realName"}) {
			a.put(k, dec(p, k));
		}
		String[][] photos = {{"certificatePhoto", "front"}, {"certificatePhotoBack", "back"},
				{"certificatePhotoUpperBody", "upper"}, {"certificatePhotoHandHold", "hand"}};
		for (String[] ph : photos) {
			byte[] b;
			try {
				b = Base64.getMimeDecoder().decode(s(p, ph[0]));
			} catch (IllegalArgumentException e) {
				b = new byte[0];
			}
			if (b.length == 0) {
				return fail("请上传完整的证件照片");
			}
			String path = "apply/" + uid + "/" + ph[1] + "_" + st.seq++ + ".jpg";
			st.files.put(path, b);
			a.put(ph[0], path);
		}
		a.put("passVerify", "0").put("updatedDate", State.now()).put("reason", JSONObject.NULL);
		u.put("apply", a);
		return ok("已提交申请成为派送人");
	}

	private JSONObject award(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.has("_award")) {
			u.put("_award", new JSONObject());
		}
		String type = s(p, "awardType"), today = LocalDate.now().toString();
		if (today.equals(u.getJSONObject("_award").optString(type))) {
			return fail("今日奖励已领取");
		}
		u.getJSONObject("_award").put(type, today);
		u.put("awardBalance", State.fmt(amount(u, "awardBalance").add(BigDecimal.ONE)));
		line(u, "awards", "awardAmount", "每日奖励红包", "1.00");
		return ok("恭喜获得1元现金红包");
	}

	/** Bill, red-packet and point lists: the current value at the top level and the lines, newest first. */
	private JSONObject ledger(String uid, JSONObject p, String list, String currentKey, String userKey) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject r = ok("查询成功");
		if (userKey.equals("point")) {
			int sum = 0;
			for (JSONObject l : State.list(u.getJSONArray(list))) {
				sum += Math.max(0, num(l, "point", 0));
			}
			r.put(currentKey, String.valueOf(u.getInt("point"))).put("accumulatePoint", String.valueOf(sum));
		} else {
			r.put(currentKey, State.fmt(amount(u, userKey)));
		}
		return paged(r, newestFirst(State.list(u.getJSONArray(list)), "date"), p, 6);
	}

	private JSONObject card(String uid, String accountUuid) throws JSONException {
		JSONObject u = st.users.get(uid);
		for (JSONObject c : u == null ? new ArrayList<JSONObject>() : State.list(u.getJSONArray("cards"))) {
			if (c.getString("accountUuid").equals(accountUuid)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject extract(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject c = card(uid, s(p, "accountUuid"));
		if (c == null) {
			return fail("提现银行卡不存在");
		}
		if (!codeOk(c.getString("reservedPhone"), s(p, "verificationCode"))) {
			return fail("验证码错误");
		}
		BigDecimal m = State.money(s(p, "balance")), bal = amount(u, "balance");
		if (m == null || m.signum() <= 0) {
			return fail("请输入正确的提现金额");
		}
		if (m.compareTo(bal) > 0) {
			return fail("可提现金额不足");
		}
		st.sms.remove(c.getString("reservedPhone"));
		u.put("balance", State.fmt(bal.subtract(m)));
		String no = c.getString("accountNumber");
		line(u, "bills", "balance", "提现到" + st.banks.get(c.getString("bankUuid")).getString("bankName")
				+ "(尾号" + no.substring(no.length() - 4) + ")", State.fmt(m.negate()));
		return ok("提现申请已提交").put("data", new JSONObject().put("balance", State.fmt(m)).put("currentBalance", u.getString("balance")));
	}

	private JSONObject extractAward(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		BigDecimal m = State.money(s(p, "balance")), award = amount(u, "awardBalance");
		if (m == null || m.signum() <= 0) {
			return fail("请输入提取金额");
		}
		if (m.compareTo(award) > 0) {
			return fail("红包余额不足");
		}
		u.put("awardBalance", State.fmt(award.subtract(m))).put("balance", State.fmt(amount(u, "balance").add(m)));
		line(u, "awards", "awardAmount", "红包提取", State.fmt(m.negate()));
		line(u, "bills", "balance", "红包提取", State.fmt(m));
		return ok("提取成功").put("currentAwardBalance", u.getString("awardBalance"));
	}

	private JSONObject myBalance(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		return u == null ? fail("用户不存在") : ok("查询成功").put("balance", State.fmt(amount(u, "balance")));
	}

	private JSONObject balancePay(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid), o = st.order(s(p, "orderUuid"));
		if (u == null || o == null || !uid.equals(o.getString("_owner"))) {
			return fail("订单不存在");
		}
		if (o.getInt("status") != 7) {
			return fail("该订单已支付");
		}
		BigDecimal total = State.money(o.getString("price")).add(State.money(o.getString("appendPrice")));
		BigDecimal bal = amount(u, "balance");
		if (total.compareTo(bal) > 0) {
			return fail("余额不足，请选择其他支付方式");
		}
		u.put("balance", State.fmt(bal.subtract(total)));
		line(u, "bills", "balance", "订单支付 " + o.getString("orderId"), State.fmt(total.negate()));
		o.put("status", 0).put("method", "余额支付");
		o.getJSONArray("_events").put(State.event(State.now(), "订单已支付，等待派送人接单"));
		return ok("支付成功");
	}

	// ---------- regions, banks, dictionaries, goods ----------

	private JSONObject regionList(JSONObject p, String uid) throws JSONException {
		List<JSONObject> kids = st.regions.get(s(p, "parentId"));
		return ok("查询成功").put("datas", new JSONArray(kids == null ? new ArrayList<JSONObject>() : kids));
	}

	private JSONObject bankJson(JSONObject c) throws JSONException {
		JSONObject b = st.banks.get(c.getString("bankUuid"));
		JSONObject r = new JSONObject(c.toString());
		for (String k : new String[] {"bankName", "bankLogoPath", "bankImagePath", "bankColor"}) {
			r.put(k, b.getString(k));
		}
		return r;
	}

	private JSONObject cardList(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : State.list(u.getJSONArray("cards"))) {
			l.add(bankJson(c));
		}
		return paged(ok("查询成功"), l, p, 6);
	}

	private JSONObject bindCard(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在");
		}
		String no = s(p, "accountNumber").replace(" ", ""), phone = s(p, "reservedPhone"), name = dec(p, "accountName");
		if (!st.banks.containsKey(s(p, "bankUuid"))) {
			return fail("请选择开户银行");
		}
		if (!no.matches("\\d{12,19}")) {
			return fail("银行卡号有误");
		}
		if (name.isEmpty()) {
			return fail("请输入持卡人姓名");
		}
		if (!mobile(phone)) {
			return fail("预留手机号码有误");
		}
		if (!codeOk(phone, s(p, "messageCode"))) {
			return fail("验证码错误");
		}
		JSONObject c = card(uid, s(p, "accountUuid"));
		for (JSONObject other : State.list(u.getJSONArray("cards"))) {
			if (other != c && other.getString("accountNumber").equals(no)) {
				return fail("该银行卡已绑定");
			}
		}
		if (c == null) {
			c = new JSONObject().put("accountUuid", "card-" + st.seq++);
			u.getJSONArray("cards").put(c);
		}
		c.put("bankUuid", s(p, "bankUuid")).put("accountName", name).put("accountNumber", no).put("cardType", s(p, "cardType"))
				.put("bankRegion", dec(p, "bankRegion")).put("bankBranchName", dec(p, "bankBranchName")).put("reservedPhone", phone);
		st.sms.remove(phone);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : State.list(u.getJSONArray("cards"))) {
			l.add(bankJson(x));
		}
		return ok("绑定成功").put("datas", new JSONArray(l));
	}

	private JSONObject unbindCard(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		JSONObject c = card(uid, s(p, "accountUuid"));
		if (c == null) {
			return fail("银行卡不存在");
		}
		JSONArray keep = new JSONArray();
		for (JSONObject x : State.list(u.getJSONArray("cards"))) {
			if (x != c) {
				keep.put(x);
			}
		}
		u.put("cards", keep);
		return ok("解绑成功");
	}

	private JSONObject dict(JSONObject p, String uid) throws JSONException {
		String type = s(p, "dictType");
		JSONArray a = new JSONArray();
		for (JSONObject d : State.list(st.seed.getJSONArray("dicts"))) {
			if (type.isEmpty() || String.valueOf(d.getInt("dictType")).equals(type)) {
				a.put(d);
			}
		}
		return ok("查询成功").put("datas", a);
	}

	private JSONObject goods(JSONObject p, String uid) throws JSONException {
		JSONObject g = st.goods.get(s(p, "code"));
		return g == null ? fail("没有该商品信息") : ok("查询成功").put("datas", g);
	}

	// ---------- orders ----------

	private List<JSONObject> outAll(List<JSONObject> l, String uid) throws JSONException {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : newestFirst(l, "_created")) {
			r.add(st.out(o, uid));
		}
		return r;
	}

	private JSONObject dashboard(JSONObject p, String uid) throws JSONException {
		int pool = 0, handling = 0, refused = 0, done = 0, all = 0, today = 0;
		BigDecimal sum = BigDecimal.ZERO, todaySum = BigDecimal.ZERO;
		String day = LocalDate.now().toString();
		for (JSONObject o : st.orders) {
			int s = o.getInt("status");
			boolean mine = uid.equals(s(o, "_courier"));
			pool += s == 0 ? 1 : 0;
			all += mine ? 1 : 0;
			handling += mine && (s == 1 || s == 2) ? 1 : 0;
			refused += mine && s == 5 ? 1 : 0;
			if (mine && s == 3) {
				done++;
				BigDecimal price = State.money(o.getString("price"));
				sum = sum.add(price);
				if (s(o, "_finished").startsWith(day)) {
					today++;
					todaySum = todaySum.add(price);
				}
			}
		}
		return ok("查询成功").put("datas", new JSONObject().put("noAcceptOrders", pool).put("deliveryOrders", handling)
				.put("rejectOrders", refused).put("complateOrders", done).put("count", all)
				.put("sum", State.fmt(sum)).put("todaySum", State.fmt(todaySum)).put("toDaycount", today));
	}

	/** Courier lists by SMSType: 0 pool, 1 to pick up, 2 in delivery, 3 done, 5/7 refused, 6 cancelled. */
	private JSONObject orderList(JSONObject p, String uid) throws JSONException {
		int q = num(p, "status", -1);
		String company = s(p, "expressId"), key = dec(p, "condition");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : st.orders) {
			int s = o.getInt("status");
			boolean mine = uid.equals(s(o, "_courier"));
			boolean in = q == 0 ? s == 0
					: q == 6 ? uid.equals(s(o, "_cancelledBy")) || mine && s == 4
					: q == 7 ? mine && s == 5
					: mine && s == q;
			if (in && !company.isEmpty()) {
				in = company.equals(o.getString("_express"));
			}
			if (in && !key.isEmpty()) {
				String text = "";
				for (String k : new String[] {"orderId", "originalOrderId", "receiveName", "receiveMobile", "receiveRegion",
						"receiveAddress", "delyAddress", "pointContactName", "pointContactPhone"}) {
					text += s(o, k) + " ";
				}
				in = text.contains(key);
			}
			if (in) {
				l.add(o);
			}
		}
		return paged(ok("查询成功"), outAll(l, uid), p, 6);
	}

	private JSONObject accept(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid), o = st.order(s(p, "orderUuid"));
		if (o == null) {
			return orderFail(null, uid, "订单不存在");
		}
		JSONObject a = u == null ? null : u.optJSONObject("apply");
		if (a == null || !"1".equals(a.optString("passVerify"))) {
			return orderFail(o, uid, a == null ? "请先申请成为派送人" : "您的派送人申请尚未通过审核");
		}
		if (o.getInt("status") != 0) {
			return orderFail(o, uid, "该订单已被接单");
		}
		if (!s(p, "version").isEmpty() && !s(p, "version").equals(String.valueOf(o.getInt("version")))) {
			return orderFail(o, uid, "订单信息已更新，请刷新后重试");
		}
		o.put("status", 1).put("_courier", uid).put("version", o.getInt("version") + 1);
		o.getJSONArray("_events").put(State.event(State.now(), "派送人" + u.getString("name") + "已接单"));
		return ok("接单成功").put("data", st.out(o, uid));
	}

	/** The courier's own order in the given status, or null. */
	private JSONObject mine(JSONObject o, String uid, int status) throws JSONException {
		return o != null && uid.equals(s(o, "_courier")) && o.getInt("status") == status ? o : null;
	}

	private JSONObject pickUp(JSONObject p, String uid) throws JSONException {
		JSONObject o = st.order(s(p, "orderUuid"));
		if (mine(o, uid, 1) == null) {
			return orderFail(o, uid, "该订单不是您待取件的订单");
		}
		o.put("status", 2).put("version", o.getInt("version") + 1);
		o.getJSONArray("_events").put(State.event(State.now(), "派送人已取件，正在配送"));
		return ok("取件成功").put("data", st.out(o, uid));
	}

	private JSONObject signOff(JSONObject p, String uid) throws JSONException {
		JSONObject o = st.order(s(p, "orderUuid")), u = st.users.get(uid);
		if (mine(o, uid, 2) == null) {
			return orderFail(o, uid, "该订单不是您配送中的订单");
		}
		if (!s(p, "password").equals(o.getString("_code"))) {
			return orderFail(o, uid, "签收码错误，请向收件人核对");
		}
		String now = State.now();
		o.put("status", 3).put("_finished", now).put("version", o.getInt("version") + 1);
		o.getJSONArray("_events").put(State.event(now, "收件人已签收"));
		u.put("balance", State.fmt(amount(u, "balance").add(State.money(o.getString("price")))));
		line(u, "bills", "balance", "完成配送 " + o.getString("orderId"), o.getString("price"));
		u.put("point", u.getInt("point") + 10);
		line(u, "points", "point", "完成配送", "10");
		return ok("签收成功").put("data", st.out(o, uid));
	}

	private JSONObject courierCancel(JSONObject p, String uid) throws JSONException {
		JSONObject o = st.order(s(p, "orderUuid"));
		if (mine(o, uid, 1) == null) {
			return orderFail(o, uid, "当前状态不能取消该订单");
		}
		o.remove("_courier");
		o.put("status", 0).put("_cancelledBy", uid).put("_cancelReason", dec(p, "reason")).put("version", o.getInt("version") + 1);
		o.getJSONArray("_events").put(State.event(State.now(), "派送人取消接单，订单重新等待接单"));
		return ok("取消订单成功").put("data", st.out(o, uid));
	}

	private JSONObject refuse(JSONObject p, String uid) throws JSONException {
		JSONObject o = st.order(s(p, "orderUuid"));
		String reason = dec(p, "reason");
		if (mine(o, uid, 2) == null) {
			return orderFail(o, uid, "该订单不是您配送中的订单");
		}
		if (!s(p, "password").equals(o.getString("_code"))) {
			return orderFail(o, uid, "签收码错误，请向收件人核对");
		}
		if (reason.isEmpty()) {
			return orderFail(o, uid, "请输入拒收原因");
		}
		String now = State.now();
		o.put("status", 5).put("_reason", reason).put("_finished", now).put("version", o.getInt("version") + 1);
		o.getJSONArray("_events").put(State.event(now, "收件人拒收：" + reason));
		return ok("拒收已记录").put("data", st.out(o, uid));
	}

	private JSONObject expressList(JSONObject p, String uid) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject e : st.express.values()) {
			a.put(st.expressJson(e));
		}
		return ok("查询成功").put("datas", a);
	}

	private JSONObject myOrders(JSONObject p, String uid) throws JSONException {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : st.orders) {
			if (uid.equals(o.getString("_owner"))) {
				l.add(o);
			}
		}
		return paged(ok("查询成功"), outAll(l, uid), p, 6);
	}

	private JSONObject detail(JSONObject p, String uid) throws JSONException {
		JSONObject o = st.order(s(p, "orderUuid"));
		if (o == null) {
			return orderFail(null, uid, "订单不存在");
		}
		JSONObject d = st.out(o, uid);
		JSONObject c = st.users.get(s(o, "_courier"));
		if ("1".equals(s(p, "expressInfo")) && c != null) {
			JSONArray ev = o.getJSONArray("_events"), info = new JSONArray();
			for (int i = ev.length() - 1; i >= 0; i--) {
				info.put(ev.get(i));
			}
			d.put("expressInfo", new JSONObject().put("infoData", info)
					.put("sendMan", "派送人：" + c.getString("name") + " " + c.getString("loginId")));
		}
		return ok("查询成功").put("data", d);
	}

	/** addOrder: status and orderUuid are read at the top level of the reply. */
	private JSONObject addOrder(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid);
		if (u == null) {
			return fail("用户不存在").put("status", -1);
		}
		String[] need = {"senderName", "senderMobile", "senderAddress", "addressName", "receivingMobile", "receivingAddress"};
		for (String k : need) {
			if (dec(p, k).isEmpty()) {
				return fail("请填写完整的收发货信息").put("status", -1);
			}
		}
		int weight = Math.max(1, num(p, "weight", 1));
		BigDecimal price = State.money(s(p, "price")), add = State.money(s(p, "appendPrice"));
		if (price == null || price.signum() <= 0) {
			return fail("订单价格有误").put("status", -1);
		}
		if (add == null || add.signum() < 0) {
			add = BigDecimal.ZERO;
		}
		JSONObject o = st.order(s(p, "orderUuid"));
		if (!s(p, "orderUuid").isEmpty() && (o == null || !uid.equals(o.getString("_owner")) || o.getInt("status") != 7)) {
			return fail("订单不存在或已支付").put("status", -1);
		}
		String now = State.now();
		if (o == null) {
			int n = st.seq++;
			o = new JSONObject().put("orderUuid", "ord-" + (2000 + n)).put("orderId", "SLT" + (170000 + n)).put("_express", "exp-slt")
					.put("_owner", uid).put("_created", now).put("_code", st.code()).put("status", 7).put("method", "未支付");
			st.orders.add(o);
		}
		String type = s(p, "productType"), typeName = "其他";
		for (JSONObject d : State.list(st.seed.getJSONArray("dicts").getJSONObject(1).getJSONArray("dictList"))) {
			if (d.getString("dictUuid").equals(type)) {
				typeName = d.getString("dictName");
			}
		}
		String dely = dec(p, "senderRegion").replace("-", ""), recv = dec(p, "receivingRegion").replace("-", "");
		String appointment = s(p, "setDate").replaceAll("\\s+", " ");
		o.put("pointContactName", dec(p, "senderName")).put("pointContactPhone", dec(p, "senderMobile"))
				.put("delyRegion", dely).put("delyCountry", dec(p, "senderCountry").replace("-", "")).put("delyAddress", dec(p, "senderAddress"))
				.put("receiveName", dec(p, "addressName")).put("receiveMobile", dec(p, "receivingMobile")).put("receiveRegion", recv)
				.put("receiveCountry", dec(p, "receivingCountry").replace("-", "")).put("receiveAddress", dec(p, "receivingAddress"))
				.put("price", State.fmt(price)).put("appendPrice", State.fmt(add))
				.put("remark", dec(p, "remark").isEmpty() ? JSONObject.NULL : dec(p, "remark"))
				.put("appointmentDate", appointment.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}(:\\d{2})?") ? appointment : JSONObject.NULL)
				.put("info", new JSONObject().put("name", typeName).put("weight", String.valueOf(weight)).put("type", type));
		double[] a = st.placeOf(dely), b = st.placeOf(recv);
		o.put("delyLon", a == null ? JSONObject.NULL : String.valueOf(a[0])).put("delyLat", a == null ? JSONObject.NULL : String.valueOf(a[1]))
				.put("receiveLon", b == null ? JSONObject.NULL : String.valueOf(b[0])).put("receiveLat", b == null ? JSONObject.NULL : String.valueOf(b[1]));
		st.fillOrder(o);
		return ok("下单成功").put("status", 0).put("orderUuid", o.getString("orderUuid"));
	}

	private JSONObject userCancel(JSONObject p, String uid) throws JSONException {
		JSONObject u = st.users.get(uid), o = st.order(s(p, "orderUuid"));
		if (u == null || o == null || !uid.equals(o.getString("_owner"))) {
			return fail("订单不存在");
		}
		int s = o.getInt("status");
		if (s != 0 && s != 1 && s != 7) {
			return fail("订单正在处理，目前状态不能取消！");
		}
		if (s != 7) {
			BigDecimal total = State.money(o.getString("price")).add(State.money(o.getString("appendPrice")));
			u.put("balance", State.fmt(amount(u, "balance").add(total)));
			line(u, "bills", "balance", "订单取消退款 " + o.getString("orderId"), State.fmt(total));
		}
		o.put("status", 4).put("_finished", State.now());
		o.getJSONArray("_events").put(State.event(State.now(), "发件人已取消订单"));
		return ok("取消订单成功");
	}

	// ---------- GPS ----------

	/** The GPS account asking: by loginId, or by userMD5 alone; a wrong userMD5 is refused. */
	private JSONObject gpsUser(JSONObject p, String uid) throws JSONException {
		String md5 = s(p, "userMD5");
		JSONObject u = st.users.get(uid);
		if (u == null) {
			for (JSONObject x : st.users.values()) {
				u = userMd5(x).equals(md5) ? x : u;
			}
		}
		if (u == null || !md5.isEmpty() && !md5.equals(userMd5(u)) || !"GPS".equalsIgnoreCase(u.getString("fromGpsApp"))) {
			return null;
		}
		return u;
	}

	private JSONObject vehicle(JSONObject p, String uid) throws JSONException {
		JSONObject u = gpsUser(p, uid);
		for (JSONObject v : st.vehicles) {
			if (u != null && v.getString("oid").equals(s(p, "carId")) && v.getString("owner").equals(u.getString("loginId"))) {
				return v;
			}
		}
		return null;
	}

	private JSONObject carJson(JSONObject v) throws JSONException {
		List<State.Pt> pts = st.tracks.get(v.getString("oid"));
		State.Pt last = pts.isEmpty() ? null : pts.get(pts.size() - 1);
		int online = v.optInt("online");
		String time = last == null ? "" : last.t.format(State.F);
		String state = online == 0 ? "离线" : last != null && last.speed > 0 ? "行驶" : "静止";
		String mile = String.format("%.1f", v.optDouble("odometer", 0) + (last == null ? 0 : last.cum));
		return new JSONObject().put("oid", v.getString("oid")).put("obn", v.getString("obn")).put("hn", v.getString("hn"))
				.put("logo", v.getInt("logo")).put("ot", v.getString("ot")).put("tt", online)
				.put("pi", last == null ? "暂无位置信息" : st.placeNear(last.lng, last.lat) + "附近")
				.put("lo", last == null ? 0 : last.lng).put("lt", last == null ? 0 : last.lat).put("lx", 0).put("ly", 0)
				.put("di", last == null ? 0 : last.dir).put("sd", (last == null ? 0 : last.speed) + "km/h")
				.put("al", ALARMS[v.optInt("alarm")]).put("gt", time).put("rt", time).put("mi", mile)
				.put("sid", v.getString("sid")).put("mid", v.getString("mid")).put("huser", v.getString("huser"))
				.put("hphone", v.getString("hphone")).put("mdtname", v.getString("mdtname")).put("ms", "0")
				.put("otherValue", new JSONObject().put("t", "GPS定位").put("v", time).put("mt", "").put("k", state).put("m", mile));
	}

	private JSONObject carList(JSONObject p, String uid) throws JSONException {
		JSONObject u = gpsUser(p, uid);
		if (u == null) {
			return fail("该账号没有GPS车辆权限");
		}
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject v : st.vehicles) {
			if (v.getString("owner").equals(u.getString("loginId"))) {
				l.add(carJson(v));
			}
		}
		Comparator<JSONObject> byPlate = Comparator.comparing((JSONObject c) -> c.optString("obn"));
		l.sort("desc".equalsIgnoreCase(s(p, "sort")) ? byPlate.reversed() : byPlate);
		return paged(ok("查询成功"), l, p, 6);
	}

	private JSONObject carInfo(JSONObject p, String uid) throws JSONException {
		JSONObject v = vehicle(p, uid);
		return v == null ? fail("未找到该车辆") : ok("查询成功").put("data", carJson(v));
	}

	/** Kilometres driven per day over the last seven days, summed from the track fixes. */
	private JSONObject mileage(JSONObject p, String uid) throws JSONException {
		JSONObject v = vehicle(p, uid);
		if (v == null) {
			return fail("未找到该车辆");
		}
		JSONArray a = new JSONArray();
		for (int d = -6; d <= 0; d++) {
			String day = LocalDate.now().plusDays(d).toString();
			double km = 0;
			for (State.Pt pt : st.tracks.get(v.getString("oid"))) {
				km += pt.t.toLocalDate().toString().equals(day) ? pt.seg : 0;
			}
			a.put(new JSONObject().put("date", day).put("daymileage", (int) Math.round(km)));
		}
		return ok("查询成功").put("datas", a);
	}

	private JSONObject trackDetail(JSONObject p, String uid) throws JSONException {
		JSONObject v = vehicle(p, uid);
		if (v == null) {
			return fail("未找到该车辆");
		}
		JSONArray a = new JSONArray();
		for (int d = -6; d <= 0; d++) {
			LocalDate day = LocalDate.now().plusDays(d);
			double km = 0;
			int top = 0;
			State.Pt first = null, last = null;
			for (State.Pt pt : st.tracks.get(v.getString("oid"))) {
				if (pt.t.toLocalDate().equals(day)) {
					first = first == null ? pt : first;
					last = pt;
					km += pt.seg;
					top = Math.max(top, pt.speed);
				}
			}
			if (first != null) {
				a.put(new JSONObject().put("date", day.toString()).put("trackValue", String.format("%s至%s 行驶%.1f公里，最高时速%dkm/h",
						first.t.toLocalTime().toString().substring(0, 5), last.t.toLocalTime().toString().substring(0, 5), km, top)));
			}
		}
		return ok("查询成功").put("datas", a);
	}

	/** "yyyy-M-d  H:m[:s]" with any spacing or padding. */
	private static LocalDateTime time(String s) {
		String[] f = s.trim().split("\\D+");
		try {
			return LocalDateTime.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
					Integer.parseInt(f[4]), f.length > 5 ? Integer.parseInt(f[5]) : 0);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private JSONObject playback(JSONObject p, String uid) throws JSONException {
		JSONObject v = vehicle(p, uid);
		if (v == null) {
			return fail("未找到该车辆");
		}
		LocalDateTime from = time(s(p, "startTime")), to = time(s(p, "endTime"));
		if (from == null || to == null) {
			return fail("请设置回放时间");
		}
		if (from.isAfter(to)) {
			return fail("开始时间不能晚于结束时间");
		}
		List<JSONObject> l = new ArrayList<>();
		for (State.Pt pt : st.tracks.get(v.getString("oid"))) {
			if (pt.t.isBefore(from) || pt.t.isAfter(to)) {
				continue;
			}
			String t = pt.t.format(State.F), state = pt.speed > 0 ? "行驶" : "停止";
			int mile = (int) (v.optDouble("odometer", 0) + pt.cum);
			l.add(new JSONObject().put("receiveTime", pt.t.plusSeconds(1).format(State.F)).put("gpsTime", t)
					.put("longitude", Math.round(pt.lng * 1e6)).put("latitude", Math.round(pt.lat * 1e6))
					.put("longitudex", 0).put("latitudey", 0).put("direction", pt.dir).put("gpsF", 1).put("speed", pt.speed)
					.put("mile", mile).put("mdtStatus", pt.speed > 0 ? "ACC开" : "ACC关").put("alarm", 0).put("state", state)
					.put("otherValue", new JSONObject().put("t", "GPS定位").put("v", t).put("mt", "").put("k", state).put("m", String.valueOf(mile))));
		}
		return paged(ok("查询成功"), l, p, 100);
	}
}
