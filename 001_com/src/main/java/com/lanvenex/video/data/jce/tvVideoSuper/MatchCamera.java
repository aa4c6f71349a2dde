/*
 * Describes one selectable camera view of a match: position, view and stream ids, a name, a
 * picture, a pay flag, a list of image tags and an action tied to payment. readFrom and writeTo
 * serialize it as JCE tags 0 to 7 in the same order. Static prototypes guide the decoding of the
 * tag list and the action.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchCamera
        extends JceStruct
{
    static ArrayList<OttTag> cache_squareImgtag = new ArrayList();
    static Action cache_payAction;
    private static final long serialVersionUID = 0L;
    public Action payAction = null;
    public String pic = "";
    /**
     * Defaults to true, and readFrom passes the current value as its default. A freshly built
     * camera decoded from a stream without tag 5 therefore counts as paid.
     */
    public boolean isPay = true;
    public String name = "";
    public String streamId = "";
    public ArrayList<OttTag> squareImgtag = null;
    public String position = "";
    public String viewId = "";
    
    public MatchCamera() {}
    
    public MatchCamera(String position, String viewId, String streamId, String name, String pic, boolean isPay, ArrayList<OttTag> squareImgtag, Action payAction)
    {
        this.position = position;
        this.viewId = viewId;
        this.streamId = streamId;
        this.name = name;
        this.pic = pic;
        this.isPay = isPay;
        this.squareImgtag = squareImgtag;
        this.payAction = payAction;
    }
    
    public void readFrom(JceInputStream stream)
    {
        position = stream.readString(0, false);
        viewId = stream.readString(1, false);
        streamId = stream.readString(2, false);
        name = stream.readString(3, false);
        pic = stream.readString(4, false);
        isPay = stream.read(isPay, 5, false);
        // The one-element prototype list supplies the element type. The result replaces
        // squareImgtag and is cast from a raw ArrayList.
        squareImgtag = ((ArrayList)stream.read(cache_squareImgtag, 6, false));
        payAction = ((Action)stream.read(cache_payAction, 7, false));
    }
    
    /**
     * Puts an OttTag into the prototype list so the decoder knows the element type for tag 6, and
     * creates the Action prototype for tag 7.
     */
    static
    {
        OttTag tag = new OttTag();
        cache_squareImgtag.add(tag);
        cache_payAction = new Action();
    }
    
    public void writeTo(JceOutputStream stream)
    {
        if (position != null) {
            stream.write(position, 0);
        }
        if (viewId != null) {
            stream.write(viewId, 1);
        }
        if (streamId != null) {
            stream.write(streamId, 2);
        }
        if (name != null) {
            stream.write(name, 3);
        }
        if (pic != null) {
            stream.write(pic, 4);
        }
        // The boolean is always written, even when it equals its default. This differs from the
        // nullable fields around it.
        stream.write(isPay, 5);
        if (squareImgtag != null) {
            stream.write(squareImgtag, 6);
        }
        if (payAction != null) {
            stream.write(payAction, 7);
        }
    }
}
