/*
 * Writes a string to dirPath/fileName.json, replacing any earlier content; the method is
 * synchronized on the class, so concurrent saves run one after another. Every IOException is
 * printed and swallowed, so callers get no failure signal.
 */
package com.tencent.qqlivetv.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class JsonFileWriter {
    public static synchronized void saveJsonFile(String dirPath, String json,
                                                 String fileName) {
        File jsonFolder = new File(dirPath, fileName + ".json");
        if (!jsonFolder.exists()) {
            try {
                jsonFolder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 将json数据转为json文件存储起来
        BufferedWriter bw = null;
        try {
            // FileWriter without an append flag truncates the file, so afterwards it holds only
            // this json.
            bw = new BufferedWriter(new FileWriter(jsonFolder));
            bw.write(json);// 将json串写进文件
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
