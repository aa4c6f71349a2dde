package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The collections of a match (the match collection CGI's answer, MatchCollectionRequest): one row
 * of videos per Collection, tag 0.
 */
public final class MatchCollection extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * Prototype list telling the decoder the element type of tag 0.
     */
    static ArrayList<Collection> cache_collections = new ArrayList<Collection>();

    static {
        cache_collections.add(new Collection());
    }

    public ArrayList<Collection> collections = null;

    public MatchCollection() {
    }

    public ArrayList<Collection> getCollections() {
        return collections;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.collections = ((ArrayList<Collection>) _is.read(cache_collections, 0, false));
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.collections != null) {
            _os.write(this.collections, 0);
        }
    }
}
