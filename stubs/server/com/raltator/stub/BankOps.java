/*
 * Stand-in server: the operations of net bank, bank selection and the third-party payments (see PayServer).
 * Each payment handed to a bank, the UnionPay plugin or LaKaLa is a business (bussinessId) with its own
 * page at /bank/<bussinessId>.html. The page's form (operationType payAtBank), submitted where the payer
 * pays (the WebView, the browser, or the other app as a test plays it), marks the business paid and
 * completes the order; payNetBankResult answers whether it was paid. The UnionPay plugin's payData and
 * LaKaLa's orderId are the bussinessId. The seed's SHOUJIYINHANG banks with pageType "form" have their
 * page loaded in the cashier, the others opened in the browser. /sdk/UPPayPlugin.apk is a file to download.
 * /logo/<channelCode>.png is a seed bank's logo (a solid colour per bank), where the imageUrl property points.
 */
package com.raltator.stub;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class BankOps {
	static void register(final PayServer s) throws Exception {
		final Map<String, JSONObject> businesses = new ConcurrentHashMap<String, JSONObject>();
		JSONArray modes = s.seed.getJSONArray("payModes");
		for (int i = 0; i < modes.length(); i++) {
			for (String list : new String[] { "payChannelDtlList", "pcPayChannelDtlList" }) {
				JSONArray banks = modes.getJSONObject(i).optJSONArray(list);
				for (int j = 0; banks != null && j < banks.length(); j++) {
					String code = banks.getJSONObject(j).getString("channelCode");
					s.serve("/logo/" + code + ".png", TransferOps.picture(Color.getHSBColor((code.hashCode() & 0xFF) / 256f, 0.7f, 0.8f)));
				}
			}
		}
		byte[] plugin = new byte[64 * 1024];
		for (int i = 0; i < plugin.length; i++)
			plugin[i] = (byte) (i * 7);
		s.serve("/sdk/UPPayPlugin.apk", plugin);
		s.register("payNetBank", r -> {
			JSONObject bank = offered(s, r.order(), "SHOUJIYINHANG", r.param("channelCode"));
			String id = business(s, businesses, r, bank.getString("channelCode"), bank.getString("channelName"));
			return new JSONObject().put("url", s.base() + "/bank/" + id + ".html").put("type", bank.optString("pageType", "url"))
					.put("bussinessId", id).put("payModeCode", "SHOUJIYINHANG").put("channelCode", bank.getString("channelCode"));
		});
		s.register("payUnionPay", r -> {
			JSONObject up = s.seed.getJSONObject("thirdPay").getJSONObject("unionPay");
			String id = business(s, businesses, r, "UNIONPAY", offered(s, r.order(), "UNIONPAY", null).getString("payModeName"));
			return new JSONObject().put("spId", up.getString("spId")).put("sysProvide", up.getString("sysProvide"))
					.put("payData", id).put("bussinessId", id);
		});
		// 拉卡拉: 金额单位元, mac 为各字段与拉卡拉密钥的 SHA-256
		s.register("payLkl", r -> {
			JSONObject lkl = s.seed.getJSONObject("thirdPay").getJSONObject("lakala");
			JSONObject order = r.order();
			String id = business(s, businesses, r, "POSCARD", offered(s, order, "POSCARD", null).getString("payModeName"));
			String time = format().format(new Date());
			String randnum = s.digits(8);
			String mac = EntryOps.hex("SHA-256", (lkl.getString("ver") + lkl.getString("merId") + id + order.getString("amount")
					+ time + randnum + lkl.getString("key")).getBytes(StandardCharsets.UTF_8));
			return new JSONObject().put("bussinessId", id).put("ver", lkl.getString("ver")).put("merId", lkl.getString("merId"))
					.put("orderId", id).put("amount", order.getString("amount")).put("time", time)
					.put("minCode", lkl.getString("minCode")).put("macType", lkl.getString("macType")).put("mac", mac)
					.put("expriredtime", format().format(new Date(CashierOps.expires(s, order)))).put("desc", order.optString("goods"))
					.put("randnum", randnum).put("productName", order.optString("goods"));
		});
		// 银行页面的表单(不是 SDK 发的): 付款成功
		s.register("payAtBank", r -> {
			JSONObject b = businesses.get(r.param("bussinessId"));
			if (b == null)
				throw new PayServer.Fail("交易不存在");
			JSONObject order = CashierOps.payable(s, s.orders.get(b.getString("token")));
			order.put("paidBy", b.getString("channelCode")).put("payerUid", b.optString("payerUid"));
			CashierOps.complete(s, order);
			b.put("paid", true);
			return new JSONObject().put("successMsg", "付款成功，请返回商户完成付款");
		});
		s.register("payNetBankResult", r -> {
			JSONObject b = businesses.get(r.param("bussinessId"));
			if (b == null)
				throw new PayServer.Fail("交易不存在");
			return new JSONObject().put("success", b.getBoolean("paid") ? 1 : 0);
		});
	}

	/** The pay mode the order offers (the seed's payModes, those the order names), or with channelCode its mobile bank. */
	private static JSONObject offered(PayServer s, JSONObject order, String code, String channelCode) throws Exception {
		JSONArray modes = s.seed.getJSONArray("payModes");
		JSONArray only = order.optJSONArray("payModes");
		for (int i = 0; i < modes.length(); i++) {
			JSONObject mode = modes.getJSONObject(i);
			if (!code.equals(mode.getString("payModeCode")) || only != null && !only.toString().contains("\"" + code + "\""))
				continue;
			JSONArray banks = mode.optJSONArray("payChannelDtlList");
			for (int j = 0; channelCode != null && banks != null && j < banks.length(); j++)
				if (channelCode.equals(banks.getJSONObject(j).getString("channelCode")))
					return banks.getJSONObject(j);
			if (channelCode == null)
				return mode;
		}
		throw new PayServer.Fail(channelCode == null ? "该订单不支持此支付方式" : "该银行暂不支持手机支付");
	}

	/** A business paying the request's order (still payable) through channelCode, with its bank page; its id. */
	private static String business(PayServer s, Map<String, JSONObject> businesses, PayServer.Request r, String channelCode,
			String name) throws Exception {
		JSONObject order = CashierOps.payable(s, r.order());
		String id = s.digits(12);
		JSONObject b = new JSONObject().put("token", order.getString("token")).put("channelCode", channelCode).put("paid", false);
		if (r.session.member != null)
			b.put("payerUid", r.session.member.getString("uid"));
		businesses.put(id, b);
		s.serve("/bank/" + id + ".html", ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
				+ "</h3><p>" + order.optString("merchantName") + " " + order.optString("goods") + " " + order.getString("amount")
				+ "元</p><form method=\"post\" action=\"" + s.url() + "\"><input type=\"hidden\" name=\"operationType\" value=\"payAtBank\"/>"
				+ "<input type=\"hidden\" name=\"bussinessId\" value=\"" + id + "\"/><input type=\"submit\" value=\"确认付款\"/></form>"
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));
		return id;
	}

	/** 北京时间 yyyyMMddHHmmss */
	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format;
	}
}
