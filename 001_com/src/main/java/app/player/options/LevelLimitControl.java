/*
 * Feedback control with SEVERE and FATAL limits fixed at zero, so those counts never trip. It
 * never blocks for good and blocks for a day only when reportLevel receives FATAL, which
 * applyFeedback never sends.
 */
package app.player.options;

public class LevelLimitControl extends FeedbackControl {
    public LevelLimitControl(String name, ControlCallback callback, EnabledChecker enabledChecker) {
        super(name, callback, enabledChecker);
    }

    @Override
    protected int maxLevelCount(@FeedbackLevel int level) {
        if (level == FeedbackLevel.SEVERE || level == FeedbackLevel.FATAL) {
            return 0;
        }
        return super.maxLevelCount(level);
    }
}
