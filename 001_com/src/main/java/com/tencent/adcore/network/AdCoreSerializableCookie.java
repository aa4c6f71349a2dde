/*
 * Lets an HttpCookie, which is not itself serializable, travel through Java serialization together
 * with an explicit expiry date. writeObject stores the fields of getEffectiveCookie one by one in
 * a fixed order, and readObject reads them back in that same order into a new clientCookie. A
 * deserialized instance therefore has a null cookie and a non-null clientCookie.
 * getEffectiveCookie hides that difference from callers.
 */
package com.tencent.adcore.network;

import com.tencent.adcore.utility.AdLogger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;
import java.util.Date;

/**
 * 实现 Serializable 可序列化的 cookie 类
 */
public class AdCoreSerializableCookie implements Serializable {
    
    private static final long serialVersionUID = 6374381828722046732L;
    private Date expiryDate;
    /**
     * Transient and final, and readObject never assigns it, so it stays null on any object rebuilt
     * from a stream.
     */
    private final transient HttpCookie cookie;
    private transient HttpCookie clientCookie;
    
    public AdCoreSerializableCookie(HttpCookie cookie, Date expiryDate) {
        this.cookie = cookie;
        this.expiryDate = expiryDate;
    }
    
    /**
     * Reads must mirror writeObject exactly: name, value, comment, domain, path, version as int,
     * secure as boolean, then the expiry Date. Reordering either side corrupts stored cookies.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        expiryDate = (Date) in.readObject();
        AdLogger.debug("AdCoreSerializableCookie", "readObject, name: " + name + ", expiryDate: " + expiryDate);
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Works the same for a freshly built object and one that was read back. Max-age, HttpOnly
        // and other attributes are not written; expiry is carried only by expiryDate.
        HttpCookie cookie = getEffectiveCookie();
        String name = cookie.getName();
        out.writeObject(name);
        String value = cookie.getValue();
        out.writeObject(value);
        String comment = cookie.getComment();
        out.writeObject(comment);
        String domain = cookie.getDomain();
        out.writeObject(domain);
        String path = cookie.getPath();
        out.writeObject(path);
        int version = cookie.getVersion();
        out.writeInt(version);
        boolean secure = cookie.getSecure();
        out.writeBoolean(secure);
        out.writeObject(expiryDate);
        AdLogger.debug("AdCoreSerializableCookie", "writeObject, name: " + name
                + ", comment: " + comment + ", domain: " + domain + ", path: " + path + ", version: " + version
                + ", secure: " + secure + ", expiryDate: " + expiryDate);
    }
    
    /**
     * clientCookie is set only by readObject, so it wins whenever the object came from a stream;
     * otherwise the constructor's cookie is returned.
     */
    public HttpCookie getEffectiveCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }
    
    public Date getExpiryDate() {
        return expiryDate;
    }
    
    @Override
    public String toString() {
        return "[" + super.toString() + ", cookie: " + cookie + ", clientCookie: " + clientCookie + ", expiryDate: "
                + expiryDate + "]";
    }
}
