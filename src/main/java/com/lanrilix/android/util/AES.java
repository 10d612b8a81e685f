/*
 * Any failure, for example a key whose ASCII bytes are not 16, 24 or 32 long, becomes an unchecked
 * IllegalStateException. A 5-byte text pads to one 16-byte block, which gives 24 Base64
 * characters.
 */
package com.lanrilix.android.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request protocol's encoding: AES/ECB/PKCS5Padding with the key's 16 ASCII bytes, then
 * Base64 without line breaks.
 */
public class AES
{
	public static String encrypt(String content, String key)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("US-ASCII"), "AES"));
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
