/*
 * Class-level annotation kept at runtime and readable by reflection, setting an enter event name,
 * the start timing, a quick-response flag and a validator class.
 */
package annotation;

import com.tencent.qqlivetv.windowplayer.base.AlwaysValidValidator;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface EnterTrack {
    // Defaults to "played", the same name as the default enterTime constant.
    String enterEvent() default "played";

    /**
     * 播放开始的时机
     *
     * @return 播放开始的时机
     */
    EnterTime enterTime() default EnterTime.played;

    boolean quickResponse() default false;

    /**
     * 进入播放页的校验器，默认总是合法的
     *
     * @return 验证器的 class 对象
     */
    Class<? extends Validator> validator() default AlwaysValidValidator.class;
}
