/*
 * Wraps one image file as an upload part: getValue decodes the file at that path again on each
 * call, limited to a 480 by 800 sample size, and returns the bytes.
 */
package com.norvivia.volley.entity;

import android.graphics.Bitmap;

import com.prilenix.common.utils.CommonUtil;
import com.prilenix.common.utils.FileUtil;

public class FormImage implements FormItem{
	private Bitmap mBitmap;
	private String mFilePath;
	private String mName;
	private String mMime;
	private String mValue;
	public FormImage(String filePath){
		mFilePath = filePath;
	}
	@Override
	public String getFileName() {
		return FileUtil.getFileName(mFilePath);
	}

	@Override
	public byte[] getValue() {
		byte[] data = null; 
		if(mFilePath.startsWith("file://"))
			mFilePath = mFilePath.substring("file://".length());
		data = CommonUtil.decodeSampledBitmapFromResource(mFilePath,480,800);
		return data;
	}

	@Override
	public String getMime() {
		return "multipart/form-data";
	}

	public String getName() {

		return "uploadimg";
	}

}
