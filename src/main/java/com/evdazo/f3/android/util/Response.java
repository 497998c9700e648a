/*
 * Sends signed requests to a server and turns the replies into results. The XML path builds a post
 * body from ContentValues through XMLHandler, sends it over HTTP, HTTPS or as a GET query, and
 * parses the reply into a fresh Response whose result flag and notice callers read. The JSON path
 * posts a JSONObject or raw bytes and returns the parsed JSON reply, or null. Both paths sign
 * requests with getVerify: sorted key=value pairs, then the stored login password, then an MD5
 * hash. ResponseJsonClient uses the same signature.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.net.Uri;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.HttpUtils;
import com.evdazo.f3.android.util.base.HttpsUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.base.XMLHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class Response
{
    /**
     * Success flag. The request methods set it to false when no document comes back; otherwise
     * parseXML fills it through XMLHandler.
     */
    boolean result;
    String notice;
    Object tag;

    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    /**
     * Scratch instance that parseXML replaces and returns on every call, so it only ever holds the
     * latest parsed reply.
     */
    Response response;

    /**
     * Builds a new Response and lets XMLHandler fill it from the document. A parse exception is
     * printed and the partly filled object is still returned, never null.
     */
    public Response parseXML(Document document)
    {
        response = new Response();
        try
        {
            XMLHandler.handlerDefaultNode(document, response);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        return response;
    }

    protected void getDefaultNode(Document doc, Response response)
    {
        XMLHandler.handlerDefaultNode(doc, response);
    }

    protected String getNodeByTagName(Document doc, String tagName)
    {
        return XMLHandler.handlerNodeByTagName(doc, tagName);
    }

    /**
     * Serialises cv to XML, posts it with the given timeout and parses the reply. A null document
     * means no reply, and the fixed no-response notice is returned with a false result.
     */
    public Response postValue(String strUrl, ContentValues cv, int timeout)
    {
        Response response = new Response();
        String outXml = initPostXML(cv);
        Document doc = HttpUtils.sendPost(strUrl, outXml, timeout);

        if (doc != null)
        {
            response = parseXML(doc);
        } else
        {
            response.setResult(false);
            response.setNotice("服务器无响应");
        }
        return response;
    }

    /**
     * Same flow as postValue, but the XML body is sent over HTTPS through HttpsUtils, with no
     * timeout argument.
     */
    public Response executeSSL(String strUrl, ContentValues cv)
    {
        Response response = new Response();
        String outXml = initPostXML(cv);

        HttpsUtils hu = new HttpsUtils();
        Document doc = hu.sendSSLPost(strUrl, outXml);
        if (doc != null)
        {
            response = parseXML(doc);
        } else
        {
            response.setResult(false);
            response.setNotice("服务器无响应");
        }
        return response;
    }

    /**
     * Sends cv as a GET query instead of a body. Values are Uri-encoded and keys are appended as
     * they are. A null value throws here and is not caught.
     */
    public Response executeUrl(String strUrl, ContentValues cv)
    {
        Response response = new Response();
        String paramStr = "";
        Iterator<Map.Entry<String, Object>> iterator = cv.valueSet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, Object> m = iterator
                    .next();
            paramStr = paramStr + "&" + m.getKey() + "="
                    + Uri.encode(m.getValue().toString());
        }
        if (strUrl.indexOf("?") > -1)
            strUrl = strUrl + paramStr;
        else if (paramStr.startsWith("&"))
            strUrl = strUrl + "?" + paramStr.substring(1, paramStr.length());

        Document doc = HttpUtils.getRemoteXmlToDoc(strUrl);
        if (doc != null)
        {
            response = parseXML(doc);
        } else
        {
            response.setResult(false);
            response.setNotice("服务器无响应");
        }
        return response;
    }

    protected String initPostXML(ContentValues cv)
    {
        return XMLHandler.initPostXML(cv);
    }

    public Response execute(String strUrl, ContentValues cv)
    {
        // The default timeout is 10000, passed on to HttpUtils.sendPost.
        return execute(strUrl, cv, 10000);
    }

    public JSONObject execute(String strUrl, byte[] bytes)
    {
        HttpPost request = initPostJSON(strUrl, bytes);
        return postRequest(request);
    }

    /**
     * Wraps the bytes in a streaming entity that writes them when the request is sent. If the
     * HttpPost constructor throws, for example on a malformed URL, the method returns null.
     */
    public static HttpPost initPostJSON(String url, final byte[] bytes)
    {
        HttpPost request = null;
        try
        {
            request = new HttpPost(url);
            ContentProducer cp = new ContentProducer()
            {
                public void writeTo(OutputStream outstream) throws IOException
                {
                    outstream.write(bytes);
                    // This writer adds no bytes; its flush flushes the underlying stream after the
                    // raw bytes.
                    Writer writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write("");
                    writer.flush();
                }
            };
            HttpEntity entity = new EntityTemplate(cp);
            request.setEntity(entity);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Signs cv and posts it as XML, then logs the URL together with the outcome. The caller's cv
     * is changed: any old MD5Verify entry is replaced by the new signature.
     */
    public Response execute(String strUrl, ContentValues cv, int timeout)
    {
        /*
         * 去除MD5Verify参数，方便post请求数列化
         */
        if (cv != null)
        {
            // The old signature must be removed first, otherwise getVerify would hash it into the
            // new one.
            if (cv.containsKey("MD5Verify"))
            {
                cv.remove("MD5Verify");
            }
        }
        String s;
        // version=1 goes only into the URL, so it is not part of the signed pairs.
        if (strUrl.contains("?"))
            s = strUrl + "&" + "version=1";
        else
            s = strUrl + "?" + "version=1";
        if (cv == null)
            cv = new ContentValues();
        // The signature is computed over every other entry and then stored in the same map, so the
        // server sees it as one more posted field.
        cv.put("MD5Verify", getVerify(cv));
        Response response = postValue(s, cv, timeout);
        LogManager.logSysConnect(s, response.isResult(), response.getNotice());

        return response;
    }

    /**
     * Fills in the ECID, Msisdn and IMEI defaults, which changes the caller's object, signs the
     * complete JSON and sends the signature as the Md5Verify query parameter with the JSON text as
     * the body. A null jobj posts an empty body with no signature.
     */
    public JSONObject execute(String strUrl, JSONObject jobj)
    {
        JSONObject result = null;
        try
        {
            String strPar = "";
            if (jobj != null)
            {
                // The defaults are added before toString and getVerify, so the body and the
                // signature cover the same keys.
                if (!jobj.has("ECID"))
                    jobj.put("ECID", "690528");
                if (!jobj.has("Msisdn"))
                    jobj.put("Msisdn", Constants.userId);
                if (!jobj.has("IMEI"))
                    jobj.put("IMEI", Constants.imei);
                strPar = jobj.toString();
                String verify = "Md5Verify=" + getVerify(jobj);
                if (strUrl.contains("?"))
                    strUrl = strUrl + "&" + verify;
                else
                    strUrl = strUrl + "?" + verify;
            }
            result = sendPost(strUrl, strPar);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the JSON as it is, with no defaults and no signature. A null jobj throws inside the
     * try, so the method returns null.
     */
    public JSONObject executeNew(String strUrl, JSONObject jobj)
    {
        JSONObject result = null;
        try
        {
            String strPar = jobj.toString();
            result = sendPost(strUrl, strPar);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the string as a UTF-8 body and parses the reply as JSON. It returns null for any
     * status other than 200, for any network or parse exception, and for unparsable replies.
     */
    private static JSONObject sendPost(String strUrl,
            String outString)
    {
        JSONObject result = null;
        DefaultHttpClient httpClient = null;
        try
        /* 创建一个HttpClient实例 */
        {
            LogManager.d("send: " + outString);
            BasicHttpParams httpParams = new BasicHttpParams();
            // Allows 20 s to connect and 30 s between reads.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
            /* 创建xmlpost对象 */
            HttpPost request = new HttpPost(strUrl);
            httpClient = new DefaultHttpClient(httpParams);

            request.setHeader("Content-Type", "charset=UTF-8");
            StringEntity se = new StringEntity(outString, "UTF-8");
            request.setEntity(se);
            HttpResponse httpResponse = httpClient.execute(request);
            // 如果服务器成功地返回响应
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                // 获取服务器响应字符串
                String strResponse = EntityUtils.toString(httpResponse
                        .getEntity());
                LogManager.d("return: " + strResponse);
                result = new JSONObject(strResponse);
            }
        } catch (Exception e)
        {
            LogManager.logEx(e);
            result = null;
        } finally
        {
            // Shuts down the connection manager on every path, including failures, because each
            // call creates its own client.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Uses a default client with no timeouts set. Only a 200 reply is parsed; any other status or
     * any exception gives null.
     */
    public static JSONObject postRequest(HttpPost request)
    {
        JSONObject result = null;
        try
        {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            request.setHeader("Content-Type", "charset=UTF-8");
            HttpResponse httpResponse = httpClient.execute(request);
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                String retSrc = EntityUtils.toString(httpResponse.getEntity());
                result = new JSONObject(retSrc);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Builds the signature for a ContentValues: keys are sorted, each pair is written as
     * lowercased key=value and joined with &, then &loginpassword=<password> is appended and the
     * whole string is MD5-hashed. For {b=2, A=1} the hashed text is "a=1&b=2&loginpassword=…".
     */
    public static String getVerify(ContentValues cv)
    {
        String result = "";
        ArrayList<String> list = new ArrayList<String>();
        try
        {
            Iterator<Map.Entry<String, Object>> iterator = cv.valueSet()
                    .iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, Object> m = iterator
                        .next();
                list.add(m.getKey());
            }
        } catch (Exception e)
        {
        }

        // Sorting uses the original key case, so uppercase keys sort before lowercase ones ("Zeta"
        // before "alpha") and are only lowercased when written out.
        Collections.sort(list);

        for (int i = 0; i < list.size(); i++)
        {
            if (StringUtil.isNullOrEmpty(result))
            {
                result = list.get(i).toLowerCase() + "="
                        + cv.getAsString(list.get(i));
            } else
            {
                result = result + "&" + list.get(i).toLowerCase() + "="
                        + cv.getAsString(list.get(i));
            }
        }

        // The password is always appended, so an empty map still hashes "&loginpassword=…".
        result += "&loginpassword=" + Constants.password;

        return StringUtil.toMD5(result);
    }

    /**
     * Signs a JSONObject the same way, but each key is lowercased before sorting, so the order
     * ignores case, unlike the ContentValues version. Values are written with toString.
     */
    public static String getVerify(JSONObject json)
    {
        String result = "";
        ArrayList<String> list = new ArrayList<String>();
        HashMap<String, String> hm = new HashMap<String, String>();
        try
        {
            Iterator<?> iterator = json.keys();
            while (iterator.hasNext())
            {
                String name = iterator.next().toString();
                hm.put(name.toLowerCase(), json.get(name).toString());
                list.add(name.toLowerCase());
            }

            Collections.sort(list);
            for (int i = 0; i < list.size(); i++)
            {
                if (StringUtil.isNullOrEmpty(result))
                    result = list.get(i).toLowerCase() + "="
                            + hm.get(list.get(i)).toString();
                else
                    result = result + "&" + list.get(i).toLowerCase() + "="
                            + hm.get(list.get(i)).toString();
            }
            result += "&loginpassword=" + Constants.password;
            result = StringUtil.toMD5(result);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
