/*
 * Chooses the confirm and cancel button labels for an update prompt from string resources, using
 * whether the config is valid and whether it forces the update. Both methods read one shared
 * static context. They return null when the config is null or not valid.
 */
package com.dorlalor.update.dialog;

import android.content.Context;

import com.dorlalor.update.entity.UpdateConfig;
import com.dorsano.R;
import com.prilenix.ui.application.PrileNixApplication;

public class UpdateDialogUtil {
	private static final String TAG = "UpdateManger:UpdateDialogUtil";
	/**
	 * Read once when the class is first initialised, so later calls keep using this same context.
	 */
	private static Context context = PrileNixApplication.getContext();
	
	public static String getSureText(UpdateConfig config)
	{
		if (config != null && config.isValid()) {
			if (config.isForceUpdate()) {
				return context.getString(R.string.force_ok);
			}else {
				return context.getString(R.string.optional_ok);
			}
		}
		return null;
	}
	
	public static String getCancelText(UpdateConfig config)
	{
		if (config != null && config.isValid()) {
			if (config.isForceUpdate()) {
				return context.getString(R.string.force_exit);
			}else {
				return context.getString(R.string.optional_exit);
			}
		}
		return null;
	}
}
