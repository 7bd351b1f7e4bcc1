/*
 * Stand-in server: the operations of the merchant cashier (the order, payments, order polling, second
 * factor, success page) (see PayServer).
 * An order (PayServer.orders) holds what placeOrder puts, and may hold: payeeUid (a member the order pays),
 * show (fields put as they are into the cashier's order body), payModes (the pay mode codes offered),
 * successPage (put into successPageInfo). orderBody, payable, password, pay, complete, newOrder, money and
 * card serve other areas' orders too. A pay source (the member for BALANCE, else one of its cards) may hold
 * confirmAfter: the order status queries before the bank or the account confirms (-1: never), and cardValid.
 */
package com.raltator.stub;

import com.raltator.whlib.network.ResultNetworkInfo;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class CashierOps {
	static void register(final PayServer s) {
		s.register("payChannelSelected", r -> orderBody(s, r.order(), r.session.member));
		// 应用收单: signMsg 是调用方代已登录会员签的 uid=..&token=..
		s.register("recvAppInfo", r -> {
			Map<String, String> sign = PayServer.parseForm(r.param("signMsg").getBytes(StandardCharsets.UTF_8));
			JSONObject m = s.members.get(String.valueOf(sign.get("uid")));
			if (m == null || !m.getString("token").equals(sign.get("token")))
				throw new PayServer.Fail("签名信息有误");
			JSONObject payee = s.members.get(r.param("payeeMemberId"));
			if (payee == null || "".equals(r.param("bizId")))
				throw new PayServer.Fail("收单信息有误");
			BigDecimal fee = "".equals(r.param("fee")) ? BigDecimal.ZERO : new BigDecimal(r.param("fee"));
			r.session.member = m;
			r.session.order = newOrder(s, payee, r.param("bizId"), money(r.param("amount")).add(fee));
			return orderBody(s, r.session.order, m);
		});
		s.register("placeVcardOrder", r -> {
			JSONObject m = r.member();
			JSONObject qr = s.seed.getJSONObject("qrCodes").optJSONObject(r.param("token"));
			if (qr == null)
				throw new PayServer.Fail("收款二维码无效");
			if (qr.getString("payeeUid").equals(m.getString("uid")))
				throw new PayServer.Fail("不能向自己付款");
			BigDecimal amount = money(r.param("amount"));
			if ("0".equals(qr.getString("needIptAmt")) && amount.compareTo(new BigDecimal(qr.getString("amount"))) != 0)
				throw new PayServer.Fail("付款金额与收款码不符");
			r.session.order = newOrder(s, s.members.get(qr.getString("payeeUid")), "扫码付款", amount);
			return orderBody(s, r.session.order, m);
		});
		s.register("payBalance", r -> {
			JSONObject order = payable(s, r.order());
			password(s, r, r.member());
			return pay(s, r, order, r.member());
		});
		s.register("payBindedKuaijie", r -> {
			JSONObject card = card(r.member(), r.param("channelCode"));
			JSONObject order = payable(s, r.order());
			password(s, r, r.member());
			if (!"".equals(r.param("mobile")) && !s.checkSms(r.param("mobile"), r.param("validCode")))
				throw new PayServer.Fail("短信验证码错误，请重新输入");
			return pay(s, r, order, card);
		});
		// 银联快捷: 验证码发到卡的预留手机, proof 标明这次发送
		s.register("sendUnionPayVcode", r -> {
			JSONObject card = card(r.member(), r.param("channelCode"));
			if (!"UNIONEXP".equals(card.optString("expressType")))
				throw new PayServer.Fail("该银行卡不支持银联快捷支付");
			payable(s, r.order());
			String proof = s.digits(16);
			r.session.data.put("proof:" + card.getString("channelCode"), proof);
			s.sendSms(card.getString("mobile"));
			return new JSONObject().put("proof", proof);
		});
		s.register("payUnionPayExpress", r -> {
			JSONObject card = card(r.member(), r.param("channelCode"));
			JSONObject order = payable(s, r.order());
			if (!r.param("proof").equals(r.session.data.get("proof:" + card.getString("channelCode"))))
				throw new PayServer.Fail("请先获取短信验证码");
			password(s, r, r.member());
			if (!s.checkSms(card.getString("mobile"), r.param("validCode")))
				throw new PayServer.Fail("短信验证码错误，请重新输入");
			r.session.data.remove("proof:" + card.getString("channelCode"));
			return settle(s, r.member(), order, card, false);
		});
		// 另一个手机号收验证码: 已绑定其他会员的号码不发
		s.register("sendDirectValidSmsCode", r -> {
			JSONObject m = r.member();
			String mobile = r.param("mobile");
			if (!mobile.matches("1\\d{10}"))
				throw new PayServer.Fail("请输入正确的手机号");
			for (JSONObject other : s.members.values())
				if (other != m && mobile.equals(other.optString("mobile")))
					throw new PayServer.Fail("该手机号已绑定其他账户，请更换手机号");
			s.sendSms(mobile);
			return new JSONObject();
		});
		s.register("checkOrder", r -> {
			JSONObject order = r.order();
			if ("paying".equals(order.getString("status")) && order.getInt("pending") > 0) {
				order.put("pending", order.getInt("pending") - 1);
				if (order.getInt("pending") == 0)
					complete(s, order);
			}
			boolean paid = "paid".equals(order.getString("status"));
			return new JSONObject().put("success", paid ? "1" : "0").put("successMsg", paid ? "支付成功" : "支付结果确认中");
		});
		// 安全产品(手机): 支付在会话中等待, 验证码发到会员的绑定手机
		s.register("resendSecurityProductCode", r -> {
			if (r.session.data.get("held") == null)
				throw new PayServer.Fail("没有待验证的支付");
			s.sendSms(r.member().getString("mobile"));
			return new JSONObject();
		});
		s.register("validSecurityProduct", r -> {
			JSONObject m = r.member();
			JSONObject[] held = (JSONObject[]) r.session.data.get("held");
			if (held == null)
				throw new PayServer.Fail("没有待验证的支付");
			if (!s.checkSms(m.getString("mobile"), r.param("code")))
				throw new PayServer.Fail("验证码错误，请重新输入");
			r.session.data.remove("held");
			if (m.has("securityCard") && !card(m, m.getString("securityCard")).optBoolean("cardValid", true))
				throw new PayServer.Fail(ResultNetworkInfo.CARD_INFO_ERR.getValue(), "预留手机的银行卡信息已失效，请重新绑卡");
			return settle(s, m, held[0], held[1], false);
		});
		s.register("createBlog", r -> {
			JSONObject m = r.member();
			String content = r.param("content");
			if ("".equals(content.trim()) || content.length() > 140)
				throw new PayServer.Fail("微博内容应为1到140个字");
			JSONArray blogs = m.optJSONArray("blogs");
			if (blogs == null)
				m.put("blogs", blogs = new JSONArray());
			blogs.put(content);
			return new JSONObject();
		});
	}

	/** The cashier's order body (PayChannelSelectedRes.Body) for the order, with the member's data when one signed in. */
	static JSONObject orderBody(PayServer s, JSONObject order, JSONObject m) throws Exception {
		String amount = order.getString("amount");
		JSONObject merchant = s.seed.getJSONObject("merchants").optJSONObject(order.optString("merchantId"));
		JSONObject page = new JSONObject().put("title", "支付成功").put("line", "您已成功付款" + amount + "元")
				.put("line2", "收款方：" + order.optString("merchantName"));
		merge(merge(page, merchant == null ? null : merchant.optJSONObject("successPage")), order.optJSONObject("successPage"));
		JSONObject body = new JSONObject().put("token", order.getString("token")).put("orderAmount", amount)
				.put("line1Label", "商品").put("line1Value", order.optString("goods"))
				.put("line2Label", "收款方").put("line2Value", order.optString("merchantName"))
				.put("line3Label", "金额").put("line3Value", "<amount>" + amount + "</amount>元")
				.put("orderTypeName", "付款").put("needShowLimit", "0").put("successPageInfo", page)
				.put("expiredTime", time(expires(s, order))).put("payChannelList", channels(s, order, m));
		if (m != null) {
			String mobile = m.optString("mobile");
			body.put("memberName", m.getString("nickName")).put("wbNickName", m.getString("nickName"))
					.put("balance", m.getString("balance")).put("memberStatus", m.getInt("memberStatus"))
					.put("skipPayPassType", m.optInt("skipPayPassType")).put("skipPayPassQuote", m.optString("skipPayPassQuote"))
					.put("bindedMobilePhoneNo", PayServer.mask(mobile)).put("bindedMobilePhoneNo2", mobile).put("mobileBinded", "".equals(mobile) ? "0" : "1")
					.put("creditMoney", m.optString("creditMoney", "0"));
		}
		return merge(body, order.optJSONObject("show"));
	}

	/** The seed's pay modes (those the order names), the member's bound cards under BINDEDKUAIJIE. */
	private static JSONArray channels(PayServer s, JSONObject order, JSONObject m) throws Exception {
		JSONArray modes = s.seed.getJSONArray("payModes");
		JSONArray only = order.optJSONArray("payModes");
		JSONArray cards = m == null ? null : m.optJSONArray("cards");
		JSONArray list = new JSONArray();
		for (int i = 0; i < modes.length(); i++) {
			JSONObject mode = new JSONObject(modes.getJSONObject(i).toString());
			String code = mode.getString("payModeCode");
			if (only != null && !only.toString().contains("\"" + code + "\""))
				continue;
			if ("BINDEDKUAIJIE".equals(code)) {
				if (cards == null)
					continue;
				JSONArray shown = new JSONArray();
				for (int j = 0; j < cards.length(); j++) {
					JSONObject card = new JSONObject(cards.getJSONObject(j).toString());
					shown.put(card.put("mobile", PayServer.mask(card.getString("mobile"))));
				}
				mode.put("payChannelDtlList", shown);
			}
			list.put(mode);
		}
		return list;
	}

	/** The order if it can still be paid: not paid or being paid, not run out. */
	static JSONObject payable(PayServer s, JSONObject order) throws Exception {
		if (!"unpaid".equals(order.getString("status")))
			throw new PayServer.Fail(ResultNetworkInfo.REPEAT_PAY_ERR.getValue(), "订单已支付，请勿重复支付");
		if (System.currentTimeMillis() > expires(s, order))
			throw new PayServer.Fail(ResultNetworkInfo.ORDER_OUT_TIME_ERR.getValue(), "订单已过期，请重新下单");
		return order;
	}

	/** The pay password (payPasswd), unless the member pays password-free; lapsed password-free answers SKIP_TIME_OVER. */
	static void password(PayServer s, PayServer.Request r, JSONObject m) throws Exception {
		if (m.optInt("skipPayPassType") == 1 && "".equals(r.param("payPasswd"))) {
			String until = m.optString("skipPayPassUntil");
			if ("".equals(until) || format().parse(until).getTime() > System.currentTimeMillis())
				return;
			m.put("skipPayPassType", 0);
			PayServer.Fail f = new PayServer.Fail(ResultNetworkInfo.SKIP_TIME_OVER.getValue(), "免密支付已到期，请输入支付密码");
			f.body = new JSONObject().put("skipPayPassType", 0);
			throw f;
		}
		s.checkPassword(r, m, "payPasswd");
	}

	/** Pays the order from source, or holds it in the session for the member's second factor (DepositRes.Body). */
	static JSONObject pay(PayServer s, PayServer.Request r, JSONObject order, JSONObject source) throws Exception {
		JSONObject m = r.member();
		// 收银台不轮询余额支付: 无二次验证时即刻确认, 会员的 confirmAfter 只在二次验证之后计
		if (!"Mobile".equals(m.optString("securityProduct")))
			return settle(s, m, order, source, source == m);
		r.session.data.put("held", new JSONObject[] {order, source});
		s.sendSms(m.getString("mobile"));
		return new JSONObject().put("needValidSecurityProduct", 1).put("securityProduct", "Mobile")
				.put("bindedMobile", PayServer.mask(m.getString("mobile"))).put("token", order.getString("token"));
	}

	/** Hands the payment to the bank (or the account): paid at once (now), or once confirmAfter status queries are done. */
	private static JSONObject settle(PayServer s, JSONObject m, JSONObject order, JSONObject source, boolean now) throws Exception {
		if (!source.optBoolean("cardValid", true))
			throw new PayServer.Fail(ResultNetworkInfo.CARD_INFO_ERR.getValue(), "银行卡信息已失效，请重新绑卡");
		if (source == m && new BigDecimal(m.getString("balance")).compareTo(new BigDecimal(order.getString("amount"))) < 0)
			throw new PayServer.Fail("账户余额不足");
		order.put("status", "paying").put("payerUid", m.getString("uid")).put("pending", now ? 0 : source.optInt("confirmAfter"))
				.put("paidBy", source == m ? "BALANCE" : source.getString("channelCode"));
		if (order.getInt("pending") == 0)
			complete(s, order);
		boolean paid = "paid".equals(order.getString("status"));
		return new JSONObject().put("success", paid ? "1" : "0").put("token", order.getString("token"))
				.put("successMsg", paid ? "支付成功" : "支付结果确认中");
	}

	/**
	 * The payment is confirmed: the payer's balance goes down (BALANCE), a payee member's goes up; for a
	 * payee without a wallet the amount is held on the order (held) to be claimed with the secret code.
	 */
	static void complete(PayServer s, JSONObject order) throws Exception {
		BigDecimal amount = new BigDecimal(order.getString("amount"));
		// 转账的收款方只收转账金额, 手续费不给收款方
		String received = order.optString("transferAmount", order.getString("amount"));
		JSONObject payee = s.members.get(order.optString("payeeUid"));
		if ("BALANCE".equals(order.getString("paidBy")))
			add(s.members.get(order.getString("payerUid")), amount.negate());
		if (payee != null)
			add(payee, new BigDecimal(received));
		else if (order.has("payeeUid"))
			order.put("held", received);
		order.put("status", "paid");
	}

	private static void add(JSONObject m, BigDecimal amount) throws Exception {
		m.put("balance", new BigDecimal(m.getString("balance")).add(amount).setScale(2).toPlainString());
	}

	static JSONObject card(JSONObject m, String channelCode) throws Exception {
		JSONArray cards = m.optJSONArray("cards");
		for (int i = 0; cards != null && i < cards.length(); i++)
			if (channelCode.equals(cards.getJSONObject(i).getString("channelCode")))
				return cards.getJSONObject(i);
		throw new PayServer.Fail("银行卡不存在");
	}

	/** An order paying a member (app and QR-code payments). */
	static JSONObject newOrder(PayServer s, JSONObject payee, String goods, BigDecimal amount) throws Exception {
		JSONObject order = new JSONObject().put("token", s.digits(12)).put("merchantName", payee.getString("nickName"))
				.put("payeeUid", payee.getString("uid")).put("goods", goods).put("amount", amount.toPlainString())
				.put("status", "unpaid").put("created", System.currentTimeMillis());
		s.orders.put(order.getString("token"), order);
		return order;
	}

	static BigDecimal money(String amount) throws PayServer.Fail {
		try {
			BigDecimal v = new BigDecimal(amount).setScale(2);
			if (v.signum() > 0)
				return v;
		} catch (RuntimeException e) {
			// 下面拒绝
		}
		throw new PayServer.Fail("金额有误");
	}

	/** When the order runs out: created + the merchant's expireSeconds (else the seed's orderExpireSeconds). */
	static long expires(PayServer s, JSONObject order) throws Exception {
		JSONObject merchant = s.seed.getJSONObject("merchants").optJSONObject(order.optString("merchantId"));
		long seconds = merchant != null && merchant.has("expireSeconds") ? merchant.getLong("expireSeconds")
				: s.seed.getLong("orderExpireSeconds");
		return order.getLong("created") + seconds * 1000;
	}

	/** 北京时间 yyyy-MM-dd HH:mm:ss, as OrderOutDateRemind reads it. */
	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format;
	}

	private static String time(long millis) {
		return format().format(new java.util.Date(millis));
	}

	private static JSONObject merge(JSONObject to, JSONObject from) throws Exception {
		for (Iterator<String> keys = from == null ? null : from.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			to.put(key, from.get(key));
		}
		return to;
	}
}
