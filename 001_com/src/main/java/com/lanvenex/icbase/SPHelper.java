/*
 * Wraps one SharedPreferences file with typed getters and setters, plus Java-serialized objects
 * kept as Base64 strings. The file comes from a pooled lookup with a platform fallback, and the
 * shared instance from defaultSP uses the file named "projection". The guid and qua values are
 * cached in fields; their getters first run checkGuid, which fills empty fields from DeviceHelper
 * by reflection and persists them, then fall back to the stored keys. The main context in
 * ICAppContext must be held before any instance is built.
 */
package com.lanvenex.icbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import storage.SharedPrefsPool;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;

import app.config5.CommonCfgUtils;

public class SPHelper {
    private String mGuid;
    private String mQua;
    private final SharedPreferences mSharedPreferences;

    public static SharedPreferences hookGetSharedPreferences(Context context,
            String name, int mode) {
        boolean isSupported = CommonCfgUtils.isSupportHookSp();
        // The pool receives the negated config flag; if it yields null, the platform's own
        // preferences file with the same name and mode is used instead.
        SharedPreferences pref = SharedPrefsPool.getInstance().obtainPreferences(name, mode, context.getApplicationContext(), !isSupported);
        if (pref == null) {
            pref = context.getSharedPreferences(name, mode);
        }
        return pref;
    }

    public SPHelper(String name) {
        // Throws NullPointerException from getMainContext if no main context has been held yet.
        this.mSharedPreferences = SPHelper.hookGetSharedPreferences(ICAppContext.getMainContext(), name, Context.MODE_PRIVATE);
    }

    public static SPHelper defaultSP() {
        return Holder.INSTANCE;
    }

    public void set(String key, String value) {
        // An empty or null key makes this call a no-op.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after the call sees the new value.
        editor.apply();
    }

    /**
     * Updates both the cached field and the stored key, so getGuid returns the new value without
     * reading it back.
     */
    public void setGuid(String guid) {
        mGuid = guid;
        set("guid", mGuid);
    }

    /**
     * Stores the value in both the qua field and the "qua" key, which getQua reads.
     */
    public void setGua(String qua) {
        mQua = qua;
        set("qua", mQua);
    }

    /**
     * Returns null when the key is absent.
     */
    public String get(String key) {
        return this.mSharedPreferences.getString(key, null);
    }

    public int get(String key, int defaultValue) {
        return this.mSharedPreferences.getInt(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return this.mSharedPreferences.getBoolean(key, defaultValue);
    }

    @Deprecated
    public Boolean getBoolean(String key) {
        // The primitive result is boxed, so this returns false, never null, when the key is
        // absent.
        return this.mSharedPreferences.getBoolean(key, false);
    }

    public void set(String key, int value) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void set(String key, boolean value) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Deprecated
    public void setBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void writeObject(String key, Object object) {
        // Nothing is written for an empty key, a null object, or a failed serialization; any
        // earlier value under the key stays.
        if (TextUtils.isEmpty(key) || object == null) return;
        String persistStr = serialize(object);
        if (persistStr == null) return;
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(key, persistStr);
        editor.apply();
    }

    /**
     * Returns null for an empty key, a missing or empty stored string, or any decoding failure,
     * including a malformed Base64 string, which the catch below absorbs.
     */
    public Object readObject(String key) {
        if (TextUtils.isEmpty(key)) return null;
        String perference = this.mSharedPreferences.getString(key, null);
        if (!TextUtils.isEmpty(perference)) {
            try {
                Object value = deSerialization(perference);
                if (value != null) {
                    // Logs the key with the object's toString on each successful read.
                    ICLog.i("SPHelper", key + ":" + value);
                    return value;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public String getGuid() {
        // checkGuid runs on every call but only fetches when the field is still empty.
        checkGuid();
        if (TextUtils.isEmpty(mGuid)) {
            // Reached only when reflection produced nothing; this falls back to the last stored
            // value, which may be null.
            mGuid = get("guid");
        }
        return mGuid;
    }

    public String getQua(boolean needEncode) {
        checkGuid();
        if (TextUtils.isEmpty(mQua)) {
            mQua = get("qua");
        }
        String qua = mQua;
        if (needEncode && !TextUtils.isEmpty(qua)) {
            // normalize the URL encoding of the QUA value
            try {
                // Decoding before encoding avoids double encoding: a stored "a%20b" decodes to "a
                // b" and re-encodes as "a+b", and a raw "a b" gives the same "a+b". A malformed
                // escape throws before qua is reassigned, so the raw stored value is returned.
                qua = URLDecoder.decode(qua, "UTF-8");
                qua = URLEncoder.encode(qua, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return qua;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    private Object deSerialization(String persistStr) {
        // Reverses serialize by turning the Base64 text back into bytes and reading one object
        // from a Java object stream; an IOException or an unknown class yields null.
        byte[] mobileBytes = Base64.decode(persistStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream ois = null;
        Object object = null;
        try {
            ois = new ObjectInputStream(bis);
            object = ois.readObject();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            try {
                bis.close();
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return object;
    }

    private String serialize(Object object) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        String persistStr = null;
        try {
            oos = new ObjectOutputStream(os);
            oos.writeObject(object);
            byte[] data = os.toByteArray();
            // DEFAULT inserts line breaks into long Base64 output, and decoding with DEFAULT
            // accepts them.
            persistStr = new String(Base64.encode(data, Base64.DEFAULT));
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                os.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Null after an IOException, which writeObject treats as nothing to store.
        return persistStr;
    }

    /**
     * Synchronized on the instance so two callers do not fetch and store the values at the same
     * time.
     */
    private synchronized void checkGuid() {
        try {
            String failedVal = DeviceHelper.sVideoDomain;
            if (TextUtils.isEmpty(mGuid)) {
                // The static getGUID is looked up and invoked by reflection with a null receiver;
                // a non-empty result is cached and stored under "guid".
                Method getGuidM = DeviceHelper.class.getMethod("getGUID");
                String tvGuid = (String) ReflectMonitor.invoke(getGuidM, null);
                if (!TextUtils.isEmpty(tvGuid)) {
                    ICLog.i("SPHelper", "getGuidFrom class:" + tvGuid);
                    this.mGuid = tvGuid;
                    set("guid", tvGuid);
                }
            }

            if (TextUtils.isEmpty(mQua)) {
                // Same pattern for the QUA, with the boolean argument passed as true.
                Method getTvQuaM = DeviceHelper.class.getMethod("getTvAppQUA", boolean.class);
                String tvQua = (String) ReflectMonitor.invoke(getTvQuaM, null, true);
                if (!TextUtils.isEmpty(tvQua)) {
                    ICLog.i("SPHelper", "gettvQuaFrom class:" + tvQua);
                    this.mQua = tvQua;
                    set("qua", tvQua);
                }
            }

            ICLog.i("SPHelper", "checkGuid tvGuid: " + mGuid + ", tvQua: " + mQua);
        } catch (Exception e) {
            ICLog.e("SPHelper", "checkGuid error: "+e);
        }
    }

    /**
     * Holder idiom: the instance is created on the first defaultSP call, because class
     * initialization runs once and only on first use.
     */
    private static final class Holder {
        public static final SPHelper INSTANCE = new SPHelper("projection");
    }
}
