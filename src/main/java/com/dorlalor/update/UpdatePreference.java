/*
 * Static helpers that persist update data in one private SharedPreferences file opened from the
 * application context when the class loads. A serialized UpdateConfig is stored under a single
 * key. Long timestamps are stored per tag under two key prefixes, one for background wifi
 * downloads and one for user reminders. Writes use commit, which saves synchronously. Reads return
 * null or 0 when nothing is stored.
 */
package com.dorlalor.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dorlalor.update.entity.UpdateConfig;
import com.prilenix.ui.application.PrileNixApplication;

public class UpdatePreference {

    private static final String TAG = "UpdateManger_UpdatePreference";

	/**
	 * Opened once in the static block and shared by every method.
	 */
	private static SharedPreferences mSharedPreferences;

	/** SharedPreferences名称 */
	private static String SF_NAME_UPDATE = "app_update";

	/** 更新信息 */
	private static String KEY_UPDATE_INFO = "key_update_info";

	/**
	 * Prefix only; the tag is appended, so each tag gets its own long-valued key.
	 */
	private static String KEY_WIFI_BACK_DOWNLOAD_START_TIME = "key_wifi_back_download_start_time_";	

	/**
	 * A per-tag prefix: the tag is appended to form one long-valued key per reminder.
	 */
	private static String KEY_REMIND_USER_TIME_STAMP = "key_remind_user_time_stamp_";
	
	static {
		mSharedPreferences = PrileNixApplication.getContext().getSharedPreferences(
				SF_NAME_UPDATE, Context.MODE_PRIVATE);
	}

	/**
	 * 保存APK的更新信息
	 */
	public static void saveUpdateConfig(UpdateConfig updateConfig) {
		// A null config or a missing preferences object leaves the stored value unchanged, as does
		// an empty toString result.
		if ((mSharedPreferences == null) || (updateConfig == null)) {
			return;
		}
		String updateConfigStr = updateConfig.toString();
		Log.d(TAG, "saveUpdateConfig updateConfigStr = " + updateConfigStr);
		if (TextUtils.isEmpty(updateConfigStr)) {
			return;
		}
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		if (editor != null) {
			editor.putString(KEY_UPDATE_INFO, updateConfigStr);
		}
		// commit writes synchronously and blocks the calling thread until the data is saved.
		editor.commit();		
	}

	/**
	 * 获取APK的更新信息对象
	 */
	public static UpdateConfig getUpdateConfig() {
		UpdateConfig updateInfo = null;
		if (mSharedPreferences != null) {
			String updateInfoStr = mSharedPreferences.getString(KEY_UPDATE_INFO,
					null);
			if (!TextUtils.isEmpty(updateInfoStr)) {
				// The stored text is parsed back with UpdateConfig.valueOf; a missing or empty
				// entry yields null.
				updateInfo = UpdateConfig.valueOf(updateInfoStr);
			}
		}
		return updateInfo;
	}
	
	/**
	 * 删除APK的更新信息
	 */
	public static void removeUpdateConfig() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		if (editor != null) {
			editor.remove(KEY_UPDATE_INFO);
		}
		editor.commit();
	}	

    /**
     * 保存wifi后台更新的启动时间
     */
    public static void saveWifiBackDownloadStartTime(String tag, long startTime) {
        // An empty or null tag is rejected, so every stored key has a non-empty suffix.
        if ((mSharedPreferences == null) || (TextUtils.isEmpty(tag))) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (editor != null) {
            editor.putLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME + tag, startTime);
        }
        editor.commit();
    }

    /**
     * 获取wifi后台更新的启动时间
     */
    public static long getWifiBackDownloadStartTime(String tag) {
        long startTime = 0;
        if (mSharedPreferences != null) {
            // Missing keys give 0; the tag is not checked here, so a null tag reads the prefix
            // followed by "null" through string concatenation.
            startTime = mSharedPreferences.getLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME
                            + tag, 0);
        }
        return startTime;
    }
    
    /**
     * Same write pattern as the wifi start time: an empty tag or a missing preferences object
     * writes nothing.
     */
    public static void saveRemindUserTimeStamp(String tag, long startTime) {
        if ((mSharedPreferences == null) || (TextUtils.isEmpty(tag))) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (editor != null) {
            // Uses its own key prefix, separate from the wifi download time.
            editor.putLong(KEY_REMIND_USER_TIME_STAMP + tag, startTime);
        }
        editor.commit();
    }    
    
    public static long getRemindUserStamp(String tag) {
        long startTime = 0;
        if (mSharedPreferences != null) {
            // Returns 0 when no stamp was saved for this tag.
            startTime = mSharedPreferences.getLong(KEY_REMIND_USER_TIME_STAMP
                            + tag, 0);
        }
        return startTime;
    }    
}
