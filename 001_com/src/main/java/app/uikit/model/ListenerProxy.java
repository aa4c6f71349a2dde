package app.uikit.model;

import android.view.View;

/**
 * 支持代理管理的相关事件
 */
public interface ListenerProxy extends
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnFocusChangeListener,
        View.OnHoverListener {
    /**
     * 设定点击监听器
     *
     * @param l 设定的监听器
     */
    void setOnClickListener(View.OnClickListener l);

    /**
     * 设定长按监听器
     *
     * @param l 设定的监听器
     */
    void setOnLongClickListener(View.OnLongClickListener l);

    /**
     * @return the stored click listener, may be null
     * @see android.view.View.OnClickListener
     */
    View.OnClickListener getOnClickListener();

    /**
     * @return the stored long click listener, may be null
     * @see android.view.View.OnLongClickListener
     */
    View.OnLongClickListener getOnLongClickListener();

}
