/*
 * Carries one update notification to an IUpdateEventListener: an event id from the constants
 * below, the config it concerns and an optional extra param. The shorter constructors leave
 * updateConfig and param null, so code reading them must expect null for events built that way.
 */
package com.dorlalor.update.entity;

public class UpdateEvent {
    /**
     * Only SettingUpdateEventHandler handles this id, and it shows it the same way as no new
     * update.
     */
    public static final int EVENT_CHECK_FAILED = 100;
    /**
     * 有新的版本
     */
    public static final int EVENT_NEW_UPDATE = 101;
    /**
     * 没有新的版本
     */
    public static final int EVENT_NO_NEW_UPDATE = 102;
    /**
     * 下载进度
     */
    public static final int EVENT_DOWNLOAD_PROGRESS = 103;
    /**
     * 下载失败
     */
    public static final int EVENT_DOWNLOAD_FAILED = 104;

    /**
     * 下载成功
     */
    public static final int EVENT_DOWNLOAD_COMPLET = 105;

    public int eventId;

    public UpdateConfig updateConfig;

    public Object param;

    public UpdateEvent(int eventId, UpdateConfig updateConfig, Object param) {
        this.eventId = eventId;
        this.updateConfig = updateConfig;
        this.param = param;
    }

    public UpdateEvent(int eventId, UpdateConfig updateConfig) {
        this.eventId = eventId;
        this.updateConfig = updateConfig;
        param = null;
    }

    public UpdateEvent(int eventId) {
        this.eventId = eventId;
        updateConfig = null;
        param = null;
    }
}
