/*
 * Two device helpers: one checks for an active network, the other finds the first non-loopback
 * IPv4 address.
 */
package com.bravovia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

class Utility {
    static boolean checkNetwork(Context context) {
        /**
         * 檢查網路狀況，有無連線可以使用
         */

        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = null;
        if (connectivityManager != null)
            networkInfo = connectivityManager.getActiveNetworkInfo();

        // A missing ConnectivityManager or no active network gives false, and a network that is
        // still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    static String getIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());

                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();

                        // IPv6 text always contains ':', so an address without one is taken as
                        // IPv4, and the first match in interface order is returned.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (isIPv4)
                            return sAddr;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no interface has such an address, or when an exception was thrown and
        // printed.
        return null;
    }
}
