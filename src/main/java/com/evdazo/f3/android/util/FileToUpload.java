/*
 * A java.io.File subclass that carries one extra content-type string alongside its path. Each
 * constructor passes straight to File's matching constructor, and the type stays null until
 * setContentType sets it.
 */
package com.evdazo.f3.android.util;

import java.io.File;
import java.net.URI;

public class FileToUpload extends File {
	private static final long serialVersionUID = 1L;
	private String contentType;

	public FileToUpload(File dir, String name) {
		super(dir, name);
	}

	public FileToUpload(String dirPath, String name) {
		super(dirPath, name);
	}

	public FileToUpload(String path) {
		super(path);
	}

	public FileToUpload(URI uri) {
		super(uri);
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
