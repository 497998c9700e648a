package com.evdazo.f3.android.module.ecc.bean;

import java.util.HashMap;
import java.util.List;

/**
 * One shop review as shown by ShopCommentAdapter. images is a list of maps whose url entry gives
 * each photo.
 */
public class ShopCommentDataBean {

    public String id;
    public String userId;
    public String userName;
    public String createdOn;
    public String portraitUrl;
    public String evaluateDesc;
    public int evaluateStar;
    public List<HashMap<String,String>> images ;
}
