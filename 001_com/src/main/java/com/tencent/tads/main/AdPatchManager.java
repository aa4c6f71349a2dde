/*
 * Loads a patch dex archive from the app's cache and splices its classes into the application's
 * own class loader, ahead of the app's existing entries. A singleton holds the Context.
 * getPatchDir builds and caches an ad_patch folder, and SharedPreferences keep the patch id, the
 * expected md5 and an SDK version stamp. injectPatch is the entry point: on a stamp mismatch it
 * empties the folder, and otherwise it promotes AdPatchNew.jar over AdPatch.jar, checks the file's
 * digest and passes the path to loadDex. loadDex picks either the BaseDexClassLoader route or the
 * older field-level route, and a successful load sets a static flag so later calls return at once.
 */
package com.tencent.tads.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.tads.utility.TadUtil;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import jq.ColorParser;

public class AdPatchManager {
    /**
     * Process-wide result of the last injectPatch that got past its early returns; once true,
     * injectPatch returns true without doing any work.
     */
    private static boolean isInjected = false;
    /**
     * Cached patch folder path, ending in a separator; it is built once and shared by every
     * instance.
     */
    private static String dirStr = null;
    private static AdPatchManager sdkUpdate = null;
    private Context mContext = null;
    /**
     * When true, injectPatch first loads AdHack.jar and leaves the patch untouched if that load
     * fails.
     */
    private boolean needHack = false;

    private AdPatchManager() {

    }

    /**
     * Supplies the timestamps printed in injectPatch's debug log lines.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Builds a new array of the same component type, one slot longer, copies the old elements and
     * puts newElement last, e.g. [a, b] plus c gives [a, b, c]. The input array itself is not
     * modified.
     */
    private static Object appendArray(Object array, Object newElement) {
        Class<?> clazz = array.getClass().getComponentType();
        int length = Array.getLength(array);
        Object result = Array.newInstance(clazz, length + 1);
        for (int i = 0; i < length + 1; i++) {
            if (i < length) {
                Array.set(result, i, Array.get(array, i));
            } else {
                Array.set(result, i, newElement);
            }
        }
        return result;
    }

    /**
     * The result takes its component type from arrayRhs and holds arrayRhs's elements first, then
     * arrayLhs's, e.g. lhs [a, b] and rhs [p] give [p, a, b]. Callers pass the patch's elements as
     * rhs so they are searched before the app's.
     */
    private static Object combineArray(Object arrayLhs, Object arrayRhs) {
        Class<?> localClass = arrayRhs.getClass().getComponentType();
        int i = Array.getLength(arrayRhs);
        int j = i + Array.getLength(arrayLhs);
        Object result = Array.newInstance(localClass, j);
        for (int k = 0; k < j; ++k) {
            if (k < i) {
                Array.set(result, k, Array.get(arrayRhs, k));
            } else {
                Array.set(result, k, Array.get(arrayLhs, k - i));
            }
        }
        return result;
    }

    /**
     * Copies the AdHack.jar asset into the patch folder in 1024-byte chunks, overwriting any
     * earlier copy. Exceptions are printed and swallowed, so loadDex later sees whatever file is
     * on disk.
     */
    private void copyHackDex() {
        InputStream stream = null;
        FileOutputStream fos = null;
        try {
            stream = mContext.getAssets().open("AdHack.jar");
            fos = new FileOutputStream(getHackJar());

            int n = 1024;
            byte[] buffer = new byte[n];
            int readResult = 0;
            while ((readResult = stream.read(buffer, 0, n)) != -1) {
                fos.write(buffer, 0, readResult);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly((Closeable) stream);
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Reads the private dexElements field declared on the DexPathList object's own runtime class.
     */
    private static Object getDexElements(Object paramObject) throws IllegalAccessException, NoSuchFieldException {
        return getField(paramObject, paramObject.getClass(), "dexElements");
    }

    /**
     * Uses getDeclaredField, so only fields declared directly on cl are found and callers must
     * pass the declaring class. A missing field throws NoSuchFieldException.
     */
    private static Object getField(Object target, Class<?> cl, String field) throws IllegalAccessException, NoSuchFieldException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(target);
    }

    private String getHackJar() {
        return getPatchDir() + "AdHack.jar";
    }

    /**
     * Lazily creates the singleton under the class lock. Only the Context from the first call is
     * kept; contexts passed in later calls are ignored.
     */
    public static synchronized AdPatchManager getInstance(Context context) {
        if (sdkUpdate == null) {
            sdkUpdate = new AdPatchManager();
            sdkUpdate.init(context);
        }
        return sdkUpdate;
    }

    private String getPatchJar() {
        return getPatchDir() + "AdPatch.jar";
    }

    /**
     * pathList is declared on BaseDexClassLoader, so looking it up there works for both
     * PathClassLoader and DexClassLoader. Where that class is absent, this throws
     * ClassNotFoundException.
     */
    private static Object getPathList(Object classLoader)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return getField(classLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private SharedPreferences getSp() {
        if (mContext == null) {
            return null;
        }
        return mContext.getSharedPreferences("com.tencent.ads.main.patch", Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string when there is no Context or the key is unset, so callers can call
     * equals without a null check.
     */
    private String getSpRecord(String key) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            return sp.getString(key, "");
        }

        return "";
    }

    private void init(Context context) {
        mContext = context;
    }

    public static boolean isInjected() {
        return isInjected;
    }

    /**
     * Returns false before any reflection if the file is missing. Otherwise it probes for
     * BaseDexClassLoader to choose the injection route.
     */
    private boolean loadDex(Context context, String libPath) {
        File f = new File(libPath);
        if (!f.exists()) {
            AdLogger.debug("AdPatchManager", "loadDex failed no lib " + libPath);
            return false;
        }
        boolean baseDex = false;
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
            baseDex = true;
        } catch (ClassNotFoundException localClassNotFoundException) {
        }
        if (baseDex) {
            return loadDexWithBaseDex(context, libPath);
        } else {
            return loadDexBelowApiLevel14(context, libPath);
        }
    }

    /**
     * Builds a DexClassLoader for the patch, with optimized output in the app's "dex" directory
     * and the patch path also passed as the library path. It then rewrites four private
     * PathClassLoader arrays: mPaths gets the raw path appended at the end, while mFiles, mZips
     * and mDexs get the patch entries put in front via combineArray. Any Throwable from the
     * reflective steps is logged and yields false.
     */
    private boolean loadDexBelowApiLevel14(Context context, String patchDexfilePath) {
        PathClassLoader localPathClassLoader = (PathClassLoader) context.getApplicationContext().getClassLoader();
        DexClassLoader localDexClassLoader = new DexClassLoader(patchDexfilePath,
                context.getApplicationContext().getDir("dex", 0).getAbsolutePath(), patchDexfilePath,
                context.getApplicationContext().getClassLoader());
        try {

            Object localObject1 = getField(localPathClassLoader, PathClassLoader.class, "mPaths");

            setField(localPathClassLoader, PathClassLoader.class, "mPaths", appendArray(localObject1,
                    getField(localDexClassLoader, DexClassLoader.class, "mRawDexPath")));

            localObject1 = getField(localPathClassLoader, PathClassLoader.class, "mFiles");
            setField(localPathClassLoader, PathClassLoader.class, "mFiles",
                    combineArray(localObject1, getField(localDexClassLoader, DexClassLoader.class, "mFiles")));

            localObject1 = getField(localPathClassLoader, PathClassLoader.class, "mZips");
            setField(localPathClassLoader, PathClassLoader.class, "mZips",
                    combineArray(localObject1, getField(localDexClassLoader, DexClassLoader.class, "mZips")));

            localObject1 = getField(localPathClassLoader, PathClassLoader.class, "mDexs");
            setField(localPathClassLoader, PathClassLoader.class, "mDexs",
                    combineArray(localObject1, getField(localDexClassLoader, DexClassLoader.class, "mDexs")));

            AdLogger.debug("AdPatchManager", "loadDexBelowApiLevel14 SUCCESS" + patchDexfilePath);
            return true;
        } catch (Throwable e) {
            AdLogger.debug("AdPatchManager", "loadDexBelowApiLevel14 failed" + patchDexfilePath);
        }
        return false;
    }

    /**
     * The patch DexClassLoader only serves to produce dex elements. Those elements are merged with
     * the app loader's, patch first, and written back into the app's DexPathList. Because the
     * write is the last step, any exception before it is logged, leaves the app loader unchanged
     * and gives false.
     */
    private boolean loadDexWithBaseDex(Context context, String patchDexfilePath) {
        boolean isOk = false;
        try {
            PathClassLoader localPathClassLoader = (PathClassLoader) context.getApplicationContext().getClassLoader();
            DexClassLoader localDexClassLoader = new DexClassLoader(patchDexfilePath,
                    context.getApplicationContext().getDir("dex", 0).getAbsolutePath(), patchDexfilePath,
                    context.getApplicationContext().getClassLoader());
            // Argument order matters: the app's elements go in as lhs and the patch's as rhs, so
            // the patch's elements come first.
            Object localObject = combineArray(getDexElements(getPathList(localPathClassLoader)),
                    getDexElements(getPathList(localDexClassLoader)));
            Object paramObject = getPathList(localPathClassLoader);
            Class<?> paramClass = paramObject.getClass();
            setField(paramObject, paramClass, "dexElements", localObject);
            isOk = true;
            AdLogger.debug("AdPatchManager", "loadDex SUCCESS" + patchDexfilePath);
        } catch (Exception e) {
            AdLogger.debug("AdPatchManager", "loadDex Failed" + patchDexfilePath);
        }
        return isOk;
    }

    /**
     * Copies the hack asset to disk, then loads it through the same loadDex path as the patch.
     */
    private boolean loadHackDex() {
        copyHackDex();
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
        } catch (ClassNotFoundException localClassNotFoundException) {
        }
        String hackDex = getHackJar();
        return loadDex(mContext, hackDex);
    }

    /**
     * Same lookup rule as getField: the field must be declared directly on cl.
     */
    private static void setField(Object target, Class<?> cl, String field, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        localField.set(target, value);
    }

    /**
     * A null value or a missing Context is ignored and the previous value stays. commit writes
     * synchronously.
     */
    private void updateSp(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            if (value == null) {
                return;
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 拿md5码
     */
    public String getMd5() {
        return getSpRecord("PATCH_MD5");
    }

    public String getNewPatchFilePath() {
        return getPatchDir() + "AdPatchNew.jar";
    }

    /**
     * The returned path ends with a separator, so file names are appended directly. Without a
     * Context or cache directory it returns null and caches nothing, so later calls retry. The
     * result of mkdirs is not checked.
     */
    public String getPatchDir() {
        if (dirStr == null) {
            if (mContext == null) {
                return null;
            }
            File cacheDir = ColorParser.getCacheDirectory(mContext);
            if (cacheDir == null) {
                return null;
            }
            String cacheDirectoryPath = cacheDir.getAbsolutePath();
            dirStr = cacheDirectoryPath + File.separator + "ad_patch" + File.separator;
            File adPatch = new File(dirStr);
            if (!adPatch.exists()) {
                adPatch.mkdirs();
            }
        }
        return dirStr;
    }

    public String getPatchId() {
        return getSpRecord("PATCH_ID");
    }


    public synchronized boolean injectPatch() {
        AdLogger.debug("AdPatchManager", "loadDex start injectPatch:" + currentTimeMillis());
        if (isInjected) {
            return true;
        }
        if (mContext == null) {
            return false;
        }

        String md5 = getSpRecord("PATCH_MD5");
        String sdkVersion = getSpRecord("SDK_VERSION");
        // A stamp mismatch, including a first run where the record reads empty, deletes the
        // top-level files in the patch folder, clears PATCH_ID and stores the stamp. It then
        // returns false without setting isInjected, so the next call goes on to loading. PATCH_MD5
        // is left as is.
        if (!sdkVersion.equals("20160301")) {
            // flush patch
            String patchDir = getPatchDir();
            if (patchDir == null) {
                return false;
            }
            File pathDir = new File(patchDir);
            File[] files = pathDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
            updateSp("PATCH_ID", "");
            updateSp("SDK_VERSION", "20160301");
            return false;
        }

        boolean flag = false;
        if (needHack){
            flag = loadHackDex();
        }
        // If the hack was required and failed, flag stays false and the patch files are not
        // touched.
        if (needHack && !flag) {
            AdLogger.debug("AdPatchManager", "loadDex hack dex failed!");
        } else {
            AdLogger.debug("AdPatchManager", "loadDex start read file:" + currentTimeMillis());
            String oldPatch = getPatchJar();
            String newPatch = getNewPatchFilePath();

            File oldFile = new File(oldPatch);
            File newFile = new File(newPatch);
            // A pending AdPatchNew.jar replaces AdPatch.jar by delete and rename. A newly
            // downloaded patch therefore takes effect only on a later injectPatch.
            if (newFile.exists()) {
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                newFile.renameTo(oldFile);
            }

            AdLogger.debug("AdPatchManager", "loadDex calc md5:" + currentTimeMillis());
            // The stored PATCH_MD5 is compared, ignoring case, with TadUtil.toMd5 of the promoted
            // file. On a mismatch nothing is loaded and flag stays false.
            if (md5.equalsIgnoreCase(TadUtil.toMd5(oldFile))) {
                AdLogger.debug("AdPatchManager", "loadDex end read file:" + currentTimeMillis());
                flag = loadDex(mContext, oldPatch);
            }
            AdLogger.debug("AdPatchManager", "loadDex end load:" + currentTimeMillis());
        }
        // A false result is stored too, so the next call tries the whole sequence again.
        isInjected = flag;

        return flag;
    }

    /**
     * Persisted through updateSp, so a null md5 is ignored and the old record stays.
     */
    public void setMd5(String md5) {
        updateSp("PATCH_MD5", md5);
    }

    public void setPatchId(String id) {
        updateSp("PATCH_ID", id);
    }
}
