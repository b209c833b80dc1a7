/*
 * Static helpers that read device and app facts from Build, PackageManager, Settings and system
 * services, turning empty or failed lookups into null and logging the failures. It also gives an
 * MD5 hex digest of a string and a base-N encoder for numbers.
 */
package com.galrivan.logger;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Device and app facts for the logger. A value the device does not give comes back as null.
 */
public class CyaTool {

    public static String brand() {
        return Build.BRAND;
    }

    public static String model() {
        return Build.MODEL;
    }

    public static String sdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String systemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String appVersion(Context context) {
        try {
            // versionName of the installed package; null if the lookup throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }
        return null;
    }

    public static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String carrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // null when the service is unavailable; an empty operator name also becomes null.
        String carrier = manager == null ? null : manager.getNetworkOperatorName();
        return TextUtils.isEmpty(carrier) ? null : carrier;
    }

    /**
     * Since Android 6 the system answers 02:00:00:00:00:00 instead of the real address.
     */
    public static String mac(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            // Empty and placeholder addresses both become null.
            if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }
        return null;
    }

    /**
     * Needs READ_PHONE_STATE; since Android 10 apps are refused it.
     */
    public static String imei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            // A SecurityException from a missing permission lands in the catch and gives null.
            return TextUtils.isEmpty(imei) ? null : imei;
        } catch (Exception exception) {
            Log.d("CyaLogger", exception + "");
        }
        return null;
    }

    public static String pseudoId() {
        // Needs no permission; the same build fields give the same id, and a system update that
        // changes FINGERPRINT gives a new one.
        return md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT);
    }

    /**
     * 32 lowercase hex digits.
     */
    public static String md5(String value) {
        try {
            // A null value throws inside the try and comes out as an IllegalStateException, as an
            // unsupported algorithm would.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * value written in the base of the alphabet's length, most significant character first.
     */
    public static String baseEncode(String alphabet, long value) {
        // A negative value gives a negative index, so charAt throws; an empty alphabet makes the
        // modulo divide by zero.
        StringBuilder encoded = new StringBuilder();
        // do-while, so value 0 still gives one character, the alphabet's first.
        do {
            // Appends the least significant digit first, hence the reverse below: with alphabet
            // "0123456789abcdef" and value 255 it appends 'f' (255 % 16 = 15), then 'f' (15 % 16),
            // giving "ff".
            encoded.append(alphabet.charAt((int) (value % alphabet.length())));
            value /= alphabet.length();
        } while (value > 0);
        return encoded.reverse().toString();
    }
}
