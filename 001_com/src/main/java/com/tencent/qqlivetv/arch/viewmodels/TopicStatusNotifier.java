package com.tencent.qqlivetv.arch.viewmodels;

/**
 * Status notice of a topic/plist page's data: its listener is told each new load status
 * (TopicComponentViewModel reads 1 = data and header loaded, 2 = items only refreshed, 3 = no data,
 * any other = error).
 */
public class TopicStatusNotifier {
    public interface TopicStatusListener {
        void onStatusChanged(int status);
    }
}
