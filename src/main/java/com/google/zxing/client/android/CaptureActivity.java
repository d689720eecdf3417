/*
 * Scans for a barcode by polling camera frames on the main-thread handler. onResume posts the scan
 * runnable, which decodes one frame and reposts itself every FRAME_MS until a decode succeeds.
 * onPause removes it, so no polling runs while the activity is paused. onCreate sets the reader's
 * format hints once, from the Config switches. A successful decode parses the raw result,
 * optionally vibrates, returns the display text under RESULT and finishes the activity.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.result.DefaultResultHandler;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.quanolix.mbcbtob.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The code scanner: looks at the camera's picture every FRAME_MS while open, and when a code is
 * in it returns the code's text to the caller as the "capture_activity_result" extra. The formats
 * follow Config; with none switched on every format is tried.
 */
public class CaptureActivity extends Activity {

    public static final String RESULT = "capture_activity_result";
    private static final long FRAME_MS = 300;

    private final Handler handler = new Handler();
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Reposting happens only after a failed decode, so one success ends the loop; a null frame
     * counts as a failure and is retried after FRAME_MS.
     */
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!decode(CameraManager.getFrame())) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Collects the formats switched on in Config; the 1D switch adds the seven listed linear
        // formats as one group.
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (Config.KEY_DECODE_1D) {
            formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
        }
        if (Config.KEY_DECODE_QR) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (Config.KEY_DECODE_DATA_MATRIX) {
            formats.add(BarcodeFormat.DATA_MATRIX);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        // Hints are set once here and reused for every frame through decodeWithState, which keeps
        // them, whereas MultiFormatReader.decode(image) would replace them.
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(scan);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(scan);
    }

    /** True when the frame held a code and the result went back to the caller. */
    private boolean decode(Bitmap frame) {
        if (frame == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // Copies the whole frame as packed ARGB ints with a row stride equal to the width, which
        // RGBLuminanceSource turns into luminance; a 640x480 frame gives 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result raw;
        try {
            raw = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return false;
        } finally {
            // Reset runs on both success and failure, so the reader's state from one frame does
            // not carry into the next.
            reader.reset();
        }
        // Only the parsed result's display text is used below; the handler wraps ResultParser's
        // output so getResult can return it.
        ResultHandler result = new DefaultResultHandler(this, ResultParser.parseResult(raw), raw);
        if (Config.KEY_VIBRATE) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        // setResult must come before finish so the caller receives RESULT_OK with the text under
        // RESULT.
        setResult(RESULT_OK, new Intent().putExtra(RESULT, result.getResult().getDisplayResult()));
        finish();
        return true;
    }
}
