package app.search4;

import com.lanvenex.video.widget.TvWidgetFragment;

import app.follow.event.ToggleState;
import home.channel.CommonHomeLineDataAdapter;

/**
 * Base of the search home pages whose lines come from a CommonHomeLineDataAdapter and are
 * refreshed by ToggleState events from the event bus. Each page registers itself with the event
 * bus while its view exists and answers the events with its own @Subscribe method.
 */
public abstract class BaseEventFragment extends TvWidgetFragment {

    /**
     * The tag the page logs under.
     */
    protected abstract String getLogTag();

    /**
     * The adapter that supplies the page's lines; null before the list is set up.
     */
    protected abstract CommonHomeLineDataAdapter getDataPresenter();

    /**
     * A group of the page's data finished loading asynchronously.
     */
    public abstract void onAsyncDataUpdateEvent(ToggleState event);
}
