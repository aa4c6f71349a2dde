package app.obrolio;

import com.tencent.qqlivetv.model.record.FollowManager;

import push.PushProxy;

/**
 * 推送相关的数据查询接口
 *
 */

public class FollowRecordManager implements PushProxy {

    /**
     * Private constructor; the single instance is created lazily through the holder class.
     */
    private FollowRecordManager() {
    }

    public static FollowRecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isFollowed(String cid, String vid) {
        // Counts as followed when a follow record exists for the cid/vid pair.
        return FollowManager.getVideoFollow(cid, vid) != null;
    }

    /**
     * The follow records open no video themselves, so a push message's jump stays with its page.
     */
    @Override
    public boolean canHandle(String cid, String vid) {
        return false;
    }

    @Override
    public void handle() {
    }

    private static final class SingletonHolder {
        public static final FollowRecordManager INSTANCE = new FollowRecordManager();
    }
}
