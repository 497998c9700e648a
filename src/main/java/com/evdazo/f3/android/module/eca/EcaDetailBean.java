/*
 * Holds the details of one product and implements Serializable. The bean is filled by one of two
 * positional constructors or by parsing a server JSON object, and each way sets a different subset
 * of fields. Fields that a constructor does not set stay null, 0 or false. The getters and setters
 * only read and assign.
 */
package com.evdazo.f3.android.module.eca;

import com.evdazo.f3.android.util.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcaDetailBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable by builds whose fields stay
     * compatible.
     */
    private static final long serialVersionUID = 2018134440633472598L;
    private String productID;
    private String productName;
    private int discountType;
    private String primePrice;
    private String salesPrice;
    private String details;
    private String csStaff;
    private String csPhone;
    private String description;
    private String addTime;
    /**
     * fileUrlList and originalUrlList are parallel: in the JSON constructor, index i in both comes
     * from the i-th "File" entry.
     */
    private List<String> fileUrlList;
    private List<String> originalUrlList;
    private boolean favoriteFlag;
    private String iconUrl;
    private int productNumber;
    private String primeLabel;
    private String salesLabel;

    public EcaDetailBean() {
    }

    /**
     * This constructor sets productNumber and both labels, but not favoriteFlag or iconUrl. The
     * two lists are stored as passed, with no copy made.
     */
    public EcaDetailBean(String productID, String productName, int discountType, String primePrice, String salesPrice, String details, String csStaff, String csPhone,
            String description, String addTime, List<String> fileUrl, List<String> originalUrl, int productNumber, String primeLabel, String salesLabel) {
        super();
        this.productID = productID;
        this.productName = productName;
        this.discountType = discountType;
        this.primePrice = primePrice;
        this.salesPrice = salesPrice;
        this.details = details;
        this.csStaff = csStaff;
        this.csPhone = csPhone;
        this.description = description;
        this.addTime = addTime;
        setFileUrlList(fileUrl);
        setOriginalUrlList(originalUrl);
        this.productNumber = productNumber;
        this.setPrimeLabel(primeLabel);
        this.setSalesLabel(salesLabel);
        
    }

    /**
     * This constructor sets favoriteFlag and iconUrl, but not productNumber or the labels.
     */
    public EcaDetailBean(String productID, String productName, int discountType, String primePrice, String salesPrice, String details, String csStaff, String csPhone,
            String description, String addTime, List<String> fileUrl, List<String> originalUrl , boolean favoriteFlag, String iconUrl) {
        super();
        this.productID = productID;
        this.productName = productName;
        this.discountType = discountType;
        this.primePrice = primePrice;
        this.salesPrice = salesPrice;
        this.details = details;
        this.csStaff = csStaff;
        this.csPhone = csPhone;
        this.description = description;
        this.addTime = addTime;
        setFileUrlList(fileUrl);
        setOriginalUrlList(originalUrl);
        this.favoriteFlag = favoriteFlag;
        this.iconUrl = iconUrl;
    }
    
    /**
     * Reads each field with org.json's opt methods, so a missing key gives "" for strings, 0 for
     * DiscountType and false for FavoriteFlag. productID and productNumber are not read and stay
     * null and 0. Both lists are created first, so they are empty rather than null even when
     * "File" is absent or parsing throws. An exception is logged through LogManager.logEx, and the
     * fields set before it keep their values.
     */
    public EcaDetailBean(JSONObject productJsonResult) {
        try {
            originalUrlList = new ArrayList<String>();
            fileUrlList = new ArrayList<String>();
            
            this.setSalesPrice(productJsonResult.optString("SalesPrice"));
            this.description = productJsonResult.optString("Description");
            this.details = productJsonResult.optString("Details");
            this.csPhone = productJsonResult.optString("CsPhone");
            this.productName = productJsonResult.optString("ProductName");
            this.primePrice = productJsonResult.optString("PrimePrice");
            JSONArray fileArray = productJsonResult.optJSONArray("File");
            this.csStaff = productJsonResult.optString("CsStaff");
            this.addTime = productJsonResult.optString("AddTime");
            this.discountType = productJsonResult.optInt("DiscountType");
            this.favoriteFlag = productJsonResult.optBoolean("FavoriteFlag");
            this.primeLabel = productJsonResult.optString("PrimeLabel");
            this.salesLabel = productJsonResult.optString("SalesLabel");
            this.iconUrl = productJsonResult.optString("IconUrl");
            
            for (int i = 0; fileArray != null && i<fileArray.length(); i++){
                // getJSONObject throws when an element is not an object; the catch below then
                // keeps the URLs collected so far.
                JSONObject jObject = fileArray.getJSONObject(i);
                // The keys are case-sensitive: "originalUrl" and "FileUrl" are read as written. A
                // missing key adds "", which keeps the two lists the same length; for example,
                // [{"FileUrl":"a"}] gives fileUrlList [a] and originalUrlList [""].
                String originalUrl = jObject.optString("originalUrl");
                String fileUrl = jObject.optString("FileUrl");
                
                originalUrlList.add(originalUrl);
                fileUrlList.add(fileUrl);
            }
        } catch (Exception e) {
            LogManager.logEx(e);
        }
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public String getPrimePrice() {
        return primePrice;
    }

    public void setPrimePrice(String primePrice) {
        this.primePrice = primePrice;
    }

    public String getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(String salesPrice) {
        this.salesPrice = salesPrice;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
      
    public String getCsStaff() {
        return csStaff;
    }

    public void setCsStaff(String csStaff) {
        this.csStaff = csStaff;
    }

    public String getCsPhone() {
        return csPhone;
    }

    public void setCsPhone(String csPhone) {
        this.csPhone = csPhone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(int productNumber) {
        this.productNumber = productNumber;
    }

    public boolean isFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Includes the two URL lists but leaves out favoriteFlag, iconUrl, productNumber and the
     * labels.
     */
    @Override
    public String toString() {
        return "EcaDetailBean [productID=" + productID + ", productName=" + productName + ", discountType=" + discountType + ", primePrice=" + primePrice
                + ", salesPrice=" + salesPrice + ", details=" + details + ", csStaff=" + csStaff + ", csPhone=" + csPhone + ", description=" + description
                + ", addTime=" + addTime + ", fileUrl=" + getFileUrlList() + ", originalUrl=" + getOriginalUrlList() + "]";
    }

    /**
     * Returns the bean's own list, so a caller's changes to it show up in this bean.
     */
    public List<String> getFileUrlList() {
        return fileUrlList;
    }

    public void setFileUrlList(List<String> fileUrlList) {
        this.fileUrlList = fileUrlList;
    }

    public List<String> getOriginalUrlList() {
        return originalUrlList;
    }

    public void setOriginalUrlList(List<String> originalUrlList) {
        this.originalUrlList = originalUrlList;
    }

    public String getPrimeLabel() {
        return primeLabel;
    }

    public void setPrimeLabel(String primeLabel) {
        this.primeLabel = primeLabel;
    }

    public String getSalesLabel() {
        return salesLabel;
    }

    public void setSalesLabel(String salesLabel) {
        this.salesLabel = salesLabel;
    }

}
