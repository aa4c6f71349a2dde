package app.obrolio;

/**
 * 用于抑制弹 push tips 场景
 */
public interface PushSuppressor {

    /**
     * 是否抑制push提醒
     */
    boolean isSuppressPush();

}
