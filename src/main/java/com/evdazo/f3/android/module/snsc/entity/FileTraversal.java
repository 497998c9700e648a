package com.evdazo.f3.android.module.snsc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册(文件夹名及其中的图片路径)
 */
public class FileTraversal implements Parcelable {

	/** 文件夹名 */
	public String filename;
	/** 图片路径 */
	public List<String> fileContent = new ArrayList<String>();

	public FileTraversal() {
	}

	protected FileTraversal(Parcel in) {
		filename = in.readString();
		in.readStringList(fileContent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeStringList(fileContent);
	}

	public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
		@Override
		public FileTraversal createFromParcel(Parcel in) {
			return new FileTraversal(in);
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
