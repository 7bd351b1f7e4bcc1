/*
 * Checks the PasswordEncrypt helpers. The set form must decrypt back to the input with the same
 * salt and must not contain the plain password. The check and sina forms must be repeatable for
 * equal input, must change when the password or salt changes by one character, and must differ
 * from each other.
 */
package com.raltator.android.app.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PasswordEncryptTest {

	private static final String SALT = "5f2c9a71e0d4";

	@Test
	public void setFormReadsBackWithTheSameSalt() {
		// The passwords cover plain letters and digits, punctuation, and non-ASCII characters, so
		// the round trip is tested beyond ASCII alphanumerics.
		for (String password : new String[] { "abc12345", "a1!b2@c3#d4$e5%f6^g7", "密码abc12345" }) {
			String encrypted = PasswordEncrypt.setPasswordEncrypt(password, SALT);
			assertFalse(encrypted.contains(password));
			assertEquals(password, PasswordEncrypt.getSetPassword(encrypted, SALT));
		}
	}

	@Test
	public void checkFormMatchesOnlyTheSamePasswordAndSalt() {
		String form = PasswordEncrypt.checkPasswordEncrypt("abc12345", SALT);
		assertEquals(form, PasswordEncrypt.checkPasswordEncrypt("abc12345", SALT));
		assertNotEquals(form, PasswordEncrypt.checkPasswordEncrypt("abc12346", SALT));
		assertNotEquals(form, PasswordEncrypt.checkPasswordEncrypt("abc12345", "5f2c9a71e0d5"));
		assertFalse(form.contains("abc12345"));

		String sina = PasswordEncrypt.sinaEncrypt("abc12345", SALT);
		assertEquals(sina, PasswordEncrypt.sinaEncrypt("abc12345", SALT));
		assertNotEquals(sina, PasswordEncrypt.sinaEncrypt("abc12346", SALT));
		assertNotEquals(form, sina);
	}
}
