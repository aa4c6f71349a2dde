/*
 * Holds the items parsed from one response; parse never returns it with an empty list.
 */
package app.subvideo;

import java.util.ArrayList;

public class SubVideoResponse {
    public ArrayList<SubVideoData> items;
}
