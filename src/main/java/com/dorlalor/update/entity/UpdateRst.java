/*
 * Holds an update-check response: a numeric code and an output record. Its snake_case fields use
 * their own names and types, such as int flags where UpdateConfig uses booleans, and nothing here
 * converts them into an UpdateConfig.
 */
package com.dorlalor.update.entity;

public class UpdateRst {

    public int code;
    public UpdateData output;

    public static class UpdateData {
        public long tips_interval_time;
        public String url;
        /**
         * 版本
         */
        public String version;

        public String description;
        /**
         * 升级类型
         */
        public int upgrade_type;

        public long release_time;
        /**
         * 是否后台静默下载
         */
        public int wifi_background_update;
        /**
         * 文件大小
         */
        public long size;

        public long wifi_background_expired_time;

        public String md5;

        public String name;

    }
}
