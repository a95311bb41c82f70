/*
 * Single callback that ListenerHub.notifyPublishChange invokes on every registered listener.
 */
package com.jallenor.app.listener;

public interface PublishImagesListener {
    /**
     * 通知动态变更ui处理
     */
    public void onPublishImagesDone();
}
