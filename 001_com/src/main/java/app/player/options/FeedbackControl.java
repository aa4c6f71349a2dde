/*
 * Turns a numeric feedback code from LoadTimeoutMonitor into a reportLevel call on the inherited
 * counting and blocking logic; unknown codes are ignored.
 */
package app.player.options;

public class FeedbackControl extends DynamicControl
{
    public FeedbackControl(String name, ControlCallback callback, EnabledChecker enabledChecker) {
        super(name, callback, enabledChecker);
    }

    /**
     * When the flag from PlayerLoadManager.feedback is true, codes 0, 1 and 5 report WARN. Codes 2
     * to 4 always report SEVERE, and code 1 otherwise reports SIGN.
     */
    public void applyFeedback(int code, boolean isMultiInstanceHit) {
        switch (code) {
        case 1: {// 缓冲超时
            if (isMultiInstanceHit) {
                reportLevel(FeedbackLevel.WARN);
            } else {
                reportLevel(FeedbackLevel.SIGN);
            }
            break;
        }
        case 2:// 重试或清晰度切换
        case 3:
        case 4: {
            reportLevel(FeedbackLevel.SEVERE);
            break;
        }
        case 0:// 准备超时
        case 5: {
            if (isMultiInstanceHit) {
                reportLevel(FeedbackLevel.WARN);
            } else {
                reportLevel(FeedbackLevel.SEVERE);
            }
            break;
        }
        default:
            break;
        }
    }
}
