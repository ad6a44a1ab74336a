/*
 * Launches the camera, the gallery picker and the system crop screen, then turns their activity
 * results into a content Uri. startCamera and buildCropIntent store their output targets in the
 * static cameraUri and cropUri, and handleActivityResult reads them later. One flow must therefore
 * finish before another starts, and the host Activity must forward onActivityResult here. With
 * cropping on, a camera or gallery result starts the crop screen and returns null, and the crop's
 * own result then returns cropUri.
 */
package com.welbetec.core.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;

import permission.FileUriProvider;

public class CameraPicker {
    /**
     * Static and shared by all callers: set by startCamera and read when the camera result
     * arrives.
     */
    private static Uri cameraUri;
    /**
     * Overwritten by every buildCropIntent call, so the crop result returns whichever target was
     * set last.
     */
    private static Uri cropUri;
    public static Uri createImageUri(Activity context) {
        Uri imageUri = null;
        // From Android 10 on, a MediaStore row is inserted with the current time in milliseconds
        // as its name and a JPEG type. A null return from insert reaches startCamera, which then
        // shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String status = Environment.getExternalStorageState();
            // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
            ContentValues values = new ContentValues(2);
            String fileName = String.valueOf(System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Only a fully mounted external volume counts; otherwise the internal images
            // collection is used.
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                imageUri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }
        } else {
            String fileName = getPicturesDirectory() + File.separator + System.currentTimeMillis() + ".jpg";
            imageUri = FileUriProvider.getUriForFile(context, new File(fileName));
        }
        return imageUri;
    }
    /**
     * 创建调用系统裁剪 Intent
     */
    public static Intent buildCropIntent(Activity context, Uri uri, int outputWidth, int outputHeight, int outputX, int outputY) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //一些特殊配置
        if (outputX != 0 && outputX == outputY
                && "HUAWEI".equals(Build.MANUFACTURER)) {
            // On that manufacturer, a square ratio such as 1:1 is sent as 9998:9999 instead.
            outputX = 9998;
            outputY = 9999;
        }
        // The output size is set only when both dimensions are non-zero, while the aspect ratio
        // below is set when either one is.
        if (outputWidth != 0 && outputHeight != 0) {
            intent.putExtra("outputX", outputWidth);
            intent.putExtra("outputY", outputHeight);
        }
        if (outputX != 0 || outputY != 0) {//非原比例拉伸
            intent.putExtra("aspectX", outputX);
            intent.putExtra("aspectY", outputY);
        }
        intent.putExtra("scale",true);
        intent.putExtra("scaleUpIfNeeded", true);

        // Each crop gets a fresh target, and the crop app is given write access because it
        // receives this Uri only as an extra.
        cropUri = createImageUri(context);
        FileUtils.grantUriPermissions(context, intent, cropUri, true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri); // 输出路径
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // The cropped image comes back through cropUri, not as data in the result intent.
        intent.putExtra("return-data", false);
        return intent;
    }

    /**
     * 读取裁剪结果 Bitmap
     */
    public static Bitmap getCroppedBitmap(Context context ) {
        Bitmap bitmap =null;
        //转Bitmap，展示用
        try {
            // Reads cropUri, so it must follow a completed crop; a Uri that cannot be opened gives
            // null.
            bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(cropUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
           bitmap = null;
        }
        return bitmap;
    }

    /**
     * 创建相册选取 Intent
     */
    public static void pickImageFromGallery(Activity activity) {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 6586);
    }
    /**
     * 开启相机
     */
    public static void startCamera(Activity activity) {
        cameraUri = createImageUri(activity);
        if(cameraUri!=null){
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this Uri, which is why the result branch reads
            // cameraUri rather than the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            activity.startActivityForResult(intent, 6588);
        }else{
            Toast.makeText(activity, "打开相机失败", Toast.LENGTH_LONG).show();
        }
    }
    public static File getPicturesDirectory() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }


    public static Uri handleActivityResult( Activity activity, int requestCode, int resultCode, Intent data
    ,boolean isCrop, int outputWidth, int outputHeight, int outputX, int outputY) {
        Uri resultUri = null;
        // Cancelled or failed results, and unknown request codes, all return null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6586: // 相册选取返回结果
                    if(isCrop){
                        Uri imageUri= data.getData();
                        Intent intent = buildCropIntent(activity,imageUri, outputWidth, outputHeight, outputX, outputY);
                        activity.startActivityForResult(intent, 6589);
                    }else{
                        resultUri = data.getData();
                    }
                    break;
                case 6588: // 相机返回结果
                    if(isCrop){
                        Intent intent = buildCropIntent(activity, cameraUri, outputWidth, outputHeight, outputX, outputY);
                        activity.startActivityForResult(intent, 6589);
                    }else{
                        resultUri = cameraUri;
                    }
                    // Before Android 10 the photo is a plain file, so a media scan broadcast is
                    // sent to make it appear in the gallery.
                    if (Build.VERSION.SDK_INT< Build.VERSION_CODES.Q) {
                        //通知相册更新
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, cameraUri);
                        activity.sendBroadcast(mediaScanIntent);
                    }
                    break;
                case 6589: // 裁剪返回
                    getCroppedBitmap(activity);
                    resultUri = cropUri;
                    break;
            }
        }
        return resultUri;
    }
}
