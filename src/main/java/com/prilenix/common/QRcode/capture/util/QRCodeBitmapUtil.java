/*
 * Renders a string as a QR code Bitmap with ZXing and UTF-8 encoding. Both methods encode to a
 * BitMatrix at the target size and copy it row by row into an ARGB_8888 pixel array.
 * create2DCoderBitmap paints white as well as black, and returns null on empty input or on an
 * encoding error. createQRCode sizes the bitmap from the matrix, leaves unset modules transparent
 * and throws WriterException to the caller.
 */
package com.prilenix.common.QRcode.capture.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成工具类
 */

public class QRCodeBitmapUtil {
    private static final int BLACK = 0xff000000;

    public static final Bitmap create2DCoderBitmap(String url, int width,
                                                   int height) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            // 参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            // The buffer is row-major: pixel (x, y) lands at y * width + x, so with width 100 the
            // point x=3, y=2 is index 203.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片;两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // 0xff000000是黑色
                        pixels[y * width + x] = BLACK;
                    }
                    else {
                        // 0xffffffff是白色
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // Stride equals width because the array holds rows back to back with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (WriterException e) {
            // Encoding errors are only logged; the method then falls through to return null.
            Log.i("log", "生成二维码错误" + e.getMessage());
        }
        return null;
    }

    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType,String> hints=new Hashtable<EncodeHintType,String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix=new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE,widthAndHeight, widthAndHeight, hints);
        // Width and height come from the matrix, not the argument, so the buffer always matches
        // what was encoded.
        int width=matrix.getWidth();
        int height=matrix.getHeight();
        int[] pixels=new int[width*height];
        for(int y=0;y<height;y++){
            for(int x=0;x<width;x++){
                // Only dark modules are written; the rest keep the array's default 0, which in
                // ARGB_8888 is fully transparent.
                if(matrix.get(x, y)){
                    pixels[y*width+x]=BLACK;
                }
            }
        }
        Bitmap bitmap= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
