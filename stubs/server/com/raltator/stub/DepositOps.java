/*
 * Stand-in server: the operations of recharge (see PayServer).
 * A recharge is an order (PayServer.orders) that pays the member itself (payeeUid): once paid, complete()
 * adds its amount to the member's balance. Net bank, UnionPay and LaKaLa hand it to BankOps' payNetBank,
 * payUnionPay and payLkl (bank page, bussinessId, payNetBankResult); a bound card pays it as CashierOps
 * pays an order (pay password, second factor, checkOrder). The seed's deposit names the pay modes offered
 * (of the seed's payModes: UNIONPAY and POSCARD as one channel each, BINDEDKUAIJIE the member's cards),
 * the limits of one recharge (quota, minQuota) and the success page. A type 1 signMsg is, in the
 * stand-in's format, uid=<member>&token=<token> of the member recharging.
 */
package com.raltator.stub;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class DepositOps {
	static void register(final PayServer s) {
		s.register("getDepositPayChannelList", r -> channels(s, r.member()));
		// 应用充值: signMsg 是调用方代已登录会员签的 uid=..&token=..
		s.register("requestDepositPayChannelList", r -> {
			Map<String, String> sign = PayServer.parseForm(r.param("signMsg").getBytes(StandardCharsets.UTF_8));
			JSONObject m = s.members.get(String.valueOf(sign.get("uid")));
			if (m == null || !m.getString("token").equals(sign.get("token")) || "".equals(r.param("bizId")))
				throw new PayServer.Fail("签名信息有误");
			r.session.member = m;
			return channels(s, m);
		});
		s.register("depositPayChannelSelected", r -> {
			JSONObject m = r.member();
			JSONObject deposit = s.seed.getJSONObject("deposit");
			return new JSONObject().put("payModeCode", r.param("payModeCode")).put("memberName", m.getString("nickName"))
					.put("channelName", channel(s, m, r.param("payModeCode"), r.param("channelCode")).getString("channelName"))
					.put("quota", deposit.getString("quota")).put("minQuota", deposit.getString("minQuota"));
		});
		s.register("depositNetBank", r -> recharge(s, r, "payNetBank"));
		s.register("depositUnionPay", r -> recharge(s, r, "payUnionPay"));
		s.register("depositLkl", r -> recharge(s, r, "payLkl"));
		s.register("depositBindedKuaijie", r -> {
			JSONObject card = channel(s, r.member(), "BINDEDKUAIJIE", r.param("channelCode"));
			if (!"DIRECT".equals(card.optString("expressType")))
				throw new PayServer.Fail("该银行卡不支持充值");
			JSONObject order = order(s, r);
			CashierOps.password(s, r, r.member());
			return CashierOps.pay(s, r, order, card);
		});
	}

	/** The recharge list (ChannelRes.Body): the seed's deposit pay modes, the member's cards under BINDEDKUAIJIE. */
	private static JSONObject channels(PayServer s, JSONObject m) throws Exception {
		JSONObject deposit = s.seed.getJSONObject("deposit");
		JSONArray modes = s.seed.getJSONArray("payModes");
		JSONArray list = new JSONArray();
		for (int i = 0; i < modes.length(); i++) {
			JSONObject mode = modes.getJSONObject(i);
			String code = mode.getString("payModeCode");
			if (!deposit.getJSONArray("payModes").toString().contains("\"" + code + "\""))
				continue;
			JSONArray shown = new JSONArray();
			JSONArray dtl = "BINDEDKUAIJIE".equals(code) ? m.optJSONArray("cards") : mode.optJSONArray("payChannelDtlList");
			for (int j = 0; dtl != null && j < dtl.length(); j++) {
				JSONObject c = new JSONObject(dtl.getJSONObject(j).toString());
				shown.put(c.has("mobile") ? c.put("mobile", PayServer.mask(c.getString("mobile"))) : c);
			}
			if (!mode.has("payChannelDtlList") && !"BINDEDKUAIJIE".equals(code))
				shown.put(new JSONObject().put("channelCode", code).put("channelName", mode.getString("payModeName")));
			if (shown.length() > 0)
				list.put(new JSONObject().put("payModeCode", code).put("payModeName", mode.getString("payModeName"))
						.put("payChannelDtlList", shown));
		}
		return new JSONObject().put("memberName", m.getString("nickName")).put("wbNickName", m.getString("nickName"))
				.put("memberStatus", m.getInt("memberStatus")).put("successPageInfo", deposit.getJSONObject("successPage"))
				.put("payChannelList", list);
	}

	/** The channel of the recharge list the member picked (a card: the member's own). */
	private static JSONObject channel(PayServer s, JSONObject m, String payModeCode, String channelCode) throws Exception {
		JSONArray modes = channels(s, m).getJSONArray("payChannelList");
		for (int i = 0; i < modes.length(); i++) {
			JSONArray dtl = modes.getJSONObject(i).getJSONArray("payChannelDtlList");
			for (int j = 0; payModeCode.equals(modes.getJSONObject(i).getString("payModeCode")) && j < dtl.length(); j++)
				if (channelCode.equals(dtl.getJSONObject(j).getString("channelCode")))
					return "BINDEDKUAIJIE".equals(payModeCode) ? CashierOps.card(m, channelCode) : dtl.getJSONObject(j);
		}
		throw new PayServer.Fail("该渠道暂不支持充值");
	}

	/** A new recharge of depositAmount (within the seed's limits), the session's order from now on. */
	private static JSONObject order(PayServer s, PayServer.Request r) throws Exception {
		JSONObject deposit = s.seed.getJSONObject("deposit");
		BigDecimal amount = CashierOps.money(r.param("depositAmount"));
		if (amount.compareTo(new BigDecimal(deposit.getString("minQuota"))) < 0
				|| amount.compareTo(new BigDecimal(deposit.getString("quota"))) > 0)
			throw new PayServer.Fail("充值金额应在" + deposit.getString("minQuota") + "元到" + deposit.getString("quota") + "元之间");
		r.session.order = CashierOps.newOrder(s, r.member(), "账户充值", amount);
		return r.session.order;
	}

	/** Net bank, UnionPay, LaKaLa: the recharge handed to the bank's operation (the same reply fields). */
	private static JSONObject recharge(PayServer s, PayServer.Request r, String bankOp) throws Exception {
		channel(s, r.member(), r.param("payModeCode"), r.param("channelCode"));
		order(s, r);
		return s.ops.get(bankOp).handle(r);
	}
}
