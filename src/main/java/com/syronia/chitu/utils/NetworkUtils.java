/*
 * Returns the first IPv4 address that is not loopback, scanning interfaces in the order the
 * platform lists them. The result depends on that order when several interfaces are up. If no
 * address matches or listing fails, it returns "".
 */
package com.syronia.chitu.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {
	/**
	 * 本机IPv4地址（非回环），没有时返回""。
	 */
	public static String getPhoneIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
