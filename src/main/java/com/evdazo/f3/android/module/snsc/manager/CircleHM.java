/*
 * Publishes a topic to the PublishMessage endpoint as a multipart form post. sendTopic adds the
 * fields shared by every type and then switches on the entity's type. A type-specific helper adds
 * its own fields or files and executes the request with the caller's callback. Voice and goods
 * posts are built and executed inside the call. Picture posts are built on a single background
 * thread, because each image is first compressed to a new file.
 */
package com.evdazo.f3.android.module.snsc.manager;

import android.graphics.BitmapFactory;
import android.os.Build;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.module.snsc.adapter.Bimp;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CircleHM {
    /**
     * One worker thread serves all calls, so picture posts compress and send one after another in
     * the order they were submitted.
     */
    public static ExecutorService sExecutors = Executors.newSingleThreadExecutor();

    public static void sendTopic(Callback callback, final SnsTopicDetailsEntity sendTopicEntity, int cid, int moduleType) {
        final PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url("http://server.example/SNSC/api/v3/PublishMessage")
                .addParams("type", sendTopicEntity.type + "")//类型  0图片，1音频，2视频，3商品
                .addParams("ecid", "690528")
                .addParams("uid", sendTopicEntity.getUid() + "")//发布人id
                .addParams("cid", cid + "")//所选圈子id
                .addParams("moduleType", moduleType + "")//所属模块
                .addParams("content", sendTopicEntity.getMcontent())//发表的内容
                .addParams("clientTimestamp", StringUtil.isStrEmptyInit(sendTopicEntity.getAddtime()))//时间
                .addParams("UA", Build.MODEL)//型号
                .addParams("touserids", sendTopicEntity.at_list);//@的人的uid
        // The builder is passed on unexecuted, and each case must build and execute it. A type
        // other than 0 to 3 sends nothing and never invokes the callback.
        switch (sendTopicEntity.type) {
            case 0://图片类型
                sendPics(postFormBuilder, sendTopicEntity, callback);
                break;
            case 1://音频
                sendVoice(postFormBuilder, sendTopicEntity, callback);
                break;
            case 2://视频
                sendVideo(postFormBuilder, sendTopicEntity, callback);
                break;
            case 3://商品
                sendGoods(postFormBuilder, sendTopicEntity, callback);
                break;
        }
    }

    /**
     * Attaches the file at voice_url as the part "voice" with voice_name as its file name, and
     * sends duration and size as text fields.
     */
    private static void sendVoice(PostFormBuilder postFormBuilder, SnsTopicDetailsEntity sendTopicEntity, Callback callback) {
        postFormBuilder.addParams("voiceDuration", sendTopicEntity.voice_duration + "")
                .addParams("voiceSize", sendTopicEntity.voice_size + "")
                .addParams("voiceName", sendTopicEntity.voice_name)
                .addFile("voice", sendTopicEntity.voice_name, new File(sendTopicEntity.voice_url))
                .build()
                .execute(callback);
    }

    private static void sendVideo(PostFormBuilder postFormBuilder, SnsTopicDetailsEntity sendTopicEntity, Callback callback) {
        //视频
    }

    /**
     * Goods posts add only the product id to the shared fields and upload no file.
     */
    private static void sendGoods(PostFormBuilder postFormBuilder, SnsTopicDetailsEntity sendTopicEntity, Callback callback) {
        postFormBuilder
                .addParams("productId", sendTopicEntity.product_id + "")//商品id
                .build()
                .execute(callback);
    }

    /**
     * Decoding bounds and compressing images run on sExecutors. The request is executed from that
     * worker thread once every image is attached.
     */
    private static void sendPics(final PostFormBuilder postFormBuilder, final SnsTopicDetailsEntity sendTopicEntity, final Callback callback) {
        sExecutors.execute(new Runnable() {
            @Override
            public void run() {
                List<String> imgList = sendTopicEntity.getImgurl();
                // Part names are numbered from 1, so three images go out as img1, img2 and img3.
                int i = 1;
                // For a single image, inJustDecodeBounds reads only the dimensions without loading
                // pixels. A 1080x1920 file sends oneImgWidth=1080 and oneImgHeight=1920.
                if (imgList.size() == 1) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgList.get(0), opts);
                    postFormBuilder.addParams("oneImgWidth", opts.outWidth + "")
                            .addParams("oneImgHeight", opts.outHeight + "");
                }
                for (String path : imgList) {
                    // The compressed copy's path is the source path with the current millisecond
                    // time appended. For example, /a/b.jpg becomes /a/b.jpg12345, so repeated
                    // posts of one image write separate files.
                    String qualityPath = path + System.currentTimeMillis();//压缩后的图片;
                    try {
                        Bimp.revitionImageSize(path, qualityPath);
                        // The part's file name is the original path, while its bytes come from the
                        // compressed copy.
                        postFormBuilder.addFile("img" + i++, path, new File(qualityPath));

                    } catch (IOException e) {
                        // If compression throws, the uncompressed original is uploaded under the
                        // same numbered name, so the number of parts still matches the number of
                        // images.
                        e.printStackTrace();
                        postFormBuilder.addFile("img" + i++, path, new File(path));
                    }
                }
                // Runs only after the loop, so every image goes in one request.
                postFormBuilder.build().execute(callback);
            }
        });
    }
}
