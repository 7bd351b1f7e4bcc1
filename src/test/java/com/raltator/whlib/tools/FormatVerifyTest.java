/*
 * Acceptance tables for FormatVerify's static checks. Each method gets valid inputs and inputs
 * that sit just past a rule's edge. checkSetPayPassword differs from the rest: it returns the
 * string "true" or a resource message naming the broken rule.
 */
package com.raltator.whlib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raltator.whlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatVerifyTest {

	@Test
	public void phoneAndCodes() {
		// Eleven digits starting with 1; ten digits, a leading 2, spaces or an empty string are
		// rejected.
		assertTrue(FormatVerify.checkPhone("13800138000"));
		assertFalse(FormatVerify.checkPhone("1380013800"));
		assertFalse(FormatVerify.checkPhone("23800138000"));
		assertFalse(FormatVerify.checkPhone("138 0013 8000"));
		assertFalse(FormatVerify.checkPhone(""));

		// Four or six digits pass; five digits fail.
		assertTrue(FormatVerify.checkSmsCode("123456"));
		assertTrue(FormatVerify.checkSmsCode("1234"));
		assertFalse(FormatVerify.checkSmsCode("12345"));
		assertFalse(FormatVerify.checkSmsCode("12a456"));
		assertFalse(FormatVerify.checkSmsCode(""));

		assertTrue(FormatVerify.checkValidCode("654321"));
		assertFalse(FormatVerify.checkValidCode("1234"));
		// Null gives false rather than throwing.
		assertFalse(FormatVerify.checkValidCode(null));
	}

	@Test
	public void amount() {
		// Digits with at most two decimals; a leading dot, a comma, a sign or three decimals fail.
		assertTrue(FormatVerify.checkAmount("100"));
		assertTrue(FormatVerify.checkAmount("0.01"));
		assertTrue(FormatVerify.checkAmount("12.5"));
		assertFalse(FormatVerify.checkAmount("12.345"));
		assertFalse(FormatVerify.checkAmount("1,000"));
		assertFalse(FormatVerify.checkAmount("-5"));
		assertFalse(FormatVerify.checkAmount(".5"));
		assertFalse(FormatVerify.checkAmount("abc"));
		assertFalse(FormatVerify.checkAmount(""));
	}

	@Test
	public void identity() {
		// At least two Chinese characters; the middle dot is allowed between parts but not at the
		// start.
		assertTrue(FormatVerify.checkName("张三"));
		assertTrue(FormatVerify.checkName("阿依古丽·买买提"));
		assertFalse(FormatVerify.checkName("张"));
		assertFalse(FormatVerify.checkName("zhang san"));
		assertFalse(FormatVerify.checkName("张三1"));
		assertFalse(FormatVerify.checkName("·张三"));

		// 18 characters ending in X of either case, or the 15-digit form, pass. The 013 and 012
		// cases differ only in the last character, so the check digit is verified. Seventeen
		// digits fail.
		assertTrue(FormatVerify.checkiDentityCard("11010519491231002X"));
		assertTrue(FormatVerify.checkiDentityCard("11010519491231002x"));
		assertTrue(FormatVerify.checkiDentityCard("440301199001010012"));
		assertTrue(FormatVerify.checkiDentityCard("110105491231002"));
		assertFalse(FormatVerify.checkiDentityCard("440301199001010013"));
		assertFalse(FormatVerify.checkiDentityCard("11010519491231002"));
		assertFalse(FormatVerify.checkiDentityCard("1101051949123100XX"));
	}

	@Test
	public void cards() {
		// 12 to 19 digits pass; 11, 20 and spaced groups fail.
		assertTrue(FormatVerify.checkBankNum("6222021234567890123"));
		assertTrue(FormatVerify.checkBankNum("622202123456"));
		assertFalse(FormatVerify.checkBankNum("62220212345"));
		assertFalse(FormatVerify.checkBankNum("62220212345678901234"));
		assertFalse(FormatVerify.checkBankNum("6222 0212 3456 7890"));

		// Exactly three digits.
		assertTrue(FormatVerify.checkCvv("123"));
		assertFalse(FormatVerify.checkCvv("12"));
		assertFalse(FormatVerify.checkCvv("1234"));
		assertFalse(FormatVerify.checkCvv("12a"));
	}

	@Test
	public void anhao() {
		// Letters, digits and Chinese characters pass; ASCII punctuation, a full-width comma or a
		// space fail.
		assertTrue(FormatVerify.format("暗号abc123"));
		assertFalse(FormatVerify.format("暗号!"));
		assertFalse(FormatVerify.format("暗号，好"));
		assertFalse(FormatVerify.format("a b"));
	}

	@Test
	public void payPasswords() {
		assertTrue(FormatVerify.checkPayPassword("abc12345"));
		assertFalse(FormatVerify.checkPayPassword(""));

		Context context = RuntimeEnvironment.getApplication();
		// 8 to 20 characters, and symbols are allowed. An empty string gets the less-than-8
		// message, so length is checked first. Spaces or Chinese characters get the rule note. A
		// repeated digit, an ascending or descending digit run, or a run of consecutive letters
		// counts as too easy.
		assertEquals("true", FormatVerify.checkSetPayPassword("abc12345", context));
		assertEquals("true", FormatVerify.checkSetPayPassword("a1!b2@c3", context));
		assertEquals("true", FormatVerify.checkSetPayPassword("ab3313b56b0b87f8e080", context));
		assertEquals(context.getString(R.string.lib_payment_password_less_8),
				FormatVerify.checkSetPayPassword("abc1234", context));
		assertEquals(context.getString(R.string.lib_payment_password_less_8),
				FormatVerify.checkSetPayPassword("", context));
		assertEquals(context.getString(R.string.lib_payment_password_exceed_20),
				FormatVerify.checkSetPayPassword("abe0c7aaa803642ef48a3", context));
		assertEquals(context.getString(R.string.lib_payment_password_rule_note),
				FormatVerify.checkSetPayPassword("abc 12345", context));
		assertEquals(context.getString(R.string.lib_payment_password_rule_note),
				FormatVerify.checkSetPayPassword("密码abc12345", context));
		assertEquals(context.getString(R.string.lib_payment_password_easey),
				FormatVerify.checkSetPayPassword("11111111", context));
		assertEquals(context.getString(R.string.lib_payment_password_easey),
				FormatVerify.checkSetPayPassword("12345678", context));
		assertEquals(context.getString(R.string.lib_payment_password_easey),
				FormatVerify.checkSetPayPassword("87654321", context));
		assertEquals(context.getString(R.string.lib_payment_password_easey),
				FormatVerify.checkSetPayPassword("abcdefgh", context));
	}
}
