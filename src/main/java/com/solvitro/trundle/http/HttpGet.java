/*
 * Sends GET requests with a new default HttpClient per call and returns the body decoded as UTF-8.
 * IO errors surface as UncheckedIOException.
 */
package com.solvitro.trundle.http;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP GET，返回响应内容
 */
public class HttpGet {

	public String get(String url) {
		// The client is closed after each call, so no connection is reused between calls.
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			return EntityUtils.toString(client.execute(new org.apache.http.client.methods.HttpGet(url)).getEntity(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 参数编码后拼接到url */
	public String get(String url, Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Appends encoded params with & if the url already has a query, else with ?. E.g. a?x=1
		// with {y: "b c"} gives a?x=1&y=b+c.
		return get(url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, StandardCharsets.UTF_8));
	}
}
