// Stand-in for the thumbplayer SDK's TPPlayerConstructParams: settings a player core is made with.
package com.tencent.thumbplayer.api.player;

import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

/** The settings a player core is made with. */
public class TPPlayerConstructParams {
    private final List<TPOptionalParam<?>> optionalParams = new ArrayList<>();

    public void addOptionalParam(TPOptionalParam<?> param) {
        if (param != null) optionalParams.add(param);
    }
}
