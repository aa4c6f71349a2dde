/*
 * Guide is a Jce struct for one guide: an id, a single trigger action and a list of trigger
 * actions, a FrequencyControl and a FrequencyLimiters, an expiration time, a list of StepInfo
 * steps and report data. Every tag is optional. The tags are 0, 2 to 7, and 100 for dt_report, so
 * tag 1 is not used. readFrom decodes the nested structs and lists through static templates built
 * in the class initializer. writeTo always writes the two ints and writes each reference field
 * only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.lanvenex.video.data.jce.tvFrequencyLimit.FrequencyLimiters;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Guide extends JceStruct {

    /**
     * 引导 ID
     */
    public String guide_id = "";
    /**
     * 引导类型
     */
    public int trigger_action = 0;
    /**
     * 引导频率控制
     */
    public FrequencyControl frequency_control = null;
    /**
     * 过期时间
     */
    public int expiration_time = 0;
    /**
     * 引导步骤
     */
    public ArrayList<StepInfo> steps = null;
    /**
     * 灵活频率控制
     */
    public FrequencyLimiters frequency_limiters = null;
    /**
     * 触发动作，对某些 guide_id，触发动作可以有多个
     */
    public ArrayList<Integer> trigger_actions = null;
    /**
     * dt 上报
     */
    public DTReportInfo dt_report = null;

    public Guide() {
    }

    /**
     * Each read matches the writeTo call for the same tag. The unchecked ArrayList casts rely on
     * the templates to give the element types: StepInfo for tag 5 and Integer for tag 7.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.guide_id = _is.readString(0, false);
        // trigger_action and expiration_time keep their current values when their tags are absent,
        // because the current value is passed as the fallback.
        this.trigger_action = _is.read(this.trigger_action, 2, false);
        this.frequency_control = (FrequencyControl) _is.read(cache_frequency_control, 3, false);
        this.expiration_time = _is.read(this.expiration_time, 4, false);
        this.steps = (ArrayList) _is.read(cache_steps, 5, false);
        this.frequency_limiters = (FrequencyLimiters) _is.read(cache_frequency_limiters, 6, false);
        this.trigger_actions = (ArrayList) _is.read(cache_trigger_actions, 7, false);
        this.dt_report = (DTReportInfo) _is.read(cache_dt_report, 100, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        String guideId = this.guide_id;
        if (guideId != null) {
            os.write(guideId, 0);
        }
        os.write(this.trigger_action, 2);
        FrequencyControl frequencyControl = this.frequency_control;
        if (frequencyControl != null) {
            os.write(frequencyControl, 3);
        }
        os.write(this.expiration_time, 4);
        ArrayList<StepInfo> stepList = this.steps;
        if (stepList != null) {
            os.write(stepList, 5);
        }
        FrequencyLimiters frequencyLimiters = this.frequency_limiters;
        if (frequencyLimiters != null) {
            os.write(frequencyLimiters, 6);
        }
        ArrayList<Integer> triggerActions = this.trigger_actions;
        if (triggerActions != null) {
            os.write(triggerActions, 7);
        }
        DTReportInfo dtReportInfo = this.dt_report;
        if (dtReportInfo != null) {
            os.write(dtReportInfo, 100);
        }
    }

    static {
        // Each list template holds one element so the stream can learn the element type: a blank
        // StepInfo for steps and the Integer 0 for trigger_actions. An empty list would give the
        // stream no element type to decode into.
        cache_frequency_control = new FrequencyControl();
        cache_steps = new ArrayList<>();
        StepInfo stepInfo = new StepInfo();
        Guide.cache_steps.add(stepInfo);
        cache_frequency_limiters = new FrequencyLimiters();
        cache_trigger_actions = new ArrayList<>();
        Guide.cache_trigger_actions.add(0);
        cache_dt_report = new DTReportInfo();
    }

    static FrequencyControl cache_frequency_control;
    static FrequencyLimiters cache_frequency_limiters;
    static DTReportInfo cache_dt_report;
    static int cache_trigger_action;
    static ArrayList<StepInfo> cache_steps;
    static ArrayList<Integer> cache_trigger_actions;
    private static final long serialVersionUID = 0;

    /**
     * Stores the list arguments without copying them, so later changes to those lists show through
     * this Guide.
     */
    public Guide(String guide_id, int trigger_action, FrequencyControl frequency_control, int expiration_time, ArrayList<StepInfo> steps, FrequencyLimiters frequency_limiters, ArrayList<Integer> trigger_actions, DTReportInfo dt_report) {
        this.guide_id = guide_id;
        this.trigger_action = trigger_action;
        this.frequency_control = frequency_control;
        this.expiration_time = expiration_time;
        this.steps = steps;
        this.frequency_limiters = frequency_limiters;
        this.trigger_actions = trigger_actions;
        this.dt_report = dt_report;
    }
}
