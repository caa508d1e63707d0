/*
 * Reversibly encodes text as Base64 and then as hexadecimal, and decodes it back again.
 * PreferencesUtils uses this pair for stored strings. Neither direction throws: on any failure the
 * input is returned unchanged.
 */
package com.app.ysvpn.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class SecUtils {

    public static String EncryptThis(String text){
        String encodeText = text;
        try{ encodeText = stringToHex(Base64.encodeToString(text.getBytes(), Base64.DEFAULT)); } catch (Exception ignored) { }
        return encodeText;
    }

    public static String DecryptThis(String st){

        String text = st;

        try {
            st = hexToString(st);
            byte[] decodedBytes = Base64.decode(st, Base64.DEFAULT);
            text = new String(decodedBytes);
        } catch (Exception ignored) { }

        return text;

    }

    public static String Base64Decode(String text){
        try {
            byte[] decodedBytes = Base64.decode(text, Base64.DEFAULT);
            text = new String(decodedBytes);
        } catch (Exception ignored) { }

        return text;
    }

    public static String hexToString(String hex) {
        StringBuilder sb = new StringBuilder();

        // Reads two hex digits per character, so "4142" becomes "AB". An odd length or a non-hex
        // digit throws, and DecryptThis catches it.
        for (int i = 0; i < hex.length(); i += 2 ){

            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char)decimal);
        }

        return sb.toString();
    }

    @SuppressLint({"NewApi", "DefaultLocale"})
    public static String stringToHex(String text) {
        // Treats the UTF-8 bytes as one unsigned number and prints it in hex, padded with leading
        // zeros to at least 40 digits.
        return String.format("%040x", new BigInteger(1, text.getBytes(StandardCharsets.UTF_8)));
    }

}
