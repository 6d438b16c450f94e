/*
 * Sends POST requests as a UTF-8 form or as a fastjson-serialized JSON body, both through execute.
 * execute applies the three configurable timeouts and reads the response as UTF-8. post passes IO
 * errors to the caller, while postJson logs failures from the request and returns null.
 */
package com.solvitro.trundle.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

import com.alibaba.fastjson.JSON;

/**
 * HTTP POST（表单或JSON），返回响应内容
 */
public class HttpPost {
	private static final Logger logger = Logger.getLogger(HttpPost.class);
	/**
	 * Timeouts in milliseconds, default 10 seconds each; the setters change them for later calls
	 * on this instance.
	 */
	private int timeoutConnect = 10000;
	private int timeoutConnectionRequest = 10000;
	private int timeoutSocketTimeout = 10000;

	public String post(String url, Map<String, String> params) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		return execute(post);
	}

	/** 以JSON提交，失败只记日志不抛出 */
	public String postJson(String url, Object body) {
		org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(url);
		// ContentType.APPLICATION_JSON sets the Content-Type header and a UTF-8 charset for the
		// body.
		post.setEntity(new StringEntity(JSON.toJSONString(body), ContentType.APPLICATION_JSON));
		try {
			return execute(post);
		} catch (Exception e) {
			logger.warn("postJson " + url + ": " + e);
			return null;
		}
	}

	private String execute(org.apache.http.client.methods.HttpPost post) throws IOException {
		// Config is set per request, so changes made through the setters apply to the next
		// request.
		post.setConfig(RequestConfig.custom().setConnectTimeout(timeoutConnect)
				.setConnectionRequestTimeout(timeoutConnectionRequest).setSocketTimeout(timeoutSocketTimeout).build());
		// A fresh client per call is closed on return, after the body has been read into a string.
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			return EntityUtils.toString(client.execute(post).getEntity(), StandardCharsets.UTF_8);
		}
	}

	public void setTimeoutConnect(int timeoutConnect) {
		this.timeoutConnect = timeoutConnect;
	}

	public void setTimeoutConnectionRequest(int timeoutConnectionRequest) {
		this.timeoutConnectionRequest = timeoutConnectionRequest;
	}

	public void setTimeoutSocketTimeout(int timeoutSocketTimeout) {
		this.timeoutSocketTimeout = timeoutSocketTimeout;
	}
}
