/*
 * Reads device network details: the operator code from the telephony service, with "-1" when it is
 * unavailable, and the first non-loopback address found on any network interface.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneIdUtils {
    public static String getOnlyId(Context context) {
        String onlyId = "empty";
        return onlyId;
    }

    /**
     * 获取网络运营商代码(MCC+MNC)
     *
     * @return 运营商代码,取不到时为"-1"
     */
    public static String getSIMOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        // getNetworkOperator gives a 3-digit MCC followed by a 2- or 3-digit MNC. Both a null and
        // an empty result are mapped to "-1", so callers never get an empty code.
        if (operator == null || "".equals(operator)) {
            operator = "-1";
        }
        return operator;
    }

    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Interfaces and addresses are walked in enumeration order, and the first
                    // non-loopback address wins, whether IPv4 or IPv6. Null comes back when there
                    // is none or when enumeration throws.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
}
