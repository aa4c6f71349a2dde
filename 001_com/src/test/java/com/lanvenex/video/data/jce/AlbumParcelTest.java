package com.lanvenex.video.data.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An album handed on in a Parcel keeps its title where the base-typed readers look for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumParcelTest {

    @Test
    public void albumComesBackWithItsTitleIdsAndFlags() {
        Album album = new Album();
        album.title = "Album One";
        album.subtitle = "sub";
        album.payStatus = 8;
        album.episodeCount = 40;
        album.isVip = true;
        album.id = "c100";
        album.name = "n";
        album.parentId = "col1";
        album.extra = "x";

        Parcel parcel = Parcel.obtain();
        Album back;
        try {
            album.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            back = Album.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }

        BaseVideo asBase = back;
        assertEquals("Album One", asBase.getPromptText());
        assertEquals("Album One", back.getTitle());
        assertEquals("sub", back.subtitle);
        assertEquals(8, back.payStatus);
        assertEquals(40, back.episodeCount);
        assertTrue(back.isVip);
        assertEquals("c100", back.getVid());
        assertEquals("col1", back.parentId);
        assertEquals("x", back.extra);
        assertEquals("", back.description); // a null string travels as ""
    }
}
