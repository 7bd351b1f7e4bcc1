/*
 * Stand-in server: the operations of the account screens (sign-in, mobile, pay password, password-free, binding, real name) (see PayServer).
 */
package com.raltator.stub;

import org.json.JSONObject;

class AccountOps {
	static void register(final PayServer s) {
		// 只有验证码: 验证绑定的手机; 带密码: 绑定 sendBindMobileValidSmsCode 发码的新手机
		s.register("validSmsCode", r -> {
			JSONObject m = r.member();
			if (!r.form.containsKey("payPasswd")) {
				if (!s.checkSms(m.optString("mobile"), r.param("smsCode")))
					throw new PayServer.Fail("短信验证码错误，请重新输入");
				m.put("needValidMobile", 0);
				return new JSONObject();
			}
			String mobile = (String) r.session.data.get("bindMobile");
			s.checkPassword(r, m, "payPasswd");
			if (mobile == null || !s.checkSms(mobile, r.param("smsCode")))
				throw new PayServer.Fail("短信验证码错误，请重新输入");
			if (owner(s, mobile, m) != null) {
				r.session.data.put("bindConfirm", mobile);
				return new JSONObject().put("mobileBindedByOther", 1);
			}
			return bind(m, mobile);
		});
		s.register("resendValidSmsCode", r -> {
			s.sendSms(r.member().optString("mobile"));
			return new JSONObject();
		});
		PayServer.Op activate = r -> {
			JSONObject m = r.member();
			m.put("payPassword", s.readSetPassword(r, "payPasswd")).put("memberStatus", 1);
			return new JSONObject();
		};
		s.register("activateMember", activate);
		s.register("createAndActivateMember", activate);
		s.register("openSkipPayPass", r -> skipPayPass(s, r, 1));
		s.register("colseSkipPayPass", r -> skipPayPass(s, r, 0));
		s.register("sendBindMobileValidSmsCode", r -> {
			r.member();
			if (!r.param("bindedMobile").matches("1\\d{10}"))
				throw new PayServer.Fail("手机号码格式不正确");
			r.session.data.put("bindMobile", r.param("bindedMobile"));
			s.sendSms(r.param("bindedMobile"));
			return new JSONObject();
		});
		// 确认改绑: 从原账户解绑
		s.register("bindMobile", r -> {
			JSONObject m = r.member();
			String mobile = (String) r.session.data.remove("bindConfirm");
			if (mobile == null)
				throw new PayServer.Fail("请先验证手机号");
			JSONObject other = owner(s, mobile, m);
			if (other != null)
				other.put("mobile", "");
			return bind(m, mobile);
		});
		s.register("realName", r -> {
			JSONObject m = r.member();
			s.checkPassword(r, m, "payPasswd");
			String name = r.param("trueName"), certNo = r.param("certNo");
			if (name.length() < 2 || certNo.length() < 15)
				throw new PayServer.Fail("实名信息有误");
			m.put("trueName", name).put("certNo", certNo).put("certified", "1");
			return new JSONObject().put("maskTrueName", "*" + name.substring(1))
					.put("maskCertNo", certNo.substring(0, 4) + "**********" + certNo.substring(certNo.length() - 4));
		});
	}

	private static JSONObject skipPayPass(PayServer s, PayServer.Request r, int type) throws Exception {
		JSONObject m = r.member();
		s.checkPassword(r, m, "payPasswd");
		m.put("skipPayPassType", type);
		return new JSONObject().put("skipPayPassType", type);
	}

	/** The other member the mobile is bound to, or null. */
	static JSONObject owner(PayServer s, String mobile, JSONObject me) {
		for (JSONObject other : s.members.values())
			if (other != me && mobile.equals(other.optString("mobile")))
				return other;
		return null;
	}

	static JSONObject bind(JSONObject m, String mobile) throws Exception {
		m.put("mobile", mobile).put("needValidMobile", 0);
		return new JSONObject().put("maskMobile", PayServer.mask(mobile));
	}
}
