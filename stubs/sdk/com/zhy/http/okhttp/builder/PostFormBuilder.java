/*
 * Stand-in for okhttputils (com.zhy, not served by any registry): builds a form POST: a url-encoded form, or a multipart
 * form when files are added. Parameters whose value is null are left out.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private static final MediaType FILE_TYPE = MediaType.get("application/octet-stream");

    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<FileInput> files = new ArrayList<FileInput>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (FileInput input : files) {
                multipart.addFormDataPart(input.name, input.filename, RequestBody.create(FILE_TYPE, input.file));
            }
            body = multipart.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body));
    }

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }
}
