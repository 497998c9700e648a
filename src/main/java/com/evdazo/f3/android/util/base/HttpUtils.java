/*
 * Wraps blocking HTTP and XML helpers: form POSTs through the Apache HttpClient, plain URL reads
 * into a string buffer or a file, and DOM parsing of local files, remote GETs and raw-body POSTs.
 * Each method opens and releases its own connection or stream, sharing only closeQuietly for
 * cleanup, and no state is kept between calls. Failures are printed or logged and reported as a
 * null or false result rather than thrown, so callers must check the return value. The network
 * calls block the calling thread until the exchange ends.
 */
package com.evdazo.f3.android.util.base;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 通信操作类
 */
public class HttpUtils {

	/**
	 * Posts the table as a URL-encoded form and returns the raw response, or null when the url is
	 * empty, the table is null or empty, or the request throws. Hashtable enumeration order is
	 * unspecified, so the form fields go out in no fixed order.
	 */
	public static HttpResponse getHttpFunction(String url,
			Hashtable<String, String> parmas) {
		HttpResponse response = null;
		if (!url.equals("") && parmas != null && parmas.size() > 0) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				Enumeration<String> e = parmas.keys();// 参数键的枚举
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						parmas.size());
				HttpPost httppost = new HttpPost(url);
				while (e.hasMoreElements()) {
					String key = e.nextElement();
					nameValuePairs.add(new BasicNameValuePair(key, parmas
							.get(key)));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				response = httpclient.execute(httppost);// 执行目标
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * Same POST with no body; an empty url gives null without any request being made.
	 */
	public static HttpResponse getHttpFunction(String url) {

		HttpResponse response = null;
		if (!url.equals("")) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				response = httpclient.execute(httppost);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * 根据url 从服务器端获取 web页面
	 */
	public static StringBuffer getHttpResponse(String urlAddess) {
		StringBuffer result = null;
		URL url = null;

		try {
			if (!urlAddess.startsWith("http://"))
				urlAddess = "http://" + urlAddess;
			url = new URL(urlAddess);
		} catch (MalformedURLException mfue) {
			if (urlAddess != null)
				Log.e("HttpOperate->getHttpResponse", urlAddess + "->ERROR",
						mfue);
		}
		if (url != null) {
			HttpURLConnection urlConn = null;
			BufferedReader in = null;
			try {
				urlConn = (HttpURLConnection) url
						.openConnection();
				in = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream()));
				// Created only once the stream has opened, so a connect failure returns null while
				// a failure mid-read returns the lines read so far.
				result = new StringBuffer("");
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					// Each line is preceded by a newline, so lines "a" and "b" give "\na\nb": a
					// leading newline and none at the end.
					result.append("\n" + inputLine);
				}
				in.close();
				urlConn.disconnect();
			} catch (IOException uioe) {
				if (urlAddess != null)
					Log.e("HttpOperate->getHttpResponse", urlAddess + "->ERROR",
							uioe);
			} finally {
				// Runs after the explicit close and disconnect as well; closing again is harmless
				// and closeQuietly swallows any error.
				closeQuietly(in);
				if (urlConn != null)
					urlConn.disconnect();
			}
		} else {
			if (urlAddess != null)
				Log.e("HttpOperate->getHttpResponse", urlAddess + "-> url NULL");
		}
		return result;
	}

	/**
	 * Downloads destUrl and writes it to fileName, returning true only after the whole body is
	 * copied. An existing file is deleted first, otherwise its parent directories are created;
	 * false comes back if the file cannot be created or on any I/O failure.
	 */
	public boolean getHttpResponseToFile(String destUrl, String fileName) {
		byte[] buf = new byte[1024];
		int size = 0;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(destUrl);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();

			File savefile = new File(fileName);
			if (savefile.exists()) {
				savefile.delete();
			} else {
				File createPath = savefile.getAbsoluteFile().getParentFile();
				createPath.mkdirs();
			}
			if (!savefile.createNewFile())
				return false;

			// Append mode changes nothing here, since the file was just created empty.
			fos = new FileOutputStream(fileName, true);
			while ((size = is.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			fos.close();
			is.close();
			File f = new File(fileName);
			f.exists();
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
		return false;
	}

	/**
	 * 以POST方式提交参数，并将返回内容保存到文件
	 */
	public static boolean getHttpResponseToFile(String url,
			Hashtable<String, String> parmas, String fileName) {
		// True only when the POST answers with status 200 and the whole body is written; another
		// status, an empty url or an empty table returns false and leaves the file untouched.
		boolean ret = false;

		byte[] buf = new byte[1024];
		int size = 0;
		if (!url.equals("") && parmas != null && parmas.size() > 0) {
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				Enumeration<String> e = parmas.keys();// 参数键的枚举
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						parmas.size());
				HttpPost httppost = new HttpPost(url);
				while (e.hasMoreElements()) {
					String key = e.nextElement();
					nameValuePairs.add(new BasicNameValuePair(key, parmas
							.get(key)));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);// 执行目标
				int respCode = response.getStatusLine().getStatusCode();

				if (respCode == 200) {
					InputStream is = response.getEntity().getContent();
					bis = new BufferedInputStream(is);
					// Overwrites any existing file in place, whereas the URL-only overload deletes
					// and recreates it.
					fos = new FileOutputStream(fileName);
					while ((size = bis.read(buf)) != -1) {
						fos.write(buf, 0, size);
					}
					fos.close();
					bis.close();
					ret = true;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
				closeQuietly(bis);
			}
		}
		return ret;
	}

	/**
	 * 将取得的xml文档读入DOM 返回DOM
	 */
	public static Document getXmlToDoc(String filePath) {
		// Returns null when the file is missing or the parse fails.
		Document doc = null;
		InputStream is = null;
		try {
			File f = new File(filePath);
			is = new FileInputStream(f);
			InputSource iss = new org.xml.sax.InputSource(is);
			// Forcing gb2312 overrides whatever encoding the XML declaration states; the overload
			// taking an encoding covers other files.
			iss.setEncoding("gb2312");
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dom = factory.newDocumentBuilder();
			doc = dom.parse(iss);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return doc;

	}

	/**
	 * Same as the single-argument form, with the caller's encoding in place of gb2312.
	 */
	public static Document getXmlToDoc(String filePath, String encoding) {
		Document doc = null;
		InputStream is = null;
		try {
			File f = new File(filePath);
			is = new FileInputStream(f);
			InputSource iss = new org.xml.sax.InputSource(is);
			iss.setEncoding(encoding);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dom = factory.newDocumentBuilder();
			doc = dom.parse(iss);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return doc;

	}

	/**
	 * 获取远程服务器数据文件进行解析 返回XML DOM
	 */
	public static Document getRemoteXmlToDoc(String curl) {
		// Fetches the URL by GET and parses the body as XML, returning null on any failure; the
		// connection is disconnected in the finally block once it exists.
		Document doc = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(curl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("Charset", "UTF-8");

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dom = factory.newDocumentBuilder();
			doc = dom.parse(conn.getInputStream());
			// 规范化文档结构
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return doc;
	}

	public static Document sendPost(String strUrl, String outString) {
		// Defaults both the connect and the read timeout to 6 * 1000 = 6000 ms.
		return sendPost(strUrl, outString, 6 * 1000);
	}

	/**
	 * Sends outString as a UTF-8 text/xml POST body and parses the reply as XML; returns null if
	 * connecting, writing or parsing fails, including a timeout after the given milliseconds.
	 */
	public static Document sendPost(String strUrl, String outString, int timeout) {
		HttpURLConnection conn = null;
		Document doc = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("Charset", "UTF-8");

			OutputStreamWriter out = new OutputStreamWriter(
					conn.getOutputStream(), "utf-8");
			out.write(outString);
			out.flush();
			// The body has to be written and closed before getInputStream, which sends the request
			// and waits for the reply.
			out.close();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(conn.getInputStream());
			// 规范化文档结构
			doc.getDocumentElement().normalize();
		} catch (Exception e){
			e.printStackTrace();
			doc = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return doc;
	}

	/**
	 * Reads nmsurl and returns each element whose tag equals str, in document order; an absent tag
	 * gives an empty list, a failure gives null. The reader decodes with the platform default
	 * charset, so the XML declaration's encoding is not used.
	 */
	public static NodeList getNodeFromXML(String nmsurl, String str) {
		NodeList root = null;
		InputSource is;
		InputStream in = null;
		try {
			in = new URL(nmsurl).openStream();
			is = new InputSource(new InputStreamReader(in));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dom = factory.newDocumentBuilder();
			Document doc = dom.parse(is);
			root = doc.getElementsByTagName(str);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return root;
	}

	/**
	 * Drains is to its end in 100-byte chunks, swallowing any exception; the stream is left open.
	 */
	public static void printResponse(Class<?> cls, InputStream is) {
		try {
			String retStr = "";
			byte[] b = new byte[100];
			int len = -1;
			while ((len = is.read(b)) > 0)
				retStr += new String(b, 0, len);
		} catch (Exception ex) {
		}
	}

	/**
	 * Collects bytes until read returns 0 or -1 and decodes them with the platform default
	 * charset. An exception ends reading early and returns the bytes so far, so a failure looks
	 * the same as a short body; the caller still owns and closes is.
	 */
	public static String readInputStream(InputStream is) {
		String retStr = "";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[100];
			int len = -1;
			while ((len = is.read(b)) > 0)
				bos.write(b, 0, len);
		} catch (Exception ex) {

		}
		retStr = new String(bos.toByteArray());
		return retStr;
	}

	/**
	 * Lets the finally blocks close streams that may be null or already closed without masking the
	 * original error.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) {
	}
}
