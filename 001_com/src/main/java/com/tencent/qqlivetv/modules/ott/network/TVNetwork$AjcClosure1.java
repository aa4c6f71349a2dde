/*
 * Carries the request, callback and join point for an around-advice call; run ignores its
 * argument, replays them into TVNetwork.getInternal and returns null.
 */
package com.tencent.qqlivetv.modules.ott.network;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class TVNetwork$AjcClosure1 extends AroundClosure {
    public TVNetwork$AjcClosure1(Object[] anyState) {
        super(anyState);
    }

    @Override
    public Object run(Object[] ajc$this_) {
        Object[] objArr = this.state;
        TVNetwork.getInternal((ITVRequest) objArr[0], (ITVResponse) objArr[1], (JoinPoint) objArr[2]);
        return null;
    }
}
