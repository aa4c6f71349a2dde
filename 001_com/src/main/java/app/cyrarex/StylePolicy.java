/*
 * One style policy read from JSON, whose expr StylePolicyManager compiles into condition and whose
 * priority it sorts by; StyleResolver then checks snapshotMinVer and condition.
 */
package app.cyrarex;

import com.google.gson.annotations.SerializedName;

import expression.ExpressionNode;

public class StylePolicy {

    @SerializedName("style")
    public StyleInfo2 style;

    @SerializedName("snapshot_min_ver")
    public String snapshotMinVer;

    @SerializedName("priority")
    public int priority;

    @SerializedName("expr")
    public StyleExpression expr;

    /**
     * Set by StylePolicyManager.compileExpression after parsing; StyleResolver skips a policy
     * whose condition is null.
     */
    public ExpressionNode condition;

    @Override
    public String toString() {
        return "StylePolicy{" +
                "style=" + style +
                ", expr=" + expr +
                '}';
    }
}
