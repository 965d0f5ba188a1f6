/*
 * Encrypts or decrypts bytes with AES/CBC/PKCS7Padding, using the bytes of the key and IV strings
 * as they are. Both methods pick the direction from mode and run one doFinal. On any caught cipher
 * exception they log it and return a one-byte array instead.
 */
package com.zensavio.gpublib;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	static final String TAG = "Crypt";
	/**
	 * mode 0 encrypts and any other value decrypts; a null key or iv throws NullPointerException
	 * before the try, so it reaches the caller.
	 */
	public static byte[] crypt(int mode, byte[] text, String key, String iv){

		// Returned as is when an exception is caught; real ciphertext is always a multiple of 16
		// bytes, so a 1-byte encryption result means failure.
		byte[] result=new byte[1];
		int cipherMode = 0;

		if( mode == 0 ) {
			// 暗号化指示
			cipherMode = Cipher.ENCRYPT_MODE;
		}else{
			// 復号化指示
			cipherMode = Cipher.DECRYPT_MODE;
		}

		// getBytes uses the platform charset; AES needs 16, 24 or 32 key bytes and the IV needs
		// 16, else init throws and the fallback is returned.
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");

		// IV指定有り
		AlgorithmParameterSpec params = new IvParameterSpec(iv.getBytes());
		try{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(cipherMode, skeySpec, params);
			// Example: 20 plaintext bytes pad to 32 ciphertext bytes; ciphertext whose length is
			// not a multiple of 16 fails with IllegalBlockSizeException.
			result = cipher.doFinal(text);

		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "", e);
		} catch (NoSuchPaddingException e) {
			Log.e(TAG, "", e);
		} catch (InvalidKeyException e) {
			Log.e(TAG, "", e);
		} catch (IllegalBlockSizeException e) {
			Log.e(TAG, "", e);
		} catch (BadPaddingException e) {
			Log.e(TAG, "", e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.e(TAG, "", e);
		}

		return result;
	}

	/**
	 * Same steps, mode rule and failure result as crypt.
	 */
	public static byte[] crypt_userid(int mode, byte[] text, String key, String iv){

		byte[] result=new byte[1];
		int cipherMode = 0;

		if( mode == 0 ) {
			// 暗号化指示
			cipherMode = Cipher.ENCRYPT_MODE;
		}else{
			// 復号化指示
			cipherMode = Cipher.DECRYPT_MODE;
		}

		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
		AlgorithmParameterSpec params = new IvParameterSpec(iv.getBytes());
		try{

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(cipherMode, skeySpec, params);
			result = cipher.doFinal(text);

		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "", e);
		} catch (NoSuchPaddingException e) {
			Log.e(TAG, "", e);
		} catch (InvalidKeyException e) {
			Log.e(TAG, "", e);
		} catch (IllegalBlockSizeException e) {
			Log.e(TAG, "", e);
		} catch (BadPaddingException e) {
			Log.e(TAG, "", e);
		} catch (InvalidAlgorithmParameterException e) {
			Log.e(TAG, "", e);
		}

		return result;
	}
}
