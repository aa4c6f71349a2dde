package com.tencent.qqlivetv.drama.model.extra;

/**
 * The extra data of a drama page's playback, as UnifiedPlayModel holds it for the fragments that
 * share the play state (setExtra/getExtra). No caller reads a field of it yet, so it has none.
 */
public class DramaExtra {
}
