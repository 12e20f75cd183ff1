/*
 * Drives CaptureActivity with fake camera preview frames through Robolectric's camera shadow. A
 * blank white frame must leave it running. A frame holding a QR code must finish it with
 * RESULT_OK, the decoded text in codedContent and a bitmap in codedBitmap. frame() builds those
 * frames in NV21 layout from a ZXing-encoded QR code, sized to the preview the activity
 * configured.
 */
package com.mivobex.qianhai.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The scanner decodes camera preview frames (NV21) and returns the text and the frame's picture.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CaptureTest {

    @Test
    public void frameWithQrCodeReturnsItsText() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Read by reflection from the activity's camera field. Its parameters give the preview
        // size the frames must match.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // NV21 holds width*height luma bytes, then half as many interleaved chroma bytes: 640x480
        // gives 307200 + 153600 = 460800.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // All-0xff luma is plain white, so there is no code to find and the activity must stay
        // open.
        Arrays.fill(blank, (byte) 0xff);
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse(capture.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame("activitySign-3", size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("activitySign-3", result.getStringExtra("codedContent"));
        Bitmap picture = result.getParcelableExtra("codedBitmap");
        // Only bounds are checked, so the picture may be cropped or scaled, but never wider than
        // the preview.
        assertTrue(picture.getWidth() > 0 && picture.getWidth() <= size.width);
    }

    /** An NV21 frame: the QR code in the middle of a white picture, grey chroma. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side and is centred: for 640x480, side is
        // 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0x80 makes the chroma neutral grey. The luma part is overwritten by the loop below.
        Arrays.fill(nv21, (byte) 0x80);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the centred square stay white. Inside it, a set matrix bit is
                // black, so the writer's own quiet zone stays white.
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && qr.get(x - left, y - top);
                nv21[y * width + x] = (byte) (dark ? 0 : 0xff);
            }
        }
        return nv21;
    }
}
