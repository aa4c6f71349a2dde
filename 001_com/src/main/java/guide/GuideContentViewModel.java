/*
 * Steps a user through the steps of a Guide and publishes each step through LiveData. setGuide
 * must come first: it resets to step 0 and publishes the first step. Each showNextStep then
 * publishes the following step, and a call on the last step sets finished to true instead. Title,
 * subtitle, kind and visible are plain values for the view.
 */
package guide;

import android.app.Application;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.detail2.ListUtils;
import app.lifecycle.LifecycleViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoGuide.Guide;
import com.lanvenex.video.data.jce.tvVideoGuide.StepInfo;

public class GuideContentViewModel extends LifecycleViewModel {

    public final ObservableBoolean visible = new ObservableBoolean(false);

    /**
     * LiveData.setValue is used here, so step changes must be made on the main thread.
     */
    private final MutableLiveData<StepInfo> stepInfo = new MutableLiveData<>();

    private final MutableLiveData<Boolean> finished = new MutableLiveData<>(false);

    private Guide guide;

    private String title;

    private String subtitle;

    private int kind;

    private int stepIndex = 0;

    /**
     * Zero until a valid guide is set. In that state isLastStep is true and showNextStep sets
     * finished without touching the guide.
     */
    private int stepCount = 0;

    public GuideContentViewModel(Application application) {
        super(application);
    }

    /**
     * Relies on guide being non-null and stepIndex in range; it is only called after setGuide has
     * checked the steps.
     */
    private void showCurrentStep() {
        stepInfo.setValue(guide.steps.get(stepIndex));
    }

    /**
     * Always returns step 0 no matter how far the user has stepped, or null when there is no guide
     * or it has no steps.
     */
    public StepInfo getFirstStep() {
        if (guide == null || ListUtils.isEmpty(guide.steps)) {
            return null;
        }
        return guide.steps.get(0);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getKind() {
        return kind;
    }

    /**
     * With 3 steps, this is true only at index 2.
     */
    public boolean isLastStep() {
        return (stepIndex + 1) >= stepCount;
    }

    /**
     * With 3 steps, the first two calls show indexes 1 and 2, and the third call sets finished to
     * true while the index stays at 2.
     */
    public void showNextStep() {
        if ((stepIndex + 1) < stepCount) {
            stepIndex++;
            showCurrentStep();
        } else {
            finished.setValue(true);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGuide(Guide guide) {
        // An invalid guide is ignored, and any earlier guide and its position stay as they were.
        if (guide == null || guide.steps == null || guide.steps.isEmpty()) {
            TVCommonLog.e("GuideContentViewModel", "setGuideInfo: invalid guide info.");
            return;
        }

        this.stepIndex = 0;
        this.stepCount = guide.steps.size();
        this.guide = guide;

        showCurrentStep();
    }

    public void setVisible(boolean visibility) {
        visible.set(visibility);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public LiveData<StepInfo> getStepInfo() {
        return stepInfo;
    }

    public LiveData<Boolean> getFinished() {
        return finished;
    }

    public int getStepIndex() {
        return stepIndex;
    }

}
