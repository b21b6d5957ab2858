/*
 * Contract for one multipart upload part: a file name, its raw bytes and a MIME type.
 */
package com.norvivia.volley.entity;

public interface FormItem {
	public String getFileName();
	public byte[] getValue();
	public String getMime();
}
