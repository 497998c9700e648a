/*
 * Syncs this device's user registration with the central server. run calls async up to three times
 * and sleeps five seconds after every try that does not end the loop. async posts the device id,
 * phone number and verification code. Its parser writes regStatus, msisdn and password into this
 * object's fields, and run then reads them to save the login, send broadcasts and decide whether
 * to stop. Because both methods share these fields, two overlapping runs on one instance would
 * overwrite each other's results.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

/**
 * 新用户注册操作
 * 
 */
public class AsyncUserThread
{
    /**
     * Milliseconds slept between tries. A run that never succeeds sleeps 3 × 5000 = 15000 ms in
     * all, because it still sleeps after the last try.
     */
    private int interval = 5 * 1000;
    
    /*-----------------------------------异步登陆（登陆试算）-----------------------------------------------*/
    
    private Response response;
    private Context context;
    
    private String Imsi;
    
    /**
     * Only the two-argument constructor sets this; when true, a virtual status also ends run with
     * true.
     */
    private boolean isAllowVirtual = false;
    
    /**
     * Outgoing number and code; the empty defaults make the other constructors send empty strings,
     * not null. Msisdn here is separate from msisdn, which the server returns.
     */
    private String Msisdn = "";

    private String VerificationCode = "";
    
    private int regStatus;
    private String msisdn;
    private String password;
    /**
     * 同步尝试次数
     */
    private final static int tryCount = 3;
    
    public AsyncUserThread(Context context, boolean isAllowVirtual)
    {
        this.context = context;
        this.isAllowVirtual = isAllowVirtual;
    }
    
    public AsyncUserThread(Context context,String RegMsisdn,String RegVerificationCode ) {
           this.context = context;
           Msisdn = RegMsisdn;
           VerificationCode = RegVerificationCode;
    }
   
    
    public AsyncUserThread(Context context)
    {
        this.context = context;
    }
    
    public boolean run()
    {
        boolean result = false;

        // Read once per run and sent under the IMEI key on every try.
        Imsi = Engine.getMe(context).getImsi();
        PreferencesManager prefManager = new PreferencesManager(context);

        for (int i = 0; i < tryCount; i++)
        {
            try
            {
                response = async();
                if (response != null && response.isResult())
                {
                	// Any status other than invalid saves the returned login and the device id,
                	// then broadcasts the open-client action, even if the loop goes on to another
                	// try.
                	if(this.regStatus != Constants.REGISTER_STATUS_INVALID){//保存用户登录信息
                		prefManager.setUserId(this.msisdn);
                		prefManager.setUserPassword(this.password);
                		prefManager.setSIMId(this.Imsi);
                		context.sendBroadcast(new Intent("com.evdazo.tt.ec690528.android.braodcast_action_open_client"));
                	}
                    // Only full success stores registration status 30 and sends the success
                    // broadcast; an allowed virtual status stops without either.
                    if (this.regStatus == Constants.REGISTER_STATUS_SUCCESS)
                    {
                    	
                        prefManager.setUserRegistStatus(30);
                        Engine.getInstance().getBroadcastSender(context).broadcast("com.evdazo.tt.ec690528.ASYNC_USER_SUCCESS");
                        LogManager.d(this.getClass(), "注册同步完成:"+this.msisdn);
                        result = true;
                        break;
                    }
                    else if (isAllowVirtual && this.regStatus == Constants.REGISTER_STATUS_VIRTUAL)
                    {
                        result = true;
                        break;
                    }
                    // A valid reply whose status ends neither branch still waits before the next
                    // try.
                    try
                    {
                        Thread.sleep(interval);
                    }
                    catch (InterruptedException e)
                    {
                        LogManager.logEx(e);
                        e.printStackTrace();
                    }
                }
                else
                {
                    Thread.sleep(interval);
                }
            }
            catch (Exception e)
            {
                LogManager.logEx(e);
                e.printStackTrace();
                try
                {
                    Thread.sleep(interval);
                }
                catch (InterruptedException e1)
                {
                    LogManager.logEx(e1);
                    e1.printStackTrace();
                }
            }
        }   
        return result;
    }
    
    public Response async()
    {
        Response response = new Response()
        {
            // Builds a fresh Response and fills the standard fields with getDefaultNode. Only on
            // success does it copy RegStatus (0 is the fallback), LoginMsisdn and LoginPassword
            // into the outer fields.
            public Response parseXML(Document document)
            {
                Response response = new Response();
                try
                {
                    getDefaultNode(document, response);
                    
                    if (response.isResult())
                    {
                        regStatus = StringUtil.convertToInt(getNodeByTagName(document, "RegStatus"), 0);
                        msisdn = getNodeByTagName(document, "LoginMsisdn");
                        password = getNodeByTagName(document, "LoginPassword");
                    }
                 
                }
                catch (Exception e)
                {
                    LogManager.logEx(e);
                    LogManager.e(this.getClass(), e.toString());
                }
                return response;
            }
        };
        ContentValues cv = new ContentValues();
        cv.put("IMEI", Imsi);
        cv.put("ECID", "690528");
        cv.put("Platform", "a");
        cv.put("Version", Engine.getVersionCode(context));
        cv.put("Msisdn", Msisdn);
        cv.put("UA", Engine.getUa());
        cv.put("VerificationCode", VerificationCode);
        // An exception is only logged and the unexecuted parser object is returned; run checks its
        // result flag like any other reply.
        try
        {
            response = response.execute(Constants.getCentralInterfaceServer(context)
                    + Constants.INTERFACE_ASYNC_USER, cv, 10000);
        }
        catch (Exception e)
        {
            LogManager.logEx(e);
            LogManager.e(this.getClass(), e.toString());
        }
        return response;
    }
    
}
