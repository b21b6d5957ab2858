/** Stand-in for the zbar scanner's CaptureActivity (not served here; the camera, a device, is not rebuilt): decodes the QR code in a frame the host hands it and opens the shared item. */
package com.zbar.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prilenix.common.jump.JumpManager;

/**
 * A frame comes in the start Intent's extra "frame" (a Bitmap) or through {@link #onPreviewFrame(Bitmap)}.
 * No frame, or no code in it, leaves the screen waiting for the next one.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreviewFrame((Bitmap) getIntent().getParcelableExtra("frame"));
    }

    public void onPreviewFrame(Bitmap frame) {
        if (frame == null) {
            return;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            return;
        }
        JumpManager.goToShareResultActivity(this, text);
        finish();
    }
}
