/*
 * Receives callbacks from the Getui push SDK through GTIntentService, and most of them only log.
 * Real work happens only for pass-through payloads. onReceiveMessageData decodes the bytes as a
 * string and parses it into a HomeBannerDetailData. When the parsed item has a nonzero type and a
 * non-empty action, it stores the raw string through Preferences.setIntentAction.
 */
package com.jallenor.app.service;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jallenor.app.BaseApp;
import com.jallenor.app.Preferences;
import com.jallenor.app.bean.HomeBannerDetailData;

/**
 * 继承 GTIntentService 接收来自个推的消息, 如果注册了该服务, 则务必要在 AndroidManifest 中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */
public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid:" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 获取透传（payload）数据
        byte[] payload = msg.getPayload();

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // No charset is passed, so the bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.d("GTIntentService", "receiver payload = " + data);

            // 解析推送内容，带有效跳转动作的保存起来
            HomeBannerDetailData detailData = new HomeBannerDetailData();
            detailData.parse(data);
            // A payload with type 0 or an empty action is dropped, and any action stored earlier
            // stays in place.
            if (detailData.getType() == 0 || TextUtils.isEmpty(detailData.getAction())) {
                return;
            }

            // The whole raw payload string is stored rather than the parsed object, so whoever
            // reads it must parse it again.
            Preferences.getInstance().setIntentAction(data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e("GTIntentService", "onReceiveOnlineState:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult:" + cmdMessage.toString());
    }

    /**
     * Wraps what and data in a pooled Message from Message.obtain and hands it to
     * BaseApp.sendMessage.
     */
    private void sendMessage(int what, Object data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;

        BaseApp.sendMessage(msg);
    }
}
