package com.lanvenex.tvagent.face.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stars found in one captured picture, in the order the result view lists and numbers them.
 */
public class StarSearchResult {
    public List<StarInfo> starList = new ArrayList<StarInfo>();
}
