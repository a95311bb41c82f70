/*
 * AjaxParams created only through newInstance, whose file put catches every exception thrown by
 * the base put, so a failing file argument never reaches the caller.
 */
package com.jallenor.app.net;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

public class HttpParams extends AjaxParams {
  
  private HttpParams(){}
  
  public static HttpParams newInstance() {
    HttpParams httpParams = new HttpParams();
    return httpParams;
  }
  
  @Override
  public void put(String key, File file) {
    try {
      super.put(key, file);
    } catch (FileNotFoundException e) {
      
    } catch (NullPointerException e) {
      
    } catch (Exception e) {
      
    }
  }
}
