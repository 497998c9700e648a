/*
 * Carries one social-circle message as a response payload, typed through the generic response
 * wrapper on itself, plus fields the client fills in for display. The author, content, time,
 * images, counts and nested like and comment lists sit behind accessors. Two of these never return
 * null: content comes back as an empty string, and the image list is created on first read. Voice
 * and product attachment data arrive as label–value rows in details, and arrangeField copies them
 * into the public fields chosen by type, so type and details must both be set before it runs.
 */
package com.evdazo.f3.android.module.snsc.entity;

import com.evdazo.f3.android.corea.entity.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SnsTopicDetailsEntity extends Response<SnsTopicDetailsEntity> implements Serializable {


	private int mid;
	private int uid;
	private String uname;
	private String msisdn;
	private String mcontent;
	private String addtime;
	private List<String> imgurl;
	private String newcount;
	private int istop;
	private int comscount;
	private int sharecount;//分享次数
	private int thumbup;
	private int isthumbup;
	private String headphoto;
	private int snsc_u_id;
	public int role;
	private String topicUrl;//分享页面的url
	private int cid;//圈子id

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public SnsTopicDetailsEntity(String uname, int mid, int uid, String mcontent, String addtime, List<String> imgurl, String headphoto) {
		this.uname = uname;
		this.mid = mid;
		this.uid = uid;
		this.mcontent = mcontent;
		this.addtime = addtime;
		this.imgurl = imgurl;
		this.headphoto = headphoto;
	}

	public SnsTopicDetailsEntity() {
	}

	public int getSnsc_u_id() {
		return snsc_u_id;
	}

	public void setSnsc_u_id(int snsc_u_id) {
		this.snsc_u_id = snsc_u_id;
	}

	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 消息id
	 */
	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	/**
	 * 用户id
	 */
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * 消息发送人手机号
	 */
	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	/**
	 * 消息内容
	 */
	public String getMcontent() {
		// Returns an empty string instead of null so callers can measure or display the content
		// without a null check; the field itself stays null.
		return mcontent == null ? "" : mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	/**
	 * 消息发送时间
	 */
	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * 消息图片
	 */
	public List<String> getImgurl() {
		// Creates and stores the empty list on first read, so later calls return that same
		// instance and items added to it stay on the entity.
		if (imgurl == null) {
			imgurl = new ArrayList<String>();
		}
		return imgurl;
	}

	public void setImgurl(List<String> imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * 新增评论数
	 */
	public String getNewcount() {
		return newcount;
	}

	public void setNewcount(String newcount) {
		this.newcount = newcount;
	}

	/**
	 * 是否置顶
	 */
	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	/**
	 * 总的评论数
	 */
	public int getComscount() {
		return comscount;
	}

	public void setComscount(int comscount) {
		this.comscount = comscount;
	}

	/**
	 * 点赞总数
	 */
	public int getThumbup() {
		return thumbup;
	}

	public void setThumbup(int thumbup) {
		this.thumbup = thumbup;
	}

	/**
	 * 当前用户是否点赞
	 */
	public int isthumbup() {
		return isthumbup;
	}

	public void setIsthumbup(int isthumbup) {
		this.isthumbup = isthumbup;
	}

	/**
	 * 头像
	 */
	public String getHeadphoto() {
		return headphoto;
	}

	public void setHeadphoto(String headphoto) {
		this.headphoto = headphoto;
	}



	private List<SnsTopicMsgThumpEntity> msgthump;
	private List<SnsTopicCommentInfoEntity> mgscom;

	public List<SnsTopicMsgThumpEntity> getMsgthump() {
		return msgthump;
	}

	public void setMsgthump(List<SnsTopicMsgThumpEntity> msgthump) {
		this.msgthump = msgthump;
	}

	public List<SnsTopicCommentInfoEntity> getMgscom() {
		return mgscom;
	}

	public void setMgscom(List<SnsTopicCommentInfoEntity> mgscom) {
		this.mgscom = mgscom;
	}

	private int sendStatus;

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}


	public int getSharecount() {
		return sharecount;
	}

	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}

	@Override
	public String toString() {
		// Leaves out snsc_u_id, role, cid, state and every field declared below this method, so
		// attachment data and the details rows never appear in this text.
		return "SnsTopicDetailsEntity{" +
				"mid=" + mid +
				", uid=" + uid +
				", uname='" + uname + '\'' +
				", msisdn='" + msisdn + '\'' +
				", mcontent='" + mcontent + '\'' +
				", addtime='" + addtime + '\'' +
				", imgurl=" + imgurl +
				", newcount='" + newcount + '\'' +
				", istop=" + istop +
				", comscount=" + comscount +
				", sharecount=" + sharecount +
				", thumbup=" + thumbup +
				", isthumbup=" + isthumbup +
				", headphoto='" + headphoto + '\'' +
				", topicUrl='" + topicUrl + '\'' +
				", msgthump=" + msgthump +
				", mgscom=" + mgscom +
				", sendStatus=" + sendStatus +
				'}';
	}

	//custom field

	//type => 1 :语音 2：视频 3:商品
	public int type;	//1:语音 2：视频   3:商品
	public String video;//用于保存当前界面的视频
	public String videoName;
	public int videoDuration;
	public int videoSize;
	public int product_id;
	public String product_url;
	public String product_name;
	public String product_price;
	public String product_imgurl;
	public String voice_url;
	public int voice_duration;
	public int voice_size;


	public String voice_name;

	List<SnsCTopicDetailsBean> details;
	/**
	 * A non-static inner class, so each row holds a reference to its enclosing entity, and
	 * serializing a row also serializes that entity.
	 */
	public class SnsCTopicDetailsBean implements Serializable{
		public int mid;
		public String propertyCh;
		public String propertyEn;
		public String propertyValue;
	}


	/**
	 * Scans details once and, for type 1 or 3, copies each row whose Chinese label matches into
	 * the voice or product field it names. Rows with other labels are ignored, and a repeated
	 * label keeps the last value. With type 3 and a product-ID row valued 42, product_id becomes
	 * 42, and product_url changes only if a link row is present. Any other type, including 2,
	 * changes nothing, so the video fields are never filled here.
	 */
	public void arrangeField(){

		// Null or empty details leaves every attachment field unchanged.
		if(details!=null&&details.size()>0){
			switch (type){
				case 1:
					for(SnsCTopicDetailsBean bean : details){
						// propertyCh is dereferenced directly, so a row with a null label throws
						// NullPointerException and stops the scan part way.
						if(bean.propertyCh.equals("语音路径")){
							voice_url=bean.propertyValue;
						}else if(bean.propertyCh.equals("语音时长")){
							// Integer.valueOf throws NumberFormatException for a non-numeric or
							// null value, abandoning the remaining rows, while fields set by
							// earlier rows keep their new values.
							voice_duration=Integer.valueOf(bean.propertyValue);
						}else if(bean.propertyCh.equals("语音大小")){
							voice_size=Integer.valueOf(bean.propertyValue);
						}
					}
					break;
				case 3:
					for(SnsCTopicDetailsBean bean : details){
						if(bean.propertyCh.equals("商品链接")){
							product_url=bean.propertyValue;
						}else if(bean.propertyCh.equals("商品ID")){
							product_id=Integer.valueOf(bean.propertyValue);
						}else if(bean.propertyCh.equals("商品名称")){
							product_name=bean.propertyValue;
						}else if(bean.propertyCh.equals("商品价格")){
							product_price=bean.propertyValue;
						}else if(bean.propertyCh.equals("商品图片")){
							product_imgurl=bean.propertyValue;
						}
					}
					break;
			}
		}

	}

	public int isDeal;
	public boolean isPlayingAnim;
	public String phoneModel;
	/**
	 * Starts as an empty string rather than null, unlike the other reference fields in this class.
	 */
	public String at_list = "";
}
