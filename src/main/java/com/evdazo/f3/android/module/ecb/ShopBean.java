/*
 * Holds one product record read from a JSONObject, along with cart state such as the quantity in
 * gocarnumber and the isSelected flag. Most fields are read with the throwing getters, so a
 * missing key makes the constructor throw JSONException and no bean is built. property, pageurl,
 * discount, the parsed sales price, freight and propertyid are read with fallbacks instead. The
 * sale price arrives as text, is kept as saleSpriceStr and is parsed into the salesprice double.
 * toProductDetailBean copies a subset into an EcbProductDetailBean, and the class is Serializable
 * so it can travel in an Intent extra or Bundle.
 */
package com.evdazo.f3.android.module.ecb;

import com.evdazo.f3.android.module.ecb.bean.EcbProductDetailBean;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopBean implements Serializable {
	/**
	 * Fixed version id for Java serialization. Changing it makes beans serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -9108291466362201130L;

	private int ecid;
	private int moduletype;
	private int categoryid;// 所属类别
	private int productid;
	private String phone;
	private String productname;
	private String property;
	private int propertyid;
	private String imgurl;
	private String stock; // 库存
	private boolean indexflag;// 是否首页展示
	private String carouselfileurl;// 轮播图片
	private String primelabel;// 原价说明
	private String primeprice; // 原价
	/**
	 * Stays 0 when the JSON has no "discount" key.
	 */
	private double discount; // 折扣力度
	private String saleslabel; // 售价说明
	/**
	 * Derived from saleSpriceStr in the constructor, and 0 when that text is empty or not a
	 * number.
	 */
	private double salesprice; // 售价
	private int discounttype;// 打折类型
	private String details; // 详情(HTML)
	private int ordernum;// 排序序号
	private String csid;
	private String description; // 描述(文字内容)
	private boolean delflag; // 删除标志
	private boolean jifenflag;
	private int gocarnumber;
	/**
	 * 用来接收 商品详情的URL
	 */
	private String Detailurl;
	/**
	 * Empty string when "pageurl" cannot be read.
	 */
	private String pageurl;

	private int status;
	private int issms; // 免费短信次数
	private int paytype; // 支付方式
	private String addtime; // 添加时间
	private int freight; // 运费
	/**
	 * Set only when "freight" cannot be read as an int, and holds the raw text in that case.
	 */
	private String freightStr;
	/**
	 * Public field with no accessor, true for every newly built bean.
	 */
	public boolean isSelected = true;
	/**
	 * Raw "salesprice" text from the JSON, kept alongside the parsed double.
	 */
	private String saleSpriceStr;

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	/**
	 * Fields are read in source order. The first missing required key throws out of the
	 * constructor, and no partially filled bean is returned to the caller.
	 */
	public ShopBean(JSONObject jObj) throws JSONException {
		ecid = jObj.getInt("ecid");
		moduletype = jObj.getInt("moduletype");
		categoryid = jObj.getInt("categoryid");
		productid = jObj.getInt("productid");
		phone = jObj.getString("phone");
		productname = jObj.getString("productname");
		// optString returns an empty string instead of throwing when "property" is absent.
		property = jObj.optString("property");
		imgurl = jObj.getString("imgurl");
		stock = jObj.getString("stock");
		indexflag = jObj.getBoolean("indexflag");
		carouselfileurl = jObj.getString("carouselfileurl");
		primelabel = jObj.getString("primelabel");
		primeprice = jObj.getString("primeprice");
		saleslabel = jObj.getString("saleslabel");
		// The sale price is read as a string, so both a JSON number and a quoted number are
		// accepted here.
		saleSpriceStr = jObj.getString("salesprice");
		jifenflag = jObj.getBoolean("jifenflag");
		gocarnumber = jObj.getInt("gocarnumber");
		Detailurl = jObj.getString("Detailurl");
		try {
			// Any failure, including a missing key, leaves pageurl as "" instead of stopping
			// construction.
			pageurl = jObj.getString("pageurl");
		} catch (Exception e) {
			pageurl = "";
		}
		if (jObj.has("discount")) {
			discount = jObj.getDouble("discount");
		}
		try {
			// "12.50" parses to 12.5. An empty or null string is skipped, and text such as "abc"
			// throws and is ignored, so salesprice stays 0 in both cases.
			if (!StringUtil.isNullOrEmpty(saleSpriceStr)) {
				salesprice = Double.parseDouble(saleSpriceStr);
			}
		} catch (Exception e) {
			// unparsable price keeps the default of 0
		}
		discounttype = jObj.getInt("discounttype");
		details = jObj.getString("details");
		ordernum = jObj.getInt("ordernum");
		csid = jObj.getString("csid");
		description = jObj.getString("description");
		delflag = jObj.getBoolean("delflag");
		status = jObj.getInt("status");
		issms = jObj.getInt("issms");
		paytype = jObj.getInt("paytype");
		addtime = jObj.getString("addtime");
		try {
			// If "freight" is not readable as an int, the raw text is kept in freightStr and
			// freight stays at its default of 0. If the key is missing, the getString in the catch
			// throws and the constructor fails.
			freight = jObj.getInt("freight");
		} catch (Exception e) {
			freightStr = jObj.getString("freight");
			if (StringUtil.isNullOrEmpty(freightStr)) {
				freight = 0;
			}
		}
		try {
			// A missing or non-integer "propertyid" only prints the stack trace and leaves
			// propertyid at 0.
			propertyid = jObj.getInt("propertyid");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setDetailurl(String url) {
		Detailurl = url;
	}

	public String getDetailurl() {
		return Detailurl;
	}

	/**
	 * Quantity shown in the cart row's count field and copied as the count by toProductDetailBean.
	 */
	public void setGoCarNumber(int number) {
		gocarnumber = number;
	}

	public int getGoCarNumber() {
		return gocarnumber;
	}

	public boolean isJifenflag() {
		return jifenflag;
	}

	public void setJifenflag(boolean jifenflag) {
		this.jifenflag = jifenflag;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getEcid() {
		return ecid;
	}

	public void setEcid(int ecid) {
		this.ecid = ecid;
	}

	public int getModuletype() {
		return moduletype;
	}

	public void setModuletype(int moduletype) {
		this.moduletype = moduletype;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public boolean isIndexflag() {
		return indexflag;
	}

	public void setIndexflag(boolean indexflag) {
		this.indexflag = indexflag;
	}

	public String getCarouselfileurl() {
		return carouselfileurl;
	}

	public void setCarouselfileurl(String carouselfileurl) {
		this.carouselfileurl = carouselfileurl;
	}

	public String getPrimelabel() {
		return primelabel;
	}

	public void setPrimelabel(String primelabel) {
		this.primelabel = primelabel;
	}

	public String getPrimeprice() {
		return primeprice;
	}

	public void setPrimeprice(String primeprice) {
		this.primeprice = primeprice;
	}

	public String getSaleslabel() {
		return saleslabel;
	}

	public void setSaleslabel(String saleslabel) {
		this.saleslabel = saleslabel;
	}

	/**
	 * Returns the value parsed in the constructor or set later. It is not re-parsed from
	 * saleSpriceStr.
	 */
	public double getSalesprice() {
		return salesprice;
	}

	public void setSalesprice(double salesprice) {
		this.salesprice = salesprice;
	}

	public int getDiscounttype() {
		return discounttype;
	}

	public void setDiscounttype(int discounttype) {
		this.discounttype = discounttype;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDelflag() {
		return delflag;
	}

	public void setDelflag(boolean delflag) {
		this.delflag = delflag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIssms() {
		return issms;
	}

	public void setIssms(int issms) {
		this.issms = issms;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getFreight() {
		return freight;
	}

	public void setFreight(int freight) {
		this.freight = freight;
	}

	public String getFreightStr() {
		return freightStr;
	}

	public void setFreightStr(String freightStr) {
		this.freightStr = freightStr;
	}

	public int getPropertyid() {
		return propertyid;
	}

	public void setPropertyid(int propertyid) {
		this.propertyid = propertyid;
	}

	public String getSaleSpriceStr() {
		return saleSpriceStr;
	}

	public void setSaleSpriceStr(String saleSpriceStr) {
		this.saleSpriceStr = saleSpriceStr;
	}

	@Override
	public String toString() {
		// Lists most fields but leaves out gocarnumber, Detailurl, pageurl and isSelected.
		return "ShopBean [ecid=" + ecid + ", moduletype=" + moduletype
				+ ", categoryid=" + categoryid + ", phone=" + phone
				+ ", productid=" + productid + ", productname=" + productname
				+ ", property=" + property + ", propertyid=" + propertyid
				+ ", imgurl=" + imgurl + ", stock=" + stock + ", indexflag="
				+ indexflag + ", carouselfileurl=" + carouselfileurl
				+ ", primelabel=" + primelabel + ", primeprice=" + primeprice
				+ ", saleslabel=" + saleslabel + ", salesprice=" + salesprice
				+ ", discounttype=" + discounttype + ", details=" + details
				+ ", ordernum=" + ordernum + ", csid=" + csid + ", description="
				+ description + ", delflag=" + delflag + ", jifenflag="
				+ jifenflag + ", status=" + status + ", issms=" + issms
				+ ", paytype=" + paytype + ", addtime=" + addtime + ", freight="
				+ freight + ", freightStr=" + freightStr + ", saleSpriceStr="
				+ saleSpriceStr + ", discount=" + discount + "]";
	}

	/**
	 * Builds a new EcbProductDetailBean on each call, using the parsed double price (not the raw
	 * string) and the current cart quantity.
	 */
	public EcbProductDetailBean toProductDetailBean() {
		EcbProductDetailBean productDetailBean = new EcbProductDetailBean();
		productDetailBean.setProName(getProductname());
		productDetailBean.setProSpec(getProperty());
		productDetailBean.setProPrice(getSalesprice());
		productDetailBean.setCount(getGoCarNumber());
		productDetailBean.setJifenFlag(isJifenflag());
		productDetailBean.setImgUrl(getImgurl());
		return productDetailBean;
	}
}
