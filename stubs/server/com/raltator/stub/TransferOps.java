/*
 * Stand-in server: the operations of transfer and the payment limit (see PayServer).
 * The payees are Weibo users (seed "transfer.payees"); a payee who is also a member has a wallet.
 * requestTransfer places the transfer as an order in s.orders, paid through the cashier's operations.
 */
package com.raltator.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class TransferOps {
	static void register(final PayServer s) throws Exception {
		final JSONObject rule = s.seed.getJSONObject("transfer");
		final JSONObject payees = rule.getJSONObject("payees");
		// 收款方头像和手续费说明页
		for (Iterator<String> it = payees.keys(); it.hasNext();)
			s.serve("/img/" + it.next() + ".png", picture(Color.ORANGE));
		s.serve("/transfer/fee.html", ("<html><body>转账手续费按转账金额的"
				+ new BigDecimal(rule.getString("feeRate")).movePointRight(2).stripTrailingZeros().toPlainString()
				+ "%收取</body></html>").getBytes(StandardCharsets.UTF_8));

		// 可转金额: 余额和单笔限额
		s.register("getTransferBalance", r -> {
			JSONObject m = r.member();
			return new JSONObject().put("balance", m.getString("balance")).put("quota", rule.getString("singleMax"));
		});
		// 收款方资料和钱包标志; 转账申请留在会话中, 由 requestTransfer 下单
		s.register("getTransferInfo", r -> {
			JSONObject m = r.member();
			String uid = r.param("payeeUid");
			JSONObject payee = payees.optJSONObject(uid);
			if (payee == null)
				throw new PayServer.Fail("收款方不存在");
			BigDecimal amount = CashierOps.money(r.param("amount"));
			if (amount.compareTo(new BigDecimal(rule.getString("singleMax"))) > 0)
				throw new PayServer.Fail("转账金额超过单笔限额");
			if (amount.compareTo(new BigDecimal(m.getString("balance"))) > 0)
				throw new PayServer.Fail("账户余额不足");
			String mobile = r.param("mobile");
			if (!"".equals(mobile) && !mobile.matches("1\\d{10}"))
				throw new PayServer.Fail("收款人手机号码格式不正确");
			JSONObject wallet = s.members.get(uid);
			BigDecimal fee = amount.multiply(new BigDecimal(rule.getString("feeRate"))).setScale(2, RoundingMode.HALF_UP);
			r.session.data.put("transfer", new JSONObject().put("payeeUid", uid).put("amount", amount.toPlainString())
					.put("fee", fee.toPlainString()).put("reason", r.param("reason")).put("mobile", mobile));
			JSONObject body = new JSONObject().put("wbImg", s.base() + "/img/" + uid + ".png")
					.put("wbNickName", profile(payee, wallet, "nickName")).put("wbNickName2", profile(payee, wallet, "formerNickName"))
					.put("wbVerifiedType", profile(payee, wallet, "verifiedType")).put("gender", profile(payee, wallet, "gender"))
					.put("fansCnt", profile(payee, wallet, "fansCnt")).put("followCnt", profile(payee, wallet, "followCnt"))
					.put("location", profile(payee, wallet, "location")).put("verifiedDesc", profile(payee, wallet, "verifiedDesc"))
					.put("wbDescription", profile(payee, wallet, "description")).put("payReason", r.param("reason"))
					.put("amount", amount.toPlainString()).put("fee", fee.toPlainString()).put("mobile", mobile)
					.put("walletCreated", wallet == null ? 0 : 1);
			if (wallet == null)
				body.put("payeeMobileNeeded", payee.optInt("payeeMobileNeeded")).put("forceSecretCode", payee.optInt("forceSecretCode"));
			return body;
		});
		// 按会话中的转账申请下单; 未开通钱包的收款方凭暗号或手机号领取
		s.register("requestTransfer", r -> {
			JSONObject m = r.member();
			JSONObject t = (JSONObject) r.session.data.get("transfer");
			if (t == null)
				throw new PayServer.Fail("转账信息已失效，请重新填写");
			String uid = t.getString("payeeUid");
			JSONObject payee = payees.getJSONObject(uid);
			String code = r.param("secretCode");
			String payeeMobile = r.param("payeeMobile");
			if (!s.members.containsKey(uid)) {
				if (payee.optInt("forceSecretCode") == 1 && "".equals(code))
					throw new PayServer.Fail("请输入收款暗号");
				if (!"".equals(code) && (code.length() > 20 || !code.matches("[A-Za-z0-9\\u4e00-\\u9fa5]+")))
					throw new PayServer.Fail("暗号只能由汉字、字母和数字组成，且不超过20个字");
				if (payee.optInt("payeeMobileNeeded") == 1 && !payeeMobile.matches("1\\d{10}"))
					throw new PayServer.Fail("请输入收款人手机号码");
			}
			String nick = profile(payee, s.members.get(uid), "nickName");
			BigDecimal amount = new BigDecimal(t.getString("amount"));
			String total = amount.add(new BigDecimal(t.getString("fee"))).toPlainString();
			JSONObject order = new JSONObject().put("token", s.digits(12)).put("type", "transfer").put("merchantId", "")
					.put("merchantName", nick).put("orderNo", "T" + s.digits(10)).put("goods", "转账").put("amount", total)
					.put("credit", false).put("mobile", "").put("status", "unpaid").put("created", System.currentTimeMillis())
					.put("payerUid", m.getString("uid")).put("payeeUid", uid).put("transferAmount", amount.toPlainString())
					.put("fee", t.getString("fee")).put("reason", t.getString("reason")).put("secretCode", code)
					.put("payeeMobile", payeeMobile);
			s.orders.put(order.getString("token"), order);
			r.session.order = order;
			r.session.data.remove("transfer");
			JSONObject page = new JSONObject().put("title", "转账成功").put("sleep", "5")
					.put("line", "已向" + nick + "转账" + amount.toPlainString() + "元");
			JSONObject channel = new JSONObject().put("payModeCode", "BALANCE").put("payModeName", "账户余额");
			return new JSONObject().put("token", order.getString("token")).put("orderAmount", total).put("needShowLimit", "1")
					.put("orderTypeName", "转账").put("line1Label", "收款方").put("line1Value", nick)
					.put("line2Label", "转账理由").put("line2Value", t.getString("reason"))
					.put("line3Label", "付款金额").put("line3Value", "<amount>" + total + "</amount>元")
					.put("memberName", m.getString("nickName")).put("wbNickName", m.getString("nickName"))
					.put("balance", m.getString("balance")).put("skipPayPassType", m.getInt("skipPayPassType"))
					.put("memberStatus", m.getInt("memberStatus")).put("bindedMobilePhoneNo", m.optString("mobile"))
					.put("successPageInfo", page).put("payChannelList", new JSONArray().put(channel));
		});
		// 限额: 单笔限额, 今日剩余次数, 本月剩余额度 (已实名的会员额度更高)
		s.register("getPayQuotaInfo", r -> {
			JSONObject m = r.member();
			JSONObject order = r.order();
			boolean certified = "1".equals(m.optString("certified"));
			int times = rule.getInt("timesPerDay") - m.optInt("transfersToday");
			BigDecimal month = new BigDecimal(rule.getString(certified ? "monthQuotaCertified" : "monthQuota"));
			Calendar now = Calendar.getInstance();
			for (JSONObject o : s.orders.values()) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(o.optLong("created"));
				if (m.getString("uid").equals(o.optString("payerUid")) && "paid".equals(o.optString("status"))
						&& c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
					month = month.subtract(new BigDecimal(o.getString("amount")));
					if (c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
						times--;
				}
			}
			return new JSONObject().put("hasLimit", "1").put("certified", certified ? "1" : "0")
					.put("totalMoney", order.getString("amount")).put("singleMax", rule.getString("singleMax"))
					.put("timesLeftPerDay", String.valueOf(Math.max(times, 0)))
					.put("quotaLeftPerMonth", month.max(BigDecimal.ZERO).toPlainString())
					.put("fee", order.optString("fee", "0.00")).put("memberStatus", String.valueOf(m.getInt("memberStatus")))
					.put("orderAmount", order.optString("transferAmount", order.getString("amount")))
					.put("feePromptUrl", s.base() + "/transfer/fee.html");
		});
	}

	/** The payee's Weibo profile field, else the member's. */
	static String profile(JSONObject payee, JSONObject wallet, String key) {
		return payee.has(key) || wallet == null ? payee.optString(key) : wallet.optString(key);
	}

	/** A small solid picture of one colour (a payee's portrait, a bank's logo). */
	static byte[] picture(Color color) throws Exception {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++)
			img.setRGB(i % 8, i / 8, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
