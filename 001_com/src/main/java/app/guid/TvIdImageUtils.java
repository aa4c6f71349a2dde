/*
 * Stores a short text value in a document addressed by a content Uri and reads it back, first as
 * the EXIF Make tag of a JPEG and otherwise as plain text. The public readIdInfo and saveIdInfo
 * are synchronized on the class, and each tries the EXIF route first, using the plain-text route
 * only when that yields an empty string or false. Saving through EXIF builds a local JPEG in a
 * tvid_pic folder under ColorParser's storage directory, seeds it from an asset, stamps the tag
 * into it and copies the whole file to the Uri. The static iconCleaned flag makes the first save
 * in each loaded class discard any local copy left from before. The read and save helpers turn
 * null arguments and caught exceptions into an empty or false result, closing what they opened.
 */
package app.guid;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;

import jq.ColorParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class TvIdImageUtils {
    /**
     * Set by the first getIconFile call and never reset, so the delete in getIconFile runs at most
     * once while the class stays loaded.
     */
    private static boolean iconCleaned = false;

    /**
     * Builds the path of the local JPEG that carries the EXIF tag but does not create the file. It
     * is reached only from saveIdInfoToExif, so it runs under saveIdInfo's class lock, which keeps
     * the check and set of iconCleaned from racing.
     */
    private static File getIconFile() {
        File file = new File(ColorParser.getStorageDir(TvBaseHelper.getContext()).getAbsolutePath() + "/tvid_pic/tvid_video_icon.jpg");
        // a leftover icon is deleted once, on the first call only
        if (!iconCleaned) {
            if (file.exists()) {
                file.delete();
            }
            iconCleaned = true;
        }
        return file;
    }

    /**
     * True only when a context exists, the platform is API 23 or newer and READ_EXTERNAL_STORAGE
     * is granted. Below API 23, or with a null context, it logs and returns false. None of the
     * read or save methods here call it.
     */
    public static boolean hasReadStoragePermission(){
        Context context = TvBaseHelper.getContext();
        if (context != null && Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        TVCommonLog.i("TvIdUtils","### not READ_EXTERNAL_STORAGE permission");
        return false;
    }

    /**
     * Returns the EXIF Make tag of the document. Null arguments, a null descriptor or any
     * Exception give an empty string. getAttribute can return null when the tag is absent, so
     * callers must treat null like empty, as readIdInfo does with TextUtils.isEmpty.
     */
    private static String readIdInfoFromExif(ContentResolver contentResolver, Uri uri) {
        AssetFileDescriptor assetFileDescriptor = null;
        String emptyResult = "";
        if (contentResolver == null || uri == null) {
            return emptyResult;
        }
        try {
            String exifInfo;
            // Opened read-only, and closed on every exit path below, including the rethrow branch.
            assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
            if (assetFileDescriptor != null) {
                // ExifInterface parses the descriptor directly. A document holding plain text
                // instead of a JPEG fails here or yields no tag, and either case sends readIdInfo
                // to the plain-text reader.
                exifInfo = new ExifInterface(assetFileDescriptor.getFileDescriptor()).getAttribute("Make");
            } else {
                exifInfo = "";
            }
            TVCommonLog.i("TvIdUtils", "### getIdInfoFromImageFileExtraInfo: " + exifInfo);
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception ignored) {
                }
            }
            return exifInfo;
        } catch (Exception ex) {
            TVCommonLog.e("TvIdUtils", "### getIdInfoFromImageExtraInfo ex: " + ex.toString());
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception ignored) {
                }
            }
            return emptyResult;
        } catch (Throwable throwable) {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception ignored) {
                }
            }
            throw throwable;
        }
    }

    /**
     * Reads only the first line of the document as text in the platform default charset. Null
     * arguments, a null descriptor or an Exception give an empty string. An empty document gives
     * null, because readLine returns null at the end of the stream.
     */
    private static String readIdInfoFromContent(ContentResolver contentResolver, Uri uri) {
        String emptyResult = "";
        if (contentResolver == null || uri == null) {
            return emptyResult;
        }
        AssetFileDescriptor assetFileDescriptor = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            String line;
            assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
            if (assetFileDescriptor != null) {
                inputStream = assetFileDescriptor.createInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // Text after the first line break is dropped, so a stored value "ab\ncd" reads
                // back as "ab".
                line = bufferedReader.readLine();
            } else {
                line = emptyResult;
            }
            TVCommonLog.i("TvIdUtils", "### getIdInfoFromImageFileContent: " + line);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception ignored) {
                }
            }
            return line;
        } catch (Exception ex) {
            TVCommonLog.e("TvIdUtils", "### getIdInfoFromImageFileContent ex: " + ex.toString());
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception ignored) {
                }
            }
            return emptyResult;
        } catch (Throwable throwable) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception ignored) {
                }
            }
            throw throwable;
        }
    }

    /**
     * Tries the EXIF tag first and falls back to the first text line when the tag is null or
     * empty, so the result can still be null for an empty document. Sharing the class lock with
     * saveIdInfo means that, within this class, a read never interleaves with a save.
     */
    public synchronized static String readIdInfo(ContentResolver contentResolver, Uri uri) {
        String result = readIdInfoFromExif(contentResolver, uri);
        if (TextUtils.isEmpty(result)) {
            result = readIdInfoFromContent(contentResolver, uri);
        }
        return result;
    }

    /**
     * Writes through EXIF first and, only if that returns false, overwrites the document with the
     * raw text. The two formats match the two readers tried by readIdInfo, so either outcome can
     * be read back.
     */
    public synchronized static boolean saveIdInfo(ContentResolver contentResolver, Uri uri, String info) {
        boolean result = saveIdInfoToExif(contentResolver, uri, info);
        if (!result) {
            result = saveIdInfoToContent(contentResolver, uri, info);
        }
        return result;
    }

    /**
     * Writes info as text in the platform default charset with no trailing line break, so
     * readIdInfoFromContent gets it back whole unless info itself holds a line break. Null
     * arguments or an empty info return false without opening the document.
     */
    private static boolean saveIdInfoToContent(ContentResolver contentResolver, Uri uri, String info) {
        boolean saved = false;
        if (contentResolver == null || uri == null || TextUtils.isEmpty(info)) {
            return saved;
        }
        OutputStream outputStream = null;
        BufferedWriter bufferedWriter = null;
        try {
            // openOutputStream without a mode opens the document in "w" mode. If it returns null,
            // the OutputStreamWriter constructor throws NullPointerException and the catch reports
            // false.
            outputStream = contentResolver.openOutputStream(uri);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
            bufferedWriter.write(info);
            // The underlying stream is closed before the writer below, so this flush is what
            // delivers the buffered characters.
            bufferedWriter.flush();
            TVCommonLog.i("TvIdUtils", "### saveIdInfoToImageFileContent success");
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception ignored) {
                }
            }
            return true;
        } catch (Exception ex) {
            TVCommonLog.e("TvIdUtils", "### saveIdInfoToImageFileContent ex:" + ex.toString());
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception ignored) {
                }
            }
            return saved;
        } catch (Throwable throwable) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception ignored) {
                }
            }
            throw throwable;
        }
    }

    /**
     * Returns true once the whole local JPEG, with idInfo in its Make tag, has been copied to the
     * document. Null arguments, an empty idInfo or any Exception return false.
     */
    private static boolean saveIdInfoToExif(ContentResolver contentResolver, Uri uri, String idInfo) {
        boolean saved = false;
        if (contentResolver == null || uri == null || TextUtils.isEmpty(idInfo)) {
            return saved;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream2 = null;
        OutputStream outputStream = null;
        try {
            // On the first call the file has just been deleted, so the template is seeded again
            // from the assets. Later calls reuse the file and overwrite its Make tag each time.
            File file = getIconFile();
            // the icon template is copied from the assets only when missing
            if (!file.exists()) {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                // createNewFile makes an empty file for the asset copy below to fill, and the
                // mkdirs above supplies the tvid_pic folder on first use.
                file.createNewFile();

                inputStream = TvBaseHelper.getContext().getAssets().open("tvid_video_icon.jpg");
                fileOutputStream = new FileOutputStream(file);
                byte[] assetBuffer = new byte[1024];
                int assetRead;
                // Copies in 1024-byte chunks until read returns -1, so a 2500-byte asset goes
                // across in writes of 1024, 1024 and 452 bytes.
                while ((assetRead = inputStream.read(assetBuffer)) != -1){
                    fileOutputStream.write(assetBuffer, 0, assetRead);
                }
                fileOutputStream.flush();
            }

            // Opened by path so that saveAttributes can rewrite the local file in place. This must
            // come before the copy below, which then sends the updated bytes.
            ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            exifInterface.setAttribute("Make", idInfo);
            exifInterface.saveAttributes();
            TVCommonLog.i("TvIdUtils", "### saveIdInfoToImageFileExtraInfo saveAttributes");

            inputStream2 = new FileInputStream(file);
            // The document receives the full JPEG bytes, so it holds an image whose Make tag
            // readIdInfoFromExif can parse. A null stream fails at the first write and lands in
            // the catch as false.
            outputStream = contentResolver.openOutputStream(uri);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream2.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            TVCommonLog.i("TvIdUtils", "### saveIdInfoToImageFileExtraInfo success");
            // fileOutputStream is still open at this point only when the asset seeding ran;
            // otherwise it is null and skipped.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream2 != null) {
                try {
                    inputStream2.close();
                } catch (Exception ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            return true;
        } catch (Exception ex) {
            TVCommonLog.e("TvIdUtils", "### saveIdInfoToImageFileExtraInfo ex:" + ex.toString());
            ex.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream2 != null) {
                try {
                    inputStream2.close();
                } catch (Exception ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            return saved;
        } catch (Throwable throwable) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream2 != null) {
                try {
                    inputStream2.close();
                } catch (Exception ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            throw throwable;
        }
    }
}
