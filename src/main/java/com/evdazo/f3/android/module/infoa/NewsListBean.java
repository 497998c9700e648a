/*
 * Holds one news list row as received for the list. It adds a read flag that starts false and is
 * toggled by the adapter. Its natural ordering sorts items by ascending orderNum.
 */
package com.evdazo.f3.android.module.infoa;

/**
 * 
 * 资讯列表实体类
 */
public class NewsListBean implements Comparable{

	// 消息ID
	private int msgID;
	// 分类ID
	private int categoryID;
	// 消息类型
	private int msgType;
	// 消息标题
	private String title;
	// 消息摘要
	private String summary;
	// 新闻图标的ID
	private int iconFileID;
	// 图标类型
	private int iconType;
	// 用来表示排序
	private int orderNum;
	// 新闻出处
	private String source;
	// 添加新闻时间
	private String addTime;
	// 判断该新闻列表项是否阅读
	private boolean isRead = false;

	/**
	 * Leaves all ints at 0, strings null and isRead false, to be filled through the setters.
	 */
	public NewsListBean() {

	}

	public NewsListBean(int msgID, int categoryID, int msgType, String title,
			String summary, int iconFileID, int iconType, int orderNum,
			String source, String addTime, boolean isRead) {
		super();
		this.msgID = msgID;
		this.categoryID = categoryID;
		this.msgType = msgType;
		this.title = title;
		this.summary = summary;
		this.iconFileID = iconFileID;
		this.iconType = iconType;
		this.orderNum = orderNum;
		this.source = source;
		this.addTime = addTime;
		this.isRead = isRead;
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getIconFileID() {
		return iconFileID;
	}

	public void setIconFileID(int iconFileID) {
		this.iconFileID = iconFileID;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	@Override
	public String toString() {
		// isRead is not included in this text.
		return "NewsListBean [msgID=" + msgID + ", categoryID=" + categoryID
				+ ", msgType=" + msgType + ", title=" + title + ", summary="
				+ summary + ", iconFileID=" + iconFileID + ", iconType="
				+ iconType + ", orderNum=" + orderNum + ", source=" + source
				+ ", addTime=" + addTime + "]";
	}

    /**
     * Orders by orderNum only. For example, this item with 3 against another with 5 gives -1, so 3
     * sorts first. Equal order numbers, or an argument that is not a NewsListBean, give 0.
     */
    @Override
    public int compareTo(Object o){
        int result ;
        if(o instanceof NewsListBean){
            if(((NewsListBean)o).getOrderNum() > this.orderNum){
                result =  -1;
            }else if (((NewsListBean)o).getOrderNum() < this.orderNum) {
                result = 1;
            } else {
                result = 0;
        	}
        }else{
        result =  0;
        }
        return result;
    }




}
