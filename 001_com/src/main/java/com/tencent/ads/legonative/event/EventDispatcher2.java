package com.tencent.ads.legonative.event;

import android.content.Context;
import android.view.View;

import com.tencent.ads.legonative.LNWidget;
import com.tencent.ads.legonative.utils.LegoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events post and dispatch.
 */
public class EventDispatcher2
{
    /**
     * One dispatcher per Context, kept in a static map; it holds the Context strongly until
     * removeDispatcher is called.
     */
    private static final String TAG = "a";

    private List<LNEvent> listeners = new ArrayList<LNEvent>();

    private EventDispatcher2()
    {
    }

    /**
     * key:Context(one per ad,such as an activity)
     */
    private static Map<Context, EventDispatcher2> dispatchers = new HashMap<Context, EventDispatcher2>();

    /**
     * The dispatcher of the context the view lives in.
     */
    public static EventDispatcher2 getDispatcher(View view)
    {
        return getDispatcher(view.getContext());
    }

    /**
     * create one dispatcher for each context >> typically one per activity
     */
    public static EventDispatcher2 getDispatcher(Context context)
    {
        LegoLog.debug(TAG, "create");
        // The map is not synchronized, so all calls are expected on one thread, typically the main
        // thread.
        EventDispatcher2 dispatcher = dispatchers.get(context);
        if (dispatcher == null)
        {
            dispatcher = new EventDispatcher2();
            dispatchers.put(context, dispatcher);
        }
        return dispatcher;
    }

    /**
     * remove one dispatcher, typically when an activity finish, such as
     * activity onDestroy
     * 
     * @param context
     *            in the convention of ad, it should be one activity
     */
    public static void removeDispatcher(Context context)
    {
        // Clearing listeners also affects anyone still holding the removed dispatcher.
        EventDispatcher2 removed = dispatchers.remove(context);
        if (removed != null)
        {
            removed.clearListeners();
        }
    }

    /**
     * remove a listener from dispatcher
     * 
     * @param listener
     *            the listener to remove
     */
    public void removeListener(LNEvent listener)
    {
        listeners.remove(listener);
    }

    /**
     * find a dispatcher for a widget.
     * 
     * @param widget
     *            The widget which would handle events.
     * @return return an instance of dispatcher found.If no such dispatcher
     *         exist,return an empty one, WITHOUT registering it.
     */
    public static EventDispatcher2 findDispatcher(LNWidget widget)
    {
        // A fresh unregistered dispatcher is returned when nothing is found, so listeners added to
        // it never receive events posted through getDispatcher.
        if (widget instanceof View)
        {
            View view = (View) widget;
            Context key = view.getContext();
            EventDispatcher2 dispatcher = dispatchers.get(key);
            if (dispatcher != null)
            {
                return dispatcher;
            }
        }
        LegoLog.warn(TAG, "find failed: widget is not view!");
        return new EventDispatcher2();
    }

    /**
     * add a listener to the dispatcher.
     * 
     * @param listener
     *            which will listen the event.
     */
    public void addListener(LNEvent listener)
    {
        listeners.add(listener);
    }

    /**
     * post a event to the listeners put in dispatcher by listener.
     * <p>
     * deliver a event to the listeners until one of them intercepts it.
     * 
     * @param event
     *            the event
     */
    public void postEvent(Event event)
    {
        // Event 30014 is left out of debug logging.
        if(event.getId() != 30014){
            LegoLog.debug(TAG,"postEvent: id - " + event.getId() + ", message - " + event.getData());
        }
        // A true return from onEvent stops delivery: later listeners never see the event. Order
        // of addListener sets priority.
        for (LNEvent listener : listeners)
        {
            boolean intercepted = listener.onEvent(event);
            if (intercepted)
            {
                LegoLog.debug(TAG,"postEvent: ("+listener+") has intercept the event:"+event.getId());
                break;
            }
        }
    }

    /**
     * clear all listeners
     */
    private void clearListeners()
    {
        listeners.clear();
    }

    public void handleEvent(Event evt)
    {

    }
}
