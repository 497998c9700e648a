/*
 * Sends the member-card requests of the personal centre and builds the URLs it opens in a browser
 * view. Most methods pack their arguments into a String-to-String map along with the same client
 * and ecid entries, turn it into JSON with Gson, and pass it to HttpManager.postAsync with the
 * caller's callback and tag. A few encrypt the body with PUBLIC_KEY first, and one adds an MD5
 * signature. The class holds only constants, so its methods can be called in any order. The tag
 * given to each request is what destroyAllTask cancels, and the screens shown pass themselves as
 * that tag.
 */
package com.evdazo.f3.android.corea.personalcentre.mc;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.MD5Utils;
import com.evdazo.f3.android.util.RSAUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class McNetController {
    /**
     * Kept as a String because every params map is String to String. getShops, getOrderHistory,
     * getPointHistory and getExperienceHistory send it as pageSize.
     */
    private static final String PAGE_SIZE = "10";
    /**
     * Request paths are appended with no leading slash, so this base must end in "/". For example,
     * HOST_ADDRESS + "app/captcha!getCaptcha.action" gives the full captcha endpoint.
     */
    private static final String HOST_ADDRESS = "http://mc-api.example/";
    /**
     * Base64 text of the RSA public key, passed unchanged to RSAUtils.encryptByPublicKey by
     * postWithRsa, savePayPwd and rsaEncodeByPubKeyBase64.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsiBdCx1KOXsYyVCnukPWb15QeqpmtMrF6POd8hd0NGS3igUjPzOlhpJMn+pwoL/pzx55//SYrqM229g2hwQUHCjsefG3toeCuNJCiIbMAxKDe31W+3nKvVBq0tEwIQd8TWw4bgN/avpVaZKY3afFR9OegtRfcVjiX3AnRsaw8cQIDAQAB";

    /**
     * Cancels every pending request started with this tag. Both screens shown call this from
     * onDestroy with themselves as tag, so their requests are dropped when they close.
     */
    public static void destroyAllTask(Object tag) {
        HttpManager.cancelTag(tag);
    }

    /**
     * 用公钥加密请求体后提交
     *
     * @param destUrl
     * @param bodyStr
     * @param callback
     * @param tag
     */
    public static void postWithRsa(String destUrl, String bodyStr, HttpManager.ResultCallback callback, Object tag) throws Exception {
        // getBytes() uses the platform default charset. The encrypted bytes are posted raw, not
        // Base64, through the byte-array form of postAsync. If encryption throws, the exception
        // reaches the caller and nothing is sent.
        byte[] encryptDatas = RSAUtils.encryptByPublicKey(bodyStr.getBytes(), PUBLIC_KEY);

        HttpManager.postAsync(destUrl, encryptDatas, callback, tag);
    }

    /**
     * 获取支付宝支付url
     *
     * @param orderId
     * @return
     */
    public static String createAliPayUrl(String orderId) {
        // Only builds a URL and sends nothing. orderId is appended as given, with no URL encoding,
        // so it must already be valid in a query string. For orderId "123" the result ends in
        // "app/mc_recharge!alipayOrder?client=android&ecid=690528&orderId=123".
        StringBuilder sb = new StringBuilder(HOST_ADDRESS).append("app/mc_recharge!alipayOrder");
        sb.append("?client=").append("android");
        sb.append("&ecid=").append("690528");
        sb.append("&orderId=").append(orderId);
        return sb.toString();
    }

    public static void getInitData(String userName, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        // Every request map starts with the same two entries, client "android" and ecid "690528".
        // The other methods repeat them rather than share a helper.
        params.put("client", "android");
        params.put("ecid", "690528");
        // The server key is termuserId, and the caller's userName fills it.
        params.put("termuserId", userName);
        Gson gson = new Gson();
        // Gson writes the map as one flat JSON object of string values, such as
        // {"client":"android","ecid":"690528","termuserId":"..."}. Key order follows HashMap
        // iteration order, not the order of the put calls.
        String json = gson.toJson(params);
        LogManager.d("UI--->getInitData Params: " + json);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_card_set!initCardSet.action", json, callback, tag);
    }

    /**
     * 获取验证码
     *
     * @param telNumber
     * @param callback
     * @param tag
     * @param operType  操作类型
     */
    public static void getCaptcha(String telNumber, HttpManager.ResultCallback callback, Object tag, int operType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        // The caller's int is sent as its decimal string. getCard hard-codes operType "4"
        // alongside its captchaCode.
        params.put("operType", String.valueOf(operType));
        params.put("phone", telNumber);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/captcha!getCaptcha.action", json, callback, tag);
    }

    /**
     * 领取会员卡
     *
     * @param cardSetId
     * @param memberId
     * @param telNumber
     * @param vcode
     * @param callback
     * @param tag
     */
    public static void getCard(String cardSetId, String memberId, String telNumber, String vcode, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("cardSetId", cardSetId);
        // The phone number is sent twice, as phone and as membername. The vcode goes out as
        // captchaCode.
        params.put("phone", telNumber);
        params.put("captchaCode", vcode);
        params.put("operType", "4");
        params.put("membername", telNumber);
        params.put("memberId", memberId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        LogManager.d("UI--->getCard Params: " + json);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!getCard.action", json, callback, tag);
    }

    /**
     * 获取会员的说明
     *
     * @param cardSetId
     * @param callback
     * @param tag
     */
    public static void getManual(String cardSetId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("cardSetId", cardSetId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        LogManager.d("UI--->getManual Params: " + json);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_card_set!getExplain.action", json, callback, tag);
    }

    /**
     * 获取会员卡店铺
     *
     * @param memberId
     * @param callback
     * @param tag
     */
    public static void getShops(String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        // Always asks for page 1 with page size "10". Unlike the history methods below, there is
        // no way to request a later page.
        params.put("curPage", "1");
        params.put("pageSize", PAGE_SIZE);
        params.put("memberId", memberId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        LogManager.d("UI--->getShops Params: " + json);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_store!page.action", json, callback, tag);
    }

    /**
     * 获取会员资料
     *
     * @param userId
     * @param memberId
     * @param callback
     * @param tag
     */
    public static void getProfile(String userId, String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("userId", userId);
        params.put("memberId", memberId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        LogManager.d("UI--->getProfile Params: " + json);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!getProfile", json, callback, tag);
    }

    /**
     * 提交完善资料
     *
     * @param userName  姓名
     * @param remark    备注
     * @param telNumber 手机号码
     * @param vcode     验证码
     * @param memberId  会员id
     * @param callback
     * @param tag
     */
    public static void submitProfile(String userName, String remark, String telNumber, String vcode, String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        // The caller's userName, remark and telNumber are sent under the memberName, memberRemark
        // and memberMobile keys. The captcha code goes out as captchaCode.
        params.put("memberName", userName);
        params.put("memberRemark", remark);
        params.put("memberMobile", telNumber);
        params.put("captchaCode", vcode);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        LogManager.d("UI--->submitProfile Params: " + json);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!saveProfile", json, callback, tag);
    }

    /**
     * 保存会员名称
     *
     * @param userName
     * @param memberId
     * @param callback
     * @param tag
     */
    public static void saveUserName(String userName, String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        // Sends only the name. It reuses the memberName key and memberId that submitProfile also
        // sends.
        params.put("memberName", userName);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        LogManager.d("UI--->submitProfile Params: " + json);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!saveMemberName", json, callback, tag);
    }

    /**
     * 会员中心余额
     *
     * @param memberId
     * @param callback
     * @param tag
     */
    public static void getMineBalance(String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // Unlike most methods here, this one and the ones after it do not log their parameters.
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!getAccountBalance", json, callback, tag);
    }

    /**
     * 余额和资金流动记录
     *
     * @param memberId
     * @param type
     * @param currentPages
     * @param callback
     * @param tag
     */
    public static void getOrderHistory(int currentPages, String memberId, String type, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        params.put("type", type);
        // currentPages is sent as its decimal string. For example, 2 becomes curPage "2" with
        // pageSize "10", and the type string is passed through unchanged.
        params.put("curPage", String.valueOf(currentPages));
        params.put("pageSize", PAGE_SIZE);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!listRechargeRecord", json, callback, tag);
    }

    /**
     * 获取积分纪录
     *
     * @param currentPages
     * @param memberId
     * @param callback
     * @param tag
     */
    public static void getPointHistory(int currentPages, String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        // Paging works as in getOrderHistory: the caller's page number is sent with the fixed
        // PAGE_SIZE.
        params.put("curPage", String.valueOf(currentPages));
        params.put("pageSize", PAGE_SIZE);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_point_log!listPointLog", json, callback, tag);
    }

    /**
     * 经验纪录
     *
     * @param currentPages
     * @param memberId
     * @param callback
     * @param tag
     */
    public static void getExperienceHistory(int currentPages, String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        params.put("curPage", String.valueOf(currentPages));
        params.put("pageSize", PAGE_SIZE);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_experience_level!listExperience", json, callback, tag);
    }

    public static void getInitRechargeData(HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // The body holds only the fixed client and ecid entries, with no user or member id.
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!getInitRechargeInfo", json, callback, tag);
    }

    /**
     * 提交订单
     *
     * @param rechagePointId
     * @param memberId
     * @param callback
     * @param tag
     */
    public static void submitRechargeOrder(String rechagePointId, String memberId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("rechargePointSetId", rechagePointId);
        params.put("memberId", memberId);
        // payMethod is always "1". Unlike createAliPayUrl, this method gets no order id as input;
        // it sends the recharge point set id and the member id.
        params.put("payMethod", "1");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!submitRechargeOrder", json, callback, tag);
    }

    public static void getExperienceLever(String cardSetId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("cardSetId", cardSetId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_experience_level!page.action", json, callback, tag);
    }

    public static void getNoHanderOrder(String userId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("userId", userId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // Identifies the user by userId, while getInitData and getModuleRights send a user value
        // under termuserId.
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!getWaitForConsumeOrder", json, callback, tag);
    }

    //获取会员等级享有的权益
    public static void getGradeRights(HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_module_rights!getGradeRights", json, callback, tag);
    }

    /**
     * 保存支付密码接口
     *
     * @param userId
     * @param payPwd
     * @param comfirmPayPwd
     * @param verificationCode
     * @param callback
     * @param tag
     */
    public static void savePayPwd(String userId, String payPwd, String comfirmPayPwd, String verificationCode, HttpManager.ResultCallback callback, Object tag) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("userId", userId);
        params.put("payPassword", payPwd);
        params.put("confirmPayPassword", comfirmPayPwd);
        params.put("captchaCode", verificationCode);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // The whole JSON body, including both passwords and the captcha code, is RSA-encrypted
        // before posting. Encryption exceptions are declared and reach the caller before any
        // request is made.
        byte[] encryptDatas = RSAUtils.encryptByPublicKey(json.getBytes(), PUBLIC_KEY);

        HttpManager.postAsync(HOST_ADDRESS + "app/mc_member!savePayPassword", encryptDatas, callback, tag);
    }

    /**
     * 抵用券初始化状态
     *
     * @param userId
     * @param orderType
     * @param callback
     * @param tag
     */
    public static void getPurchaseBalanceInfo(String userId, int orderType, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("termuserId", userId);
        params.put("orderType", String.valueOf(orderType));
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_purchase_use!init.action", json, callback, tag);
    }

    /**
     * The caller must handle NoSuchAlgorithmException, which is declared for the MD5 step.
     * orderType is accepted but never placed in the map.
     */
    public static void getPurchaseBalanceInfoNew(String userId, String orderTotalMoney, int orderType, HttpManager.ResultCallback callback, Object tag) throws NoSuchAlgorithmException {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("userId", userId);
        params.put("shouldPayMoney", orderTotalMoney);

        // The signature is computed over the four entries put so far, before the signature key
        // exists. Any entry added above this line changes what is signed; any entry added after it
        // is unsigned.
        String signature = MD5Utils.md5Signature(params);

        // A null or empty signature is replaced with "", so the signature key is always present in
        // the body.
        if (StringUtil.isNullOrEmpty(signature)) signature = "";
        params.put("signature", signature);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_purchase_use!getPayConfig", json, callback, tag);
    }

    /**
     * 服务器提供的权益信息
     *
     * @param userId
     * @param callback
     * @param tag
     */
    public static void getModuleRights(String userId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("termuserId", userId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_module_rights!getLevelRightsByMember.action", json, callback, tag);
    }

    /**
     * 余额订单的详情
     *
     * @param memberId
     * @param orderId
     * @param callback
     * @param tag
     */
    public static void getBalanceOrderDetail(String memberId, String orderId, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        // The order id goes out under the generic key "id", as in payOfflineConsumeOrder.
        params.put("id", orderId);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        HttpManager.postAsync(HOST_ADDRESS + "app/mc_recharge!getRechargeDetail", json, callback, tag);
    }

    /**
     * 线下消费订单支付
     *
     * @param memberId
     * @param orderId
     * @param payPwd
     * @param ecName
     * @param moduleType
     * @param callback
     * @param tag
     */
    public static void payOfflineConsumeOrder(String memberId, String orderId, String payPwd, String ecName, String moduleType, HttpManager.ResultCallback callback, Object tag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("client", "android");
        params.put("ecid", "690528");
        params.put("memberId", memberId);
        params.put("id", orderId);
        // The pay password sits in the JSON only until postWithRsa encrypts the whole body.
        params.put("payPassword", payPwd);
        params.put("moduleType", moduleType);
        params.put("ecname", ecName);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        // Unlike savePayPwd, this method does not throw. An encryption failure is reported to
        // callback.onError with a null Request, synchronously on the calling thread, so callers
        // see it on the same path as request errors.
        try {
            postWithRsa(HOST_ADDRESS + "app/mc_recharge!payOfflineConsumeOrder", json, callback, tag);
        } catch (Exception e) {
            e.printStackTrace();
            // Guards against a null callback. The exception is still printed.
            if (null != callback) callback.onError(null, e);
        }
    }

    /**
     * 会员卡权益说明，使用说明列表
     *
     * @param context
     * @param cardSetId
     * @param type
     */
    public static void viewCardDetail(Context context, String cardSetId, int type) {
        // Uses a different base URL from HOST_ADDRESS and builds a query for a web page rather
        // than a JSON request.
        StringBuilder sb = new StringBuilder("http://mc-wap.example/");

        sb.append("wx/mc_weixin!memberExplain.action");
        sb.append("?cardSetId=").append(cardSetId);
        sb.append("&ecid=").append("690528");
        sb.append("&type=").append(type);
        // Needs the Context twice: to read the title string resource, and to let Engine.viewUrl
        // open the page. The int type is appended as its decimal string.
        Engine.viewUrl(context, sb.toString(), context.getString(R.string.membership_card_explain));
    }

    /**
     * Returns the Base64 text of the RSA-encrypted message, or null if encryption throws, so
     * callers must handle null. Base64.DEFAULT wraps lines, so the result can contain newline
     * characters.
     */
    public static String rsaEncodeByPubKeyBase64(String message) {
        String key = PUBLIC_KEY;

        String enCodedDateStr = null;
        try {
            byte[] encryptDatas = RSAUtils.encryptByPublicKey(message.getBytes(), key);
            enCodedDateStr = Base64.encodeToString(encryptDatas, Base64.DEFAULT);
        } catch (Exception e_) {
            e_.printStackTrace();
        }
        return enCodedDateStr;
    }

}
