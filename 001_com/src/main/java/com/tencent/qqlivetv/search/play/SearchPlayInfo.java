package com.tencent.qqlivetv.search.play;

/**
 * The item that a search result plays, as UnifiedPlayModel holds it for the fragments that share
 * the play state (setItemData/getItemData). No caller reads a field of it yet, so it has none.
 */
public class SearchPlayInfo {
}
