/*
 * Collects network failures reported by HttpXRequest into a list held by a single shared instance.
 * addException wraps each report in a HandleExceptionRunnable and hands it to UiThreadHandler.post
 * instead of recording it directly. Only IOException reports are kept, as IOExceptionRecord
 * entries; every other exception type is dropped. cleanIOException empties the list.
 */
package com.jallenor.app.net;

import com.jallenor.app.UiThreadHandler;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.json.JSONException;

public class NetExceptionGatherer {

    private boolean mIsDiagnosising;
    private String mCurDiagnosisHostName;
    private long mDiagnosisBeginTime;

    /**
     * Filled only by HandleExceptionRunnable and emptied only by cleanIOException; Vector's add
     * and clear are synchronized methods.
     */
    private Vector<IOExceptionRecord> iOExceptionRecords = new Vector<IOExceptionRecord>();
    private String mPingURL = "www.baidu.com";
    private TracerouteWithPing mTracerouteWithPing;
    private final int mMaxTtl = 40;
    private PingTask mPingTask;
    private int mPingBaiduSuccess;

    /**
     * Holder class, so the instance is created when getInstance first touches SingletonHolder.
     */
    private static class SingletonHolder {
        private static final NetExceptionGatherer mInstance = new NetExceptionGatherer();
    }

    public final static NetExceptionGatherer getInstance() {
        return SingletonHolder.mInstance;
    }

    /**
     * Snapshot of one report; run decides by exception type whether it is stored.
     */
    private class HandleExceptionRunnable implements Runnable {
        private Exception mException;
        private String mApiName;
        private String mHostIp;
        private int mDuration;
        private String mHostName;

        public HandleExceptionRunnable(Exception e, String apiName, String hostIp, int duration,
                String hostName) {
            mException = e;
            mApiName = apiName;
            mHostIp = hostIp;
            mDuration = duration;
            mHostName = hostName;
        }
        
        @Override
        public void run() {
            // So a NetResponseCodeException from HttpXRequest.onSuccess, a JSONException or any
            // other type adds nothing.
            if (mException instanceof IOException) {
                iOExceptionRecords.add(new IOExceptionRecord((IOException) mException, mApiName,
                        mHostIp, mDuration, mHostName));
            }

            // 网络请求返回非2xx,不采集
            else if (mException instanceof NetResponseCodeException) {
            }

            // json转化错误
            else if (mException instanceof JSONException) {
            }

            else {

            }
        }
    }

    private String getLocalDnsServer() {
        Class<?> SystemProperties = null;
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        if (SystemProperties != null) {
            try {
                method = SystemProperties.getMethod("get", String.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        String value = null;
        if (method != null) {
            try {
                value = (String) method.invoke(null, "net.dns1");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * hostIp may be null when the host could not be resolved; it is stored as given.
     */
    public void addException(Exception e, String apiName, String hostIp, int duration,
            String hostName) {
        UiThreadHandler.post(new HandleExceptionRunnable(e, apiName, hostIp, duration, hostName));
    }

    private boolean needDiagnosis() {
        return false;
    }

    /**
     * Drops every record stored so far.
     */
    public void cleanIOException() {
        iOExceptionRecords.clear();
    }
}
