/*
 * Stand-in for xUtils (not served by any registry): the parameters of an HttpUtils request; query-string
 * parameters are appended to the url.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryStringParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    public List<String[]> getQueryStringParams() {
        return queryStringParams;
    }
}
