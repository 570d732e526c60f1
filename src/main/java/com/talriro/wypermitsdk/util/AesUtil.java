/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns one-line Base64. Key and IV
 * strings are forced to exactly 16 characters first. Errors are printed and swallowed, so
 * encryptBytes returns null when encryption fails.
 */
package com.talriro.wypermitsdk.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String encrypt(String content) {
        return encryptString(content, "AES_KEY_PLACEHOLDER", "AES_KEY_PLACEHOLDER");
    }

    public static String encryptString(String content, String key, String iv) {
        byte[] s = null;
        try {
            s = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PKCS5 padding always adds 1 to 16 bytes up to a whole 16-byte block: 5 input bytes give
        // 16 bytes of ciphertext (24 Base64 characters), and 16 input bytes give 32.
        s = encryptBytes(s, key, iv);

        String rs = Base64.encodeToString(s, Base64.DEFAULT);
        // Base64.DEFAULT wraps its output with line breaks, which are stripped here.
        return removeWhitespace(rs);
    }

    public static byte[] encryptBytes(byte[] content, String key, String iv) {
        byte[] bs = null;
        try {
            //1.根据字符串密钥生成密钥结构
            SecretKeySpec aesKey = createKey(key);

            //2.进行加密器实例化
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //使用加密句柄和密钥、ivParam参数构造句柄
            aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, createIv(iv));
            bs = aesCipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bs;
    }

    public static String removeWhitespace(String origin) {
        if (origin != null) {
            // The \s* alternative also matches empty strings, which replaceAll replaces with
            // nothing, so the net effect is to delete every whitespace character.
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(origin);
            return m.replaceAll("");
        }

        return "";
    }

    private static SecretKeySpec createKey(String keyVal) {
        if (keyVal == null) keyVal = "";

        StringBuffer sb = new StringBuffer(16);
        sb.append(keyVal);

        // Short values are padded with '0' and long ones cut to 16 chars, so "abc" becomes
        // "abc0000000000000". The limit counts chars, not bytes, so non-ASCII text encodes to more
        // than 16 UTF-8 bytes.
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] keyByte = null;
        try {
            keyByte = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(keyByte, "AES");

    }

    private static IvParameterSpec createIv(String s) {
        if (s == null) {
            s = "";
        }

        StringBuffer sb = new StringBuffer(16);
        sb.append(s);

        // Same shaping as createKey; CBC needs a 16-byte IV, which 16 ASCII characters provide.
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] sp = null;

        try {
            sp = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new IvParameterSpec(sp);
    }

}
