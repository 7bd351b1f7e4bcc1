/*
 * Turns a payment password into what the server expects, using a server-issued salt.
 * setPasswordEncrypt gives reversible AES output and getSetPassword reverses it with the same
 * salt, while checkPasswordEncrypt and sinaEncrypt give one-way lowercase hex digests. The class
 * keeps no state, and each call builds its own Cipher, MessageDigest or Mac. Each method rethrows
 * checked crypto exceptions as IllegalStateException.
 */
package com.raltator.android.app.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付密码加密, 盐由服务端下发:
 * setPasswordEncrypt 可还原(AES, 密钥由盐得出), 用于设置新密码, 由服务端保存;
 * checkPasswordEncrypt 与 sinaEncrypt 不可还原, 用于校验已有密码.
 */
public class PasswordEncrypt {

	private static final String AES = "AES/CBC/PKCS5Padding";

	/** AES加密: 密钥为盐的SHA-256的前16字节, 随机IV放在密文前, 结果为Base64 */
	public static String setPasswordEncrypt(String password, String salt) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey(salt), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
			// The output is the IV (16 bytes) followed by the ciphertext. For the 6-byte password
			// "123456", padding gives 16 ciphertext bytes, so 32 bytes in all, which is 44 Base64
			// characters.
			byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** setPasswordEncrypt的逆运算, 还原设置的密码(服务端使用) */
	public static String getSetPassword(String encrypted, String salt) {
		try {
			byte[] in = Base64.getDecoder().decode(encrypted);
			Cipher cipher = Cipher.getInstance(AES);
			// The first 16 decoded bytes are the IV and the rest is ciphertext. The salt must be
			// the one used to encrypt, because the key comes from the salt alone.
			cipher.init(Cipher.DECRYPT_MODE, aesKey(salt), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 校验已有密码: salt+password 的SHA-256, 十六进制小写 */
	public static String checkPasswordEncrypt(String password, String salt) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The salt goes in front of the password before hashing, giving 32 bytes and so 64 hex
			// characters.
			return hex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 新浪支付密码: 以盐为密钥的 HMAC-SHA256, 十六进制小写 */
	public static String sinaEncrypt(String text, String salt) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The salt's UTF-8 bytes are used directly as the HMAC key, unlike aesKey, which
			// hashes the salt first.
			mac.init(new SecretKeySpec(salt.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKeySpec aesKey(String salt) throws GeneralSecurityException {
		// Only the first 16 of the 32 hash bytes are kept, giving an AES-128 key that depends only
		// on the salt.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(salt.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		// %02x treats a Byte as unsigned and pads it to two digits, so -1 becomes ff and 10
		// becomes 0a.
		for (byte b : bytes)
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
