/*
 * Stand-in server: the operations of adding a quick-pay card and paying with it (see PayServer).
 * The seed's bankCards are the cards the banks know, by card number: the bank (channelCode, bankName), the
 * holder's certNo, the reserved mobile, a credit card's cvv (its expiry is taken as the client's clock
 * offers it), and as on a bound card confirmAfter and cardValid. identities are the names the ID numbers are registered under.
 * realNameAndValidSmsCode opens the account (a new member's pay password), certifies the member (name and
 * ID number) and binds the mobile the sendBindMobileValidSmsCode code went to; payDirect checks the card
 * with its bank, binds it to the member and pays the order (CashierOps.pay).
 */
package com.raltator.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class CardOps {
	static void register(final PayServer s) {
		s.register("checkMemberStatus", r -> {
			JSONObject m = r.member();
			if (m.getInt("status") != 1)
				throw new PayServer.Fail("账户状态异常，暂不能使用快捷支付");
			boolean certified = "1".equals(m.optString("certified"));
			return new JSONObject().put("memberStatus", String.valueOf(m.getInt("memberStatus")))
					.put("certified", certified ? "1" : "0").put("wbNickName", m.getString("nickName"))
					.put("mobileBinded", "".equals(m.optString("mobile")) ? "0" : "1")
					.put("trueName", certified ? maskName(m.getString("trueName")) : "")
					.put("shenFenZheng", certified ? maskCertNo(m.getString("certNo")) : "");
		});
		// 只核对尚未完成的: 未实名的姓名与身份证号, 未绑定手机的验证码 (发到 sendBindMobileValidSmsCode 的手机)
		s.register("realNameAndValidSmsCode", r -> {
			JSONObject m = r.member();
			if (m.getInt("memberStatus") == 1)
				s.checkPassword(r, m, "payPasswd");
			else
				m.put("payPassword", s.readSetPassword(r, "payPasswd")).put("memberStatus", 1);
			JSONObject body = new JSONObject().put("realNameResult", "1").put("validSmsCodeResult", "1");
			if (!"1".equals(m.optString("certified"))) {
				String name = r.param("trueName"), certNo = r.param("certNo");
				boolean right = name.equals(s.seed.getJSONObject("identities").optString(certNo, null));
				body.put("realNameResult", right ? "1" : "0");
				if (right) {
					m.put("trueName", name).put("certNo", certNo).put("certified", "1");
					body.put("maskTrueName", maskName(name)).put("maskCertNo", maskCertNo(certNo));
				}
			}
			if ("".equals(m.optString("mobile"))) {
				String mobile = (String) r.session.data.get("bindMobile");
				boolean right = mobile != null && s.checkSms(mobile, r.param("smsCode"));
				body.put("validSmsCodeResult", right ? "1" : "0");
				if (right) {
					// 付款时不再要验证码; 他人已绑定的号码待 bindMobile 确认
					r.session.data.put("smsChecked", mobile);
					if (AccountOps.owner(s, mobile, m) == null) {
						AccountOps.bind(m, mobile);
					} else {
						r.session.data.put("bindConfirm", mobile);
						body.put("mobileBindedByOther", "1");
					}
				}
			}
			return body;
		});
		s.register("payDirect", r -> {
			JSONObject m = r.member();
			JSONObject order = CashierOps.payable(s, r.order());
			CashierOps.password(s, r, m);
			JSONObject card = s.seed.getJSONObject("bankCards").optJSONObject(r.param("bankNo"));
			if (card == null || !card.getString("channelCode").equals(r.param("bankCode")))
				throw new PayServer.Fail("银行卡号与所选银行不符，请核对");
			boolean credit = card.has("cvv");
			if (credit && !card.getString("cvv").equals(r.param("cvv")))
				throw new PayServer.Fail("信用卡CVV2有误");
			if (!card.getString("certNo").equals(m.optString("certNo")))
				throw new PayServer.Fail("持卡人与实名信息不符");
			String mobile = r.param("mobile");
			if (!mobile.equals(card.getString("mobile")))
				throw new PayServer.Fail("手机号与银行预留手机号不符");
			if (!mobile.equals(r.session.data.remove("smsChecked")) && !s.checkSms(mobile, r.param("validCode")))
				throw new PayServer.Fail("短信验证码错误，请重新输入");
			String tail = r.param("bankNo").substring(r.param("bankNo").length() - 4);
			JSONObject bound = new JSONObject().put("channelCode", card.getString("channelCode") + tail)
					.put("channelName", card.getString("bankName") + (credit ? "信用卡" : "储蓄卡") + "(" + tail + ")")
					.put("expressType", "DIRECT").put("mobile", mobile).put(credit ? "credit" : "debit", "1")
					.put("confirmAfter", card.optInt("confirmAfter")).put("cardValid", card.optBoolean("cardValid", true));
			if ("1".equals(r.param("agreeOpen"))) {
				JSONArray cards = m.optJSONArray("cards");
				if (cards == null)
					m.put("cards", cards = new JSONArray());
				cards.put(bound);
			}
			return CashierOps.pay(s, r, order, bound);
		});
	}

	private static String maskName(String name) {
		return "*" + name.substring(1);
	}

	private static String maskCertNo(String certNo) {
		return certNo.substring(0, 4) + "**********" + certNo.substring(certNo.length() - 4);
	}
}
