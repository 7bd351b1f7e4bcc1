/*
 * Stand-in server: the operations of credit payment (see PayServer): the credit account of the
 * member signed in, the SMS code of a credit sign-in, drawing credit to pay the order, and the
 * agreement pages. A credit account is the member's "credit" object (limit, used, skipPayPass,
 * dueDate); a number signed in by SMS alone that is no member's gets an account of its own here.
 */
package com.raltator.stub;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class CreditOps {
	static void register(final PayServer s) {
		// 只用手机号登录的用户, 按手机号
		final Map<String, JSONObject> phoneUsers = new ConcurrentHashMap<String, JSONObject>();
		s.register("getCreditOrderInfo", r -> {
			if (r.member().getInt("status") != 1)
				throw new PayServer.Fail("账户状态异常，暂不能使用信用支付");
			return body(s, r.member(), r.order(), r.member().has("credit"));
		});
		s.register("sendRecvCreditSmsCode", r -> {
			String mobile = r.param("bindedMobile");
			if (!mobile.matches("1\\d{10}"))
				throw new PayServer.Fail("手机号码格式有误");
			r.order();
			s.sendSms(mobile);
			r.session.data.put("creditMobile", mobile);
			return new JSONObject();
		});
		// 有短信码时验证发码的手机, 无短信码时只有免密的信用账户可以支付; 没有账户的先领用(开通)
		s.register("receiveCreditAndPay", r -> {
			JSONObject order = r.order();
			JSONObject m = r.session.member;
			if (r.form.containsKey("smsCode")) {
				String mobile = (String) r.session.data.get("creditMobile");
				if (!s.checkSms(mobile, r.param("smsCode")))
					throw new PayServer.Fail("短信验证码错误，请重新输入");
				if (m == null)
					m = byMobile(s, phoneUsers, mobile);
			} else if (m == null || !m.has("credit") || !"1".equals(m.getJSONObject("credit").getString("skipPayPass"))) {
				throw new PayServer.Fail("请输入短信验证码");
			}
			if (!"unpaid".equals(order.getString("status")))
				throw new PayServer.Fail("订单已支付");
			boolean enabled = m.has("credit");
			if (!enabled)
				m.put("credit", new JSONObject().put("limit", s.seed.getJSONObject("credit").getString("limit"))
						.put("used", "0.00").put("skipPayPass", "0").put("dueDate", ""));
			JSONObject c = m.getJSONObject("credit");
			if ("1".equals(r.param("skipPayPass")))
				c.put("skipPayPass", "1");
			BigDecimal amount = new BigDecimal(order.getString("amount"));
			if (available(c).compareTo(amount) >= 0) {
				c.put("used", new BigDecimal(c.getString("used")).add(amount).toPlainString());
				if ("".equals(c.getString("dueDate")))
					c.put("dueDate", LocalDate.now().plusDays(s.seed.getJSONObject("credit").getInt("days")).toString());
				order.put("status", "paid");
			}
			return body(s, m, order, enabled);
		});
		String[][] pages = { { "/app/service_agreement.html", "钱包服务协议" }, { "/app/credit_agreement.html", "信用支付协议" },
				{ "/app/user_agreement.html", "钱包用户服务协议" }, { "/sdk/pay_introduce.html", "支付方式介绍" } };
		for (String[] p : pages)
			s.serve(p[0], ("<html><head><meta charset=\"utf-8\"><title>" + p[1] + "</title></head><body><h3>" + p[1]
					+ "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** 信用账户和订单的应答; enabled: 本次请求前账户是否已开通 */
	static JSONObject body(PayServer s, JSONObject m, JSONObject order, boolean enabled) throws Exception {
		JSONObject c = m.optJSONObject("credit");
		if (c == null)
			c = new JSONObject().put("limit", s.seed.getJSONObject("credit").getString("limit")).put("used", "0.00")
					.put("skipPayPass", "0").put("dueDate", "");
		String available = available(c).toPlainString();
		return new JSONObject().put("banlance", m.optString("balance")).put("limit", c.getString("limit"))
				.put("used", c.getString("used")).put("balance", available).put("creditBalance", available)
				.put("dueDate", c.getString("dueDate")).put("wbNickName", m.getString("nickName"))
				.put("skipPayPass", c.getString("skipPayPass")).put("creditAcctEnabled", enabled ? "1" : "0")
				.put("creditBalanceEnough", available(c).compareTo(new BigDecimal(order.getString("amount"))) >= 0
						|| "paid".equals(order.getString("status")) ? "1" : "0");
	}

	static BigDecimal available(JSONObject c) throws Exception {
		return new BigDecimal(c.getString("limit")).subtract(new BigDecimal(c.getString("used")));
	}

	/** 绑定该手机号的会员, 否则该手机号自己的用户 */
	static JSONObject byMobile(PayServer s, Map<String, JSONObject> phoneUsers, String mobile) throws Exception {
		for (JSONObject m : s.members.values())
			if (mobile.equals(m.optString("mobile")))
				return m;
		if (!phoneUsers.containsKey(mobile))
			phoneUsers.put(mobile, new JSONObject().put("mobile", mobile).put("nickName", PayServer.mask(mobile)));
		return phoneUsers.get(mobile);
	}
}
