package advice;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice woven into TVNetwork's request entry points (get, getOnMainThread): TVNetwork
 * hands over the closure of the real call, linked with its join point, and the request. The call
 * itself runs by proceeding the join point.
 */
public class AspectSupport {

    private static final AspectSupport INSTANCE = new AspectSupport();

    public static AspectSupport getInstance() {
        return INSTANCE;
    }

    public Object aroundCall(ProceedingJoinPoint joinPoint, Object request) throws Throwable {
        return joinPoint.proceed();
    }
}
