/*
 * Program-list dialog. It parses a live_program JSON option with Gson on the DataMessenger thread,
 * then fills the cover panel and builds the picture list on the main thread. Pictures may arrive
 * without sizes. Each such URL is loaded through Glide as a bitmap, the measured size is written
 * back into programData, and preHandlePic retries after each measurement. The list is built only
 * when every non-null entry has a positive width and height, and at most once because of
 * preHandled. The binding's progress value (316 with a cover, 0 without) is subtracted from
 * DESIGN_PIC_MAX_WIDTH when sizing pictures.
 */
package com.tencent.qqlivetv.detail.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;

import app.item.CardLayout;
import app.data.DataMessenger;
import app.databinding.ChannelItemBinding2;
import app.shapes.GradientBuilder;
import app.detail2.CardLayouts;
import app.wxscene.WxSceneCodeTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * 节目单弹窗
 */
public class ProgramListDialog extends AbsPicProfileDialog<ArrayList<ProgramListDialog.ProgramListPic>,
        ProgramListDialog.ProgramListPic> {
    private static final String TAG = "ProgramListDialog";
    private static final String LIVE_PROGRAM_TAG = "live_program";
    private static final String KEY_LIVE_PROGRAM = "key.live_program";
    private static final String KEY_IS_VIP = "key.is_vip";
    private static final String KEY_PID = "key.pid";

    @Keep
    static public class CoverBaseInfo {
        public String main_tips;
        public String secondary_tips;
        public String thirdary_tips;
        public String pic_260x364;
    }

    @Keep
    static public class ProgramListPic {
        public int width;
        public int height;
        public String url;
    }

    /**
     * Root of the parsed JSON, holding the cover panel data and the ordered picture list.
     */
    @Keep
    static public class ProgramListData {
        public CoverBaseInfo cover_base_info;
        public ArrayList<ProgramListPic> program_pic_tv;
    }

    private String liveProgram = null;
    public ChannelItemBinding2 binding;
    /**
     * Written by the parse on the DataMessenger thread, then read on the main thread after
     * MainThreadUtils.post. Picture sizes are patched in place by updatePicSize.
     */
    private ProgramListData programData;
    /**
     * Read from the arguments in initView and used when the list is finally built in preHandlePic.
     */
    private boolean isVip;
    private boolean preHandled = false; // 是否已预处理

    public ProgramListDialog() {
    }

    /**
     * Returns null unless the live_program Value exists, has type 3 and holds a non-empty string.
     */
    public static ProgramListDialog newInstance(Map<String, Value> options, boolean isVip, String pid) {
        if (options == null) {
            return null;
        }
        final Value valProgram = options.get(LIVE_PROGRAM_TAG);
        if (valProgram == null || valProgram.valueType != 3 || TextUtils.isEmpty(valProgram.strVal)) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString(KEY_LIVE_PROGRAM, valProgram.strVal);
        args.putString(KEY_PID, pid);
        args.putBoolean(KEY_IS_VIP, isVip);
        ProgramListDialog dialog = new ProgramListDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initView(View view) {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // isVip is stored before the empty check, so it is set even when there is no program JSON.
        isVip = bundle.getBoolean(KEY_IS_VIP, false);
        final String program = bundle.getString(KEY_LIVE_PROGRAM);
        if (TextUtils.isEmpty(program)) {
            return;
        }

        //json解析交给DataMessenger执行，避免阻塞当前线程
        DataMessenger.post(() -> parseProgramData(program));
    }

    private void parseProgramData(String program) {
        try {
            // A null result or a parse exception stops here with a log line. onDataLoaded then
            // never runs and the dialog keeps its default layout.
            programData = JsonParser.GSON().fromJson(program, ProgramListData.class);
            if (programData == null) {
                TVCommonLog.e(TAG, "initView: gson.fromJson return null");
                return;
            }
            //再跳到主线程去更新UI
            MainThreadUtils.post(this::onDataLoaded);
        } catch (Exception ignored) {
            TVCommonLog.e(TAG, "initView: " + ignored.getMessage(), ignored);
        }
    }

    private void onDataLoaded() {
        //页面已不再关联Context时不再处理
        if (this.getContext() == null) {
            return;
        }
        // 设置封面信息
        handleCoverInfo();
        // 使用Glide加载List图片的宽高信息，加载完成后再处理
        fetchMissingPicSizes();
    }

    /**
     * Setting progress to 316 or 0 decides the width offset that createPicInfo and calcListHeight
     * use, which is why onDataLoaded calls this before any list work.
     */
    private void handleCoverInfo() {
        if (binding == null) {
            TVCommonLog.e(TAG, "handleCoverInfo: binding is null");
            return;
        }
        if (programData == null || programData.cover_base_info == null) {
            // 没有封面信息
            binding.setSelected(false);
            binding.setProgress(0);
            return;
        }
        binding.setSelected(true);
        // 有封面信息，切换为描述模式，并填入描述内容
        binding.setProgress(316);
        binding.setTitle(programData.cover_base_info.main_tips);
        binding.setSubtitle(programData.cover_base_info.secondary_tips);
        binding.setDescription(programData.cover_base_info.thirdary_tips);
        // 加载封面图片
        final String photoUrl = programData.cover_base_info.pic_260x364;
        final Drawable placeholder = DrawableGetter.getDrawable(R.drawable.defaultPoster);
        if (!TextUtils.isEmpty(photoUrl)) {
            GlideServiceHelper.getGlideService().with(this)
                    .load(photoUrl)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(binding.iconImage);
        } else {
            binding.iconImage.setImageDrawable(placeholder);
        }
        // Loads a scene code image into the corner image, without a cover id parameter.
        new WxSceneCodeTask("follow").putParam("type", "cover").loadInto(this, binding.cornerImage);

        // The same poster URL is loaded again as a bitmap for posterImage, and only a bitmap with
        // positive dimensions is applied.
        GlideServiceHelper.getGlideService().with(this)
                .asBitmap()
                .load(photoUrl)
                .into(new TVEmptyTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                            binding.posterImage.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * Starts one Glide measurement for each entry without a size. If every size is already known,
     * the list is built right away; otherwise building waits for the measurement callbacks.
     */
    private void fetchMissingPicSizes() {
        if (isProgramListEmpty()) {
            return;
        }
        boolean hasMeasure = false;
        for (int ii = 0; ii < programData.program_pic_tv.size(); ii++) {
            final ProgramListPic pic = programData.program_pic_tv.get(ii);
            // An entry with a width or height of zero or less counts as missing, even if the other
            // dimension is set.
            if (pic != null && (pic.width <= 0 || pic.height <= 0)) {
                measurePicSize(pic.url);
                hasMeasure = true;
            }
        }
        if (!hasMeasure) {
            preHandlePic();
        }
    }

    private boolean isProgramListEmpty() {
        return programData == null || programData.program_pic_tv == null || programData.program_pic_tv.isEmpty();
    }


    /**
     * An empty URL starts no load, so that entry keeps its missing size.
     */
    private void measurePicSize(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GlideServiceHelper.getGlideService().with(this)
                .asBitmap()
                .load(url)
                .into(new TVEmptyTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap>
                            transition) {
                        // Only a successful load with a positive size reaches this point. It
                        // writes the bitmap's own pixel size into the entry and retries building
                        // the list.
                        if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                            // 更新链表特定数据的宽高信息
                            updatePicSize(url, resource.getWidth(), resource.getHeight());
                            // 尝试预处理
                            preHandlePic();
                        }
                    }
                });
    }

    @Override
    protected CardLayout createPicInfo(ProgramListPic pic) {
        // Same width cap that calcListHeight uses, so the rows match the total height passed to
        // the scroller.
        return CardLayouts.createSizedImageLayout(pic.width, pic.height, pic.url, DESIGN_PIC_MAX_WIDTH - getBindingOffset(), Integer.MIN_VALUE);
    }

    @Override
    protected int calcListHeight(ArrayList<ProgramListPic> info) {
        // Sums picture heights scaled to maxWidth. For example, with the cover shown, a 1920x1080
        // picture adds 1366 / 1920 * 1080 ≈ 768.4 design pixels, and the sum is converted to
        // pixels once.
        if (info == null || info.isEmpty()) {
            return 0;
        }
        float height = 0;
        float maxWidth = DESIGN_PIC_MAX_WIDTH - getBindingOffset();
        for (int ii = 0; ii < info.size(); ii++) {
            ProgramListPic pic = info.get(ii);
            if (pic != null && pic.width > 0) {
                height += (maxWidth / pic.width * pic.height);
            }
        }
        return AutoDesignUtils.designpx2px(height);
    }

    @Override
    protected ItemAdapter createAdapter(ArrayList<ProgramListPic> info) {
        ItemAdapter adapter = new ItemAdapter();
        // The list is handed over unchanged, null entries included. onBindViewHolder unbinds the
        // rows for null items.
        adapter.setItems(info);
        return adapter;
    }

    private int getBindingOffset() {
        // Before onCreateView there is no binding, so the full width is used.
        return binding != null ? binding.getProgress() : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        binding = DataBindingUtil.inflate(inflater, R.layout.programListDialog, container, false);
        binding.setSelected(true);
        binding.setProgress(316);

        GradientBuilder builder = GradientBuilder.create();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Four colour stops at 0, 0.43, 0.84 and 1.0, running top to bottom, form the content
        // background.
        builder.setColorsAndPositions(new int[]{0x002A2623, 0xCC2A2623, 0xFF2A2623, 0xFF2A2623}, new float[]{0.0f, 0.43f,
                0.84f, 1.0f});
        binding.contentLayout.setBackground(builder);

        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (binding != null) {
            binding.iconImage.setImageDrawable(null);
            binding.cornerImage.setImageDrawable(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Only the base behaviour: the first resume with a view posts initView once.
        super.onResume();
    }

    @Override
    public String getReportPageId() {
        return "page_layer_program_list";
    }

    /**
     * 所有图片的宽高信息都已知时才初始化列表，列表只初始化一次；
     * 仍有宽高信息缺失时直接返回，等待后续加载完成再尝试
     */
    public void preHandlePic() {
        if (isProgramListEmpty()) {
            return;
        }
        final View contentView = getView();
        if (contentView == null) {
            return;
        }
        try {
            for (int ii = 0; ii < programData.program_pic_tv.size(); ii++) {
                final ProgramListPic pic = programData.program_pic_tv.get(ii);
                if (pic != null) {
                    if (pic.width <= 0 || pic.height <= 0) {
                        // Null entries are skipped, and any entry still missing a size ends this
                        // attempt.
                        return;
                    }
                }
            }
            // handleList returns false when the layout lacks the recycler, which leaves preHandled
            // false so a later call can retry.
            if (!preHandled) {
                preHandled = handleList(contentView, isVip, programData.program_pic_tv);
                return;
            }
        } catch (Exception ignored) {
            TVCommonLog.e(TAG, "preHandlePic: " + ignored.getMessage(), ignored);
        }
    }

    /**
     * Updates only the first entry whose URL matches. Zero sizes are ignored, so a missing size
     * stays visible to preHandlePic.
     */
    public void updatePicSize(String url, int width, int height) {
        if (isProgramListEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (width == 0 || height == 0) {
            return;
        }
        for (int ii = 0; ii < programData.program_pic_tv.size(); ii++) {
            final ProgramListPic pic = programData.program_pic_tv.get(ii);
            if (pic != null && TextUtils.equals(pic.url, url)) {
                pic.width = width;
                pic.height = height;
                return;
            }
        }
    }
}
