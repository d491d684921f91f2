/*
 * Performs blocking HTTP GET requests with the Apache client and builds their query parameters.
 * httpGet URL-encodes the pairs made by toNameValuePairs and appends them to a URL that must
 * already hold a query string. It returns the body as UTF-8 text. Each call creates and shuts down
 * its own client, so no connection state is shared; the singleton holds no fields and every method
 * is static.
 */
package com.zenlanor.privacysecurity.n.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class HttpClientUtil {
	private static HttpClientUtil instance = new HttpClientUtil();
	private HttpClientUtil() {
	}
	public static HttpClientUtil getInstance(){
		return instance;
	}
	
	/**
	 * Returns the body on status 200, null on any other status, and the string "error" when
	 * executing or reading throws, so callers must tell these three apart.
	 */
	public static String httpGet(String url, List<BasicNameValuePair> params) {
		String strResult = null;
		String paramStr = URLEncodedUtils.format(params, "UTF-8");// 将URL与参数拼接
		// Joined with "&" because callers pass URLs that already end in a "?name" query.
		HttpGet httpGet = new HttpGet(url + "&" + paramStr);
		HttpClient client = new DefaultHttpClient();
		InputStream inputStream = null;
		try {
			HttpResponse response = client.execute(httpGet);// 发送GET请求
			if (response.getStatusLine().getStatusCode() == 200) {// 若状态码为200
																				// ok
				inputStream = response.getEntity().getContent();
				strResult = new String(readStream(inputStream), "utf-8");
			}
		} catch (Exception e) {
			strResult = "error";
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs on every path, so the per-call connection manager is released even after an
			// exception.
			client.getConnectionManager().shutdown();
		}
		return strResult;
	}

	private static IllegalArgumentException lengthMismatch=new IllegalArgumentException();
	/**
	 * Pairs names[i] with values[i]; on a length mismatch it throws the single preallocated
	 * exception instance instead of building partial pairs.
	 */
	public static List<BasicNameValuePair> toNameValuePairs(String[] names, String[]values) {
		List<BasicNameValuePair> pairs = new LinkedList<BasicNameValuePair>();
		if (names.length != values.length) {
			throw lengthMismatch;
		}
		for (int i = 0; i < values.length; i++) {
			pairs.add(new BasicNameValuePair(names[i], values[i]));
		}
		return pairs;
	}
	
	/**
	 * 读取流
	 * @param inStream
	 * @return 字节数组
	 * @throws IOException
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes the input, so
		// httpGet's close in finally repeats on an already-closed stream.
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		inStream.close();
		outSteam.flush();
		outSteam.close();
		return outSteam.toByteArray();
	}
	
}
