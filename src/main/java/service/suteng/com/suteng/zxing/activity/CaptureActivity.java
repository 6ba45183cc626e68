/*
 * Scans for a QR code in the camera preview and finishes with the decoded text as the result. The
 * camera opens on resume once camera permission is held and is released on pause. Preview starts
 * only when both the camera and the surface exist, and whichever of the two comes second calls
 * startPreview. Frames arrive one at a time through one-shot callbacks. A failed decode re-arms
 * the callback; the first success sets done, which stops later frames and reopening.
 */
package service.suteng.com.suteng.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import service.suteng.com.suteng.R;

/**
 * 扫一扫：打开相机预览，逐帧识别二维码，识别到后以 RESULT_OK 返回，extra "result" 是二维码的文字。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int PERMISSION_CAMERA = 1;

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set between surfaceCreated and surfaceDestroyed, because the surface can appear before or
     * after the camera opens.
     */
    private boolean hasSurface;
    /**
     * Becomes true on the first decoded frame and is never cleared, so later frames and later
     * resumes do nothing while the activity finishes.
     */
    private boolean done;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        holder = preview.getHolder();
        holder.addCallback(this);

        // The hints limit the reader to QR codes and read their byte content as UTF-8. They are
        // set once and serve every frame.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Without permission, the camera is opened from onRequestPermissionsResult instead; a
            // refusal shows a toast and closes the screen.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "没有相机权限，无法扫描", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void openCamera() {
        // The guard stops a second open when both a resume and a permission grant reach this
        // method, and stops any reopening after a result.
        if (camera != null || done) {
            return;
        }
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is used only if the device lists it; otherwise the camera's default
        // focus mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // This rotates only the on-screen preview; the frame bytes passed to onPreviewFrame keep
        // the camera's orientation.
        camera.setDisplayOrientation(90);
        camera.setOneShotPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    /**
     * 一帧预览（NV21）：识别到二维码就返回结果，否则等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            done = true;
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A one-shot callback delivers a single frame, so it is registered again for the next
            // one.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 识别一帧 width x height 的 YUV 图像（只用亮度部分），没有二维码时返回 null
     */
    private String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            // A frame without a readable code throws a ReaderException, which becomes null. reset
            // runs after every attempt, whether it succeeded or not.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
