/*
 * Keeps two process-wide registries of callbacks, one for PublishImagesListener and one for
 * ShowBigPicActivity.PraiseClickListener, each a static HashMap keyed by the listener's hashCode.
 * Callers register with an add method, a notify method calls every stored listener, and the
 * matching remove method drops one again. The maps hold strong references, so a registered
 * listener stays reachable until it is removed.
 */
package com.jallenor.app.listener;

import android.annotation.SuppressLint;

import com.jallenor.app.ShowBigPicActivity;

import java.util.HashMap;
import java.util.Iterator;

/**
 *  监听事件管理
 * <p/>
 */
public class ListenerHub {

    /**
     * Keyed by hashCode, so adding the same listener twice keeps one entry, and a different
     * listener with an equal hashCode replaces the earlier one.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, PublishImagesListener> listeners = 
            new HashMap<Integer, PublishImagesListener>();

    /**
     * A callback must not add or remove publish listeners while this loop runs, because the
     * HashMap iterator would then throw ConcurrentModificationException.
     */
    public static void notifyPublishChange() {
        for (Iterator<PublishImagesListener> iter = listeners.values().iterator(); iter.hasNext();) {
            PublishImagesListener ref = iter.next();
            if (ref != null) {
                ref.onPublishImagesDone();
            }
        }
    }

    public static void addListener(PublishImagesListener listener) {
        if (listener != null) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    public static void removeListener(PublishImagesListener listener) {
        if (listener != null) {
            listeners.remove(listener.hashCode());
        }
    }

    /**
     * PraiseListener监听
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, ShowBigPicActivity.PraiseClickListener> praiseListeners = new HashMap<Integer, ShowBigPicActivity.PraiseClickListener>();

    public static void notifyPraiseChange(final int feedId, final boolean change) {
        for (Iterator<ShowBigPicActivity.PraiseClickListener> iter = praiseListeners.values().iterator(); iter.hasNext();) {
            ShowBigPicActivity.PraiseClickListener ref = iter.next();
            if (ref != null) {
                ref.onPraiseChange(feedId, change);
            }
        }
    }

    public static void addPraiseListener(ShowBigPicActivity.PraiseClickListener listener) {
        if (listener != null) {
            praiseListeners.put(listener.hashCode(), listener);
        }
    }

    /**
     * Removes the entry whose key equals the listener's hashCode; with this map there is at most
     * one.
     */
    public static void removePraiseListener(ShowBigPicActivity.PraiseClickListener listener) {
        if (listener != null) {
            Iterator<Integer> iterator = praiseListeners.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                if (key == listener.hashCode()) {
                    iterator.remove();
                    praiseListeners.remove(key);
                }
            }
        }
    }
}
