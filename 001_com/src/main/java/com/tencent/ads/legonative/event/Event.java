/*
 * Carries an integer id, an optional payload and a lazily created map of named extras; createEvent
 * and createEventWithData are static shortcuts for the constructor.
 */
package com.tencent.ads.legonative.event;

import java.util.HashMap;
import java.util.Map;

public class Event
{

    public static final class EventCodes
    {
    }

    public static final class EventTypes
    {
    }

    public static final class EventFlags
    {
    }

    private int id;
    private Object data;
    private Map<String, Object> extras;


    public Event(int id, Object data)
    {
        this.id = id;
        this.data = data;
    }

    /**
     * create an empty event with specific id
     * 
     * @param id
     *            id of the event.
     * @return the event
     */
    public static Event createEvent(int id)
    {
        return Event.createEventWithData(id, null);
    }

    public Object getData()
    {
        return data;
    }
    
    public int getIntData(){
        // A null or non-Integer payload reads as 0, so 0 cannot be told apart from having no
        // integer payload.
        if(data instanceof Integer){
            return ((Integer) data).intValue();
        }
        return 0;
    }

    public static Event createEventWithData(int id, Object data)
    {
        return new Event(id, data);
    }

    public int getId()
    {
        return id;

    }
    
    public void putExtra(String key,Object value){
        // The map is created on the first put, so getExtra returns null for every key until
        // something is stored.
        if(extras == null){
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
    }
    
    public Object getExtra(String key){
        return extras != null?extras.get(key):null;
    }
}
