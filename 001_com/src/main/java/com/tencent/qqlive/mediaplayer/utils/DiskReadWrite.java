package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Objects kept one a file in a folder of the app's files (reports waiting to be sent), by key.
 */
public class DiskReadWrite {
    private final File mDir;

    public DiskReadWrite(Context context, String name) {
        mDir = new File(context.getFilesDir(), "tvk_" + name);
    }

    public synchronized void writeFile(String key, Serializable object) {
        if (!mDir.exists() && !mDir.mkdirs()) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            QLogUtil.e("MediaPlayerMgr", e);
        }
    }

    public synchronized void rmFile(String key) {
        new File(mDir, key).delete();
    }

    /** Every object kept, read back; the files that can't be read are dropped. */
    public synchronized ArrayList<Object> readAllFile() {
        ArrayList<Object> list = new ArrayList<Object>();
        File[] files = mDir.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            try (FileInputStream fin = new FileInputStream(file);
                    ObjectInputStream in = new ObjectInputStream(fin)) {
                list.add(in.readObject());
            } catch (Exception e) {
                file.delete();
            }
        }
        return list;
    }
}
