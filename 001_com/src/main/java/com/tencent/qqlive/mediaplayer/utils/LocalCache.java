package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small disk cache of objects and strings by key, in the app's cache folder; an entry put with a save
 * time (seconds) is gone once that time has passed.
 */
public class LocalCache {
    private static LocalCache sInstance;

    private final File mDir;

    private LocalCache(File dir) {
        mDir = dir;
    }

    public static synchronized LocalCache get(Context context) {
        if (sInstance == null) {
            sInstance = new LocalCache(new File(context.getApplicationContext().getCacheDir(), "TVK_LocalCache"));
        }
        return sInstance;
    }

    private File file(String key) {
        return new File(mDir, Utils.getMd5(key));
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public synchronized void put(String key, Serializable value, int saveTimeSeconds) {
        if (!mDir.exists() && !mDir.mkdirs()) {
            return;
        }
        long expire = saveTimeSeconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTimeSeconds * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expire);
            out.writeObject(value);
        } catch (Exception e) {
            file(key).delete();
        }
    }

    /** The object kept under key, or null when there is none or it has expired. */
    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (in.readLong() < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    /** Drops every entry. */
    public synchronized void clear() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
