/*
 * Encrypts text with DES in ECB mode with PKCS5 padding under a fixed eight-byte key. It returns
 * the cipher bytes as one line of Base64.
 */
package com.weltazo.luting.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of the share link parameter, as Base64 text.
 */
public class DESCurKeyTool {

	private static final String KEY = "luting12";

	public static String getCipherTextByText(String text) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(
					KEY.getBytes(StandardCharsets.UTF_8))));
			// String.valueOf turns null into the text "null", so null input is encrypted instead
			// of throwing.
			byte[] result = cipher.doFinal(String.valueOf(text).getBytes(
					StandardCharsets.UTF_8));
			// NO_WRAP keeps the result on one line, without the line breaks Base64 would otherwise
			// insert.
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure of the crypto provider becomes unchecked.
			throw new IllegalStateException(e);
		}
	}
}
