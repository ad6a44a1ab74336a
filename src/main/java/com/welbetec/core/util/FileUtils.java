/*
 * File helpers for deleting and counting directory trees, finding the cache directory, guessing a
 * file's type from its first bytes, granting Uri access to other apps and saving bitmaps. Type
 * detection starts in getFileExtension, which calls getFileHeaderHex to read ten bytes and
 * bytesToHex to render them, then looks the text up in FILE_SIGNATURES. CameraPicker calls
 * grantUriPermissions before handing its crop target to another app.
 */
package com.welbetec.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

public class FileUtils {

    /**
     * 字节数组转换为16进制字符串
     */
    private static String bytesToHex(byte[] inByteArray) {
        // Each byte is masked to 0..255 and written as two upper-case digits; for example, bytes
        // -1 and 10 give FF0A. A null or empty array returns null rather than an empty string.
        StringBuilder sBuilder = new StringBuilder();
        if (null != inByteArray && inByteArray.length > 0) {
            for (int i = 0; i < inByteArray.length; i++) {
                // 数组中的每个值转换成无符号的16进制
                String temp = Integer.toHexString(0xFF & inByteArray[i]).toUpperCase();
                if (temp.length() < 2) { // 如果数值的范围是0x0-0xf，就是0-15，补0
                    sBuilder.append(0);
                }
                sBuilder.append(temp);
            }
        } else {
            return null;
        }
        return sBuilder.toString();
    }

    /**
     * 描述：删除文件
     *
     * @param file 文件
     * @return true或者false
     */
    public static boolean deleteFile(File file) {
        // A null or missing file returns false here, whereas deleteRecursively treats a missing
        // path as success.
        if (file != null && file.exists()) {
            return deleteRecursively(file.getAbsolutePath());
        }

        return false;
    }

    /**
     * 描述：删除指定目录内的所有文件.
     *
     * @param directoryPath the directory path
     * @return true或者false
     */
    public static boolean deleteRecursively(String directoryPath) {
        // An empty path and a path that does not exist both count as already deleted.
        if (TextUtils.isEmpty(directoryPath)) {
            return true;
        }

        // 如果dir对应的文件不存在则直接返回true，是一个文件则直接删除
        File dir = new File(directoryPath);
        if (!dir.exists()) {
            return true;
        } else if (dir.isFile()) {
            return dir.delete();
        } else if (!dir.isDirectory()) {
            // 不是文件夹的文件，我们不处理
            return false;
        }

        // 删除文件夹中的所有文件包括子目录
        File[] files = dir.listFiles();
        // Child deletions are not checked. The final dir.delete fails if anything is left, so the
        // result shows only whether the directory itself is gone.
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteRecursively(file.getAbsolutePath());
            }
        }

        // 删除自身目录,最后删除空目录（文件夹）
        return dir.delete();
    }

    /**
     * 描述：获取外部缓存目录路径.
     *
     * @return 外部缓存目录路径
     */
    public static String getExternalCachePath(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable; the app's own
        // cache directory stands in then. The result always ends with a separator.
        File cacheDir = context.getExternalCacheDir();
        return (cacheDir != null ? cacheDir : context.getCacheDir()).getAbsolutePath() + File.separator;
    }

    /**
     * 描述：递归求取目录文件个数.
     *
     * @param file 目录
     * @return 文件个数
     */
    public static long countFiles(File file) {
        // Counts the non-directory entries in the whole tree.
        long size = 0;

        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return 0;
        }

        File flist[] = file.listFiles();
        // Every entry is counted first; each subdirectory then adds its own count and takes one
        // off for itself. For example, a.txt plus a folder sub holding b.txt and c.txt gives 2 + 2
        // - 1 = 3.
        size = flist.length;
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + countFiles(flist[i]);
                size--;
            }
        }
        return size;
    }

    public static String getFileHeaderHex(String path) {
        File file = new File(path);
        // A missing file, or one shorter than 11 bytes, yields the text "null", which
        // FILE_SIGNATURES maps to no extension.
        if (!file.exists() || file.length() < 11) {
            return "null";
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[10];
            fis.read(buffer, 0, buffer.length);
            // bytesToHex gives upper case; getFileExtension also tries the lower-case form so
            // lower-case keys match too.
            return bytesToHex(buffer);
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when opening or reading threw; unlike the short-file case, this is a real
        // null.
        return null;
    }

    /**
     * Keys are the hex text of a file's leading bytes and values are the extension. A lookup
     * succeeds only when a key equals the whole 20-digit header exactly.
     */
    private static final HashMap<String, String> FILE_SIGNATURES;
    static {
        FILE_SIGNATURES = new HashMap<String, String>();
        FILE_SIGNATURES.put("ffd8ffe000104a464946", "jpg");
        FILE_SIGNATURES.put("89504e470d0a1a0a0000", "png");
        FILE_SIGNATURES.put("47494638396126026f01", "gif");
        FILE_SIGNATURES.put("49492a00227105008037", "tif");
        FILE_SIGNATURES.put("424d228c010000000000", "bmp");
        FILE_SIGNATURES.put("424d8240090000000000", "bmp");
        FILE_SIGNATURES.put("424d8e1b030000000000", "bmp");
        FILE_SIGNATURES.put("41433130313500000000", "dwg");
        FILE_SIGNATURES.put("3c21444f435459504520", "html");
        FILE_SIGNATURES.put("3c21646f637479706520", "htm");
        FILE_SIGNATURES.put("48544d4c207b0d0a0942", "css");
        FILE_SIGNATURES.put("696b2e71623d696b2e71", "js");
        FILE_SIGNATURES.put("7b5c727466315c616e73", "rtf");
        FILE_SIGNATURES.put("38425053000100000000", "psd");
        FILE_SIGNATURES.put("46726f6d3a203d3f6762", "eml");
        FILE_SIGNATURES.put("d0cf11e0a1b11ae10000", "doc");
        FILE_SIGNATURES.put("d0cf11e0a1b11ae10000", "vsd");
        FILE_SIGNATURES.put("5374616E64617264204A", "mdb");
        FILE_SIGNATURES.put("252150532D41646F6265", "ps");
        FILE_SIGNATURES.put("255044462d312e350d0a", "pdf");
        FILE_SIGNATURES.put("2e524d46000000120001", "rmvb");
        FILE_SIGNATURES.put("464c5601050000000900", "flv");
        FILE_SIGNATURES.put("00000020667479706d70", "mp4");
        FILE_SIGNATURES.put("49443303000000002176", "mp3");
        FILE_SIGNATURES.put("000001ba210001000180", "mpg");
        FILE_SIGNATURES.put("3026b2758e66cf11a6d9", "wmv");
        FILE_SIGNATURES.put("52494646e27807005741", "wav");
        FILE_SIGNATURES.put("52494646d07d60074156", "avi");
        FILE_SIGNATURES.put("4d546864000000060001", "mid");
        FILE_SIGNATURES.put("504b0304140000000800", "zip");
        FILE_SIGNATURES.put("526172211a0700cf9073", "rar");
        FILE_SIGNATURES.put("235468697320636f6e66", "ini");
        FILE_SIGNATURES.put("504b03040a0000000000", "jar");
        FILE_SIGNATURES.put("4d5a9000030000000400", "exe");
        FILE_SIGNATURES.put("3c25402070616765206c", "jsp");
        FILE_SIGNATURES.put("4d616e69666573742d56", "mf");
        FILE_SIGNATURES.put("3c3f786d6c2076657273", "xml");
        FILE_SIGNATURES.put("494e5345525420494e54", "sql");
        FILE_SIGNATURES.put("7061636b616765207765", "java");
        FILE_SIGNATURES.put("406563686f206f66660d", "bat");
        FILE_SIGNATURES.put("1f8b0800000000000000", "gz");
        FILE_SIGNATURES.put("6c6f67346a2e726f6f74", "properties");
        FILE_SIGNATURES.put("cafebabe0000002e0041", "class");
        FILE_SIGNATURES.put("49545346030000006000", "chm");
        FILE_SIGNATURES.put("04000000010000001300", "mxp");
        FILE_SIGNATURES.put("504b0304140006000800", "docx");
        FILE_SIGNATURES.put("d0cf11e0a1b11ae10000", "wps");
        FILE_SIGNATURES.put("6431303a637265617465", "torrent");
        FILE_SIGNATURES.put("6D6F6F76", "mov");
        FILE_SIGNATURES.put("FF575043", "wpd");
        FILE_SIGNATURES.put("CFAD12FEC5FD746F", "dbx");
        FILE_SIGNATURES.put("2142444E", "pst");
        FILE_SIGNATURES.put("AC9EBD8F", "qdf");
        FILE_SIGNATURES.put("E3828596", "pwl");
        FILE_SIGNATURES.put("2E7261FD", "ram");
        // Matches the "null" text from getFileHeaderHex, so a missing or too-short file also
        // resolves to null.
        FILE_SIGNATURES.put("null", null);
    }

    /**
     * Lookup of the whole 10-byte header, as is or in lower case; an unlisted header gives null.
     */
    public static String getFileExtension(String filePath) {
        String fileHeaderHex = getFileHeaderHex(filePath);
        String extension = FILE_SIGNATURES.get(fileHeaderHex);
        // Skipped when reading failed, because the header is then null and the first lookup has
        // already given null.
        if (extension == null && fileHeaderHex != null) {
            extension = FILE_SIGNATURES.get(fileHeaderHex.toLowerCase());
        }
        return extension;
    }

    public static void grantUriPermissions(Context context, Intent intent, Uri uri, boolean grantWrite) {
        // Read access is always granted; write access is added for targets another app must fill,
        // such as a crop output.
        int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        if (grantWrite) {
            flag |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        }
        // Grant flags on an intent cover only its data and clip data, so a Uri sent as an extra
        // such as EXTRA_OUTPUT also needs the explicit grants below.
        intent.addFlags(flag);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Every matching app is granted access, since any of them may handle the intent; with no
        // match, nothing is granted.
        for (ResolveInfo resolveInfo : infos) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, flag);
        }
    }

    /**
     * 判断外部存储是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        // A read-only volume reports a different state, so it returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /***
     * 保存Bitmap到本地
     *
     * @param mBitmap Bitmap对象
     * @param dirName 目录名称
     * @param picName 图片名称
     */
    public static boolean saveBitmap(Bitmap mBitmap, String dirName, String picName, Context context) {

        // Returns true once written, and false when storage is unmounted, the bitmap is null or
        // the write threw.
        if (isExternalStorageMounted() && mBitmap != null) {
            // Pictures go into dirName under the app's external cache directory, which is created
            // along with any missing parents.
            File dirFile = new File(context.getExternalCacheDir(), dirName);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            OutputStream outStream = null;

            try {
                outStream = new BufferedOutputStream(new FileOutputStream(
                        new File(dirFile, picName)));
                /**
                 * 保存图片格式直接根据文件名来判断
                 */
                if (picName != null && (picName.contains(".png") || picName.contains(".PNG"))) {
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                } else {
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                }
                // Flushing inside the try means a failed write still returns false, whereas an
                // error during close below is only printed.
                outStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

}
