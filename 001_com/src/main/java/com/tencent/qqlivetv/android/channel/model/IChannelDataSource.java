/*
 * Declares a source that supplies channel movies in a map keyed by string.
 */
package com.tencent.qqlivetv.android.channel.model;

import java.util.HashMap;

public interface IChannelDataSource {
    HashMap<String, Movie> getMovies();
}
