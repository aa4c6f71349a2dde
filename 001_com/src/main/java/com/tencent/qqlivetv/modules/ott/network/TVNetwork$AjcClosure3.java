/*
 * Holds a base request and its join point as state; run casts both slots, passes them to
 * TVNetwork.getBaseInternal and returns null.
 */
package com.tencent.qqlivetv.modules.ott.network;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class TVNetwork$AjcClosure3 extends AroundClosure {
    public TVNetwork$AjcClosure3(Object[] anyState) {
        super(anyState);
    }

    @Override
    public Object run(Object[] ajc$this_) {
        Object[] objArr = this.state;
        TVNetwork.getBaseInternal((ITVRequestBase) objArr[0], (JoinPoint) objArr[1]);
        return null;
    }
}
