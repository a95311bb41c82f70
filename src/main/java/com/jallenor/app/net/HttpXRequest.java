/*
 * Sends one GET or POST through the shared FinalHttp instance and acts as its own callback,
 * parsing the body into the caller's result object t and handing t to a ResponseXListener. get and
 * post store the url, listener and t in fields before sending, so one instance serves one request
 * at a time, and starting another before the callback overwrites them. On success, t.isAvailable
 * decides between onSuccess and onError; on transport failure the error number and message are
 * copied into t before onFail. Both error paths also pass the exception, url, elapsed time and
 * host to NetExceptionGatherer on a separate thread.
 */
package com.jallenor.app.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.BaseApp;
import com.jallenor.app.Constant;
import com.jallenor.app.Preferences;
import com.jallenor.app.bean.BaseObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpXRequest<T extends BaseObject>  extends HttpResponse<String> {

  private ResponseXListener listener;

  private String url;

  /**
   * Set when get or post starts; the error paths subtract it from the current time to get the
   * elapsed milliseconds.
   */
  private long mBeginTime;

  private T t;

  public HttpXRequest(){
    
  }

  /**
   * params must not be null, because the channel, appversion and deviceid entries are added to it
   * before sending.
   */
  public void get(String url, HttpParams params, ResponseXListener listener,T t) {
    this.url = url;
    this.listener = listener;
    this.t = t;
    appendCommonParams(params);
    mBeginTime = System.currentTimeMillis();
    TCAgent.onEvent(BaseApp.getAppContext(), "net_req");
    // Passing this makes onSuccess or onFailure below the handler of this request's outcome.
    FinalHttp.getInstance().get(url, params, HttpXRequest.this); 
  }

  public void post(String url, HttpParams params, ResponseXListener listener,T t) {
    this.url = url;
    this.listener = listener;
    this.t = t;
    appendCommonParams(params);
    mBeginTime = System.currentTimeMillis();
    Log.d("xinplus", " post usl: " + url + "  \n " + params.toString());
    TCAgent.onEvent(BaseApp.getAppContext(), "net_req");

    FinalHttp http =FinalHttp.getInstance();
    http.post(url, params, HttpXRequest.this);
  }

  /**
   * Unlike the HttpParams overload, adds no common parameters, accepts null params, and leaves
   * mBeginTime as it was.
   */
  public void post(String url, AjaxParams params, ResponseXListener listener,T t) {
    this.listener = listener;
    this.t = t;
    this.url = url;
    Log.d("netlog", "post : " + url);
    if (params != null) {
      Log.d("netlog", "params : " + params.toString());
    }
    TCAgent.onEvent(BaseApp.getAppContext(), "net_req");
    FinalHttp.getInstance().post(url, params, HttpXRequest.this);
  }
  
  private void appendCommonParams(HttpParams params) {
    params.put("channel", Constant.CHANNEL);
    params.put("appversion", Constant.APPVERSION);
    params.put("deviceid", Preferences.getInstance().getDeviceString());
  }

  /**
   * 请求成功
   * @param string
   */
  @Override
  public void onSuccess(String string) {
    super.onSuccess(string);
    Log.d("xinplus", " onSuccess: " + string);
    TCAgent.onEvent(BaseApp.getAppContext(), "net_ok");
    // t.parse runs before the listener check, so t is filled in even when no listener was given.
    t.parse(string);
    if (listener != null) {
      if (!t.isAvailable()) {
        listener.onError(t);
        
        // E.g. a request started at 1000 ms and answered at 1350 ms gives 350.
        int duration = (int) (System.currentTimeMillis() - mBeginTime);
        NetResponseCodeException netResponseCodeException = new NetResponseCodeException(t.getErrorCode());
        URL urlURL = null;
        try {
          // A url that java.net.URL cannot parse leaves urlURL null, and then no exception record
          // is made.
          urlURL = new URL(url);
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        if(urlURL != null) {
          String hostName = urlURL.getHost();
          // Runs on its own thread because getHostIpByHostName may block on a DNS lookup.
          new NetExceptionHandleThread(netResponseCodeException, url, duration, hostName).start();
        }
      } else {
        listener.onSuccess(t);
      }
    }
  }

  @Override
  public void onFailure(Throwable throwable, int errorNo, String strMsg) {
    super.onFailure(throwable, errorNo, strMsg);
    Log.d("xinplus", " onFailure: errorNo-" + errorNo);
    TCAgent.onEvent(BaseApp.getAppContext(), "net_fail");
    
    int duration = (int) (System.currentTimeMillis() - mBeginTime);
    URL urlURL = null;
    try {
      urlURL = new URL(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    if(urlURL != null) {
      String hostName = urlURL.getHost();
      new NetExceptionHandleThread((Exception) throwable, url, duration, hostName).start();
    }
    
    // Copied into t before onFail so the listener can read FinalHttp's error number and message
    // from it.
    t.setErrorCode(errorNo);
    t.setErrorMsg(strMsg);
    if (listener != null) {
      listener.onFail(t);
    }
  }
  
  /**
   * Returns the textual address of hostName, or null when it cannot be resolved.
   */
  public String getHostIpByHostName(String hostName) {
    InetAddress inetAddress = null;
    try {
      inetAddress = InetAddress.getByName(hostName);
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }
    String ip = null;

    if(inetAddress != null) {
      ip = inetAddress.getHostAddress();
    }
    
    return ip;
  }
  
  /**
   * Carries one failure to NetExceptionGatherer after resolving its host to an IP.
   */
  private class NetExceptionHandleThread extends Thread {
    private Exception mException;
    private String mApiName;
    private int mDuration;
    private String mHostName;
    
    public NetExceptionHandleThread (Exception e, String apiName, int duration, String hostName) {
      mException = e;
      mApiName = apiName;
      mDuration = duration;
      mHostName = hostName;
    }
    
    @Override
    public void run() {
      String ip = getHostIpByHostName(mHostName);
      NetExceptionGatherer.getInstance().addException(mException, mApiName, ip, mDuration, mHostName);
    }
  }

  private SSLSocketFactory getSSslSocketFactory(Context ctx) throws IOException, CertificateException,
      KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, KeyManagementException,
      UnrecoverableKeyException {
    
    AssetManager assetManager = ctx.getAssets();
    InputStream inputStream = null;
    
    try {
      inputStream = assetManager.open("passport.diditaxi.com.cn.crt");

      // 生成X.509范式的证书工厂
      CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");

      Certificate certificate;

      certificate = cerFactory.generateCertificate(inputStream);

      // 存放信任证书的KeyStore
      KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
      keyStore.load(null, null);
      keyStore.setCertificateEntry("trust", certificate);

      SSLSocketFactory sFactory = new SSLSocketFactory(keyStore);
      return sFactory;

    } finally {
      if (inputStream != null)
        inputStream.close();
    }

  }

}
