/*
 * AjaxCallBack base whose start and loading callbacks are final no-ops, so subclasses handle only
 * success and failure.
 */
package com.jallenor.app.net;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class HttpResponse<R> extends AjaxCallBack<R> {

    @Override
    public final void onLoading(long count, long current) {
        // 什么都不做了
    }
    
    @Override
    public final void onStart() {
        // 什么都不做了
    }

}
