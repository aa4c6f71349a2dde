/*
 * Runs a TV search keyboard panel: the user types a keyword on a full letter keyboard or a
 * nine-key keyboard, and each change to the input field goes to the shared SearchViewModel.
 * createContentView inflates and binds the layout, loads hint tips from config, restores the saved
 * keyboard mode and measures the panel. onContentAttached then wires listeners, picks the first
 * focus, sets the hint, restores a keyword and starts loading the act item card. All clicks, keys
 * and focus changes arrive at this one object. A nine-key press opens a five-key popup over a
 * blurred snapshot, and back or a pick closes it. keyboardMode and reported are shared by these
 * handlers, and the mode is saved when the view is destroyed.
 */
package app.search4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;


import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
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
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils2;

import app.databinding.AbsoluteTvBinding;
import app.keys.KeyEventUtils2;
import app.galdazo.GaldaZoParser;
import app.score.BitmapCanvas;
import app.search.SearchViewModel;
import app.search5.CardNodeFactory;
import app.search5.SearchReportUtils;
import app.search5.SearchReporter;
import jq.ColorParser;
import app.util.BlurTask;
import obrevik.ActDataModel;
import obrevik.ActInfoItem;
import obrevik.SearchActInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.colors.ColorUtils;

import app.item.CardLayout;
import app.item.DetailReportSink;

import java.util.LinkedList;
import java.util.List;

public class SearchKeyboardFragment extends BaseSearchFragment implements
        View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {

    /**
     * Copies the caller's arguments into a new Bundle, so the Bundle object the caller holds is
     * not the one stored. Null args give an empty bundle, so onAttach and onContentAttached always
     * find arguments on instances built here.
     */
    public static SearchKeyboardFragment newInstance(Bundle args) {
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        SearchKeyboardFragment fragment = new SearchKeyboardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the drawing order inside keyboardContainer. Each child except the five named views is
     * moved to the top in its current order, so nineKeyLayer, if it is a child here, is the only
     * one never moved and ends up lowest. The named views are then stacked in a fixed order:
     * blurBackground, bottomLayout, inputText, frontOverlay, and frontShadow on top.
     */
    private static void bringViewsToFront(AbsoluteTvBinding binding) {
        if (binding != null) {
            ViewGroup layout4 = binding.keyboardContainer;
            int size = layout4.getChildCount();
            for (int i = 0; i < size; i++) {
                View child = layout4.getChildAt(i);
                if (child != binding.nineKeyLayer && child != binding.inputText && child != binding.frontOverlay
                        && child != binding.frontShadow && child != binding.blurBackground) {
                    child.bringToFront();
                }
            }
            binding.blurBackground.bringToFront();
            binding.bottomLayout.bringToFront();
            binding.inputText.bringToFront();
            binding.frontOverlay.bringToFront();
            binding.frontShadow.bringToFront();
        }
    }

    /**
     * Sets both focus flags together, so the view is either reachable by D-pad and touch focus or
     * by neither. A null view is ignored.
     */
    protected static void setFocusableBoth(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
            view.setFocusableInTouchMode(focusable);
        }
    }
    /**
     * Acts only on a hidden view, so refreshView reporting runs once for each hidden-to-visible
     * change and not on every call.
     */
    protected static void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            DatongReportHelper.refreshView(view);
        }
    }
    /**
     * Uses INVISIBLE, so the view keeps its place in layout. A GONE view is left GONE, because
     * only VISIBLE views are changed.
     */
    protected static void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Closes the nine-key popup. The nine-key keyboard is shown first so that the key saved in the
     * layer's tag by showNineKeysLayer can take focus again, because a view inside a hidden parent
     * cannot be focused. The tag is then cleared so an old key is not reused on the next close.
     */
    private static void resetKeyboardLayer(AbsoluteTvBinding binding) {
        showView(binding.nineKeyboard);

        View nineRoot = binding.nineKeyLayer;
        if (nineRoot != null) {
            Object tag = nineRoot.getTag();
            if (tag instanceof View) {
                ((View) tag).requestFocus();
            }
            nineRoot.setTag(null);
        }
        hideView(nineRoot);
        hideView(binding.blurBackground);
    }
    /**
     * Sets alpha only on leaf views and leaves every ViewGroup's own alpha unchanged, so nested
     * groups do not multiply the value.
     */
    private static void setAlphaRecursive(View view, float alpha) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, n = group.getChildCount(); i < n; i++) {
                setAlphaRecursive(group.getChildAt(i), alpha);
            }
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Shows the nine-key keyboard and marks its switch as the active one. The other switch stays
     * bright and focusable only while this switch holds focus; otherwise it is dimmed to 0.6 and
     * made unfocusable, so D-pad focus can reach it only from the switch row.
     */
    protected static void showT9Mode(AbsoluteTvBinding binding) {
        hideView(binding.qwertyKeyboard);
        showView(binding.nineKeyboard);

        binding.nineKeySwitch.setAlpha(1.f);
        ViewNode.setShadowType(binding.nineKeySwitch, 1, true);
        ViewNode.setShadowType(binding.qwertySwitch, 1, false);
        if (binding.nineKeySwitch.hasFocus()) {
            binding.qwertySwitch.setAlpha(1.f);
            setFocusableBoth(binding.qwertySwitch, true);
        } else {
            binding.qwertySwitch.setAlpha(0.6f);
            setFocusableBoth(binding.qwertySwitch, false);
        }
    }

    /**
     * Mirror of showT9Mode for the qwerty keyboard. Example: if qwertySwitch does not hold focus,
     * nineKeySwitch drops to 0.6 alpha and D-pad navigation skips it.
     */
    protected static void showQwertyMode(AbsoluteTvBinding binding) {
        showView(binding.qwertyKeyboard);
        hideView(binding.nineKeyboard);

        binding.qwertySwitch.setAlpha(1.f);
        ViewNode.setShadowType(binding.qwertySwitch, 1, true);
        ViewNode.setShadowType(binding.nineKeySwitch, 1, false);
        if (binding.qwertySwitch.hasFocus()) {
            binding.nineKeySwitch.setAlpha(1.f);
            setFocusableBoth(binding.nineKeySwitch, true);
        } else {
            binding.nineKeySwitch.setAlpha(0.6f);
            setFocusableBoth(binding.nineKeySwitch, false);
        }
    }

    /**
     * Dims every leaf of the bottom row to 0.6 unless focus is inside it. This runs after the
     * first layout and from message 241, which onFocusChange posts.
     */
    private static void updateBottomAlpha(AbsoluteTvBinding binding) {
        if (binding == null) {
            return;
        }
        boolean hasFocus = binding.bottomLayout.hasFocus();
        if (hasFocus) {
            setAlphaRecursive(binding.bottomLayout, 1.f);
        } else {
            setAlphaRecursive(binding.bottomLayout, 0.6f);
        }
    }

    /**
     * Set in createContentView and again in onContentAttached. It is null before that, which
     * onFocusChange, onBackPressed, initReport and onStart check for.
     */
    private AbsoluteTvBinding binding;
    /**
     * Adds the instance hash code so log lines from two live instances can be told apart.
     */
    public final String tag = "SearchKeyboardFragment" + "_" + hashCode();
    /**
     * Hint tips parsed from the keyboard_tip config. While the list is empty, getHintText always
     * returns the default hint.
     */
    private final List<String> tips = new LinkedList<>();
    /**
     * Created on first use by getHandler, on the main looper.
     */
    private Handler handler2 = null;
    public SearchViewModel viewModel;

    private DetailReportSink actItemCard;
    private ActDataModel actItemLoader;

    /**
     * Holds 3 only until createContentView, which always replaces it with 1 or 2. onDestroyView
     * does not save the value while it is still 3.
     */
    private volatile int keyboardMode = 3; // 1: nine-key, 2: qwerty, 3: not set
    /**
     * Becomes true once a typed key has been reported. It is reset to false whenever a keyboard
     * exposure is reported, so each exposure is followed by at most one click report.
     */
    private boolean reported = false;

    /**
     * Read from the arguments in onAttach, with "" when the key is absent.
     */
    private String fromFrameType = "";
    private String fromId = "";

    /**
     * Keeps the keyword short. Once the field holds 10 or more characters, the key is dropped.
     * With 9 characters, one more is appended to reach 10. Both paths go through setInputText, so
     * the view model always sees the new text.
     */
    @SuppressLint("SetTextI18n")
    private void appendInput(String text) {
        CharSequence input = binding.inputText.getText();
        if (TextUtils.isEmpty(input)) {
            setInputText(text);
        } else if (input.length() < 10) {
            setInputText(input + text);
        }
    }

    /**
     * The watcher runs on every change to the field, including those from setInputText and the
     * plain setText in onContentAttached, and sets the same three view-model flags each time.
     */
    private void addTextWatcher() {
        binding.inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                TVCommonLog.isDebug();
                viewModel.isReported.set(true);
                viewModel.isNetworkError.set(true);
                viewModel.isShowingNoResult.set(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Adapts the Handler callback. Returning true marks the message as consumed, so the Handler's
     * own handleMessage does not also run.
     */
    private boolean onHandleMessage(Message message) {
        handleMessage(message);
        return true;
    }

    /**
     * Removes one trailing character through setInputText so the view model receives the shorter
     * keyword. An empty field does nothing, and the hasFocus flag is set only when a character was
     * removed.
     */
    private void deleteLastChar() {
        CharSequence text = binding.inputText.getText();
        if (!TextUtils.isEmpty(text)) {
            setInputText(text.subSequence(0, text.length() - 1));
            viewModel.hasFocus.set(true);
        }
    }

    /**
     * This fragment is the single listener for every key and button. onClick tells them apart by
     * their parent container. Only direct children of each keyboard container are wired, so keys
     * must sit directly in those groups. actItem gets only a focus listener here; its click
     * listener is set in onActItemUpdate.
     */
    private void bindListeners(AbsoluteTvBinding binding) {
        binding.clearButton.setOnFocusChangeListener(this);
        binding.clearButton.setOnClickListener(this);
        binding.clearButton.setOnKeyListener(this);

        binding.deleteButton.setOnFocusChangeListener(this);
        binding.deleteButton.setOnClickListener(this);
        binding.deleteButton.setOnKeyListener(this);

        binding.qwertySwitch.setOnFocusChangeListener(this);
        binding.qwertySwitch.setOnKeyListener(this);
        binding.qwertySwitch.setOnClickListener(this);
        binding.nineKeySwitch.setOnFocusChangeListener(this);
        binding.nineKeySwitch.setOnKeyListener(this);
        binding.nineKeySwitch.setOnClickListener(this);

        binding.actItem.setOnFocusChangeListener(this);

        // keyboards
        {
            View view = binding.qwertyKeyboard;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0, n = group.getChildCount(); i < n; i++) {
                    View child = group.getChildAt(i);
                    child.setOnFocusChangeListener(this);
                    child.setOnClickListener(this);
                    child.setOnKeyListener(this);
                }
            }
        }

        {
            View view = binding.nineKeyboard;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0, n = group.getChildCount(); i < n; i++) {
                    View child = group.getChildAt(i);
                    child.setOnFocusChangeListener(this);
                    child.setOnClickListener(this);
                    child.setOnKeyListener(this);
                }
            }
        }

        {
            View view = binding.nineKeyLayer;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0, n = group.getChildCount(); i < n; i++) {
                    View child = group.getChildAt(i);
                    child.setOnFocusChangeListener(this);
                    child.setOnClickListener(this);
                    child.setOnKeyListener(this);
                }
            }
        }
    }

    /**
     * Picks a card for each new HiveView, first by view id and otherwise by a text tag. For
     * "[all]X" the card uses the character at index 5, right after the five-character prefix. For
     * "[nine]" the card index is the parent's child count at the time of this call. A view with no
     * matching id or tag, or a "[nine]" view whose parent is not a ViewGroup, is returned without
     * a card.
     */
    @Override
    public HiveView createHiveView(View parent, Context context, AttributeSet attrs, LifecycleViewOwner owner) {
        final HiveView hiveView = new HiveView(context, attrs);
        if (hiveView.getId() == R.id.qwertySwitchButton) {
            CardLayout card = CardNodeFactory.buildIndexedCard(241, 72,
                    R.drawable.switchButtonBackground, R.drawable.qwertySwitchIcon, R.drawable.qwertySwitchIconFocused,
                    36, 36, context.getString(R.string.qwertySwitchLabel));
            ViewNode.bind(hiveView, owner, card);
        } else if (hiveView.getId() == R.id.nineKeySwitchButton) {
            CardLayout card = CardNodeFactory.buildIndexedCard(241, 72,
                    R.drawable.switchButtonBackground, R.drawable.nineKeySwitchIcon, R.drawable.nineKeySwitchIconFocused,
                    36, 36, context.getString(R.string.nineKeySwitchLabel));
            ViewNode.bind(hiveView, owner, card);
        } else if (hiveView.getId() == R.id.clearButton) {
            CardLayout card = CardNodeFactory.buildLabeledCard(241, 72,
                    -1, R.drawable.focusedBackground, -1, 0, 0, context.getString(R.string.clearLabel),
                    ResourceIds.buttonTextColor, ResourceIds.buttonTextColor);
            ViewNode.bind(hiveView, owner, card);
        } else if (hiveView.getId() == R.id.deleteButton) {
            CardLayout card = CardNodeFactory.buildLabeledCard(241, 72,
                    -1, R.drawable.focusedBackground, -1, 0, 0, context.getString(R.string.deleteLabel),
                    ResourceIds.buttonTextColor, ResourceIds.buttonTextColor);
            ViewNode.bind(hiveView, owner, card);
        } else {
            Object tag = hiveView.getTag();
            if (tag instanceof CharSequence) {
                String text = tag.toString();
                if (text.startsWith("[all]")) {
                    CardLayout card = CardNodeFactory.buildCharCard(text.charAt(5));
                    ViewNode.bind(hiveView, owner, card);
                } else if (text.startsWith("[nine]")) {
                    if (parent instanceof ViewGroup) {
                        int index = ((ViewGroup) parent).getChildCount();
                        CardLayout card = CardNodeFactory.buildIndexCard(index);
                        ViewNode.bind(hiveView, owner, card);
                    }
                }
            }
        }
        return hiveView;
    }

    /**
     * Fixes the width at 632 design pixels converted to device pixels and the height at the full
     * screen height. Clipping is turned off so the 1.1x focus scale from onFocusChange can draw
     * past the bounds. The view model is scoped to the activity, so it is shared with the
     * activity's other users. page_type starts as zero_input_search until setInputText changes it.
     */
    @Override
    public ViewGroup onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup view = super.onCreateView(inflater, container, savedInstanceState);

        view.setLayoutParams(new ViewGroup.LayoutParams(AutoDesignUtils.designpx2px(632.0F), getResources().getDisplayMetrics().heightPixels));
        view.setClipChildren(false);
        view.setClipToPadding(false);

        EmptyAccessibilityDelegate.apply(view);
        viewModel = ViewModelProviders.of(getActivity()).get(SearchViewModel.class);

        // report
        DatongReportHelper.setPageParam(getActivity(), "page_type", "zero_input_search");
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);

        return view;
    }

    /**
     * Returns null when the fragment is not initialized or inflation gave no view, and then
     * nothing below runs. Otherwise it binds the layout, registers report elements, sets the
     * height, loads tips, applies the saved keyboard mode, fixes the drawing order and the bottom
     * alpha, and measures the tree.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, LifecycleViewOwner owner) {
        TVCommonLog.i(tag, "onInflateAsync() called");
        Context context = inflater.getContext();
        View contentView = inflater.inflate(ResourceIds2.fragmentSearchKeyboard, container, false);

        if (!isInitialized() || contentView == null) {
            return null;
        }

        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;

        AbsoluteTvBinding binding = DataBindingUtil.bind(contentView);
        this.binding = binding;
        initReport();

        // main layout height
        ViewUtils.setLayoutHeight(binding.getRoot(), heightPixels);

        // Expects a JSON object with a "tips" array of objects that each hold a "tip" string. Only
        // the JSONObject constructor can throw here, since the opt calls return defaults, so
        // malformed config is logged and adds no tips.
        String config = ConfigManager.getInstance().getConfig("keyboard_tip");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject obj = new JSONObject(config);
                JSONArray tips_arr = obj.optJSONArray("tips");
                if (tips_arr != null) {
                    int len = tips_arr.length();
                    for (int i = 0; i < len; i++) {
                        // Array entries that are not objects give null from optJSONObject and are
                        // skipped.
                        JSONObject item = tips_arr.optJSONObject(i);
                        // Passing null as the fallback makes a missing "tip" come back as null,
                        // which the isEmpty check then skips.
                        String tip = item == null ? null : item.optString("tip", null);
                        if (!TextUtils.isEmpty(tip)) {
                            tips.add(tip);
                        }
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.w(tag, "onInflateAsync: config = [" + config + "]");
            }
        }

        // Any stored value other than 1 maps to qwerty. This includes the default 3, so a first
        // run always opens on qwerty. Example: stored 3 becomes 2, while stored 1 stays 1.
        int keyboard = DefaultPreferenceUtils2.getDefaultInt(context,
                "key.keyboard_preference", 3);
        if (keyboard != 1) {
            keyboard = 2; // qwerty
        } else {
            keyboard = 1; // nine-key
        }
        keyboardMode = keyboard;
        if (keyboardMode == 1) {
            showT9Mode(binding);
        } else {
            showQwertyMode(binding);
        }
        // Reports which keyboard is shown first and clears reported, so the first typed key sends
        // one click report.
        SearchReporter.reportKeyboardExposure(keyboardMode);
        reported = false;

        // bring views to front.
        bringViewsToFront(binding);
        // Measures and lays out the content so it has real sizes before it is attached.
        // showNineKeysLayer later reads the root's measured size for its snapshot.
        updateBottomAlpha(binding);
        {
            // measure and layout this root view.
            measureAndLayout(contentView);
        }
        return contentView;
    }

    /**
     * Runs after createContentView has produced the content. The page size is set from
     * keyboardMode, which is already 1 or 2 by now.
     */
    @Override
    protected void onContentAttached(View contentView) {
        AbsoluteTvBinding binding = DataBindingUtil.bind(contentView);
        this.binding = binding;

        viewModel.setPageSize(keyboardMode);

        initReport();

        // listeners
        bindListeners(binding);

        addTextWatcher();

        // Sets the hint only if the fragment has already started; otherwise onStart sets it. Each
        // call to getHintText may raise the stored hint counter.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Spannable spannable = ColorParser
                    .createColoredText(getHintText(tips),
                            ColorUtils.getColor(getContext(), ResourceIds.hintTextColor),
                                    ColorUtils.getColor(getContext(), ResourceIds.hintHighlightColor));
            spannable.setSpan(new AbsoluteSizeSpan(AutoDesignUtils.designpx2px(28.0F)), 0,
                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.inputText.setHint(spannable);
        }

        // When there is no session keyword, and the root lacks focus or the results use a
        // staggered or list layout, focus goes to a fixed key: child 14 of the qwerty keyboard or
        // child 4 of the nine-key keyboard.
        String query = viewModel.getSessionTag();
        if (TextUtils.isEmpty(query) && (!contentView.getRootView().hasFocus() || viewModel
                .isStaggeredLayout() || viewModel.isListLayout())) {
            if (keyboardMode == 2) {
                ((ViewGroup) this.binding.qwertyKeyboard).getChildAt(14).requestFocus();
            } else {
                ((ViewGroup) this.binding.nineKeyboard).getChildAt(4).requestFocus();
            }
        }
        // With no session keyword, a "search_key" from the "extra_data" arguments is applied
        // through setInputText, so the view model and page_type are updated. A session keyword is
        // only written into the field, which fires the watcher but not onKeywordChanged.
        if (TextUtils.isEmpty(query)) {
            Bundle bundle = getArguments();
            ActionValueMap valueMap = (ActionValueMap) bundle.getSerializable("extra_data");
            if (valueMap != null) {
                String keyword = valueMap.getString("search_key");
                if (!TextUtils.isEmpty(keyword)) {
                    setInputText(keyword);
                }
            }
        } else {
            binding.inputText.setText(query);
        }

        // The loader is created only outside launcher mode and only once per instance. It is
        // observed with the activity as lifecycle owner, so onDestroyView has to remove the
        // observer itself.
        if (!TvBaseHelper.isLauncher()) {
            if (actItemLoader == null) {
                actItemLoader = new ActDataModel("101");
            }
        }

        if (actItemLoader != null) {
            actItemLoader.getResultLiveData().observe(requireActivity(), this::onActItemUpdate);
            actItemLoader.requestData();
        }
    }


    /**
     * Returns the default hint for the first five calls, which raise the persisted counter from 0
     * to 5. After that it returns a tip chosen by uptime modulo the tip count, and the counter is
     * no longer written. Example: with 3 tips and an uptime of 1000 ms, 1000 % 3 = 1 picks the
     * second tip. With no tips, the default is returned and the counter is left alone.
     */
    private static String getHintText(List<String> tips) {
        String string = ApplicationConfig.getAppContext()
                .getString(R.string.keyboardDefaultHint);
        if (tips.isEmpty()) {
            return string;
        }
        int defaultInt = DefaultPreferenceUtils2
                .getDefaultInt(ApplicationConfig.getAppContext(),
                        "key.keyboard_hint_count", 0);
        if (defaultInt >= 5) {
            return tips.get((int) (SystemClock.uptimeMillis() % tips.size()));
        }
        DefaultPreferenceUtils2
                .setDefaultInt(
                        ApplicationConfig.getAppContext(),
                        "key.keyboard_hint_count",
                        defaultInt + 1);
        return string;
    }

    /**
     * Registers report elements for the delete and clear buttons, both keyboards and both
     * switches. It does nothing without a binding and is called from createContentView and
     * onContentAttached.
     */
    private void initReport() {
        if (binding != null) {
            AbsoluteTvBinding binding = this.binding;
            SearchReportUtils.reportElement(binding.deleteButton, "cut_off",
                    SearchReportUtils.buildDeleteButtonElement(), null);
            SearchReportUtils.reportClearButton(binding.clearButton,
                    "input");
            SearchReportUtils.reportKeyboardPanel((ViewGroup) binding.qwertyKeyboard, "qwerty"
                    , "large");
            SearchReportUtils
                    .reportKeyboardPanel((ViewGroup) binding.nineKeyboard, "T9"
                            , "large");
            SearchReportUtils.reportKeyboardOption(binding.qwertySwitch, "qwerty");
            SearchReportUtils.reportKeyboardOption(binding.nineKeySwitch, "T9");
        }

    }

    /**
     * Back moves focus to the delete button and is consumed. It returns false, leaving back to the
     * host, only when there is no binding. Back on a popup key is handled separately in onKey.
     */
    @Override
    public boolean onBackPressed() {
        if (binding != null) {
            binding.deleteButton.requestFocus();
            return true;
        }
        TVCommonLog.i(tag, "onBackPressed: missing mBinding!! page restored?");
        return false;
    }

    /**
     * Reads where the search was opened from, defaulting to "". This assumes arguments are
     * present, as newInstance guarantees.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        fromFrameType = arguments.getString(
                "OpenSearchFrom_FrameType", "");
        fromId = arguments.getString("OpenSearchFrom_Id", "");

    }

    /**
     * Qwerty keys type their text and report with mode 2. Nine-key keys type nothing and open the
     * popup. Popup keys type their text, report with mode 1 and close the popup. A key whose tag
     * has no known prefix appends "" and sends no report. Clear acts only on a non-empty field. A
     * switch is made focusable first because it may be unfocusable while dimmed. Focusing it also
     * triggers onFocusChange, which sets keyboardMode.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        if (ViewUtils.isMyChild(binding.qwertyKeyboard, view)) {
            String keyText = getKeyText(view.getTag());
            if (keyText.length() > 0 && !reported) {
                SearchReporter
                        .reportKeyboardClick(2);
                reported = true;
            }
            appendInput(keyText);
        } else if (ViewUtils.isMyChild(binding.nineKeyboard, view)) {
            showNineKeysLayer(binding, view.getTag());
        } else if (ViewUtils.isMyChild(binding.nineKeyLayer, view)) {
            String keyText = getKeyText(view.getTag());
            if (keyText.length() > 0 && !reported) {
                SearchReporter
                        .reportKeyboardClick(1);
                reported = true;
            }
            appendInput(keyText);
            resetKeyboardLayer(binding);
        } else {
            if (binding.clearButton == view) {
                CharSequence text = binding.inputText.getText();
                if (!TextUtils.isEmpty(text)) {
                    setInputText("");
                }
            } else if (binding.deleteButton == view) {
                deleteLastChar();
            } else if (binding.nineKeySwitch == view) {
                binding.nineKeySwitch.setFocusable(true);
                binding.nineKeySwitch.requestFocus();
                showT9Mode(binding);
            } else if (binding.qwertySwitch == view) {
                binding.qwertySwitch.setFocusable(true);
                binding.qwertySwitch.requestFocus();
                showQwertyMode(binding);
            }
        }
    }

    /**
     * Saves the chosen mode for the next createContentView, removes the observer registered on the
     * activity, and unbinds the act item card from this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        {
            if (binding != null) {
                if (keyboardMode != 3) {
                    DefaultPreferenceUtils2.setDefaultInt(getContext(),
                            "key.keyboard_preference", keyboardMode);
                }
            }
        }
        if (actItemLoader != null) {
            actItemLoader.getResultLiveData().removeObservers(requireActivity());
        }
        if (actItemCard != null) {
            actItemCard.unbind(this);
        }
    }

    /**
     * Moving D-pad focus onto a switch selects its mode without a click, reporting the exposure
     * and clearing reported. While either switch holds focus, both are bright and focusable. When
     * focus leaves both, the inactive one is dimmed and made unfocusable. Example: moving from
     * qwertySwitch to a key dims nineKeySwitch to 0.6. The clear and delete buttons dim together
     * the same way.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (binding == null) {
            return;
        }
        if (view == binding.qwertySwitch) {
            if (hasFocus) {
                if (keyboardMode != 2) {
                    keyboardMode = 2;
                    showQwertyMode(binding);
                    SearchReporter.reportKeyboardExposure(keyboardMode);
                    reported = false;
                }
                setFocusableBoth(binding.nineKeySwitch, true);
                binding.nineKeySwitch.setAlpha(1.f);
            } else if (!binding.nineKeySwitch.hasFocus()) {
                setFocusableBoth(binding.nineKeySwitch, false);
                binding.nineKeySwitch.setAlpha(0.6f);
            }
        } else if (view == binding.nineKeySwitch) {
            if (hasFocus) {
                if (keyboardMode != 1) {
                    keyboardMode = 1;
                    showT9Mode(binding);
                    SearchReporter.reportKeyboardExposure(keyboardMode);
                    reported = false;
                }
                setFocusableBoth(binding.qwertySwitch, true);
                binding.qwertySwitch.setAlpha(1.f);
            } else if (!binding.qwertySwitch.hasFocus()) {
                setFocusableBoth(binding.qwertySwitch, false);
                binding.qwertySwitch.setAlpha(0.6f);
            }
        } else if (view == binding.clearButton || view == binding.deleteButton) {
            if (hasFocus) {
                binding.clearButton.setAlpha(1.f);
                binding.deleteButton.setAlpha(1.f);
            } else if (!binding.clearButton.hasFocus() && !binding.deleteButton.hasFocus()) {
                binding.clearButton.setAlpha(0.6f);
                binding.deleteButton.setAlpha(0.6f);
            }
        } else if (ViewUtils.isMyChild(binding.bottomLayout, view)) {
            // Posts the update instead of applying it now, so bottomLayout.hasFocus is read after
            // the current focus move has finished both its lose and gain calls.
            getHandler().sendEmptyMessage(241);
        }
        // Every listened view gets the selected state and a 1.1x scale: 550 ms when it grows and
        // 300 ms when it shrinks.
        view.setSelected(hasFocus);
        VisibilityAnimator
                .animateScale(view, hasFocus, 1.1f, hasFocus ? 550 : 300);
    }

    /**
     * Handles keys only for views inside the nine-key popup. Back is taken on key up and closes
     * the popup. D-pad keys are taken on key down and always consumed, so focus never leaves the
     * popup by D-pad. Any other key returns false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP) {
            if (KeyEventUtils2.isBackKey(keyCode) && ViewUtils
                    .isMyChild(binding.nineKeyLayer, v)) {
                resetKeyboardLayer(binding);
                return true;
            }
        } else if (action == KeyEvent.ACTION_DOWN && ViewUtils
                .isMyChild(binding.nineKeyLayer, v)) {
            // The five popup keys form a cross with child 2 in the centre, 0 up, 1 left, 3 right
            // and 4 down. Example: UP from 4 goes to 2, UP from 2 goes to 0, and UP from 0 targets
            // 0 itself, which already has focus, so the edge bounce plays.
            int index = ViewUtils.getChildIndex(binding.nineKeyLayer, v);
            if (index >= 0) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View next = ((ViewGroup) binding.nineKeyLayer)
                            .getChildAt(index == 4 ? 2 : 0);
                    if (next.getVisibility() != View.VISIBLE || next.hasFocus()) {
                        BoundItemAnimator
                                .animate(v, BoundItemAnimator.Boundary.UP);
                    } else {
                        next.requestFocus();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View next = ((ViewGroup) binding.nineKeyLayer)
                            .getChildAt(index == 0 ? 2 : 4);
                    if (next.getVisibility() != View.VISIBLE || next.hasFocus()) {
                        BoundItemAnimator
                                .animate(v, BoundItemAnimator.Boundary.DOWN);
                    } else {
                        next.requestFocus();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    View next = ((ViewGroup) binding.nineKeyLayer)
                            .getChildAt(index == 3 ? 2 : 1);
                    if (next.getVisibility() != View.VISIBLE || next.hasFocus()) {
                        BoundItemAnimator
                                .animate(v, BoundItemAnimator.Boundary.LEFT);
                    } else {
                        next.requestFocus();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    View next = ((ViewGroup) binding.nineKeyLayer)
                            .getChildAt(index == 1 ? 2 : 3);
                    if (next.getVisibility() != View.VISIBLE || next.hasFocus()) {
                        BoundItemAnimator
                                .animate(v, BoundItemAnimator.Boundary.RIGHT);
                    } else {
                        next.requestFocus();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Strips the five-character "[all]" or six-character "[nine]" prefix. Example: "[nine]7" gives
     * "7". Any other tag, or a non-text tag, gives "".
     */
    private String getKeyText(Object tag) {
        if (tag instanceof CharSequence) {
            String text = tag.toString();
            if (text.startsWith("[all]")) {
                return text.substring(5);
            } else if (text.startsWith("[nine]")) {
                return text.substring(6);
            }
        }
        return "";
    }

    /**
     * Created on first use, on the main looper, with onHandleMessage as its callback.
     */
    private Handler getHandler() {
        if (handler2 == null) {
            handler2 = new Handler(Looper.getMainLooper(), this::onHandleMessage);
        }
        return handler2;
    }

    /**
     * After one 241 message is handled, any others still queued from rapid focus changes are
     * dropped, so a burst of changes causes a single alpha update.
     */
    private void handleMessage(Message msg) {
        if (msg.what == 241) {
            getHandler().removeMessages(241);
            updateBottomAlpha(binding);
        }
    }

    /**
     * In launcher mode the card is always hidden. A null item or act info hides it. A null
     * SearchActInfo only logs and leaves the current visibility as it is. Otherwise any earlier
     * card is unbound before a new one is made, so only one card is bound to this fragment at a
     * time.
     */
    private void onActItemUpdate(ActInfoItem item) {
        if (TvBaseHelper.isLauncher()) {
            TVCommonLog.i("SearchKeyboardFragment",
                    "onActItemUpdate: is LAUNCHER ignore data!");
            binding.actItem.setVisibility(View.GONE);
            return;
        }
        if (item == null || item.getActInfo() == null) {
            binding.actItem.setVisibility(View.GONE);
            return;
        }
        SearchActInfo actInfo = SearchActInfo
                .fromActInfo(item.getActInfo());
        if (actInfo == null) {
            TVCommonLog.i("SearchKeyboardFragment", "onActItemUpdate: empty  info! not show");
            return;
        }
        binding.actItem.setVisibility(View.VISIBLE);
        if (actItemCard != null) {
            actItemCard.unbind(this);
        }
        actItemCard = new DetailReportSink();
        actItemCard.attachView(binding.actItem);
        actItemCard.bind(this);
        DTReportInfo reportInfo = item.getReportInfo();
        String posterUrl = actInfo.getPosterUrl();
        // An empty focused poster URL falls back to the normal poster, so focus never shows a
        // blank image.
        String focusedUrl = TextUtils.isEmpty(actInfo
                .getPosterFocusedUrl()) ? posterUrl : actInfo
                .getPosterFocusedUrl();
        binding.actItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                String pageUrlText = actInfo.getPageUrlText();
                TVCommonLog.i("SearchKeyboardFragment",
                        "onClick: start jump: " + pageUrlText);
                // The page URL is parsed into an action when clicked. A null action is only
                // logged.
                GaldaZoAction action = GaldaZoParser
                        .parseUrl(SearchKeyboardFragment.this.getActivity(),
                                pageUrlText);
                if (action != null) {
                    action.doAction(true);
                } else {
                    TVCommonLog.i("SearchKeyboardFragment",
                            "onClick: parse jump action failed: " + pageUrlText);
                }
            }
        });
        CardLayout buildBannerCard = CardNodeFactory.buildImageCard(482, 72,

                R.drawable.actItemBackground, R.drawable.focusedBackground, posterUrl,
                focusedUrl, 482, 72);
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.dtReportInfo = reportInfo;
        actItemCard.setItemInfo(itemInfo);
        actItemCard.updateViewData(buildBannerCard);
    }

    /**
     * Every keyword change made by keys and buttons passes through here, so the field, the view
     * model and the page_type report parameter stay in step. text must not be null.
     */
    private void setInputText(CharSequence text) {
        binding.inputText.setText(text);
        viewModel.onKeywordChanged(text.toString());
        DatongReportHelper.setPageParam(getActivity(), "page_type", TextUtils.isEmpty(text) ? "zero_input_search" : "input_search");
    }

    /**
     * The tag must hold at least 11 characters. Characters 6 to 10 set popup children 0 to 4. A
     * space or a digit uses the digit frames, where the space takes frame 0 and a digit takes 1
     * plus its value, so '7' gets frame 8. An uppercase letter uses the letter frames from 'A', so
     * 'C' gets frame 2. Any other character hides that key. Each shown key is retagged "[nine]"
     * plus its character, so getKeyText later yields that one character.
     */
    private void showNineKeysLayer(AbsoluteTvBinding binding, Object tag) {
        if (!(tag instanceof CharSequence)) {
            DevAssertion.assertIf(true);
            return;
        }
        CharSequence text = (CharSequence) tag;
        if (text.length() < 11) {
            DevAssertion.assertIf(true);
            return;
        }
        View view = binding.nineKeyLayer;
        if (!(view instanceof ViewGroup)) {
            DevAssertion.assertIf(true);
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 6; i < 11; i++) {
            View child = group.getChildAt(i - 6);
            char ch = text.charAt(i);
            if (child instanceof HiveView) {
                HiveView hiveView = (HiveView) child;
                if (ch == ' ') {
                    showView(hiveView);
                    CardLayout buildFocusedCard = CardNodeFactory
                            .buildFrameCard(R.drawable.nineKeyDigitBackground,
                                    R.drawable.nineKeyDigitFocusedBackground, 11, 1, 0);
                    ViewNode.bind(hiveView,
                            this, buildFocusedCard);
                    hiveView.setTag("[nine]" + ch);
                } else if ('0' <= ch && ch <= '9') {
                    showView(hiveView);
                    CardLayout buildFocusedCard = CardNodeFactory
                            .buildFrameCard(R.drawable.nineKeyDigitBackground,
                                    R.drawable.nineKeyDigitFocusedBackground, 11, 1, 1 + ch - '0');
                    ViewNode.bind(hiveView, this,
                            buildFocusedCard);
                    hiveView.setTag("[nine]" + ch);
                } else if ('A' <= ch && ch <= 'Z') {
                    showView(hiveView);
                    CardLayout buildFocusedCard = CardNodeFactory
                            .buildFrameCard(R.drawable.nineKeyLetterBackground,
                                    R.drawable.nineKeyLetterFocusedBackground, 13, 2, ch - 'A');
                    ViewNode.bind(hiveView, this,
                            buildFocusedCard);
                    hiveView.setTag("[nine]" + ch);
                } else {
                    hideView(hiveView);
                }
            } else
                DevAssertion.assertIf(true);
        }
        SearchReportUtils.reportKeyboardPanel((ViewGroup) this.binding.nineKeyLayer, "T9"
                , "mini");
        // Remembers the focused nine-key key before focus moves. It is restored after the snapshot
        // and stored in the layer's tag for resetKeyboardLayer.
        View myFocused = binding.nineKeyboard == null ? null : binding.nineKeyboard.findFocus();
        // The snapshot is drawn only once. Later openings reuse the image already set on
        // blurBackground.
        if (binding.blurBackground.getDrawable() == null) {
            // Moves focus to the root so no key holds it while the panel is drawn. Focus goes back
            // to myFocused afterwards.
            View drawingView = binding.getRoot();
            setFocusableBoth(drawingView, true);
            drawingView.requestFocus();

            // hide the overlays while drawing the snapshot
            hideView(binding.inputText);
            hideView(binding.frontOverlay);
            hideView(binding.frontShadow);

            try {
                Resources res = ApplicationConfig.getAppContext()
                        .getResources();
                // Draws at 30 percent size. Example: a 632 by 1080 root gives a 189 by 324 bitmap.
                // ARGB_4444 uses two bytes per pixel instead of four.
                final float bitmapScale = 0.3f;
                int width = (int) (drawingView
                        .getMeasuredWidth() * bitmapScale);
                int height = (int) (drawingView
                        .getMeasuredHeight() * bitmapScale);

                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_4444);
                Canvas canvas = new BitmapCanvas(bitmap);
                Drawable background = drawingView.getResources()
                        .getDrawable(R.drawable.keyboardSnapshotBackground);

                // The background is filled at bitmap size before the canvas is scaled, and the
                // view is then drawn scaled onto it.
                background.mutate();
                background.setBounds(0, 0, width, height);
                background.draw(canvas);
                canvas.scale(bitmapScale, bitmapScale);
                drawingView.draw(canvas);

                // Detaches the bitmap from the canvas once drawing is done.
                canvas.setBitmap(null);

                bitmap.prepareToDraw();

                // The sharp small bitmap is shown at once, and the BlurTask callback replaces it
                // with the blurred result. A null result keeps the sharp one, because
                // setBlurredBackground ignores null.
                new BlurTask(ApplicationConfig.getAppContext(), bitmap,
                        25, 1.f).start(
                        bitmap2 -> setBlurredBackground(binding, res,
                                bitmap2));
                binding.blurBackground.setImageDrawable(new BitmapDrawable(res, bitmap));
            } catch (Exception e) {
                TVCommonLog.e("SearchKeyboardFragment", "showNineKeysLayer:" + e.getMessage());
            }

            // show the overlays again
            showView(binding.inputText);
            showView(binding.frontOverlay);
            showView(binding.frontShadow);

            if (myFocused != null) {
                myFocused.requestFocus();
            }

            // Returns the root to unfocusable, so D-pad navigation cannot land on it.
            setFocusableBoth(drawingView, false);
        }
        // May store null when no nine-key key had focus; resetKeyboardLayer then only clears the
        // tag.
        binding.nineKeyLayer.setTag(myFocused);

        // The keyboard is hidden only after focus has moved to the popup's centre key.
        showView(binding.nineKeyLayer);
        showView(binding.blurBackground);

        ((ViewGroup) binding.nineKeyLayer).getChildAt(2).requestFocus();
        hideView(binding.nineKeyboard);
    }

    /**
     * Static, and it uses the binding captured when the blur started.
     */
    private static void setBlurredBackground(AbsoluteTvBinding binding, Resources res, Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.prepareToDraw();
            Drawable bg = new BitmapDrawable(res, bitmap);
            binding.blurBackground.setImageDrawable(bg);
        }
    }

    /**
     * Gives an exact spec for each positive layout size and an unspecified spec otherwise.
     * MATCH_PARENT and WRAP_CONTENT are negative constants, so they fall into the unspecified
     * case. Example: a height set to 1080 measures exactly 1080, while a MATCH_PARENT width
     * measures at the content's own wanted width. Layout places the view at the origin.
     */
    private static void measureAndLayout(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp == null ? 0 : lp.width;
        int height = lp == null ? 0 : lp.height;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Refreshes the hint on every start, so each start advances the hint counter. From the fifth
     * call on, a tip from the config is shown instead of the default text.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (binding != null) {
            AbsoluteTvBinding binding = this.binding;
            Spannable spannable = ColorParser
                    .createColoredText(getHintText(tips),
                            ColorUtils.getColor(getContext(), ResourceIds.hintTextColor),
                                    ColorUtils.getColor(getContext(), ResourceIds.hintHighlightColor));
            spannable.setSpan(new AbsoluteSizeSpan(AutoDesignUtils.designpx2px(28.0F)), 0,
                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.inputText.setHint(spannable);
        }
    }

}
