/*
 * Fetches the body of an HTTP resource as a String, either blocking the caller or inside a
 * Runnable handed to TaskManager, with the result delivered through IHttpCallBack. The three
 * HttpURLConnection methods share one shape: open a connection with a 3-second connect timeout,
 * read the whole body into memory only on status 200, release streams and connection in finally,
 * and report null for any other status or a caught IOException. The HttpClient variant sends the
 * same kind of form POST through Apache HttpClient instead. No state is kept between calls, and an
 * empty URL returns at once without ever calling the callback.
 */
package com.prilenix.common.utils;

import com.prilenix.common.taskManager.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	final private static String TAG = "HttpUtils";

	/**
	 * Receives the response body, or null when the status was not 200 or the request threw; the
	 * async methods call it from inside the submitted Runnable, not on the caller's thread.
	 */
	public static interface IHttpCallBack {
		void onResult(String data);
	}

	/**
	 * 同步方式通过get方式获取数据
	 * @param strUrl 连接url
	 * @return 失败时(连接错误,连接超过3s)，返回null
	 */
	public static String syncFetchDataByGet(String strUrl) {
		// 判断是否为空
		if (StringUtil.isNullOrEmpty(strUrl)) {
			// Also taken for an empty string; no connection is opened.
			return null;
		}

		URL url = null;
		URLConnection conn = null;
		HttpURLConnection httpConn = null;

		InputStream inStream = null;
		ByteArrayOutputStream outStream = null;

		try {
			// 创建连接
			url = new URL(strUrl);
			conn = url.openConnection();
			httpConn = (HttpURLConnection) conn;

			// 连接超时为3s
			httpConn.setConnectTimeout(3 * 1000);
			httpConn.connect();

			// getResponseCode sends the request if needed and blocks for the status line, so any
			// status other than 200 skips reading and falls through to return null.
			if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()) {
				// 获取InputStream
				inStream = httpConn.getInputStream();

				// 将InputStream中的数据复制到OutputStream中
				outStream = new ByteArrayOutputStream();

				int bytesRead = 0;
				byte[] buf = new byte[1024];
				// Copies in 1 KB chunks until read returns -1, so the whole body is held in memory
				// before being decoded with the platform default charset.
				while ((bytesRead = inStream.read(buf)) != -1) {
					outStream.write(buf, 0, bytesRead);
				}

				// 从OutputStream中获取String
				return outStream.toString();
			}


		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			// Runs after the return inside try as well, so the streams and connection are released
			// on success, non-200 and exception alike; an IOException while closing is ignored.
			try {
				if (outStream != null) { outStream.close(); }
				if (inStream != null) { inStream.close(); }
				if (httpConn != null) { httpConn.disconnect(); }
			} catch(IOException e) {
			}
		}
		// Reached for a non-200 status or a caught MalformedURLException or IOException.
		return null;
	}

	/**
	 * 异步方式通过get方式获取url请求结果
	 * @param strUrl 连接url
	 * 失败(url错误)时或者请求结果失败(连接超过3s,服务器错误)时，callback.onResult(null)
	 */
	public static void asyncFetchDataByGet(final String strUrl, final IHttpCallBack callBack) {
		// 判断是否为空
		if (StringUtil.isNullOrEmpty(strUrl)) {
			return ;
		}

		// Only the empty-URL check runs on the caller's thread; everything below runs in the
		// Runnable, so failures reach the caller only as a null result.
		TaskManager.startRunnableRequestInPool(new Runnable() {
			@Override
			public void run() {
				String result = null;
				URL url = null;
				URLConnection conn = null;
				HttpURLConnection httpConn = null;

				InputStream inStream = null;
				ByteArrayOutputStream outStream = null;

				try {
					// 创建连接
					url = new URL(strUrl);
					conn = url.openConnection();
					httpConn = (HttpURLConnection) conn;

					// 连接超时为3s
					httpConn.setConnectTimeout(3 * 1000);
					httpConn.connect();

					if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()) {
						// 获取InputStream
						inStream = httpConn.getInputStream();

						// 将InputStream中的数据复制到OutputStream中
						outStream = new ByteArrayOutputStream();

						int bytesRead = 0;
						byte[] buf = new byte[1024];
						while ((bytesRead = inStream.read(buf)) != -1) {
							outStream.write(buf, 0, bytesRead);
						}

						// 从OutputStream中获取String
						result = outStream.toString();
					}


				} catch (MalformedURLException e) {
				} catch (IOException e) {
				} finally {
					try {
						if (outStream != null) { outStream.close(); }
						if (inStream != null) { inStream.close(); }
						if (httpConn != null) { httpConn.disconnect(); }
					} catch(IOException e) {
					}

					// Called from finally, so the callback fires once per submitted request even
					// when the try block throws; result stays null unless a 200 body was fully
					// read.
					if (callBack != null) {
						callBack.onResult(result);
					}
				}
			}
		});
	}

	/**
	 * 异步方式通过Post方式获取url请求结果
	 * @param strUrl 连接url
	 * @param data 请求参数
	 * 失败(url错误)时或者请求结果失败(连接超过3s,服务器错误)时，callback.onResult(null)
	 */
	public static void asyncFetchDataByPost(final String strUrl, final HashMap<String, String> data,
											final IHttpCallBack callBack) {
		// 判断是否为空
		if (StringUtil.isNullOrEmpty(strUrl)) {
			return ;
		}
        //将请求放在 ThreadPool 中
		TaskManager.startRunnableRequestInPool(new Runnable() {
			@Override
			public void run() {
				String result = null;
				URL url = null;
				HttpURLConnection httpConn = null;

				InputStream inStream = null;
				ByteArrayOutputStream outStream = null;
				//objectStream, for post request arg
				DataOutputStream objectOutputStream = null;

				try {
					// 创建连接
					url = new URL(strUrl);
					httpConn = (HttpURLConnection) url.openConnection();
					// setDoOutput and the other settings must come before connect(), and
					// setDoOutput is also needed before getOutputStream can be used.
					httpConn.setDoOutput(true);
					httpConn.setRequestMethod("POST");
					httpConn.setUseCaches(false);
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					// 连接超时为3s
					httpConn.setConnectTimeout(3 * 1000);
					httpConn.connect();

					// Builds an application/x-www-form-urlencoded body with URLEncoder in UTF-8;
					// e.g. {a="x y", b=null} gives "a=x+y&b=", with pair order following HashMap
					// iteration. With no data, no body is written.
					if (!StringUtil.isNullOrEmpty(data)) {
						StringBuffer stringBuffer = new StringBuffer();
						for (String key : data.keySet()) {
							if (stringBuffer.length() != 0) {
								stringBuffer.append('&');
							}
							String value = data.get(key);
							if (value == null) {
								value = "";
							}
							stringBuffer.append(URLEncoder.encode(key, "UTF-8"));
							stringBuffer.append('=');
							stringBuffer.append(URLEncoder.encode(value, "UTF-8"));
						}
						//alloc outputStream
						objectOutputStream = new DataOutputStream(httpConn.getOutputStream());
						//post the request
						objectOutputStream.write(stringBuffer.toString().getBytes("UTF-8"));
						// Flushing and closing send the body before getResponseCode reads the
						// status.
						objectOutputStream.flush();
						objectOutputStream.close();
					}

					if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()) {
						// 获取InputStream
						inStream = httpConn.getInputStream();

						// 将InputStream中的数据复制到OutputStream中
						outStream = new ByteArrayOutputStream();

						int bytesRead = 0;
						byte[] buf = new byte[1024];
						while ((bytesRead = inStream.read(buf)) != -1) {
							outStream.write(buf, 0, bytesRead);
						}

						// 从OutputStream中获取String
						result = outStream.toString();
					}
				} catch (MalformedURLException e) {
				} catch (IOException e) {
				} finally {
					try {
						// A failing close here skips the remaining closes and disconnect, but the
						// callback below still runs.
						if (objectOutputStream != null) { objectOutputStream.close(); }
						if (outStream != null) { outStream.close(); }
						if (inStream != null) { inStream.close(); }
						if (httpConn != null) { httpConn.disconnect(); }
					} catch(IOException e) {
					}
					if (callBack != null) {
						callBack.onResult(result);
					}
				}
			}
		});
	}

	/**
	 * Parameters are collected into params and attached to urlPost as a form body. On any
	 * failure, including a null data map, callback.onResult(null) is delivered.
	 */
	public static void asyncFetchDataByPostAndHttpClient(final String strUrl, final HashMap<String, String> data,
						final IHttpCallBack callBack) {
		// 判断是否为空
		if (StringUtil.isNullOrEmpty(strUrl)) {
			return ;
		}
		//将请求放在 ThreadPool 中
		TaskManager.startRunnableRequestInPool(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// A null data map throws a NullPointerException here, which the catch turns
					// into a null result.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					for (String key : data.keySet()) {
						params.add(new BasicNameValuePair(key, data.get(key)));
					}
					// 创建 urlPost 对象并放入参数
					HttpPost urlPost = new HttpPost(strUrl);
					// The entity is encoded in UTF-8, so the same map gives the same "a=x+y" style
					// body as the HttpURLConnection variant.
					urlPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					// 根据 urlPost 对象执行post请求
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(urlPost);
					// 得到响应字符串
					if(response.getStatusLine().getStatusCode() == 200){
						result = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					// Catching Exception also covers runtime failures such as an unparsable URL in
					// the HttpPost constructor.
					result = null;
				}
				// The callback receives null when execute or the entity read throws.
				if (callBack != null) {
					callBack.onResult(result);
				}
			}
		});
	}
}
