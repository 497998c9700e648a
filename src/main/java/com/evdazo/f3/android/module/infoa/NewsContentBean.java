package com.evdazo.f3.android.module.infoa;

import java.util.List;

/**
 * 资讯内容
 */
public class NewsContentBean {

	private int msgID;
	private String title;
	private String content;
	private String source;
	private String addTime;
	private List<ImageFile> imagefile;
	private String shareUrl;

	public NewsContentBean() {
	}

	public NewsContentBean(int msgID, String title, String content, String source, String addTime,
			List<ImageFile> imagefile, String shareUrl) {
		this.msgID = msgID;
		this.title = title;
		this.content = content;
		this.source = source;
		this.addTime = addTime;
		this.imagefile = imagefile;
		this.shareUrl = shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public List<ImageFile> getImagefile() {
		return imagefile;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * 资讯图片
	 */
	public class ImageFile {
		private String fileUrl;
		private String fileType;
		private String originalUrl;

		public String getFileUrl() {
			return fileUrl;
		}

		public void setFileUrl(String fileUrl) {
			this.fileUrl = fileUrl;
		}

		public String getFileType() {
			return fileType;
		}

		public void setFileType(String fileType) {
			this.fileType = fileType;
		}

		public String getOriginalUrl() {
			return originalUrl;
		}

		public void setOriginalUrl(String originalUrl) {
			this.originalUrl = originalUrl;
		}
	}
}
