/*
 * Builds an ACTION_SEND intent with the device name and address as text and opens a chooser. A
 * bitmap is written as JPEG into a "share" folder of the cache directory and attached through a
 * FileUriProvider content URI with read access granted. Without a bitmap, the text alone is
 * shared.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welbetec.android.model.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import permission.FileUriProvider;

/**
 * Shares a station's photo with its name and place through the system's share sheet; with no photo
 * yet, the text alone.
 */
public final class ImageShare {

    private ImageShare() {
    }

    public static void shareImage(Bitmap bitmap, DeviceInfo device, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, device.getDeviceName() + " - " + device.getFullAddressNoComma());
        send.setType("text/plain");
        if (bitmap != null) {
            // There is one file per device ID, so sharing the same station again overwrites the
            // earlier image.
            File file = new File(new File(activity.getCacheDir(), "share"), device.getDeviceID() + ".jpg");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 90 on JPEG's 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                send.putExtra(Intent.EXTRA_STREAM, FileUriProvider.getUriForFile(activity, file));
                // The type becomes image/jpeg only once the stream extra is set, and the text
                // extra stays on as the caption.
                send.setType("image/jpeg");
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                // A write failure is only logged, and the chooser still opens with whatever the
                // intent holds.
                e.printStackTrace();
            }
        }
        // The device name is used as the chooser title.
        activity.startActivity(Intent.createChooser(send, device.getDeviceName()));
    }
}
