/*
 * Stores request, callback and join point so the around advice can later run
 * TVNetwork.getOnMainThreadInternal with them; run ignores its argument and returns null.
 */
package com.tencent.qqlivetv.modules.ott.network;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class TVNetwork$AjcClosure5 extends AroundClosure {
    public TVNetwork$AjcClosure5(Object[] anyState) {
        super(anyState);
    }

    @Override
    public Object run(Object[] ajc$this_) {
        Object[] objArr = this.state;
        TVNetwork.getOnMainThreadInternal((ITVRequest) objArr[0], (ITVResponse) objArr[1], (JoinPoint) objArr[2]);
        return null;
    }
}
