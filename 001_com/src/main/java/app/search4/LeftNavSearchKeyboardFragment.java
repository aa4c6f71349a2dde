/*
 * Builds the on-screen search keyboard for the left-nav search page, with a full QWERTY panel and
 * a T9 panel whose group keys open a five-key popup. Every key press becomes text in the caption
 * field, and setCaptionText forwards it to the activity-scoped LeftNavSearchViewModel. The content
 * view is built in createContentView, which picks the layout from the saved preference. It is then
 * wired in onContentAttached, which adds listeners, the hint and any incoming search keyword.
 * Focus changes drive key scaling, the focus container's marker and a deferred alpha update posted
 * through a main-looper Handler. The chosen layout is written back to preferences when the user
 * switches and again in onDestroyView.
 */
package app.search4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;

import app.keys.KeyEventUtils2;

import app.databinding.FocusLayoutBaseBinding;

import app.search.LeftNavSearchViewModel;

import app.search5.CardNodeFactory;
import app.search5.SearchReportUtils;
import app.search5.SearchReporter;

import jq.ColorParser;

import app.colors.ColorUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftNavSearchKeyboardFragment extends BaseSearchFragment
        implements View.OnFocusChangeListener , View.OnClickListener, View.OnKeyListener {
    /**
     * Appends the instance hash code so log lines from several fragment instances can be told
     * apart.
     */
    public final String logTag12 = "LeftNavSearchKeyboardFragment_" + hashCode();

    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance that anything
     * else in that activity gets for this class; it stays null until an activity is available.
     */
    public LeftNavSearchViewModel viewModel;

    /**
     * Hint tips parsed from the "keyboard_tip" config in createContentView; getHintText picks from
     * them once the default hint has been shown enough times.
     */
    private final List<String> tips = new LinkedList<>();
    /**
     * Created lazily by getHandler on the main looper; it carries only MSG_UPDATE_ALPHA.
     */
    private Handler handler3 = null;

    private FocusLayoutBaseBinding binding;

    /**
     * 1 means T9, 2 means QWERTY, and 3 means no layout chosen yet. onDestroyView skips saving
     * while it is still 3. It is declared volatile so a write on one thread is visible to reads on
     * another.
     */
    private volatile int keyboardType = 3;
    /**
     * Set after the first non-empty key input is reported and cleared whenever a layout exposure
     * is reported, so only one click report is sent per exposure.
     */
    private boolean inputReported = false;

    /**
     * Only message handled by dispatchMessage; any pending copies are removed before the alpha
     * update runs.
     */
    private static final int MSG_UPDATE_ALPHA = 0x00F1;

    /** Brings the key views and the overlay views to the front of the layout. */
    private void bringFocusViewsToFront(FocusLayoutBaseBinding binding) {
        if (binding == null) {
            return;
        }
        ViewGroup focusableLayout = binding.focusContainer;
        int childCount = focusableLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = focusableLayout.getChildAt(i);
            if (v != binding.indicatorView
                    && v != binding.captionText
                    && v != binding.frameView
                    && v != binding.shadowView) {
                v.bringToFront();
            }
        }
        // bringToFront moves a view to the end of its own parent's draw order, so whatever is
        // raised last ends up on top. Raising these four after the loop leaves the caption, frame
        // and shadow above every key, with the shadow topmost.
        binding.absoluteContainer.bringToFront();
        binding.captionText.bringToFront();
        binding.frameView.bringToFront();
        binding.shadowView.bringToFront();
    }

    /**
     * Appends a key value only while the text is shorter than 10 characters. For example, 9
     * characters plus "A" gives 10, and the next key is ignored. When the field is empty the value
     * is set directly, so even an empty value still goes through setCaptionText and reaches the
     * view model.
     */
    @SuppressLint("SetTextI18n")
    private void updateCaptionText(String addStr) {
        CharSequence captionText = binding.captionText.getText();
        if (TextUtils.isEmpty(captionText)) {
            setCaptionText(addStr);
            return;
        }

        if (captionText.length() < 10) {
            setCaptionText(captionText + addStr);
        }
    }

    /**
     * Drops the last character and marks suggestions as available; an empty field is left as is
     * and nothing is signalled.
     */
    private void deleteCaptionText() {
        CharSequence captionText = binding.captionText.getText();
        if (!TextUtils.isEmpty(captionText)) {
            setCaptionText(captionText.subSequence(0, captionText.length() - 1));
            viewModel.hasSuggest.set(true);
        }
    }

    /**
     * Registers report elements for the delete and clear buttons, both keyboard panels (QWERTY on
     * backgroundView, T9 on dividerView) and both layout option buttons. It is called both when
     * the content is built and when it is attached.
     */
    private void setupReport() {
        if (binding == null) {
            return;
        }

        SearchReportUtils.reportElement(binding.iconHive, "cut_off", SearchReportUtils.buildDeleteButtonElement(), null);
        SearchReportUtils.reportClearButton(binding.badgeHive, "input");
        SearchReportUtils.reportKeyboardPanel((ViewGroup) binding.backgroundView,
                "qwerty", "large");
        SearchReportUtils.reportKeyboardPanel((ViewGroup) binding.dividerView,
                "T9", "large");
        SearchReportUtils.reportKeyboardOption(binding.coverHive, "qwerty");
        SearchReportUtils.reportKeyboardOption(binding.posterHive, "T9");
    }

    private void initViewModel() {
        ensureViewModel(getActivity());
    }

    /**
     * The activity parameter lets asyncInflate create the view model from the activity it is
     * handed; the other callers pass getActivity().
     */
    private void ensureViewModel(FragmentActivity activity) {
        if (activity == null) {
            TVCommonLog.i(logTag12, "ensureViewModel: activity == null");
            return;
        }

        if (viewModel == null) {
            TVCommonLog.i(logTag12, "ensureViewModel: create new viewModel");
            viewModel = ViewModelProviders.of(activity).get(LeftNavSearchViewModel.class);
        }
    }

    /**
     * Returns the default hint until the stored counter reaches 5, incrementing it on each call.
     * Each call happens on start and on attach. After that it returns a tip chosen by uptime. For
     * example, with 3 tips and an uptime of 10001 ms, 10001 % 3 = 2 selects the third tip. With no
     * tips the counter is not touched.
     */
    private String getHintText(List<String> tips) {
        String keyboardHint = ApplicationConfig.getAppContext().getString(R.string.keyboardSearchHint);
        if (tips.isEmpty()) {
            return keyboardHint;
        }
        int hintCount = DefaultPreferenceUtils2.getDefaultInt(ApplicationConfig.getAppContext(), "key.keyboard_hint_count", 0);
        if (hintCount < 5) {
            DefaultPreferenceUtils2.setDefaultInt(ApplicationConfig.getAppContext(), "key.keyboard_hint_count", hintCount + 1);
            return keyboardHint;
        }
        return tips.get((int) (SystemClock.uptimeMillis() % tips.size()));
    }

    private Handler getHandler() {
        if (handler3 == null) {
            handler3 = new Handler(Looper.getMainLooper(), msg -> onHandleMessage(msg));
        }
        return handler3;
    }

    /**
     * Removing queued MSG_UPDATE_ALPHA copies first means a burst of focus changes collapses into
     * one alpha pass, which reads the focus state after the burst has been processed.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_ALPHA:
                getHandler().removeMessages(MSG_UPDATE_ALPHA);
                updateContainerAlpha(binding);
                break;
            default:
                break;
        }
    }

    /**
     * Reverses fillNineKeys: it shows the T9 panel again, returns focus to the group key saved in
     * the popup's tag and clears that tag, then hides the popup. The panel must be visible before
     * requestFocus, or the saved key could not take focus.
     */
    private void hideNineKeys(FocusLayoutBaseBinding binding) {
        showView(binding.dividerView);

        if (null != binding.indicatorView) {
            Object tag = binding.indicatorView.getTag();
            if (tag instanceof View) {
                ((View) tag).requestFocus();
            }
            binding.indicatorView.setTag(null);
        }
        hideView(binding.indicatorView);
    }

    /**
     * The fragment is the focus, click and key listener for the clear, delete and both option
     * buttons, and for every direct child of the QWERTY panel, the T9 panel and the popup. Only
     * direct children are wired, so onClick and onKey see those views.
     */
    private void bindListeners(FocusLayoutBaseBinding binding) {
        binding.badgeHive.setOnFocusChangeListener(this);
        binding.badgeHive.setOnClickListener(this);
        binding.badgeHive.setOnKeyListener(this);
        binding.iconHive.setOnFocusChangeListener(this);
        binding.iconHive.setOnClickListener(this);
        binding.iconHive.setOnKeyListener(this);

        binding.coverHive.setOnFocusChangeListener(this);
        binding.coverHive.setOnKeyListener(this);
        binding.coverHive.setOnClickListener(this);
        binding.posterHive.setOnFocusChangeListener(this);
        binding.posterHive.setOnKeyListener(this);
        binding.posterHive.setOnClickListener(this);

        if (binding.backgroundView instanceof ViewGroup) {
            {
                ViewGroup vg1 = (ViewGroup) binding.backgroundView;
                int len = vg1.getChildCount();
                for (int i = 0; i < len; i++) {
                    View v = vg1.getChildAt(i);
                    v.setOnFocusChangeListener(this);
                    v.setOnClickListener(this);
                    v.setOnKeyListener(this);
                }
            }
        }
        if (binding.dividerView instanceof ViewGroup) {
            {
                ViewGroup vg1 = (ViewGroup) binding.dividerView;
                int len = vg1.getChildCount();
                for (int i = 0; i < len; i++) {
                    View v = vg1.getChildAt(i);
                    v.setOnFocusChangeListener(this);
                    v.setOnClickListener(this);
                    v.setOnKeyListener(this);
                }
            }
        }
        if (binding.indicatorView instanceof ViewGroup) {
            {
                ViewGroup vg1 = (ViewGroup) binding.indicatorView;
                int len = vg1.getChildCount();
                for (int i = 0; i < len; i++) {
                    View v = vg1.getChildAt(i);
                    v.setOnFocusChangeListener(this);
                    v.setOnClickListener(this);
                    v.setOnKeyListener(this);
                }
            }
        }

    }

    /**
     * Any change to the field, including a plain setText of the referrer, marks the results for
     * refresh, sets typing mode and hides history.
     */
    private void addTextWatcher() {
        binding.captionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                TVCommonLog.isDebug();
                viewModel.needRefresh.set(true);
                viewModel.isTyping.set(true);
                viewModel.hasHistory.set(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * QWERTY keys carry tags of the form "[all]" plus the key text; the prefix is 5 characters
     * long.
     */
    private boolean isAllKeysTag(String tagString) {
        return tagString.startsWith("[all]");
    }

    /**
     * T9 popup and group keys carry tags starting with "[nine]", which is 6 characters long;
     * fillNineKeys and getKeyValue rely on that length.
     */
    private boolean isNineKeysTag(String tagString) {
        return tagString.startsWith("[nine]");
    }

    /**
     * Returning true tells the Handler the message was consumed.
     */
    private boolean onHandleMessage(Message msg) {
        dispatchMessage(msg);
        return true;
    }

    /**
     * Measures and lays out the view at the origin on its own. A positive layout-param size
     * becomes an EXACTLY spec. Zero, missing params, MATCH_PARENT or WRAP_CONTENT (all
     * non-positive) fall to UNSPECIFIED, letting the view take its natural size.
     */
    private void measureAndLayout(View root) {
        int width;
        int height;
        ViewGroup.LayoutParams lp = root.getLayoutParams();

        width = lp == null ? 0 : lp.width;
        height = lp == null ? 0 : lp.height;

        width = (width > 0) ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        height = (height > 0) ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(width, height);

        int left = 0;
        int top = 0;
        int right = left + root.getMeasuredWidth();
        int bottom = top + root.getMeasuredHeight();
        root.layout(left, top, right, bottom);
    }

    /**
     * Always sets a non-null arguments bundle, even for null args; onContentAttached reads
     * getArguments() without a null check.
     */
    public static LeftNavSearchKeyboardFragment newInstance(Bundle args) {
        Bundle finalArgs = new Bundle();
        if (args != null) {
            finalArgs.putAll(args);
        }

        LeftNavSearchKeyboardFragment fragment = new LeftNavSearchKeyboardFragment();
        fragment.setArguments(finalArgs);
        return fragment;
    }

    /**
     * Moves the focus container's focus marker; it does not request focus itself.
     */
    private void setFocusedView(View view) {
        if (binding != null) {
            binding.focusContainer.setFocusView(view);
        }
    }
    /**
     * 设置输入框文本。
     */
    private void setCaptionText(CharSequence text) {
        // Also forwards the keyword to the view model and switches the "search_page_type" page
        // parameter between zero-input and input according to whether the text is empty.
        binding.captionText.setText(text);
        viewModel.onKeywordInput(text.toString());

        DatongReportHelper.setPageParam(getActivity(), "search_page_type",
                TextUtils.isEmpty(text) ? "zero_input_search" : "input_search");
    }

    /**
     * A T9 group key's tag holds "[nine]" followed by 5 characters, so characters 6 to 10 fill
     * popup children 0 to 4. A tag that is not text, or is shorter than 11 characters, or a popup
     * that is not a ViewGroup, triggers a dev assertion and leaves the popup closed.
     */
    private void fillNineKeys(FocusLayoutBaseBinding binding, Object tag) {
        if (!(tag instanceof CharSequence)) {
            DevAssertion.assertIf(true);
            return;
        }

        CharSequence keysSeq = (CharSequence) tag;
        if (keysSeq.length() < 11) {
            DevAssertion.assertIf(true);
            return;
        }

        if (!(binding.indicatorView instanceof ViewGroup)) {
            DevAssertion.assertIf(true);
            return;
        }

        ViewGroup indicatorLayout = (ViewGroup) binding.indicatorView;
        for (int i = 6; i < 11; i++) {
            View nineKey = indicatorLayout.getChildAt(i - 6);
            char c = keysSeq.charAt(i);

            if (nineKey instanceof HiveView) {
                HiveView hiveView = (HiveView) nineKey;
                // A space uses frame 0 of the digit sheet. Its tag becomes "[nine] ", so pressing
                // it enters a space.
                if (c == ' ') {
                    showView(hiveView);
                    ViewNode.bind(hiveView, this, CardNodeFactory.buildFrameCard(R.drawable.digitKeySheetNormal, R.drawable.digitKeySheetFocused,
                            11, 1, 0));
                    hiveView.setTag("[nine]" + c);
                }
                else if ('0' <= c && c <= '9') {
                    showView(hiveView);
                    ViewNode.bind(hiveView, this, CardNodeFactory.buildFrameCard(R.drawable.digitKeySheetNormal, R.drawable.digitKeySheetFocused,
                            11, 1, c - '0' + 1));
                    hiveView.setTag("[nine]" + c);
                }
                else if ('A' <= c && c <= 'Z') {
                    showView(hiveView);
                    ViewNode.bind(hiveView, this, CardNodeFactory.buildFrameCard(R.drawable.letterKeySheetNormal, R.drawable.letterKeySheetFocused,
                            13, 2, c - 'A'));
                    hiveView.setTag("[nine]" + c);
                } else {
                    hideView(hiveView);
                }
            } else {
                DevAssertion.assertIf(true);
            }
        }

        SearchReportUtils.reportKeyboardPanel((ViewGroup) this.binding.indicatorView,
                "T9", "mini");

        // 把当前所在的焦点保存起来。
        View focusOnQwerty = binding.dividerView == null ? null : binding.dividerView.findFocus();
        // Stores the focused group key in the popup's tag so hideNineKeys can return focus to it
        // when the popup closes.
        binding.indicatorView.setTag(focusOnQwerty);
        showView(binding.indicatorView);

        ViewGroup ninekeysLayout = (ViewGroup) binding.indicatorView;

        // Child 2 is the centre of the cross-shaped popup that onKey navigates. Focus moves there
        // before the T9 panel is hidden, so focus does not fall away from the keyboard.
        ninekeysLayout.getChildAt(2).requestFocus();
        hideView(binding.dividerView);
    }

    /**
     * Strips the "[all]" or "[nine]" prefix, so "[all]K" gives "K". Tags that are not text or lack
     * a known prefix give "", which updateCaptionText turns into no added text.
     */
    private String getKeyValue(Object tag) {
        if (tag instanceof CharSequence) {
            String tagString = tag.toString();
            if (isAllKeysTag(tagString)) {
                return tagString.substring(5);
            }
            if (isNineKeysTag(tagString)) {
                return tagString.substring(6);
            }
        }
        return "";
    }

    /**
     * Alpha is set only on leaf views. Group alpha multiplies into children, so setting it at
     * every level would compound, for example 0.6 × 0.6 = 0.36 for a leaf two groups deep.
     */
    private void setAlphaRecursive(View v, float alpha) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int j = 0; j < childCount; j++) {
                setAlphaRecursive(vg.getChildAt(j), alpha);
            }
        } else {
            v.setAlpha(alpha);
        }
    }

    /**
     * 根据absoluteContainer的focus状态改变alpha。
     */
    private void updateContainerAlpha(FocusLayoutBaseBinding binding) {
        if (binding == null) {
            return;
        }

        // The absolute container is fully opaque while any of its descendants has focus and dimmed
        // to 0.6 otherwise.
        if (binding.absoluteContainer.hasFocus()) {
            setAlphaRecursive(binding.absoluteContainer, 1.0f);
        } else {
            setAlphaRecursive(binding.absoluteContainer, 0.6F);
        }
    }

    /**
     * Creates the view model from the given activity before the base class inflates, so
     * createContentView can find it.
     */
    @Override
    public void asyncInflate(Activity activity) {
        if (activity instanceof FragmentActivity) {
            ensureViewModel((FragmentActivity) activity);
        }
        super.asyncInflate(activity);
    }

    /**
     * Called for each HiveView in the layout and binds a card by id. The delete and clear buttons
     * get icon cards, and the two option buttons get text cards. Other views are configured from
     * their tag.
     */
    @Override
    public HiveView createHiveView(View root, Context context, AttributeSet attrs, LifecycleViewOwner owner) {
        HiveView hiveView = new HiveView(context, attrs);
        if (hiveView.getId() == R.id.deleteButton) {
            int w = 140;
            int h = 72;
            int borderRadius = 36;
            int borderColor = 36;
            ViewNode.bind(hiveView, owner, CardNodeFactory.buildIndexedCard(w, h,
                    R.drawable.buttonBackground, R.drawable.deleteIconNormal, R.drawable.deleteIconFocused, borderRadius, borderColor, context.getString(R.string.deleteLabel)));
        } else if (hiveView.getId() == R.id.clearButton) {

            int w = 140;
            int h = 72;
            int borderRadius = 36;
            int borderColor = 36;
            ViewNode.bind(hiveView, owner, CardNodeFactory.buildIndexedCard(w, h,
                    R.drawable.buttonBackground, R.drawable.clearIconNormal, R.drawable.clearIconFocused, borderRadius, borderColor, context.getString(R.string.clearLabel)));

        } else if (hiveView.getId() == R.id.qwertyOptionButton) {
            
            int w = 140;
            int h = 72;
            ViewNode.bind(hiveView, owner, CardNodeFactory.buildTextCard(w, h,
                    R.drawable.buttonBackground, context.getString(R.string.qwertyOptionLabel)));

        } else if (hiveView.getId() == R.id.t9OptionButton) {
            
            int w = 140;
            int h = 72;

            ViewNode.bind(hiveView, owner, CardNodeFactory.buildTextCard(w, h,
                    R.drawable.buttonBackground, context.getString(R.string.t9OptionLabel)));

        } else {
            // QWERTY keys show the character right after "[all]". T9 keys get an index card built
            // from the number of children root holds when this view is created.
            Object tag = hiveView.getTag();
            if (tag instanceof CharSequence) {
                String tagString = tag.toString();
                char c;
                if (isAllKeysTag(tagString)) {
                    c = tagString.charAt(5);
                    ViewNode.bind(hiveView, owner, CardNodeFactory.buildCharCard(c));
                } else if (isNineKeysTag(tagString) && root instanceof ViewGroup) {
                    ViewNode.bind(hiveView, owner, CardNodeFactory.buildIndexCard(((ViewGroup) root).getChildCount()));
                }
            }
        }
        return hiveView;
    }

    /**
     * Fixes the root at 544 by 960 design pixels and turns off clipping, so keys scaled to 1.1 on
     * focus can draw past their bounds.
     */
    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = super.onCreateView(inflater, container, savedInstanceState);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                AutoDesignUtils.designpx2px(544),
                AutoDesignUtils.designpx2px(960))
        );

        root.setClipChildren(false);
        root.setClipToPadding(false);

        EmptyAccessibilityDelegate.apply(root);

        DatongReportHelper.setPageParam(getActivity(), "search_page_type", "zero_input_search");

        // fragment上报用，勿删
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        // Starts on the zero-input page type because the field is empty until onContentAttached
        // fills in any keyword.
        return root;
    }

    /**
     * Returns null without building anything when the fragment is not initialised or the layout
     * did not inflate. Otherwise it binds the view, loads tips, applies the saved layout and
     * pre-measures the view.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, LifecycleViewOwner owner) {
        TVCommonLog.i(logTag12, "onInflateAsync() called");

        Context context = inflater.getContext();
        View view = inflater.inflate(ResourceIds2.leftNavSearchKeyboard, parent, false);
        if (isInitialized() && view != null) {
            initViewModel();

            final int binding_height = AutoDesignUtils.designpx2px(960);
            FocusLayoutBaseBinding mBinding = DataBindingUtil.bind(view);
            binding = mBinding;
            setupReport();

            // 设置布局高度。
            ViewUtils.setLayoutHeight(mBinding.getRoot(), binding_height);

            // The config is expected to look like {"tips":[{"tip":"..."}]}. Entries without a
            // non-empty "tip" are skipped, and text that does not parse is logged and leaves the
            // tips list unchanged.
            String tipCON = ConfigManager.getInstance().getConfig("keyboard_tip");
            if (!TextUtils.isEmpty(tipCON)) {
                try {
                    JSONObject rootObj = new JSONObject(tipCON);
                    JSONArray tips = rootObj.optJSONArray("tips");
                    if (tips != null) {
                        int count = tips.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject tipObj = tips.optJSONObject(i);
                            String tip = tipObj == null ? null : tipObj.optString("tip", null);
                            if (!TextUtils.isEmpty(tip)) {
                                this.tips.add(tip);
                            }
                        }
                    }
                } catch (JSONException e) {
                    TVCommonLog.w(logTag12, "onInflateAsync: config = [" + tipCON + "]");
                }
            }

            // 读取sp中保存的键盘布局方式。
            int preKeyboardType = DefaultPreferenceUtils2.getDefaultInt(context,
                    "key.keyboard_preference", 3);
            // Only a stored 1 keeps T9; a missing value (default 3), 2 or anything else selects
            // QWERTY, so keyboardType is always 1 or 2 from here on.
            int targetKeyboardType = preKeyboardType;
            if (preKeyboardType != 1) {
                targetKeyboardType = 2;
            }

            keyboardType = targetKeyboardType;
            // The option button that is shown is the one for the other layout. The delete button's
            // right-focus target is pointed at it, because the hidden button is GONE and cannot
            // take focus.
            if (keyboardType == 1) {
                binding.posterHive.setVisibility(View.GONE);
                binding.coverHive.setVisibility(View.VISIBLE);
                binding.iconHive.setNextFocusRightId(R.id.qwertyOptionButton);
                showT9Layout(mBinding);
            } else {
                binding.coverHive.setVisibility(View.GONE);
                binding.posterHive.setVisibility(View.VISIBLE);
                binding.iconHive.setNextFocusRightId(R.id.t9OptionButton);
                showQwertyLayout(mBinding);
            }

            SearchReporter.reportKeyboardExposure(keyboardType);
            inputReported = false;

            bringFocusViewsToFront(mBinding);
            updateContainerAlpha(mBinding);

            // Measures and lays out the view up front so it already has its size before it is
            // attached.
            measureAndLayout(view);

            return view;
        }

        return null;
    }

    /**
     * Binds the attached view and wires listeners before any text is set. This way the text
     * watcher and the view model see the referrer.
     */
    @Override
    protected void onContentAttached(View view) {
        FocusLayoutBaseBinding keyboardBinding = DataBindingUtil.bind(view);
        binding = keyboardBinding;
        initViewModel();

        // Passes the current layout type, 1 or 2, to the view model.
        viewModel.setMaxCount(keyboardType);

        setupReport();

        bindListeners(binding);
        addTextWatcher();

        // The hint is built here only if the fragment has already started; otherwise onStart
        // builds it. Each build runs getHintText and may advance its counter.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Spannable hintStr = ColorParser.createColoredText(getHintText(tips),
                    ColorUtils.getColor(getContext(), ResourceIds.hintTextColor),
                    ColorUtils.getColor(getContext(), ResourceIds.hintHighlightColor));
            hintStr.setSpan(new AbsoluteSizeSpan(AutoDesignUtils.designpx2px(28)), 0, hintStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            binding.captionText.setHint(hintStr);
        }

        // An existing view model referrer is put into the field directly, bypassing
        // setCaptionText. Otherwise a "search_key" from the "extra_data" argument goes through
        // setCaptionText, which also notifies the view model.
        String referrer = viewModel.getReferrer();
        if (TextUtils.isEmpty(referrer)) {
            Bundle args = getArguments();
            ActionValueMap serializable = (ActionValueMap) args.getSerializable("extra_data");
            if (serializable != null) {
                referrer = serializable.getString("search_key");
                if (!TextUtils.isEmpty(referrer)) {
                    setCaptionText(referrer);
                }
            }
        }
        else {
            binding.captionText.setText(referrer);
        }

        // Set last, once the field holds its initial text.
        viewModel.showHistory.set(true);
        viewModel.keyboardReady.set(true);
    }

    /**
     * Uses INVISIBLE, so the view keeps its space in the layout; views that are not VISIBLE are
     * left untouched.
     */
    protected void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves only the focus marker, to QWERTY child 14 or T9 child 4 depending on the layout;
     * requestDefaultFocus also requests real focus. Both assume the panel has at least that many
     * children.
     */
    public void resetFocus() {
        if (binding != null) {
            View resetFocusView = null;
            if (keyboardType == 2) {
                resetFocusView = ((ViewGroup) binding.backgroundView).getChildAt(14);
            } else {
                resetFocusView = ((ViewGroup) binding.dividerView).getChildAt(4);
            }
            TVCommonLog.i(logTag12, "resetFocusView " + resetFocusView.getTag());
            setFocusedView(resetFocusView);
        }
    }

    /**
     * 主动请求 焦点。
     */
    public void requestDefaultFocus() {
        if (binding != null) {
            View resetFocusView = null;
            if (keyboardType == 2) {
                resetFocusView = ((ViewGroup) binding.backgroundView).getChildAt(14);
            } else {
                resetFocusView = ((ViewGroup) binding.dividerView).getChildAt(4);
            }

            resetFocusView.requestFocus();
            setFocusedView(resetFocusView);
        }
    }

    /**
     * Page traversal for reporting runs only when visibility actually changes to VISIBLE.
     */
    protected void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            DatongReportHelper.traversePage(view);
        }
    }

    /** 显示全键盘 */
    protected void showQwertyLayout(FocusLayoutBaseBinding binding) {
        showView(binding.backgroundView);
        hideView(binding.dividerView);
    }

    /** 显示九宫格键盘 */
    protected void showT9Layout(FocusLayoutBaseBinding binding) {
        hideView(binding.backgroundView);
        showView(binding.dividerView);
    }

    // ========== implements View.OnClickListener ==========

    @Override
    public void onClick(View v) {
        // The branch is chosen by which container the clicked view belongs to, checked in order:
        // QWERTY panel, T9 panel, popup, then the individual buttons.
        EventCollector.getInstance().onViewClicked(v);
        if (ViewUtils.isMyChild(binding.backgroundView, v)) {
            String textValue = getKeyValue(v.getTag());
            // Reports click type 2 (QWERTY) once per exposure, and only for a non-empty key value.
            if (textValue.length() > 0 && !inputReported) {
                SearchReporter.reportKeyboardClick(2);
                inputReported = true;
            }
            updateCaptionText(textValue);
        }
        // 九宫格键盘
        else if (ViewUtils.isMyChild(binding.dividerView, v)) {
            // 显示悬浮的9键。
            fillNineKeys(binding, v.getTag());
        }
        // key layer -> indicator layer
        else if (ViewUtils.isMyChild(binding.indicatorView, v)) {
            // Popup keys report click type 1 (T9), append their character and close the popup, so
            // each popup press enters exactly one character.
            String textValue = getKeyValue(v.getTag());
            if (textValue.length() > 0 && !inputReported) {
                SearchReporter.reportKeyboardClick(1);
                inputReported = true;
            }
            updateCaptionText(textValue);
            hideNineKeys(binding);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag12, "onClick hideNineKeysLayer="+binding.indicatorView.getVisibility());
            }
        } else if (binding.badgeHive == v) {
            // Clearing an already empty field does nothing, which avoids a redundant view model
            // call.
            if (!TextUtils.isEmpty(binding.captionText.getText())) {
                setCaptionText("");
            }

        } else if (binding.iconHive == v) {
            deleteCaptionText();
        } else if (binding.coverHive == v) {
            // 切换为全键盘
            if (keyboardType != 2) {
                // Persists, switches panels and reports a fresh exposure only when the layout
                // actually changes; the button swap below runs on every click.
                keyboardType = 2;
                DefaultPreferenceUtils2.setDefaultInt(getContext(), "key.keyboard_preference", keyboardType);

                showQwertyLayout(binding);
                SearchReporter.reportKeyboardExposure(keyboardType);
                inputReported = false;
            }

            // Hides the button just pressed and focuses the T9 option that replaces it, so focus
            // stays on the option slot.
            binding.coverHive.setVisibility(View.GONE);
            binding.posterHive.setVisibility(View.VISIBLE);
            binding.posterHive.requestFocus();
            binding.iconHive.setNextFocusRightId(R.id.t9OptionButton);
        } else if (binding.posterHive == v) {
            // 切换为9键键盘
            if (keyboardType != 1) {
                // Mirror of the QWERTY branch: it switches to T9, persists the choice, reports the
                // exposure and resets the click report.
                keyboardType = 1;

                DefaultPreferenceUtils2.setDefaultInt(getContext(), "key.keyboard_preference", keyboardType);
                showT9Layout(binding);
                SearchReporter.reportKeyboardExposure(keyboardType);
                inputReported = false;
            }

            binding.coverHive.setVisibility(View.VISIBLE);
            binding.posterHive.setVisibility(View.GONE);
            binding.coverHive.requestFocus();
            binding.iconHive.setNextFocusRightId(R.id.qwertyOptionButton);
        }

    }

    /**
     * Tries to get the view model as soon as the fragment exists; later calls reuse it.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        TVCommonLog.i(logTag12, "onCreate: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 销毁时更新sp值。
        if (binding != null && keyboardType != 3) {
            // The guard skips saving when the content was never built, which leaves keyboardType
            // at 3 and binding null.
            DefaultPreferenceUtils2.setDefaultInt(getContext(), "key.keyboard_preference", keyboardType);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (binding == null) {
            return;
        }

        // The alpha refresh is posted rather than run here, so it reads the container's focus
        // after the whole focus move has been processed.
        if (ViewUtils.isMyChild(binding.absoluteContainer, view)) {
            getHandler().sendEmptyMessage(MSG_UPDATE_ALPHA);
        }

        // The selected state mirrors focus on every listened view; only gaining focus moves the
        // focus marker.
        view.setSelected(hasFocus);

        if (hasFocus) {
            setFocusedView(view);
        }

        // Focused views grow to 1.1 over 550 ms and shrink back over 300 ms.
        int duration = hasFocus ? 550 : 300;
        VisibilityAnimator.animateScale(view, hasFocus, 1.1f, duration);
    }

    // ========== implements View.OnKeyListener ==========
    // focus layout child view注册。

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handles only popup keys. Back on key-up closes the popup, and D-pad on key-down moves
        // within the cross: 0 at top, 1 on the left, 2 in the centre, 3 on the right, 4 at the
        // bottom. Anything else returns false for default handling.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP) {
            if (KeyEventUtils2.isBackKey(keyCode) && ViewUtils.isMyChild(binding.indicatorView, v)) {
                hideNineKeys(binding);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(logTag12, "onKey keyCode= " + keyCode +","+binding.indicatorView.getVisibility());
                }
                return true;
            }
        } else if (action == KeyEvent.ACTION_DOWN) {
            if (ViewUtils.isMyChild(binding.indicatorView, v)) {
                // Logs the key code and the popup index on each key-down inside the popup; the
                // index is -1 when the view is not found among the popup's children.
                int index = ViewUtils.getChildIndex(binding.indicatorView, v);
                TVCommonLog.i(logTag12, "onKey keyCode=" + keyCode + ",index=" + index);
                if (index >= 0) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up from the bottom goes to the centre, and from anywhere else to the
                        // top. From 0 the target is the focused view itself, so the boundary
                        // bounce plays instead.
                        int targetIndex = (index == 4) ? 2 : 0;
                        View destView = ((ViewGroup) binding.indicatorView).getChildAt(targetIndex);
                        // A hidden slot (an unusable character in fillNineKeys) also triggers the
                        // bounce. Every handled direction returns true so focus cannot leave the
                        // popup.
                        if (destView.getVisibility() == View.VISIBLE && !destView.hasFocus()) {
                            destView.requestFocus();
                        } else {
                            BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.UP);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down from the top goes to the centre, and from anywhere else to the
                        // bottom. Pressing down on 4 bounces.
                        int targetIndex = (index == 0) ? 2 : 4;
                        View destView = ((ViewGroup) binding.indicatorView).getChildAt(targetIndex);
                        if (destView.getVisibility() == View.VISIBLE && !destView.hasFocus()) {
                            destView.requestFocus();
                        } else {
                            BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.DOWN);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left from the right slot goes to the centre, and from anywhere else to
                        // the left slot. Pressing left on 1 bounces.
                        int targetIndex = (index == 3) ? 2 : 1;
                        View destView = ((ViewGroup) binding.indicatorView).getChildAt(targetIndex);
                        if (destView.getVisibility() == View.VISIBLE && !destView.hasFocus()) {
                            destView.requestFocus();
                        } else {
                            BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.LEFT);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right from the left slot goes to the centre, and from anywhere else to
                        // the right slot. Pressing right on 3 bounces.
                        int targetIndex = (index == 1) ? 2 : 3;
                        View destView = ((ViewGroup) binding.indicatorView).getChildAt(targetIndex);
                        if (destView.getVisibility() == View.VISIBLE && !destView.hasFocus()) {
                            destView.requestFocus();
                        } else {
                            BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.RIGHT);
                        }
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Rebuilds the hint on every start once bound, so a new tip may be chosen each time the page
     * returns.
     */
    @Override public void onStart() {
        super.onStart();

        if (binding != null) {
            Spannable hintStr = ColorParser.createColoredText(getHintText(tips),
                    ColorUtils.getColor(getContext(), ResourceIds.hintTextColor),
                    ColorUtils.getColor(getContext(), ResourceIds.hintHighlightColor));
            hintStr.setSpan(new AbsoluteSizeSpan(AutoDesignUtils.designpx2px(28)), 0, hintStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            binding.captionText.setHint(hintStr);
        }
    }

    /**
     * Never consumes back; closing the popup is handled in onKey.
     */
    @Override public boolean onBackPressed() {
        return false;
    }
}
