package player.callback;

import app.config2.LiveDataProvider;

/**
 * 任意类型(使用需要强转)
 */
public interface ValueListener extends LiveDataProvider {
}
