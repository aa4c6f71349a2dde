package com.tencent.oma.push.notify;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The push messages received, kept in a file under the folder given to init so that none is lost
 * before the app has been told of it. A message text is kept once.
 */
public class MessageStore {

    private static final String STORE_FILE = "messages.json";

    private static final MessageStore INSTANCE = new MessageStore();

    private final LinkedHashMap<String, MessageRecord> records = new LinkedHashMap<>();
    private File file;

    public static MessageStore getInstance() {
        return INSTANCE;
    }

    /**
     * Loads what an earlier run stored under dir; later calls do nothing.
     */
    public synchronized void init(String dir) {
        if (file != null || dir == null) {
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        file = new File(folder, STORE_FILE);
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray array = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String msg = item.getString("msg");
                records.put(msg, new MessageRecord(msg, item.optBoolean("notified"), item.optInt("attempt")));
            }
        } catch (IOException | JSONException e) {
            // An unreadable store starts empty.
        }
    }

    /**
     * Adds the messages not stored yet; returns how many were new.
     */
    public synchronized int addMessage(List<String> messages) {
        int added = 0;
        for (String msg : messages) {
            if (msg != null && !records.containsKey(msg)) {
                records.put(msg, new MessageRecord(msg, false, 0));
                added++;
            }
        }
        if (added > 0) {
            flush();
        }
        return added;
    }

    /**
     * Up to max messages the app has not been told of yet, oldest first.
     */
    public synchronized List<MessageRecord> getNotifyMessage(int max) {
        List<MessageRecord> result = new ArrayList<>();
        for (MessageRecord record : records.values()) {
            if (result.size() >= max) {
                break;
            }
            if (!record.isNotified()) {
                result.add(record);
            }
        }
        return result;
    }

    public synchronized int figureOutUnNotifyMessageCount() {
        int count = 0;
        for (MessageRecord record : records.values()) {
            if (!record.isNotified()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Writes the messages and their state to the file; nothing is written before init.
     */
    public synchronized void flush() {
        if (file == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (MessageRecord record : records.values()) {
                JSONObject item = new JSONObject();
                item.put("msg", record.getMsg());
                item.put("notified", record.isNotified());
                item.put("attempt", record.getAttempt());
                array.put(item);
            }
        } catch (JSONException e) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Kept in memory; the next flush writes it again.
        }
    }
}
