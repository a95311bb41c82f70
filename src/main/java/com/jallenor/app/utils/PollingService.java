/*
 * Polls the server for the logged-in user's message summary each time the service is started, then
 * saves the counts and notes into Preferences, posts or cancels status-bar notifications and
 * broadcasts "com.xinplus.action.broadcast" so other screens can refresh. onCreate prepares the
 * NotificationManager and builders before any request is made. onStart sends the request, and the
 * listener's onSuccess passes the reply to handlerMessage, which decides what to store, notify and
 * broadcast. Both notification ids share one builder, so showNotification overwrites its title,
 * text and intent before each build.
 */
package com.jallenor.app.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.BaseApp;
import com.jallenor.app.FriendAddListActivity;
import com.jallenor.app.HomeActivity;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.bean.XinPlusMessage;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PollingService extends Service {

    public static final String ACTION = "com.jallenor.app.service.PollingService";

    /**
     * Each id is used three ways: as the NotificationManager id for notify and cancel, as the
     * branch key in showNotification, and as the "tofragment" extra of the launched activity.
     */
    public static final int NOTIFICATION_REQUEST_ID = 1001;
    public static final int NOTIFICATION_NOTICE_ID = 1002;

    /**
     * Both init methods assign this same system service, so it is set once onCreate finishes.
     */
    private NotificationManager mManager;
    /**
     * Reused for every notification shown; only the icon, auto-cancel and ticker are fixed here,
     * and content fields are replaced on each showNotification call.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationCompat.Builder mNotificationDianzan;

    public PollingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        // The builders and manager must exist before onStart's response arrives, because
        // showNotification and cancelNotification use them directly.
        initNotifiManager();
        initDianZanNotifiManager();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // 拉数据
        if (Preferences.getInstance().getUserId() > 0) {
            // Runs on every start, so each start costs one request; the user-id guard skips
            // polling when no user is logged in (id 0 or below). The reply is handled later, in
            // the listener, not here.
            HttpRequest.getAppMsg(Preferences.getInstance().getUserId(), createMessageResponseListener());
        }
    }

    /**
     * Sets up the shared builder with the launcher icon, auto-cancel and ticker text; title, text
     * and content intent are left for showNotification.
     */
    private void initNotifiManager() {
        mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.ic_launcher;
        mNotificationBuilder = new NotificationCompat.Builder(BaseApp.getAppContext())
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setTicker("心加提醒");
        mNotificationBuilder.build().defaults |= Notification.DEFAULT_SOUND;
        mNotificationBuilder.build().flags = Notification.FLAG_AUTO_CANCEL;
    }

    private void initDianZanNotifiManager() {
        mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.ic_launcher;
        mNotificationDianzan = new NotificationCompat.Builder(BaseApp.getAppContext())
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setTicker("心加提醒");
        mNotificationDianzan.build().defaults |= Notification.DEFAULT_SOUND;
        mNotificationDianzan.build().flags = Notification.FLAG_AUTO_CANCEL;
    }


    private void showDianzanNotification(int notificationId, int count) {

    }

    /**
     * The request id opens FriendAddListActivity and puts the count into the text; the notice id
     * opens HomeActivity with fixed text that does not use the count. Each branch also records a
     * TCAgent event.
     */
    private void showNotification(int notificationId, int count) {
        if (notificationId == NOTIFICATION_REQUEST_ID) {
            Intent i = new Intent(this, FriendAddListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("tofragment", notificationId);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotificationBuilder.setContentTitle("心加消息提醒");
            mNotificationBuilder.setContentText("您有" + count + "个好友请求，点击查看!");
            mNotificationBuilder.setContentIntent(pendingIntent);
            TCAgent.onEvent(BaseApp.getAppContext(), "friend_req_notice");
        } else if (notificationId == NOTIFICATION_NOTICE_ID) {
            Intent i = new Intent(this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("tofragment", notificationId);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotificationBuilder.setContentTitle("心加消息提醒");
            mNotificationBuilder.setContentText("您的好友请求已通过，快来添加TA的游戏账号!");
            mNotificationBuilder.setContentIntent(pendingIntent);
            TCAgent.onEvent(BaseApp.getAppContext(), "friend_apply_notice");
        }
        // notify with an id already showing replaces that notification instead of adding a second
        // one.
        mManager.notify(notificationId, mNotificationBuilder.build());

    }


    private void cancelNotification(int notificationId) {
        mManager.cancel(notificationId);
    }


    /**
     * Example: stored request count 2, server sends 3, so the notification shows, isChecked
     * becomes false and 3 is stored; the next poll with 3 stores 3 again without notifying. A
     * reply of 0 stores 0 and cancels the notification. Either way a "request" broadcast is sent.
     */
    private void handlerMessage(XinPlusMessage message) {
        int request_fr_nums = message.getRequestFriendNums();

        if (request_fr_nums > 0) {
            // Comparing with the last stored count stops the same count from raising a new
            // notification on every poll.
            if (Preferences.getInstance().getRequestFriend() != request_fr_nums) {
                showNotification(NOTIFICATION_REQUEST_ID, request_fr_nums);
                Preferences.getInstance().setIsChecked(false);
            }

            Preferences.getInstance().setFriendRequestNote(message.friendrequestnote);
            Intent intent = new Intent("com.xinplus.action.broadcast");
            intent.putExtra("request", 1);
            sendBroadcast(intent);
        } else {
            Preferences.getInstance().setRequestFriend(request_fr_nums);
            cancelNotification(NOTIFICATION_REQUEST_ID);
            Intent intent = new Intent("com.xinplus.action.broadcast");
            intent.putExtra("request", 1);
            sendBroadcast(intent);
        }
        // Runs after both branches, so the stored count always matches the latest reply, including
        // the value compared on the next poll.
        Preferences.getInstance().setRequestFriend(request_fr_nums);

        int noticeNums = message.getNoticeNums();
        int albumclick = message.getAlbumclick();
        int Rpnew = message.getRp();
        int Albumdateline = message.getAlbumdateline();
        String albumenote = message.getAlbumenote();
        String RpNote = message.getRpnote();
        int dateline = message.getRpdateline();
        int albumpass = message.getAlbumpass();
        int albumpassdateline = message.getAlbumpassdateline();
        String albumpassnote = message.getAlbumpassnote();
        int reply = message.getReply();
        int replydateline = message.getReplydateline();
        String replynote = message.getReplynote();
        int feed = message.getFeed();
        int feeddateline = message.getFeeddateline();
        String feednote = message.getFeednote();
        // The feed, reply, album-pass and Rp values below are saved only when positive or
        // non-empty, so a zero or empty value from the server keeps the previously stored one.
        if(feed>0){
            Preferences.getInstance().setKEY_FEED(feed);
        }
        if(feeddateline>0){
            Preferences.getInstance().setKEY_FEEDDATELINE(feeddateline);
        }
        if(feednote!=null && !feednote.equals("")){
            Preferences.getInstance().setKEY_FEEDNOTE(feednote);
        }
        if(reply>0){
            Preferences.getInstance().setKEY_REPLY(reply);
        }
        if(replydateline>0){
            Preferences.getInstance().setKEY_REPLYDATELINE(replydateline);
        }
        if(replynote!=null && !replynote.equals("")){
            Preferences.getInstance().setKEY_REPLYNOTE(replynote);
        }
        if(albumpass>0){
            Preferences.getInstance().setKEY_ALBUMPASS(albumpass);
        }
        if(albumpassdateline>0){
            Preferences.getInstance().setKEY_ALBUMPASSDATELINE(albumpassdateline);
        }
        if(albumpassnote!=null && !albumpassnote.equals("")){
            Preferences.getInstance().setKEY_ALBUMPASSNOTE(albumpassnote);
        }
        if (Rpnew > 0) {
            Preferences.getInstance().setRpNew(Rpnew);
        }
        // Unlike the other notes, RpNote is saved whenever it is non-null, even if empty.
        if (RpNote != null) {
            Preferences.getInstance().setRpNote(RpNote);
        }
        if (dateline > 0) {
            Preferences.getInstance().setRpDateline(dateline);
        }

        // Any of these five counts being positive enters this branch, but only noticeNums raises a
        // notification. Example: noticeNums 0 and reply 2 enter here, cancel the notice
        // notification, store 0 notices and still broadcast.
        if (noticeNums > 0 || albumclick > 0 || albumpass>0 || reply >0 || feed>0) {
            if (noticeNums > 0) {
                showNotification(NOTIFICATION_NOTICE_ID, noticeNums);
                Preferences.getInstance().setNotice(noticeNums);
            } else {
                cancelNotification(NOTIFICATION_NOTICE_ID);
                Preferences.getInstance().setNotice(noticeNums);
            }


            // Album click count, dateline and note are stored in either branch, whatever the value
            // of albumclick.
            if (albumclick > 0) {
                Preferences.getInstance().setAlbumclick(albumclick);
                Preferences.getInstance().setNoticeDateline(Albumdateline);
                Preferences.getInstance().setNoticeContent(albumenote);

            } else {
                Preferences.getInstance().setAlbumclick(albumclick);
                Preferences.getInstance().setNoticeDateline(Albumdateline);
                Preferences.getInstance().setNoticeContent(albumenote);
            }
            Intent intent = new Intent("com.xinplus.action.broadcast");
            intent.putExtra("notice", 1);
            sendBroadcast(intent);
        } else {
            Preferences.getInstance().setNotice(noticeNums);
            Preferences.getInstance().setAlbumclick(albumclick);
            Preferences.getInstance().setKEY_REPLY(reply);
            Preferences.getInstance().setKEY_ALBUMPASS(albumpass);
            cancelNotification(NOTIFICATION_NOTICE_ID);
            Intent intent = new Intent("com.xinplus.action.broadcast");
            intent.putExtra("notice", 1);
            sendBroadcast(intent);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Service:onDestroy");
    }

    /**
     * A new listener is made for each request; only onSuccess acts, handing the parsed
     * XinPlusMessage to handlerMessage.
     */
    private ResponseXListener<XinPlusMessage> createMessageResponseListener() {
        return new ResponseXListener<XinPlusMessage>() {
            @Override
            public void onSuccess(XinPlusMessage status) {
                handlerMessage(status);
            }

            @Override
            public void onError(XinPlusMessage code) {

            }

            @Override
            public void onFail(XinPlusMessage code) {

            }
        };
    }

}
