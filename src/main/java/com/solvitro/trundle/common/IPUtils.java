/*
 * Finds a request's client address by checking proxy headers in a fixed order, then falling back
 * to the socket's remote address.
 */
package com.solvitro.trundle.common;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端IP工具
 */
public class IPUtils {

	/** 客户端地址：先取代理头，再取远端地址 */
	public static String getIpAddress(HttpServletRequest request) {
		String[] headers = { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "HTTP_CLIENT_IP", "HTTP_X_FORWARDED_FOR" };
		for (String header : headers) {
			String ip = request.getHeader(header);
			if (ip != null && ip.length() > 0 && !"unknown".equalsIgnoreCase(ip)) {
				// A header may hold a comma-separated chain; only its first entry, trimmed, is
				// returned, e.g. "a, b" gives "a".
				return ip.split(",")[0].trim();
			}
		}
		return request.getRemoteAddr();
	}
}
