/*
 * Represents one strategy rule: a term whose current value is compared by an operator with a
 * right-hand value parsed from JSON, or two child rules joined by a logical operator. parse builds
 * a rule from a JSON object, splits params on ';', and lets the term fill the right value (and,
 * for combine, both child rules) and decide whether the rule may be cached. evaluate resolves the
 * left value and then defers to TermOpr, which picks a comparison from the operator code and the
 * runtime types of both values. Rules marked preload compute their result once and afterwards
 * return the stored value.
 */
package com.tencent.adcore.strategy;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.main.AdToggle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略，由对应项组成的单一比较，如：2.advtype=0
 */
public class AdStrategyRule {

    private AdStrategyTerm term; //因子
    private Object leftValue; //比较的对象
    private Object rightValue; //比较的值
    private TermOpr opr; //关系
    private ArrayList<String> params = new ArrayList<String>(); //因子的参数

    /**
     * Cache state: preload says the result may be reused, preloadEvaluated says a result has been
     * stored, and preloadResult holds the stored value.
     */
    private boolean preloadEvaluated = false;
    private boolean preload = false;
    private boolean preloadResult = true;

    public void setTerm(AdStrategyTerm term) {
        this.term = term;
    }

    public void setOpr(TermOpr opr) {
        this.opr = opr;
    }

    public void setLeftValue(Object leftValue) {
        this.leftValue = leftValue;
    }

    public void setRightValue(Object rightValue) {
        this.rightValue = rightValue;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isPreload() {
        return this.preload;
    }

    public boolean evaluate(AdStrategyManager.Feature feature, AdStrategyManager.Action action) {
        return evaluate(feature, action, null);
    }

    public synchronized boolean evaluate(final AdStrategyManager.Feature feature, final AdStrategyManager.Action action,
                                         HashMap<AdStrategyTerm, Object> combineRulesMap) {
        
        boolean result = false;
        
        // Cached path: after the first successful evaluation of a preload rule, each call returns
        // the stored result and only logs it. Logging runs on a low-priority executor when the
        // AdToggle switch is on, and on AdTaskMgr's work thread otherwise.
        if (preload && preloadEvaluated) {
            final boolean preResult = preloadResult;

            Runnable task = () -> logEvaluateTask(feature, action, preResult);
            
            if (AdToggle.getInstance().isOptStartVideoTasksEnabled()) {
                WorkThreadManager.getInstance().getLowPriorityExecutor().execute(task);
            } else {
                AdTaskMgr.runOnWorkThread(task);
            }

            return preloadResult;
        }

        try {
            // Left value lookup order: first the term's live value; else the stored leftValue (a
            // combine rule's left child, since resolve gives null for combine); else the map entry
            // for this term. With the two-argument overload the map is null, so reaching that last
            // lookup throws and the rule yields false through the catch.
            Object preliminaryValue = this.term.resolve(params);

            if(preliminaryValue == null)
                preliminaryValue = this.leftValue;

            if(preliminaryValue == null) {
                preliminaryValue = combineRulesMap.get(this.term);
            }

            // Any exception here is logged and the rule evaluates to false, whether it comes from
            // resolving, parsing a number or compiling a pattern. preloadEvaluated then stays
            // false, so a preload rule is tried again on the next call.
            result = this.opr.evaluate(feature, action, preliminaryValue, this.rightValue, combineRulesMap);

            if (preload) {
                preloadEvaluated = true;
                preloadResult = result;
                AdLogger.debug(getClass().getName(), "strategy evaluate preload store as[" + preloadResult + "]");
            }
        } catch (Exception e) {
            AdLogger.error(getClass().getName(), e);
        }

        return result;
    }

    private void logEvaluateTask(final AdStrategyManager.Feature feature, final AdStrategyManager.Action action,
                                  boolean result) {
        logEvaluateResult(feature, action, result);
    }

    private void logEvaluateResult(AdStrategyManager.Feature feature, AdStrategyManager.Action action,
                                   boolean result) {
        AdLogger.debug(getClass().getName(), "feature[" + feature + "],action[" + action + "]"
                + ",strategy evaluate preload return as rule[" + toString() + "]"
                + ",[result:" + result + "]");
    }

    /**
     * Reads "term" and "opr" by enum name and an optional "params" string split on ';', e.g.
     * "100;1" gives ["100","1"]. The term's own parse must run after opr is set, because it checks
     * isListOp to decide the right value's form. A JSONException yields null.
     */
    public static AdStrategyRule parse(JSONObject obj) {
        try {
            AdStrategyRule rule = new AdStrategyRule();
            rule.term = AdStrategyTerm.valueOf(obj.getString("term"));
            rule.opr = TermOpr.valueOf(obj.getString("opr"));
            if (obj.has("params")) {
                String param = obj.getString("params");
                String[] vs = param.split(";");
                for (int i = 0; i < vs.length; i++) {
                    rule.params.add(vs[i]);
                }
            }
            rule.term.parse(rule, obj);

            return rule;
        } catch (JSONException e) {

        }
        return null;
    }

    public AdStrategyTerm getTerm() {
        return term;
    }

    public TermOpr getOpr() {
        return opr;
    }

    /**
     * A non-combine rule prints term, params, symbol, then right value, e.g. "loadTime([100])==3".
     * A combine rule prints left child, symbol, right child, e.g. "adtype==0&&apiLevel>=21".
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (term != AdStrategyTerm.combine) {
            buf.append(term.name());
            if (params.size() > 0) {
                buf.append("(");
                buf.append(params);
                buf.append(")");
            }
            buf.append(opr.symbol());
        }

        if (leftValue != null)
            buf.append(leftValue);

        if (term == AdStrategyTerm.combine) {
            buf.append(opr.symbol());
        }

        buf.append(rightValue);
        return buf.toString();
    }

    /**
     * Same layout as toString, with the resolved value v in brackets after the term name, e.g.
     * "adtype[1]==0".
     */
    public String describe(Object v) {
        StringBuffer buf = new StringBuffer();
        if (term != AdStrategyTerm.combine) {
            buf.append(term.name());
            buf.append("[");
            buf.append(v);
            buf.append("]");
            if (params.size() > 0) {
                buf.append("(");
                buf.append(params);
                buf.append(")");
            }
            buf.append(opr.symbol());
        }
        if (leftValue != null)
            buf.append(leftValue);
        if (term == AdStrategyTerm.combine) {
            buf.append(opr.symbol());
        }
        buf.append(rightValue);
        return buf.toString();
    }

    public Object getLeftValue() {
        return leftValue;
    }

    public Object getRightValue() {
        return rightValue;
    }


    /**
     * Codes group the operators: 1xx numeric order, 2xx equality, 3xx string-only, 4xx logical and
     * 5xx list membership. evaluate selects a comparison by these ranges.
     */
    public enum TermOpr {
        greater(101, ">"), //大
        noless(102, ">="), //大等
        less(103, "<"),//小
        nogreater(104, "<="), //小等
        equal(201, "=="), //等
        notequal(202, "!="), //不等
        equalignore(301, "~="), //相等（忽略大小写）
        @Deprecated match(302, "~"), // 参数1为pattern，在参数2中查找
        match2(303, "<~>"), // 参数2为pattern，在参数1中查找
        and(401, "&&"), //与
        or(402, "||"), //或
        not(403, "!"),  // Logical not
        in(501, "<in>"),  // 是否在。。。中,右值通过|来分割多个元素,如：a|b|c
        out(502, "<out>"); // 是否不在。。。中,右值通过|来分割多个元素,如：a|b|c

        private int code;
        private String symbol;

        TermOpr(int v, String symbol) {
            this.code = v;
            this.symbol = symbol;
        }

        /**
         * True only for in and out, the 5xx codes; term parsing uses it to decide whether to split
         * the right value into a list.
         */
        public boolean isListOp() {
            return this.code > 500 && this.code < 599;
        }

        public String symbol() {
            return symbol;
        }

        private boolean evaluate(AdStrategyManager.Feature feature, AdStrategyManager.Action action, Object value1,
                                 Object value2, HashMap<AdStrategyTerm, Object> combineRulesMap) {

            // Branches are tried in order and each needs matching runtime types: Long pairs for
            // codes 101–202, String pairs for 201–303, rule pairs for 401–403, and a list right
            // value for 501–502 with a Long or String left value. equal and notequal fit both of
            // the first two groups. Any other combination returns false, such as an Integer
            // against a Long, or not with no right rule.
            if (code > 100 && code < 299 && value1 instanceof Long && value2 instanceof Long) {
                return compareLong(((Long) value1).longValue(), ((Long) value2).longValue());
            } else if (code > 200 && code < 399 && value1 instanceof String && value2 instanceof String) {
                return compareString((String) value1, (String) value2);
            } else if (code > 400 && code < 499 && value1 instanceof AdStrategyRule && value2 instanceof AdStrategyRule) {
                return combineRules(feature, action, (AdStrategyRule) value1, (AdStrategyRule) value2, combineRulesMap);
            } else if (code > 500 && code < 599 && value2 instanceof ArrayList<?>) {
                if (value1 instanceof Long) {
                    return matchLong(((Long) value1).longValue(), (ArrayList<?>) value2);
                } else if (value1 instanceof String) {
                    return matchString((String) value1, (ArrayList<?>) value2);
                }
            }

            return false;
        }

        /**
         * 比较两个long值
         */
        public boolean compareLong(long v1, long v2) {
            switch (this) {
                case greater:
                    return v1 > v2;
                case noless:
                    return v1 >= v2;
                case less:
                    return v1 < v2;
                case nogreater:
                    return v1 <= v2;
                case equal:
                    return v1 == v2;
                case notequal:
                    return v1 != v2;
            }
            return false;
        }

        /**
         * 比较两个字符串
         */
        public boolean compareString(String v1, String v2) {
            switch (this) {
                case equal:
                    return v1.equals(v2);
                case equalignore:
                    return v1.equalsIgnoreCase(v2);
                case notequal:
                    // notequal on strings ignores case, unlike equal, so "ABC" != "abc" is false.
                    return !v1.equalsIgnoreCase(v2);
                // match treats v1 as the pattern and match2 treats v2 as the pattern. Both use
                // find, so a partial hit counts: match2 of "SM-G950" with "^SM-" is true.
                case match:
                    return Pattern.compile(v1).matcher(v2).find();
                case match2:
                    return Pattern.compile(v2).matcher(v1).find();
            }
            return false;

        }

        public boolean combineRules(AdStrategyManager.Feature feature, AdStrategyManager.Action action, AdStrategyRule rule1,
                                    AdStrategyRule rule2, HashMap<AdStrategyTerm, Object> combineRulesMap) {
            // and and or short-circuit, so the right child is not evaluated (or cached) when the
            // left one decides; not evaluates only rule1.
            switch (this) {
                case and:
                    return rule1.evaluate(feature, action, combineRulesMap) && rule2.evaluate(feature, action, combineRulesMap);
                case or:
                    return rule1.evaluate(feature, action, combineRulesMap) || rule2.evaluate(feature, action, combineRulesMap);
                case not:
                    return !rule1.evaluate(feature, action, combineRulesMap);
            }
            return false;
        }

        public boolean matchLong(long v1, ArrayList<?> v2) {
            // out is the negation of in, so with an empty list in is false and out is true.
            if (this == out) {
                return !in.matchLong(v1, v2);
            }

            for (int i = 0; i < v2.size(); i++) {
                if (v2.get(i) instanceof Long && v1 == ((Long) v2.get(i)).longValue())
                    return true;
            }

            return false;

        }

        public boolean matchString(String v1, ArrayList<?> v2) {
            if (this == out) {
                return !in.matchString(v1, v2);
            }

            for (int i = 0; i < v2.size(); i++) {
                // String membership is exact and case-sensitive, unlike notequal.
                if (v2.get(i) instanceof String && v1.equals((String) v2.get(i)))
                    return true;
            }

            return false;

        }
    }
}
