/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, turning ciphertext into
 * lowercase hex and back. Both directions build a new Cipher per call from the same fixed key, so
 * anything produced by encrypt can be read back by decrypt.
 */
package com.solvitro.trundle.crypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密，各系统共用同一密钥，密文为十六进制（可直接放入URL）
 */
public class DES {
	private static final String KEY = "urp-trundle-token";

	public String encrypt(String plain) throws Exception {
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public String decrypt(String cipherText) throws Exception {
		// Each pair of hex digits becomes one byte, so "ff00" gives two bytes; with an odd length
		// the integer division drops the last digit.
		byte[] bytes = new byte[cipherText.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec reads only the first eight bytes of the key's UTF-8 form.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}
}
