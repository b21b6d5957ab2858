/*
 * Wraps one file as an upload part named after its path; getValue reads the file's bytes again on
 * each call and returns them.
 */
package com.norvivia.volley.entity;

import android.graphics.Bitmap;

import com.prilenix.common.utils.FileUtil;

public class FormSound implements FormItem{
	private Bitmap mBitmap;
	private String mFilePath;
	private String mName;
	private String mMime;
	private String mValue;
	public FormSound(String filePath){
		mFilePath = filePath;
	}
	@Override
	public String getFileName() {
		return FileUtil.getFileName(mFilePath);
	}

	@Override
	public byte[] getValue() {
		byte[] data = null; 
		String filename = mFilePath;
		data = FileUtil.getFileContent(filename);
		// When the read yields null, that null is returned as the part's value, so callers must be
		// ready for a null body.
		if(data == null){
			return data;
		}
		int len = data.length;
		byte[] temp = new byte[len + 4];
		System.arraycopy(data, 0, temp, 4, len);
		return data; 
	}

	@Override
	public String getMime() {
		return "image/png";
	}

	public String getName() {

		return "uploadimg";
	}

}
