// Stand-in for the yzq zxing library's com.yzq.zxinglibrary.android.CaptureActivity (camera QR
// scanner). There is no camera: what it "sees" comes with the launching intent, either as text
// (extra EXTRA_SCAN_TEXT) or as an image (extra EXTRA_SCAN_IMAGE: a file path or a file:/content:
// URI) decoded with zxing core. It returns at once: RESULT_OK with the text in the extra
// "codedContent", or RESULT_CANCELED when there is nothing to read.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class CaptureActivity extends Activity {
    public static final String EXTRA_SCAN_TEXT = "scanText";
    public static final String EXTRA_SCAN_IMAGE = "scanImage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra(EXTRA_SCAN_TEXT);
        if (text == null && intent.getStringExtra(EXTRA_SCAN_IMAGE) != null) {
            text = decode(intent.getStringExtra(EXTRA_SCAN_IMAGE),
                    (ZxingConfig) intent.getSerializableExtra("zxingConfig"));
        }
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Null when the image can't be read or holds no code. */
    private String decode(String image, ZxingConfig config) {
        Uri uri = image.startsWith("/") ? Uri.fromFile(new File(image)) : Uri.parse(image);
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (config != null && !config.isDecodeBarCode()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        }
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints)
                    .getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
