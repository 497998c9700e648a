package com.evdazo.f3.android.util.async_http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求参数：普通参数以表单提交，含文件时以 multipart/form-data 提交
 */
public class RequestParams {

	protected final Map<String, Object> urlParams = new LinkedHashMap<String, Object>();
	protected final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

	public RequestParams() {
	}

	/**
	 * 添加参数，值为null时忽略
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/**
	 * 添加文件参数
	 */
	public void put(String key, File file) {
		if (key != null && file != null) {
			fileParams.put(key, new FileWrapper(file, null, file.getName(), null));
		}
	}

	/**
	 * 添加流参数
	 */
	public void put(String key, InputStream stream, String fileName, String contentType) {
		if (key != null && stream != null) {
			fileParams.put(key, new FileWrapper(null, stream, fileName, contentType));
		}
	}

	/**
	 * k=v&k2=v2 形式（已编码），用于GET和缓存文件名
	 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(encode(entry.getKey())).append("=").append(encode(String.valueOf(entry.getValue())));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * POST请求体：表单，含文件时为 multipart/form-data
	 */
	protected RequestBody getRequestBody() throws IOException {
		if (fileParams.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
				form.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
			return form.build();
		}
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
			builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
		}
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			FileWrapper wrapper = entry.getValue();
			MediaType type = MediaType.parse(wrapper.contentType != null ? wrapper.contentType
					: "application/octet-stream");
			RequestBody body;
			if (wrapper.file != null) {
				body = RequestBody.create(type, wrapper.file);
			} else {
				body = RequestBody.create(type, readAll(wrapper.inputStream));
			}
			builder.addFormDataPart(entry.getKey(), wrapper.fileName, body);
		}
		return builder.build();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=FILE");
		}
		return sb.toString();
	}

	static class FileWrapper {
		final File file;
		final InputStream inputStream;
		final String fileName;
		final String contentType;

		FileWrapper(File file, InputStream inputStream, String fileName, String contentType) {
			this.file = file;
			this.inputStream = inputStream;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
