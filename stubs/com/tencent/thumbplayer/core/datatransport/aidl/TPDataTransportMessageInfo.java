// Stand-in for the thumbplayer SDK's TPDataTransportMessageInfo: a message of the data transport service.
package com.tencent.thumbplayer.core.datatransport.aidl;

/** A message of the data transport service: its type and arguments. */
public class TPDataTransportMessageInfo {
    public int messageType;
    public Object obj1;
    public Object obj2;
    public Object obj3;
    public Object obj4;
}
