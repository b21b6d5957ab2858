/*
 * MD5 digests as hex strings: encode hashes a string's bytes in the platform charset, and three
 * getFileMD5 overloads stream a File, a path or an InputStream through an 8 KB buffer. The File
 * and path forms use StringUtil.byte2hex, with the File form lowercased, while the InputStream
 * form uses the local byte2hex and returns lowercase.
 */
package com.dorlalor.update.utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static char[] HEXCHAR = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
			
	/**
	 * Each signed byte is shifted into 0..255 and padded to two digits, so byte -1 becomes 255,
	 * giving ff, and 10 gives 0a. If MD5 is unavailable the empty string is returned.
	 */
	public static String encode(String content) {
		String s = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(content.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				int d = messageDigest[i];
				if (d < 0) {
					d += 256;
				}
				if (d < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(d));
			}

			s = hexString.toString();
			s = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return s;
	}
	
	public static String getFileMD5(File file) { 
		MessageDigest digest = null;
		BufferedInputStream in = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
			byte[] buffer = new byte[8*1024];
			int length = 0;
			while ((length = in.read(buffer)) > 0) {
				// Only the bytes read in this pass are fed, so a final partial buffer is hashed
				// correctly.
				digest.update(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return StringUtil.byte2hex(digest.digest()).toLowerCase(); 
	}
	
	public static String getFileMD5(String filePath) { 
		MessageDigest digest = null;
		BufferedInputStream in = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(filePath));
			byte[] buffer = new byte[8*1024];
			int length = 0;
			while ((length = in.read(buffer)) > 0) {
				digest.update(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return StringUtil.byte2hex(digest.digest()); 
	}
	
	
	/**
	 * Closing the buffered wrapper in finally also closes the caller's stream.
	 */
	public static String getFileMD5(InputStream is) { 
		MessageDigest digest = null;
		BufferedInputStream in = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(is);
			byte[] buffer = new byte[8*1024];
			int length = 0;
			while ((length = in.read(buffer)) > 0) {
				digest.update(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safelyClose(in);
		}
		// Returns empty when MD5 could not be obtained; a read error otherwise yields the digest
		// of the bytes read so far.
		return digest == null ? "" : byte2hex(digest.digest()).toLowerCase(); 
	}
	
	public static void safelyClose(Closeable closeable){
		if(closeable != null){
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Splits each byte into high and low nibbles looked up in HEXCHAR, so 0x3C gives 3 then c;
	 * masking keeps indices non-negative.
	 */
	public static String toHexString(byte[] b) {   
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {   
                sb.append(HEXCHAR[(b[i] & 0xf0) >>> 4]); 
                sb.append(HEXCHAR[b[i] & 0x0f]);
        }   
        return sb.toString();   
	}
	
	private static String byte2hex(byte[] b) { 
        String hs = ""; 
        String stmp = "";   
        for (int n = 0; n < b.length; n++) { 
            // Masking with 0xFF yields 0..255 and one-digit results are padded, so 0x05 becomes
            // 05; the result is uppercased.
            stmp = (Integer.toHexString(b[n] & 0XFF));   
            if (stmp.length() == 1) 
                hs = hs + "0" + stmp; 
            else 
                hs = hs + stmp; 
        }   
        return hs.toUpperCase();  
    } 
}
