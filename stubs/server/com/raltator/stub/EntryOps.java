/*
 * Stand-in server: the operations of the SDK's start (see PayServer): version check, patches,
 * device info, crash logs, the merchant's order, sign-in, the result's signature and QR codes.
 */
package com.raltator.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

class EntryOps {
	static void register(final PayServer s) {
		// 2: 必须升级, 1: 可选升级, 0: 最新
		s.register("versionCheck", r -> {
			int v = version(r.param("version"));
			JSONObject body = new JSONObject();
			body.put("type", v < version(s.seed.getString("minVersion")) ? 2
					: v < version(s.seed.getString("latestVersion")) ? 1 : 0);
			return body;
		});
		s.register("getPatchs", r -> {
			JSONArray list = new JSONArray();
			JSONArray seeded = s.seed.getJSONArray("patchs");
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject p = seeded.getJSONObject(i);
				byte[] data = p.getString("content").getBytes(StandardCharsets.UTF_8);
				s.serve("/patch/" + p.getString("name"), data);
				list.put(new JSONObject().put("name", p.getString("name"))
						.put("url", s.base() + "/patch/" + p.getString("name")).put("md5", hex("MD5", data)));
			}
			return new JSONObject().put("patchs", list);
		});
		s.register("saveDeviceInfo", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : new TreeMap<String, String>(r.form).entrySet()) {
				if (!"reqTime".equals(e.getKey()))
					sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
			String hash = hex("SHA-256", sb.toString().getBytes(StandardCharsets.UTF_8));
			s.devices.put(r.param("deviceIdentify"), hash);
			return new JSONObject().put("hashValue", hash);
		});
		s.register("uploadLog", r -> {
			if ("".equals(r.param("name")) || "".equals(r.param("value")))
				throw new PayServer.Fail("日志为空");
			// 日志经 Deflate 压缩后 Base64 编码
			java.util.zip.InflaterInputStream in = new java.util.zip.InflaterInputStream(
					new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(r.param("value"))));
			s.logs.put(r.param("name"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return new JSONObject().put("name", r.param("name"));
		});
		s.register("recvMerchantInfo", r -> {
			JSONObject order;
			if (!"".equals(r.param("orderInfo"))) {
				order = s.placeOrder(r.param("orderInfo"));
			} else {
				order = s.orders.get(r.param("token"));
				if (order == null)
					throw new PayServer.Fail("订单不存在");
			}
			r.session.order = order;
			JSONObject body = new JSONObject().put("token", order.getString("token"));
			if (order.optBoolean("credit")) {
				body.put("type", "credit").put("line1Label", order.getString("goods")).put("line1Value", order.getString("amount"))
						.put("limit", s.seed.getJSONObject("credit").getString("limit"))
						.put("mobile", order.optString("mobile"));
			} else {
				body.put("type", "merchant");
			}
			return body;
		});
		// 每次取盐都换新盐; xuid 为空时客户端不生成新浪密码
		s.register("getSalt", r -> {
			r.session.salt = s.digits(16);
			JSONObject m = r.session.member;
			return new JSONObject().put("salt", r.session.salt).put("xuid", m == null ? "" : m.optString("xuid"));
		});
		s.register("memberLogin", r -> {
			JSONObject m = s.members.get(r.param("uid"));
			if (m == null || !m.getString("token").equals(r.param("token")))
				throw new PayServer.Fail("登录失败，请重新授权");
			r.session.member = m;
			// 需要验证手机: 登录时即向绑定的手机发验证码
			if (m.getInt("needValidMobile") == 1)
				s.sendSms(m.optString("mobile"));
			return new JSONObject().put("balance", m.getString("balance")).put("wbNickName", m.getString("nickName"))
					.put("bindedMobilePhoneNo", m.optString("mobile")).put("bindedMobilePhoneNo2", m.optString("mobile"))
					.put("needValidMobile", m.getInt("needValidMobile")).put("memberStatus", m.getInt("memberStatus"));
		});
		s.register("getSign", r -> {
			JSONObject order = r.order();
			String content = "orderNo=" + order.getString("orderNo") + "&amount=" + order.getString("amount")
					+ "&status=" + order.getString("status");
			JSONObject merchant = s.seed.getJSONObject("merchants").getJSONObject(order.getString("merchantId"));
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(merchant.getString("key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return new JSONObject().put("signContent", content)
					.put("signature", new BigInteger(1, mac.doFinal(content.getBytes(StandardCharsets.UTF_8))).toString(16));
		});
		s.register("checkVposToken", r -> {
			JSONObject qr = s.seed.getJSONObject("qrCodes").optJSONObject(r.param("token"));
			if (qr == null)
				throw new PayServer.Fail("收款二维码无效");
			JSONObject payee = s.members.get(qr.getString("payeeUid"));
			return new JSONObject().put("wbNickName", payee.getString("nickName"))
					.put("needIptAmt", qr.getString("needIptAmt")).put("amount", qr.optString("amount"))
					.put("location", payee.optString("location")).put("followCnt", payee.optString("followCnt"))
					.put("fansCnt", payee.optString("fansCnt")).put("wbImg", s.base() + "/img/" + payee.getString("uid") + ".png");
		});
	}

	/** "1.1.6" -> 10106 */
	static int version(String v) {
		int n = 0;
		for (String part : v.split("\\."))
			n = n * 100 + Integer.parseInt(part.trim());
		return n;
	}

	static String hex(String algorithm, byte[] data) throws Exception {
		return String.format("%0" + (MessageDigest.getInstance(algorithm).getDigestLength() * 2) + "x",
				new BigInteger(1, MessageDigest.getInstance(algorithm).digest(data)));
	}
}
