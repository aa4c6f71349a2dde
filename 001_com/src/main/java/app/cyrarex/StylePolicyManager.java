/*
 * Keeps the current style policy list, built from the cover_snapshot_style_policy config entry,
 * with a compiled condition for each policy and the list sorted by priority. refresh claims a new
 * config string under the lock and parses it inline, or on a pool thread when called on the main
 * thread. applyConfig publishes the result only while that string is still the latest one claimed.
 */
package app.cyrarex;

import android.text.TextUtils;

import com.lanvenex.video.data.json2jce.snapshot.expression.ExpressionLexer;
import com.lanvenex.video.data.json2jce.snapshot.expression.ExpressionToken;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import expression.ExpressionItem;
import expression.ExpressionNode;
import expression.ExpressionParser;
import expression.EmptyExpressionNode;
import expression.OperationExpressionNode;

import java.util.Collections;
import java.util.List;

public class StylePolicyManager {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static final StylePolicyManager instance = new StylePolicyManager();
    }

    public static StylePolicyManager getInstance() {
        return InstanceHolder.instance;
    }

    private String lastConfig = null;
    /**
     * Volatile so readers see the newest list without taking the lock; it is replaced as a whole.
     */
    private volatile List<StylePolicy> policies = Collections.emptyList();

    /**
     * Sorts by descending priority: priorities 5 and 2 give 2 - 5 = -3, so the priority-5 policy
     * comes first.
     */
    private static int compareByPriority(StylePolicy o1, StylePolicy o2) {
        return o2.priority - o1.priority;
    }

    private void applyConfigAsync(String config) {
        applyConfig(config);
    }

    public static List<StylePolicy> parsePolicies(String config) {
        List<StylePolicy> raw = (List<StylePolicy>) JsonParser.parseData(config, StylePolicy.class);
        if (raw == null || raw.isEmpty()) {
            return Collections.emptyList();
        }

        for (StylePolicy it : raw) {
            compileExpression(it);
        }

        Collections.sort(raw, StylePolicyManager::compareByPriority);

        return raw;
    }

    /**
     * An empty or null rule yields EmptyExpressionNode(true); a rule for which the lexer returns
     * null yields EmptyExpressionNode(false).
     */
    private static ExpressionNode buildExpression(String expr) {
        if (TextUtils.isEmpty(expr)) {
            return new EmptyExpressionNode(true);
        }

        List<ExpressionItem> itemList = ExpressionParser.parseExpression(expr);
        ExpressionNode fastExpr = new ExpressionLexer().buildExpression(itemList);
        if (fastExpr == null) {
            fastExpr = new EmptyExpressionNode(false);
        }

        return fastExpr;
    }

    /**
     * A policy without expr gets a default EmptyExpressionNode; otherwise its condition is the AND
     * of the media rule and the device rule.
     */
    private static void compileExpression(StylePolicy policy) {
        StyleExpression expr = policy.expr;
        if (expr == null) {
            policy.condition = new EmptyExpressionNode();
            return;
        }

        ExpressionNode mediaExpr = buildExpression(expr.mediaRule);
        ExpressionNode deviceExpr = buildExpression(expr.deviceRule);
        policy.condition = new OperationExpressionNode(ExpressionToken.OPERATOR_AND, mediaExpr, deviceExpr);
    }

    private void applyConfig(String config) {
        // Parses outside the lock, and publishes only if no newer config was claimed in the
        // meantime, so a slow stale parse cannot overwrite a newer list.
        List<StylePolicy> parsed = Collections.unmodifiableList(parsePolicies(config));
        synchronized (this) {
            if (TextUtils.equals(lastConfig, config)) {
                policies = parsed;
            }
        }
    }

    public List<StylePolicy> getPolicies() {
        // Only off the main thread does an empty list trigger a refresh run on the calling thread;
        // main-thread callers get whatever is loaded, possibly an empty list.
        if (policies.isEmpty() && !MainThreadChecker.isMainThread()) {
            refresh();
        }

        return policies;
    }

    public void refresh() {
        String content = ConfigManager.getInstance().getConfig("cover_snapshot_style_policy");
        synchronized (this) {
            if (TextUtils.isEmpty(content) || TextUtils.equals(lastConfig, content)) {
                return;
            }

            lastConfig = content;
        }
        if (MainThreadChecker.isMainThread()) {
            ThreadPoolUtils.execTask(()->applyConfigAsync(content));
        } else {
            applyConfig(content);
        }
    }

    private StylePolicyManager() {
    }
}
