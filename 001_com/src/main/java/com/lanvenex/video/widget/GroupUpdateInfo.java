package com.lanvenex.video.widget;

/**
 * Index ranges or diff result found between two lists of groups; the same fields as
 * {@link AsyncLineUpdateIndexInfo}, under the name the list-diff helpers return.
 */
public class GroupUpdateInfo extends AsyncLineUpdateIndexInfo {
}
