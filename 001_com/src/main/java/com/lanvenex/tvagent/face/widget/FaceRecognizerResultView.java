/*
 * Shows face-recognition results over a captured frame: the frame bitmap fills the background,
 * each recognized star gets an animated highlight box at its face position, and either a
 * horizontal list of stars (several matches) or a single-star detail panel with a cover list is
 * shown. setBackgroundBitmap or refresh pulls the current result from FaceManager, clears old
 * overlays and rebuilds the views. Overlay drawing is then deferred through a main-looper handler:
 * boxes after 100 ms and, for several stars, number badges one second later. Face coordinates
 * arrive in capture space and are scaled to screen pixels through CaptureConfig ratios and the
 * measured display size.
 */
package com.lanvenex.tvagent.face.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.CircleImageView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.tvability.R;
import com.lanvenex.tvagent.face.model.StarCoverInfo;
import com.lanvenex.tvagent.face.model.StarInfo;
import com.lanvenex.tvagent.face.model.StarSearchResult;
import com.lanvenex.tvagent.face.capture.CaptureConfig;
import com.lanvenex.tvagent.face.FaceManager;
import com.lanvenex.tvagent.face.control.FaceKeyController;
import util.LogUtil.Logger2;
import com.lanvenex.aiagent.base.ui.animation.LottieChain;
import com.lanvenex.aiagent.base.ui.animation.LottieView;

import java.util.ArrayList;
import java.util.List;

public class FaceRecognizerResultView extends FrameLayout {
    private Context context;
    private Handler handler;
    private ImageView backgroundView;
    private FrameLayout chosenLayout;
    private HorizontalGridView starRecycleView;
    private StarAdapter starAdapter;
    private RelativeLayout singleStarLayout;
    private HorizontalGridView starCoversRecycleView;
    private CircleImageView starHeadPic;
    private TextView starNameText;
    private TextView starAreaText;
    private TextView starBirthdayText;
    private TextView starProfessionText;
    private TextView starConstellationText;
    private StarCoverAdapter starCoverAdapter;
    /**
     * Latest result from FaceManager, read by the sort step and by the handler when its delayed
     * messages run, so overlays reflect the result held at dispatch time, not at scheduling time.
     */
    private StarSearchResult starSearchResult;
    /**
     * The 1920x1080 fallbacks stay in effect if reading the display metrics in initView throws a
     * NullPointerException.
     */
    private int screenHeight = 1080;
    private int screenWidth = 1920;

    public FaceRecognizerResultView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FaceRecognizerResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FaceRecognizerResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors: binds child views from view_face_result, installs the
     * back-key listener on both lists and replaces the screen-size defaults with the real display
     * size.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_face_result, this, true);
        chosenLayout = findViewById(R.id.face_view_chosen_layout);
        backgroundView = findViewById(R.id.face_view_background);
        starRecycleView = findViewById(R.id.face_view_star_recycle_view);
        singleStarLayout = findViewById(R.id.face_view_single_star_layout);
        starCoversRecycleView = findViewById(R.id.face_view_star_covers_recycle_view);
        starHeadPic = findViewById(R.id.face_view_star_head_pic);
        starNameText = findViewById(R.id.face_view_star_name_text);
        starAreaText = findViewById(R.id.face_view_star_area_text);
        starBirthdayText = findViewById(R.id.face_view_star_birthday_text);
        starProfessionText = findViewById(R.id.face_view_star_profession_text);
        starConstellationText = findViewById(R.id.face_view_star_constellation_text);
        handler = new UiHandler(Looper.getMainLooper());
        starCoversRecycleView.setOnKeyListener(keyListener);
        starRecycleView.setOnKeyListener(keyListener);
        // Item animators are turned off on both lists, so adapter swaps and data-change
        // notifications redraw items without change animations.
        starCoversRecycleView.setItemAnimator(null);
        starRecycleView.setItemAnimator(null);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            Logger2.info("FaceRecognizerResultView", "screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes only BACK on key release and hands it to FaceKeyController; the BACK key-down and
     * every other key return false, so the grid views keep their normal key handling.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger2.debug("FaceRecognizerResultView", "RecycleView onKey keyCode = " + keyCode);
            boolean handled = false;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        FaceKeyController.getInstance().handleBack();
                        handled = true;
                    }
                }
                break;
            }
            return handled;
        }
    };

    /**
     * Picks a layout by star count: several stars get the sorted horizontal list, exactly one gets
     * the detail panel, and zero stars leave both containers as they were but still send the show
     * report. Both branches request focus on a list so that key events reach the back-key
     * listener, and both schedule MSG_ADD_CHOSEN_BOX after 100 ms, removing any pending one first
     * so repeated calls draw the boxes once.
     */
    private void updateStarView() {
        starSearchResult = FaceManager.getInstance().getStarSearchResult();
        if (starSearchResult.starList.size() > 1) {
            sortStarList();
            singleStarLayout.setVisibility(View.GONE);
            starRecycleView.setVisibility(View.VISIBLE);
            starAdapter = new StarAdapter(context, starSearchResult.starList);
            starAdapter.setHasStableIds(true);
            starRecycleView.setAdapter(starAdapter);
            starAdapter.notifyDataSetChanged();
            starRecycleView.requestFocus();
            handler.removeMessages(UiHandler.MSG_ADD_CHOSEN_BOX);
            handler.sendEmptyMessageDelayed(UiHandler.MSG_ADD_CHOSEN_BOX, 100);
        } else if (starSearchResult.starList.size() == 1) {
            starRecycleView.setVisibility(View.GONE);
            singleStarLayout.setVisibility(View.VISIBLE);
            StarInfo starInfo = starSearchResult.starList.get(0);
            // A null covers list skips the cover grid entirely, leaving whatever adapter it held
            // before.
            if (starInfo.covers != null) {
                if (starInfo.covers.size() > 1) {
                    // With more than one cover, an extra type-1 entry built from the star's
                    // coverUrl and coverTitle is appended to the star's own covers list, the same
                    // list then handed to the adapter.
                    StarCoverInfo starCoverInfo = new StarCoverInfo();
                    starCoverInfo.type = 1;
                    starCoverInfo.url = starInfo.coverUrl;
                    starCoverInfo.title = starInfo.coverTitle;
                    starInfo.covers.add(starCoverInfo);
                }
                starCoverAdapter = new StarCoverAdapter(context, starInfo.covers);
                starCoverAdapter.setHasStableIds(true);
                starCoversRecycleView.setAdapter(starCoverAdapter);
                starCoverAdapter.notifyDataSetChanged();
                starCoversRecycleView.requestFocus();
            }
            // Clearing first removes the previous star's picture before setImageUrl receives the
            // new address.
            starHeadPic.setImageDrawable(null);
            starHeadPic.setImageUrl(starInfo.headUrl);
            starNameText.setText(starInfo.name);
            starAreaText.setText("地区：" + starInfo.area);
            starBirthdayText.setText("生日：" + starInfo.birthday);
            starProfessionText.setText("职业：" + starInfo.profession);
            starConstellationText.setText("星座：" + starInfo.constellation);
            handler.removeMessages(UiHandler.MSG_ADD_CHOSEN_BOX);
            handler.sendEmptyMessageDelayed(UiHandler.MSG_ADD_CHOSEN_BOX, 100);
        }
        CaptureConfig.report(false, "show");
    }

    /**
     * Sets the captured frame, then rebuilds the whole result display through refresh.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
        refresh();
    }

    /**
     * Old boxes and badges are removed before updateStarView schedules new ones, so overlays from
     * an earlier result do not stack up.
     */
    public void refresh() {
        starSearchResult = FaceManager.getInstance().getStarSearchResult();
        chosenLayout.removeAllViews();
        updateStarView();
        FaceManager.getInstance().setState(4);
    }

    /**
     * Stable partition: stars keep their relative order inside each group. The face top, moved up
     * 20 px, and the fixed line at 620 in capture coordinates go through the same height scaling
     * before being compared. If every star lands on one side, the list is left untouched;
     * otherwise it is rewritten in place, which also sets the order used by the adapter, boxes and
     * number badges.
     */
    private void sortStarList() { // 将分界线上方的明星排在前面
        if (starSearchResult != null && starSearchResult.starList != null && starSearchResult.starList.size() > 1) {
            List<StarInfo> smallStarList = new ArrayList<StarInfo>();
            List<StarInfo> bigStarList = new ArrayList<StarInfo>();
            for (int i = 0; i < starSearchResult.starList.size(); i++) {
                StarInfo starInfo = starSearchResult.starList.get(i);
                Logger2.debug("FaceRecognizerResultView", "sortStarList starInfo.y = " + starInfo.y);
                int x = starInfo.y - 20;
                int lineY = (int) (620.0 / CaptureConfig.getScreenHeightRatio() * screenHeight);
                int y = (int) (x / CaptureConfig.getScreenHeightRatio() * screenHeight);
                Logger2.debug("FaceRecognizerResultView", "sortStarList topY = " + y + ", lineHeight = " + lineY);
                if (y < lineY) {
                    smallStarList.add(starInfo);
                } else {
                    bigStarList.add(starInfo);
                }
            }
            if (smallStarList.size() == 0 || bigStarList.size() == 0) {
                return;
            }
            starSearchResult.starList.clear();
            starSearchResult.starList.addAll(smallStarList);
            starSearchResult.starList.addAll(bigStarList);
        }
    }

    /**
     * Adds one animated highlight box: the face rectangle grows 20 px on each side in capture
     * coordinates, its origin is clamped to 0, and the result is scaled to screen pixels and
     * placed by top/left margins in chosenLayout. Example: x = 10, width = 100 gives xx = -10
     * clamped to 0 and rWidth = 140, so the box runs to 140, 10 px further right than the padded
     * edge at 130.
     */
    private void addChosenRectView(int x, int y, int width, int height) {
        Logger2.debug("FaceRecognizerResultView", "addChosenRectView x = " + x + ", y = " + y +
                ", width = " + width + ", height = " + height);
        int rWidth = width + 40;
        int rHeight = height + 40;
        int xx = x - 20;
        int yy = y - 20;
        if (yy < 0) {
            yy = 0;
        }
        if (xx < 0) {
            xx = 0;
        }
        xx = (int) (xx / CaptureConfig.getScreenWidthRatio() * screenWidth);
        yy = (int) (yy / CaptureConfig.getScreenHeightRatio() * screenHeight);
        rWidth = (int) (rWidth / CaptureConfig.getScreenWidthRatio() * screenWidth);
        rHeight = (int) (rHeight / CaptureConfig.getScreenHeightRatio() * screenHeight);
        LottieView lottieView = new LottieView(context);
        chosenLayout.addView(lottieView);
        LayoutParams sizeParams = new LayoutParams(rWidth, rHeight);
        sizeParams.setMargins(xx, yy, 0, 0);
        lottieView.setLayoutParams(sizeParams);
        LottieChain.animate(lottieView, "lottie/face_chosen_box.json", false, null).start();
        Logger2.debug("FaceRecognizerResultView", "addChosenRectView success");
    }

    /**
     * Draws the 1-based number badge for one star, using the same padded and scaled box as
     * addChosenRectView. The badge is a square of star_sort_number_size centred on a point inset a
     * tenth of the box size from the top-right corner; when the box's right edge passes
     * screenWidth, the top-left corner is used instead. Example: xx = 1700, rWidth = 300,
     * screenWidth = 1920 gives 2000 > 1920, so the left margin becomes 1700 - size/2 + 30.
     */
    private void addChosenNumView(int n, int x, int y, int width, int height) {
        Logger2.debug("FaceRecognizerResultView", "addChosenNumView number = " + n + " x = " + x + ", y = " + y);
        int rWidth = width + 40;
        int rHeight = height + 40;
        int xx = x - 20;
        int yy = y - 20;
        if (yy < 0) {
            yy = 0;
        }
        if (xx < 0) {
            xx = 0;
        }
        xx = (int) (xx / CaptureConfig.getScreenWidthRatio() * screenWidth);
        yy = (int) (yy / CaptureConfig.getScreenHeightRatio() * screenHeight);
        rWidth = (int) (rWidth / CaptureConfig.getScreenWidthRatio() * screenWidth);
        rHeight = (int) (rHeight / CaptureConfig.getScreenHeightRatio() * screenHeight);
        TextView numTxt = new TextView(context);
        numTxt.setText("" + n);
        numTxt.setTextColor(context.getResources().getColor(R.color.color_white));
        numTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dimen_48));
        numTxt.setBackground(context.getResources().getDrawable(R.drawable.star_sort_num_shape));
        numTxt.setGravity(Gravity.CENTER);
        chosenLayout.addView(numTxt);
        int size = (int) context.getResources().getDimension(R.dimen.star_sort_number_size);
        LayoutParams sizeParams = new LayoutParams(size, size);
        if (xx + rWidth > screenWidth) {
            sizeParams.setMargins(xx - size / 2 + rWidth / 10, yy - size / 2 + rHeight / 10, 0, 0);
        } else {
            sizeParams.setMargins(xx + rWidth - size / 2 - rWidth / 10, yy - size / 2 + rHeight / 10, 0, 0);
        }
        numTxt.setLayoutParams(sizeParams);
    }

    /**
     * Runs on the main looper and, as an inner class, reads the outer starSearchResult when each
     * message is dispatched; messages are handled directly in dispatchMessage by their what code.
     */
    private class UiHandler extends Handler {

        public static final int MSG_ADD_CHOSEN_BOX = 1;
        public static final int MSG_ADD_CHOSEN_NUM = 2;

        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // One star gets a single box and no badge; several stars get a box each, with
                // badges scheduled one second later. An empty list draws nothing.
                case MSG_ADD_CHOSEN_BOX: {
                    if (starSearchResult != null && starSearchResult.starList != null) {
                        if (starSearchResult.starList.size() == 1) {
                            StarInfo star = starSearchResult.starList.get(0);
                            addChosenRectView(star.x, star.y, star.width, star.height);
                        } else if (starSearchResult.starList.size() > 1) {
                            for (int i = 0; i < starSearchResult.starList.size(); i++) {
                                StarInfo star = starSearchResult.starList.get(i);
                                addChosenRectView(star.x, star.y, star.width, star.height);
                            }
                            handler.removeMessages(MSG_ADD_CHOSEN_NUM);
                            handler.sendEmptyMessageDelayed(MSG_ADD_CHOSEN_NUM, 1000);
                        }
                    }
                }
                break;
                // Badge i + 1 goes on the star at index i, which matches that star's position in
                // the list adapter, since both read the same sorted list.
                case MSG_ADD_CHOSEN_NUM: {
                    if (starSearchResult != null && starSearchResult.starList != null) {
                        for (int i = 0; i < starSearchResult.starList.size(); i++) {
                            StarInfo star = starSearchResult.starList.get(i);
                            addChosenNumView(i + 1, star.x, star.y, star.width, star.height);
                        }
                    }
                }
                break;
            }
        }
    }
}
