/*
 * Holds the text, icons, background, type and validity period of an error-page hint, and encodes
 * them to and from a tagged binary stream as tags 0 to 5. Strings and the ValidationPeriod are
 * written only when non-null, while tips_type is always written. On read, every tag is optional.
 * The ValidationPeriod built once in the static block is handed to the reader as the type template
 * for tag 3.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 通用检验错误类,用于错误页灰色文字提示
 */
public final class Tips extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0;
    static int cache_tips_type;
    static ValidationPeriod cache_validation_period;

    /*
        "直播检验错误,主文描述"
     */
    public String tips_text = "";
    /*
        "直播检验错误,文案前置图标"
     */
    public String tips_front_icon = "";
    /*
        "Tips的类型"
     */
    public int tips_type = 0;
    /*
        "Tips生效的有效期"
     */
    public ValidationPeriod validation_period = null;
    /*
        "直播检验错误,标题前的图标"
     */
    public String tips_text_before_icon = "";
    /*
        "Tips底框的背景图"
     */
    public String background = "";

    public Tips() {

    }

    @Override
    public Object clone() {
        // Returns the result of the parent clone, or null if that call throws
        // CloneNotSupportedException.
        Object o = null;
        try {
            o = super.clone();
        } catch(CloneNotSupportedException e) {
        }
        return o;

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != tips_text) {
            _os.write(tips_text, 0);
        }
        if (null != tips_front_icon) {
            _os.write(tips_front_icon, 1);
        }
        _os.write(tips_type, 2);
        if (null != validation_period) {
            _os.write(validation_period, 3);
        }
        if (null != tips_text_before_icon) {
            _os.write(tips_text_before_icon, 4);
        }
        if (null != background) {
            _os.write(background, 5);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.tips_text =  _is.readString(0, false);
        this.tips_front_icon =  _is.readString(1, false);
        // When tag 2 is absent, tips_type keeps its current value.
        this.tips_type =  _is.read(tips_type, 2, false);
        // The cast depends on cache_validation_period being a ValidationPeriod, which the static
        // block ensures before any instance exists.
        this.validation_period =  (ValidationPeriod)_is.read(cache_validation_period, 3, false);
        this.tips_text_before_icon =  _is.readString(4, false);
        this.background =  _is.readString(5, false);
    }

    /**
     * Both names are fixed literals, not derived from getClass().
     */
    public String className() {
        return "TvVideoSuper.Tips";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.Tips";
    }

    public Tips(String tips_text, String tips_front_icon, int tips_type, ValidationPeriod validation_period, String tips_text_before_icon, String background) {
        this.tips_text = tips_text;
        this.tips_front_icon = tips_front_icon;
        this.tips_type = tips_type;
        this.validation_period = validation_period;
        this.tips_text_before_icon = tips_text_before_icon;
        this.background = background;
    }

    static {
        cache_validation_period = new ValidationPeriod();
    }
}
