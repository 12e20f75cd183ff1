/*
 * Opens the default camera while the activity is resumed, shows its preview on sv_preview, and
 * tries to decode a QR code from every preview frame. The preview starts only when both the camera
 * (opened in onResume) and the surface (from surfaceCreated) exist, whichever comes second; camera
 * and hasSurface track those two halves. On the first frame that decodes, it stops the frame
 * callbacks, returns the text and a scaled-down grey image, and finishes. onPause releases the
 * camera.
 */
package com.mivobex.qianhai.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivobex.qianhai.R;
import com.mivobex.qianhai.common.Constant;
import com.mivobex.qianhai.utils.Tips;

import java.io.IOException;

/**
 * 扫描二维码：逐帧识别相机预览画面，识别成功后以 RESULT_OK 返回文字
 * （Constant.DECODED_CONTENT_KEY）和该帧的灰度小图（Constant.DECODED_BITMAP_KEY）
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * 返回的小图的最大宽度
     */
    private static final int BITMAP_MAX_WIDTH = 200;

    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume checks it before starting the
     * preview.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * The preview size, read in onResume, used to interpret each frame's bytes.
     */
    private int frameWidth, frameHeight;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceHolder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            // Only the on-screen preview is rotated. Frame bytes still arrive in the sensor's own
            // width and height, which is what onPreviewFrame and toBitmap use.
            camera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            Tips.showToast(this, "无法打开相机");
            finish();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameWidth = size.width;
        frameHeight = size.height;
        // The callback is set before the preview starts, so the very first frames are decoded.
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before release, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field stops surfaceCreated from starting a released camera. The next
            // onResume opens a fresh one.
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    /**
     * Nothing to do here, since the frame size comes from the camera parameters and not from the
     * surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume waits for surfaceCreated before starting the preview.
        hasSurface = false;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Tips.showToast(this, "无法打开相机");
            finish();
        }
    }

    /**
     * 识别一帧 NV21 画面，识别不出时等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The whole frame is used as the crop, and false means no mirror flip. Only the first
        // frameWidth × frameHeight bytes, the NV21 luminance plane, are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, frameWidth, frameHeight,
                0, 0, frameWidth, frameHeight, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A frame with no readable code throws ReaderException and is skipped.
            return;
        }
        // Callbacks stop so only one result is delivered. setResult must come before finish.
        camera.setPreviewCallback(null);
        Intent intent = new Intent();
        intent.putExtra(Constant.DECODED_CONTENT_KEY, result.getText());
        intent.putExtra(Constant.DECODED_BITMAP_KEY, toBitmap(data));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 取帧的亮度平面，缩小成灰度图
     */
    private Bitmap toBitmap(byte[] data) {
        // step is frameWidth divided by 200, rounded up, and at least 1. For a 1280×720 frame,
        // step = (1280 + 199) / 200 = 7, giving a 182×102 image.
        int step = Math.max(1, (frameWidth + BITMAP_MAX_WIDTH - 1) / BITMAP_MAX_WIDTH);
        int width = frameWidth / step;
        int height = frameHeight / step;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The pixel is sampled from the luminance plane at row y·step and column x·step.
                // The & 0xff reads the byte as 0 to 255.
                int luminance = data[y * step * frameWidth + x * step] & 0xff;
                // Multiplying by 0x010101 copies the luminance into red, green and blue, and
                // 0xff000000 makes the pixel opaque. For example, 0x80 becomes 0xff808080.
                pixels[y * width + x] = 0xff000000 | luminance * 0x010101;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
