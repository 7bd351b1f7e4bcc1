/*
 * Stand-in for the payment server (com.raltator's own server, not in this repository): a small
 * working replacement on a loopback port. POST /msdk/safepay takes the SDK's form fields, dispatches
 * on operationType and answers {"head":{"code":..,"msg":".."},"body":{..}} with the codes of the
 * SDK's own ResultNetworkInfo. It keeps real state in memory (sessions, salts, members, orders, SMS
 * codes, uploaded logs), seeded from seed.json beside it; every reply is computed from the request
 * and that state. Other GET paths serve the files registered with serve().
 */
package com.raltator.stub;

import com.raltator.android.app.encrypt.PasswordEncrypt;
import com.raltator.whlib.network.ResultNetworkInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayServer {
	public static final String SEED = "stubs/server/seed.json";
	public static final int OK = ResultNetworkInfo.RESULT_SUCCESS.getValue();
	/** A refusal that is no special code of the SDK's. */
	public static final int REFUSED = 300001;

	/** One operation: returns the reply's body, or throws Fail for an error head. */
	public interface Op {
		JSONObject handle(Request r) throws Exception;
	}

	/** An error reply: the head's code and message, no body. */
	public static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		public final int code;
		/** The reply's body, when the SDK reads one with this code. */
		public JSONObject body;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}

		public Fail(String msg) {
			this(REFUSED, msg);
		}
	}

	/** What a session holds: the salt last given out and the member signed in. */
	public static class Session {
		public final String id;
		public String salt;
		public JSONObject member;
		public JSONObject order;
		public final Map<String, Object> data = new HashMap<String, Object>();

		Session(String id) {
			this.id = id;
		}
	}

	/** One request: its form fields and its session. */
	public static class Request {
		public final Map<String, String> form;
		public final Session session;
		public final PayServer server;

		Request(Map<String, String> form, Session session, PayServer server) {
			this.form = form;
			this.session = session;
			this.server = server;
		}

		/** The field's value, "" when absent. */
		public String param(String name) {
			String v = form.get(name);
			return v == null ? "" : v;
		}

		/** The session's member; refuses when nobody signed in. */
		public JSONObject member() throws Fail {
			if (session.member == null)
				throw new Fail(ResultNetworkInfo.SESSION_TIMEOUT.getValue(), "登录已超时，请重新登录");
			return session.member;
		}

		/** The session's order, or the order named by the token field. */
		public JSONObject order() throws Fail {
			String token = param("token");
			if (!"".equals(token) && server.orders.containsKey(token))
				return server.orders.get(token);
			if (session.order == null)
				throw new Fail("订单不存在");
			return session.order;
		}
	}

	private final HttpServer http;
	public final Map<String, Op> ops = new HashMap<String, Op>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();

	/** The seed as loaded, and the state built from it. */
	public final JSONObject seed;
	public final Map<String, JSONObject> members = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	/** SMS codes sent, by mobile number (the last one counts). */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** Every operationType received, in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/** Logs received by uploadLog, by name. */
	public final Map<String, String> logs = new ConcurrentHashMap<String, String>();
	/** Device info hashes saved by saveDeviceInfo, by device identifier. */
	public final Map<String, String> devices = new ConcurrentHashMap<String, String>();

	public PayServer() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		JSONArray list = seed.getJSONArray("members");
		for (int i = 0; i < list.length(); i++) {
			JSONObject m = list.getJSONObject(i);
			members.put(m.getString("uid"), m);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::exchange);
		EntryOps.register(this);
		CashierOps.register(this);
		BankOps.register(this);
		AccountOps.register(this);
		CardOps.register(this);
		DepositOps.register(this);
		TransferOps.register(this);
		CreditOps.register(this);
	}

	public static PayServer start() throws Exception {
		PayServer server = new PayServer();
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** http://127.0.0.1:port */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The SDK's endpoint, for the servicePlatform property. */
	public String url() {
		return base() + "/msdk/safepay";
	}

	public void register(String operationType, Op op) {
		ops.put(operationType, op);
	}

	/** Serves data under path with GET. */
	public void serve(String path, byte[] data) {
		files.put(path, data);
	}

	/** Random digits, as the server sends them in an SMS. */
	public String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	/**
	 * Places a merchant's order handed in as orderInfo, the stand-in's own format:
	 * merchantId=..&orderNo=..&goods=..&amount=..[&credit=1][&mobile=..] (URL-encoded values).
	 * The merchant must be in the seed and the amount a positive number of yuan.
	 */
	public JSONObject placeOrder(String orderInfo) throws Exception {
		Map<String, String> f = parseForm(orderInfo.getBytes(StandardCharsets.UTF_8));
		JSONObject merchant = seed.getJSONObject("merchants").optJSONObject(String.valueOf(f.get("merchantId")));
		if (merchant == null || f.get("orderNo") == null)
			throw new Fail("商户订单信息有误");
		java.math.BigDecimal amount;
		try {
			amount = new java.math.BigDecimal(f.get("amount")).setScale(2);
		} catch (Exception e) {
			throw new Fail("订单金额有误");
		}
		if (amount.signum() <= 0)
			throw new Fail("订单金额有误");
		JSONObject order = new JSONObject().put("token", digits(12)).put("merchantId", f.get("merchantId"))
				.put("merchantName", merchant.getString("name")).put("orderNo", f.get("orderNo"))
				.put("goods", f.get("goods") == null ? "" : f.get("goods")).put("amount", amount.toPlainString())
				.put("credit", "1".equals(f.get("credit"))).put("mobile", f.get("mobile") == null ? "" : f.get("mobile"))
				.put("status", "unpaid").put("created", System.currentTimeMillis());
		orders.put(order.getString("token"), order);
		return order;
	}

	/** 13800000001 -> 138****0001, as the server shows a bound mobile. */
	public static String mask(String mobile) {
		return mobile == null || mobile.length() < 11 ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * Checks a password the client sent in the check form (PasswordEncrypt.checkPasswordEncrypt
	 * with the salt getSalt gave this session) against the member's pay password.
	 */
	public void checkPassword(Request r, JSONObject member, String field) throws Exception {
		if (r.session.salt == null || "".equals(r.param(field)))
			throw new Fail("请输入支付密码");
		String expected = PasswordEncrypt.checkPasswordEncrypt(member.optString("payPassword"), r.session.salt);
		if (!expected.equals(r.param(field)))
			throw new Fail("支付密码错误，请重新输入");
	}

	/** Reads a password the client set (PasswordEncrypt.setPasswordEncrypt with the session's salt). */
	public String readSetPassword(Request r, String field) throws Exception {
		if (r.session.salt == null || "".equals(r.param(field)))
			throw new Fail("请设置支付密码");
		return PasswordEncrypt.getSetPassword(r.param(field), r.session.salt);
	}

	/** Sends a new SMS code to mobile: kept, and printed to the log. */
	public String sendSms(String mobile) {
		String code = digits(6);
		smsCodes.put(mobile, code);
		System.out.println("[stand-in server] SMS to " + mobile + ": " + code);
		return code;
	}

	/** The balance of member uid, as the state has it now. */
	public String balance(String uid) throws Exception {
		return members.get(uid).getString("balance");
	}

	/** Whether the client has sent this operationType. */
	public boolean received(String operationType) {
		return received.contains(operationType);
	}

	/** Plays the payer at the bank (or in the other app): opens the page of the business and submits its form. */
	public void payAtBank(String bussinessId) throws Exception {
		String page = new String(new URL(base() + "/bank/" + bussinessId + ".html").openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		if (!action.find())
			throw new AssertionError("no form in " + page);
		StringBuilder form = new StringBuilder();
		for (Matcher f = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page); f.find();)
			form.append(f.group(1)).append('=').append(URLEncoder.encode(f.group(2), "UTF-8")).append('&');
		HttpURLConnection c = (HttpURLConnection) new URL(action.group(1)).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!reply.contains("付款成功"))
			throw new AssertionError(reply);
	}

	/** Accepts code when it is the last one sent to mobile; the code is used up. */
	public boolean checkSms(String mobile, String code) {
		return code != null && !"".equals(code) && code.equals(smsCodes.get(mobile))
				&& smsCodes.remove(mobile) != null;
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] data = files.get(path);
				if (data == null) {
					ex.sendResponseHeaders(404, -1);
				} else {
					ex.sendResponseHeaders(200, data.length);
					ex.getResponseBody().write(data);
				}
				return;
			}
			Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
			Session session = session(ex);
			JSONObject reply = dispatch(form, session);
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + session.id + "; Path=/");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	JSONObject dispatch(Map<String, String> form, Session session) {
		String operationType = form.get("operationType");
		received.add(String.valueOf(operationType));
		JSONObject head = new JSONObject();
		JSONObject reply = new JSONObject();
		try {
			Op op = ops.get(operationType);
			if (op == null)
				throw new Fail("不支持的操作: " + operationType);
			JSONObject body;
			synchronized (this) {
				body = op.handle(new Request(form, session, this));
			}
			head.put("code", OK);
			head.put("msg", "成功");
			reply.put("head", head);
			reply.put("body", body == null ? new JSONObject() : body);
		} catch (Fail f) {
			putHead(reply, head, f.code, f.getMessage(), f.body);
		} catch (Exception e) {
			e.printStackTrace();
			putHead(reply, head, REFUSED, "系统繁忙", null);
		}
		return reply;
	}

	private static void putHead(JSONObject reply, JSONObject head, int code, String msg, JSONObject body) {
		try {
			head.put("code", code);
			head.put("msg", msg);
			reply.put("head", head);
			if (body != null)
				reply.put("body", body);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Session session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && "SESSION".equals(kv[0]) && sessions.containsKey(kv[1]))
					return sessions.get(kv[1]);
			}
		}
		Session s = new Session(digits(16));
		sessions.put(s.id, s);
		return s;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static Map<String, String> parseForm(byte[] body) {
		Map<String, String> form = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.UTF_8);
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}
}
