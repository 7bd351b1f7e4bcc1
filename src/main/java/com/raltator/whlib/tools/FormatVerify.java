/*
 * Static input checks for payment forms. All but checkSetPayPassword return booleans, and most go
 * through matches, which treats null as invalid. String.matches needs the whole string to match,
 * so "123456 " with a trailing space fails checkValidCode.
 */
package com.raltator.whlib.tools;

import android.content.Context;

import com.raltator.whlib.R;

/**
 * 输入格式校验
 */
public class FormatVerify {

	private static boolean matches(String value, String regex) {
		return value != null && value.matches(regex);
	}

	/** 手机号: 1开头的11位数字 */
	public static boolean checkPhone(String phone) {
		return matches(phone, "1\\d{10}");
	}

	/** 短信验证码: 4位或6位数字 */
	public static boolean checkSmsCode(String code) {
		return matches(code, "\\d{4}|\\d{6}");
	}

	/** 银联快捷短信验证码: 6位数字 */
	public static boolean checkValidCode(String code) {
		return matches(code, "\\d{6}");
	}

	/** 金额: 整数或最多两位小数 */
	public static boolean checkAmount(String amount) {
		// "12", "0.5" and "1.25" pass; ".5", "1." and "1.255" fail.
		return matches(amount, "\\d+(\\.\\d{1,2})?");
	}

	/** 真实姓名: 至少两个汉字, 少数民族姓名可用·分隔 */
	public static boolean checkName(String name) {
		// The length test rejects a single character, which the pattern alone would accept; two
		// characters joined by · have length 3 and pass.
		return matches(name, "[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2;
	}

	/** 身份证号: 15位数字, 或18位且末位校验码正确 */
	public static boolean checkiDentityCard(String certNo) {
		if (matches(certNo, "\\d{15}"))
			return true;
		if (!matches(certNo, "\\d{17}[\\dXx]"))
			return false;
		// 第i位的加权因子为 2^(17-i) mod 11
		int sum = 0;
		// The weights come out as 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2; for
		// example, i=0 gives 2^17 = 131072, and 131072 mod 11 = 7.
		for (int i = 0; i < 17; i++)
			sum += (certNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		// The sum mod 11 picks the expected last character from this table, so a remainder of 2
		// expects X, in either case.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(certNo.charAt(17));
	}

	/** 已有支付密码: 不能为空 */
	public static boolean checkPayPassword(String password) {
		return password != null && password.length() > 0;
	}

	/** 银行卡号: 12到19位数字 */
	public static boolean checkBankNum(String bankNo) {
		return matches(bankNo, "\\d{12,19}");
	}

	/** 信用卡背面的CVV2: 3位数字 */
	public static boolean checkCvv(String cvv) {
		return matches(cvv, "\\d{3}");
	}

	/** 暗号: 只能是汉字、字母和数字, 不含标点 */
	public static boolean format(String text) {
		return matches(text, "[A-Za-z0-9\\u4e00-\\u9fa5]+");
	}

	/**
	 * 设置支付密码: 8到20位字母、数字或英文符号, 不能全是同一字符或连续的字符(如12345678, 87654321)
	 * @return 合格时返回"true", 否则返回要提示的信息
	 */
	public static String checkSetPayPassword(String password, Context context) {
		if (password.length() < 8)
			return context.getString(R.string.lib_payment_password_less_8);
		if (password.length() > 20)
			return context.getString(R.string.lib_payment_password_exceed_20);
		// Only printable ASCII from ! to ~ is allowed, so spaces and Chinese characters fail.
		if (!password.matches("[\\x21-\\x7e]+"))
			return context.getString(R.string.lib_payment_password_rule_note);
		// Length is at least 8 here, so charAt(1) exists. A password counts as easy when the first
		// step is -1, 0 or 1 and every later step equals it. "aaaaaaaa" and "87654321" are easy;
		// "13579bdf" (step 2) and "12345679" (last step 2) are not.
		int step = password.charAt(1) - password.charAt(0);
		boolean easy = Math.abs(step) <= 1;
		for (int i = 2; easy && i < password.length(); i++)
			easy = password.charAt(i) - password.charAt(i - 1) == step;
		return easy ? context.getString(R.string.lib_payment_password_easey) : "true";
	}
}
