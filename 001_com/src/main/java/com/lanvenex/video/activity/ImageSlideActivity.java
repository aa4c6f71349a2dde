/*
 * Shows full-screen images in a pager. The image URLs and the starting index come from the
 * launching intent, and the user drives it with remote keys, touch taps and hover motion. Every
 * timed step goes through one main-thread handler: message 1 binds the adapter, 2 advances
 * autoplay, 3 and 4 hide the bottom menu in two stages, and 5 hides the previous/next arrows. Most
 * user actions post message 3 again three seconds ahead, so the menu hides after three seconds
 * without input. Key, tap, click and autoplay paths each update the shared currentPosition before
 * moving the pager, and onPageSelected writes the pager's own page changes back into it.
 */
package com.lanvenex.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Scroller;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.imageslide.JazzyViewPager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.imageslide.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for the pager and every menu view, telling views apart by resolving their
 * id names through ResHelper on each event.
 */
@SuppressLint("HandlerLeak")
public class ImageSlideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
    View.OnClickListener, View.OnFocusChangeListener, View.OnGenericMotionListener, View.OnKeyListener,
    View.OnTouchListener {

  /**
   * Intent extra keys: the starting page index and the string list of image URLs.
   */
  public static final String TV_IMAGE_SHOW_POSITION = "tv_image_show_position";
  public static final String TV_IMAGE_URL_LIST = "tv_image_url_list";
  protected GestureDetector gestureDetector;
  private View slideLayout;
  private View slideLockView;
  private View leftLayout;
  private View leftLockView;
  private View rightLayout;
  private View rightLockView;
  private View menuLayout;
  private View localBack;
  private View localBefore;
  /**
   * Remembered menu button: 0 slide, 1 left, 2 right, -1 none; reopening the menu puts focus back
   * on it.
   */
  private int focusIndex = -1;

  private JazzyViewPager viewPager;
  private ViewPagerAdapter adapter;
  private int currentPosition = 0;
  private ArrayList<String> urlList;
  private Toast toast;

  private boolean autoPlaying = false;
  private Timer timer;
  private TimerTask timerTask;

  /**
   * True while the hide animation runs, so a second hide request or a menu key does not start
   * another animation.
   */
  private boolean menuAnimating = false;
  /**
   * A third of the screen width in pixels, set in onCreate; it splits the screen into the tap
   * zones used by TapGestureListener.
   */
  private int edgeWidth = -1;
  private int screenWidth = -1;

  private SlideScroller scroller;

  /**
   * Runs on the main thread, so the autoplay Timer thread reaches the views only by posting
   * message 2 here.
   */
  private Handler handler = new Handler() {
    public void dispatchMessage(Message msg) {
      switch (msg.what) {
        case 1:
          if (urlList != null && urlList.size() != 0) {
            adapter = new ViewPagerAdapter(ImageSlideActivity.this, urlList, viewPager,
                ResHelper.getDrawableResIDByName(ImageSlideActivity.this, "stills_downloading"));
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(ImageSlideActivity.this);
            // A stored index past the end, for example 7 with a list of 5, falls back to the first
            // image.
            if (currentPosition >= urlList.size()) {
              currentPosition = 0;
            }
            viewPager.setCurrentItem(currentPosition);
            localBack.setVisibility(View.VISIBLE);
            localBefore.setVisibility(View.VISIBLE);
            // The previous/next arrows stay visible for three seconds after the pager is first
            // filled.
            sendEmptyMessageDelayed(5, 3 * 1000);
          }else {
            finish();
          }
          break;
        case 2:
          // Autoplay advances one page at a time and stops once the last image is shown.
          if (currentPosition + 1 < urlList.size()) {
            viewPager.setCurrentItem(++currentPosition);
          } else {
            stopAutoPlay();
          }
          break;
        // Hiding takes two steps: the menu slides down by its own height over 500 ms, then message
        // 4, posted for the same 500 ms, sets it GONE; without that step the view would return to
        // place when the animation ends.
        case 3:
          if (menuLayout.getVisibility() != View.GONE && !menuAnimating) {
            // Drops any pending delayed hide so it does not run again right after this one.
            removeMessages(3);
            menuAnimating = true;
            Animation animation =
                new TranslateAnimation(0, 0, 0, menuLayout.getHeight());
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {
              }

              @Override
              public void onAnimationRepeat(Animation animation) {
              }

              @Override
              public void onAnimationEnd(Animation animation) {
                menuAnimating = false;
              }
            });
            menuLayout.startAnimation(animation);
            sendEmptyMessageDelayed(4, 500);
          }
          break;
        case 4:
          // If no button was ever focused, the slide button is focused the next time the menu
          // opens.
          if (focusIndex == -1) {
            focusIndex = 0;
          }
          menuLayout.setVisibility(View.GONE);
          // Focus goes back to the pager so its key listener receives arrow and menu keys again.
          if (viewPager != null)
            viewPager.requestFocus();
          break;
        case 5:
          localBack.setVisibility(View.GONE);
          localBefore.setVisibility(View.GONE);
          break;
      }
    };
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResHelper.getLayoutResIDByName(this, "activity_imageslide"));

    initViews();
    bindListeners();

    // Touches on the pager reach TapGestureListener through onTouch.
    gestureDetector = new GestureDetector(this,new TapGestureListener());

    urlList = getIntent().getStringArrayListExtra(TV_IMAGE_URL_LIST);
      // Without any URLs the activity closes at once.
      if (urlList != null && urlList.size() > 0) {
      currentPosition = getIntent().getIntExtra(TV_IMAGE_SHOW_POSITION, 0);
      // Message 1 binds the adapter after onCreate returns; message 3 hides the menu three seconds
      // later.
      handler.sendEmptyMessage(1);
      handler.sendEmptyMessageDelayed(3, 3 * 1000);
    }else {
      finish();
    }

    // With a 1920-pixel-wide screen, edgeWidth is 640, so taps at x 0..640 go back and taps at
    // 1280..1920 go forward.
    DisplayMetrics dm = getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    edgeWidth = dm.widthPixels/3;
  }

  private void initViews() {
    viewPager = (JazzyViewPager) findViewById(ResHelper.getIdResIDByName(this, "viewPager"));
    // Replaces ViewPager's private mScroller through reflection, so every page change scrolls for
    // SlideScroller's fixed duration instead of one the pager computes; a failure here is only
    // logged.
    try {
      final Field mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      scroller = new SlideScroller(viewPager.getContext(), new LinearInterpolator());
      mScroller.set(viewPager, scroller);
      // 500 ms for manual paging; startAutoPlay raises it to 1000 ms and stopAutoPlay restores
      // 500.
      scroller.setDuration(500);
    } catch (Exception e) {
      TVCommonLog.e("ImageSlideActivity", "", e);
    }
    localBack = findViewById(ResHelper.getIdResIDByName(this, "loacl_back"));
    localBefore = findViewById(ResHelper.getIdResIDByName(this, "loacl_before"));
    menuLayout = findViewById(ResHelper.getIdResIDByName(this, "menu_layout"));

    slideLayout = findViewById(ResHelper.getIdResIDByName(this, "slide_layout"));
    slideLockView = findViewById(ResHelper.getIdResIDByName(this, "loack_view_slide"));

    leftLayout = findViewById(ResHelper.getIdResIDByName(this, "left_layout"));
    leftLockView = findViewById(ResHelper.getIdResIDByName(this, "loack_view_left"));

    rightLayout = findViewById(ResHelper.getIdResIDByName(this, "right_layout"));
    rightLockView = findViewById(ResHelper.getIdResIDByName(this, "loack_view_right"));

    // The lock views work as highlights: alpha 1.0 marks the focused button and 0.5 marks the
    // others.
    slideLockView.setAlpha(0.5f);
    leftLockView.setAlpha(0.5f);
    rightLockView.setAlpha(0.5f);
  }

  /**
   * The pager gets key, touch and hover events; the three menu buttons get keys, clicks, focus and
   * hover; the two arrows get only clicks and hover.
   */
  private void bindListeners() {
    viewPager.setOnKeyListener(this);
    viewPager.setOnTouchListener(this);
    viewPager.setOnGenericMotionListener(this);
    slideLayout.setOnKeyListener(this);
    slideLayout.setOnClickListener(this);
    slideLayout.setOnFocusChangeListener(this);
    slideLayout.setOnGenericMotionListener(this);
    leftLayout.setOnKeyListener(this);
    leftLayout.setOnClickListener(this);
    leftLayout.setOnFocusChangeListener(this);
    leftLayout.setOnGenericMotionListener(this);
    rightLayout.setOnKeyListener(this);
    rightLayout.setOnClickListener(this);
    rightLayout.setOnFocusChangeListener(this);
    rightLayout.setOnGenericMotionListener(this);
    localBack.setOnClickListener(this);
    localBack.setOnGenericMotionListener(this);
    localBefore.setOnClickListener(this);
    localBefore.setOnGenericMotionListener(this);

  }

  @Override
  public void onClick(View v) {
    // The slide button toggles autoplay and then starts hiding the menu right away.
    if (v.getId() == ResHelper.getIdResIDByName(this, "slide_layout")) {
      if(autoPlaying){
        stopAutoPlay();
      }else {
        startAutoPlay();
      }
      handler.sendEmptyMessage(3);
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "left_layout")) {
      // The rotate buttons turn the current image a quarter turn and restart the three-second hide
      // countdown.
      TVImageView bean = adapter.getPrimaryItem();
      rotateImage(bean, -90);
      handler.removeMessages(3);
      handler.sendEmptyMessageDelayed(3, 3 * 1000);
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "right_layout")) {
      TVImageView bean = adapter.getPrimaryItem();
      rotateImage(bean, 90);
      handler.removeMessages(3);
      handler.sendEmptyMessageDelayed(3, 3 * 1000);
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "loacl_back")) {
      // Arrow clicks first stop autoplay; at either end of the list a toast is shown and the page
      // stays put.
      stopAutoPlay();
      int temp = currentPosition - 1;
      if(temp < 0){
        showToast(ResHelper.getStringResIDByName(this, "first_img_already"), Toast.LENGTH_SHORT);
      }else{
        currentPosition = temp;
        viewPager.setCurrentItem(currentPosition);
      }
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "loacl_before")) {
      stopAutoPlay();
      int temp = currentPosition +1;
      if(temp >= urlList.size()){
        showToast(ResHelper.getStringResIDByName(this, "last_img_already"), Toast.LENGTH_SHORT);
      }else{
        currentPosition = temp;
        viewPager.setCurrentItem(currentPosition);
      }
    }
  }

  /**
   * Each call rotates the cached original bitmap by the running total kept in bean.degress, so
   * quarter turns are never applied to an already rotated bitmap. When the image is not in the
   * cache it only logs.
   */
  private void rotateImage(TVImageView bean, int degress) {
    if (bean != null) {
      Bitmap bitmap = GlobalManager.getInstance().getImageLoader().getBitMapFromCache(bean.url);
      if (bitmap != null) {
        bean.degress += degress;
        // Folds a full turn back to zero: 270 plus 90 gives 360, which becomes 0, and -270 minus
        // 90 gives -360, also 0.
        if (bean.degress >= 360) {
          bean.degress = bean.degress - 360;
        } else if(bean.degress <= -360) {
          bean.degress = bean.degress + 360;
        }
        // At 0 the cached bitmap is shown as it is; at 90, for example, a new bitmap rotated a
        // quarter turn clockwise is built with filtering.
        if (bean.degress % 360 != 0) {
          Matrix matrix = new Matrix();
          matrix.setRotate(bean.degress);
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        bean.setImageBitmap(bitmap);
      } else {
        TVCommonLog.d("ImageSlideActivity", "rotate error: bitmap is null!");
      }
    }
  }

  /**
   * Reuses one toast, built on the application context, so a new message replaces the one showing.
   */
  private void showToast(int resId, int duration) {
    if (toast == null) {
      toast = Toast.makeText(QQLiveApplication.getAppContext(), resId, duration);
    } else {
      toast.setText(resId);
      toast.setDuration(duration);
    }
    toast.show();
  }

  /**
   * intercept the back-key message when menuLayout is visible
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean ret;
    // When getPt() returns "SHARP" this branch is skipped and back always goes to the base class.
    if(!TvBaseHelper.getPt().equals("SHARP") && KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
      if(menuLayout.getVisibility() == View.VISIBLE){
        handler.sendEmptyMessage(3);
        ret = true;
      }else{
        ret = super.onKeyDown(keyCode, event);
      }
    }else{
      ret = super.onKeyDown(keyCode, event);
    }
    return ret;
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (v.getId() == ResHelper.getIdResIDByName(this, "viewPager")) {
      // Returning the stopAutoPlay result means an arrow pressed during autoplay only stops it;
      // when autoplay was off, false lets the pager handle the key and change page.
      if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
        boolean status = stopAutoPlay();
        // At index 0 a toast is shown and the key is consumed, so the pager does not move.
        if(currentPosition % urlList.size() == 0){
          showToast(ResHelper.getStringResIDByName(this, "first_img_already"), Toast.LENGTH_SHORT);
          return true;
        }else{
          return status;
        }
      } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
        boolean status = stopAutoPlay();
        // With 5 URLs the last index is 4, and 4 % 5 == 4 triggers the toast.
        if(currentPosition % urlList.size() == urlList.size() - 1){
          showToast(ResHelper.getStringResIDByName(this, "last_img_already"), Toast.LENGTH_SHORT);
          return true;
        }else{
          return status;
        }
      } else if ((KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
          && event.getAction() == KeyEvent.ACTION_DOWN) {
        // Enter or center during autoplay only stops it; otherwise the image turns a quarter turn
        // clockwise.
        boolean status = stopAutoPlay();
        if (!status) {
          TVImageView bean = adapter.getPrimaryItem();
          rotateImage(bean, 90);
        }
        return status;
      } else if ((KeyEvent.KEYCODE_MENU == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
          && event.getAction() == KeyEvent.ACTION_DOWN) {
        // Opens a closed menu on the remembered button (no focus request when it is -1). On an
        // open, idle menu, the first press picks the slide button and restarts the countdown, and
        // later presses hide the menu.
        if (menuLayout.getVisibility() == View.GONE) {
          switch (focusIndex) {
            case 0:
              slideLayout.requestFocus();
              break;
            case 1:
              leftLayout.requestFocus();
              break;
            case 2:
              rightLayout.requestFocus();
              break;
          }
          menuLayout.setVisibility(View.VISIBLE);
          handler.sendEmptyMessageDelayed(3, 3 * 1000);
        }else if(!menuAnimating){
          if(focusIndex == -1){
            focusIndex = 0;
            slideLayout.requestFocus();
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 3 * 1000);
          }else{
            handler.sendEmptyMessage(3);
          }
        }
        // Menu and down always stop autoplay and are consumed here.
        stopAutoPlay();
        return true;
      }
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "slide_layout")
        || v.getId() == ResHelper.getIdResIDByName(this, "left_layout")
        || v.getId() == ResHelper.getIdResIDByName(this, "right_layout")) {
      // On a menu button, menu, up or down hides the menu; other keys return false so normal focus
      // movement handles left and right.
      if ((KeyEvent.KEYCODE_MENU == keyCode
          || KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
          && event.getAction() == KeyEvent.ACTION_DOWN) {
        handler.sendEmptyMessage(3);
        return true;
      }
    }
    return false;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Gaining focus records the button index, moves the highlight and restarts the hide countdown;
    // losing focus changes nothing.
    if (v.getId() == ResHelper.getIdResIDByName(this, "slide_layout")) {
      if (hasFocus) {
        focusIndex = 0;
        slideLockView.setAlpha(1.0f);
        leftLockView.setAlpha(0.5f);
        rightLockView.setAlpha(0.5f);
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 3 * 1000);
      }
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "left_layout")) {
      if (hasFocus) {
        focusIndex = 1;
        slideLockView.setAlpha(0.5f);
        leftLockView.setAlpha(1.0f);
        rightLockView.setAlpha(0.5f);
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 3 * 1000);
      }
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "right_layout")) {
      if (hasFocus) {
        focusIndex = 2;
        slideLockView.setAlpha(0.5f);
        leftLockView.setAlpha(0.5f);
        rightLockView.setAlpha(1.0f);
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 3 * 1000);
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageSelected(int arg0) {
    // Keeps currentPosition in step when the pager changes page on its own, as with arrow keys it
    // handles.
    currentPosition = arg0;
    TVImageView bean = adapter.getPrimaryItem();
    // A rotated item is reset by zeroing its angle and redrawing it through rotateImage with 0,
    // which shows the unrotated cached bitmap.
    if(bean!=null && bean.degress != 0){
        bean.degress = 0;
        rotateImage(bean, 0);
    }
  }

  private void startAutoPlay() {
    if(!autoPlaying){
      showToast(ResHelper.getStringResIDByName(this, "auto_play_start"), Toast.LENGTH_SHORT);
      autoPlaying = true;
      // Autoplay uses a fade-scale transition and a slower 1000 ms scroll.
      viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.FadeScale);
      scroller.setDuration(1000);
      // The task runs on the Timer's own thread and only posts message 2 to the handler.
      timerTask = new TimerTask() {
        @Override
        public void run() {
          handler.sendEmptyMessage(2);
        }
      };
      if (timer == null) {
        timer = new Timer();
      }
      // First step after three seconds, then every three seconds; the Timer is created once and
      // reused across start and stop.
      timer.schedule(timerTask, 3 * 1000, 3 * 1000);
    }
  }

  /**
   * Returns true only when autoplay was running, which callers use to decide whether a key or tap
   * should also do its normal action.
   */
  private boolean stopAutoPlay(){
    boolean status = false;
    if(autoPlaying){
      autoPlaying = false;
      viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
      scroller.setDuration(500);
      if (timerTask != null) {
        showToast(ResHelper.getStringResIDByName(this, "auto_play_end"), Toast.LENGTH_SHORT);
        timerTask.cancel();
        timerTask =null;
        // purge drops the cancelled task from the timer's queue while keeping the timer for the
        // next start.
        timer.purge();
      }
      status = true;
    }
    return status;
  }

  @Override
  protected void onDestroy() {
    stopAutoPlay();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    // Pending messages are removed before viewPager is set to null, so none of them runs against
    // it afterwards.
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
    viewPager.removeAllViews();
    viewPager.clear();
    viewPager = null;
    if (adapter != null) {
      adapter.clear();
      adapter = null;
    }
    // Also clears the shared image cache that rotateImage reads bitmaps from.
    GlobalManager.getInstance().clearImageCache();

    System.gc();
    super.onDestroy();
  }

  /**
   * A Scroller that ignores the duration callers ask for and uses its own, which is 1500 ms until
   * setDuration is called.
   */
  public class SlideScroller extends Scroller {

    private int duration = 1500;

    public SlideScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // Ignore received duration, use fixed one instead
      super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
      // Ignore received duration, use fixed one instead
      super.startScroll(startX, startY, dx, dy, duration);
    }

    public void setDuration(int time) {
      duration = time;
    }

  }
  /**
   * Values given to BaseActivity: a fixed path name and no extras.
   */
  @Override
  protected String getPathName() {
    return "ImageSlideActivity";
  }

  @Override
  protected String getExtras() {
    return null;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Pager touches go to the gesture detector; when it reports the event handled, the event is
    // consumed.
    return gestureDetector != null && gestureDetector.onTouchEvent(event);
  }

  /**
   * Hover or other generic motion over any bound view shows the menu and arrows and restarts both
   * three-second hide timers. It highlights the hovered menu button, or clears every highlight and
   * sets focusIndex to -1 for the pager and arrows.
   */
  @Override
  public boolean onGenericMotion(View v, MotionEvent event) {
    if(menuLayout.getVisibility() == View.GONE){
      menuLayout.setVisibility(View.VISIBLE);
    }
    if(localBack.getVisibility() == View.GONE){
      localBack.setVisibility(View.VISIBLE);
    }
    if (localBefore.getVisibility() == View.GONE) {
      localBefore.setVisibility(View.VISIBLE);
    }
    handler.removeMessages(3);
    handler.sendEmptyMessageDelayed(3, 3 * 1000);
    handler.removeMessages(5);
    handler.sendEmptyMessageDelayed(5, 3 * 1000);
    if (v.getId() == ResHelper.getIdResIDByName(this, "slide_layout")) {
      focusIndex = 0;
      slideLockView.setAlpha(1.0f);
      leftLockView.setAlpha(0.5f);
      rightLockView.setAlpha(0.5f);
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "left_layout")) {
      focusIndex = 1;
      slideLockView.setAlpha(0.5f);
      leftLockView.setAlpha(1.0f);
      rightLockView.setAlpha(0.5f);
    } else if (v.getId() == ResHelper.getIdResIDByName(this, "right_layout")) {
      focusIndex = 2;
      slideLockView.setAlpha(0.5f);
      leftLockView.setAlpha(0.5f);
      rightLockView.setAlpha(1.0f);
    }else {
      focusIndex = -1;
      slideLockView.setAlpha(0.5f);
      leftLockView.setAlpha(0.5f);
      rightLockView.setAlpha(0.5f);
    }

    // Returns false so the view's default handling of the motion still runs.
    return false;
  }

  /**
   * Set by a long press so that the next single tap-up is ignored once.
   */
  private boolean longPressed = false;

  protected class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
      return super.onDown(e);
    }


    @Override
    public void onLongPress(MotionEvent e) {
      // A long press opens the menu, schedules its hide and stops autoplay.
      menuLayout.setVisibility(View.VISIBLE);
      handler.sendEmptyMessageDelayed(3, 3 * 1000);
      stopAutoPlay();
      longPressed = true;
      super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      if(longPressed){
        longPressed = false;
      }else if( e.getX() >= 0 && e.getX() <= edgeWidth){
        stopAutoPlay();
        int temp = currentPosition - 1;
        if(temp < 0){
          showToast(ResHelper.getStringResIDByName(ImageSlideActivity.this, "first_img_already"), Toast.LENGTH_SHORT);
        }else{
          currentPosition = temp;
          viewPager.setCurrentItem(currentPosition);
        }
      }else if(e.getX() >= edgeWidth * 2 && e.getX() <= screenWidth){
        stopAutoPlay();
        int temp = currentPosition +1;
        if(temp >= urlList.size()){
          showToast(ResHelper.getStringResIDByName(ImageSlideActivity.this, "last_img_already"), Toast.LENGTH_SHORT);
        }else{
          currentPosition = temp;
          viewPager.setCurrentItem(currentPosition);
        }
      }else{
        // The middle third stops autoplay if it was running, otherwise turns the image a quarter
        // turn clockwise.
        boolean status = stopAutoPlay();
        if (!status) {
          TVImageView bean = adapter.getPrimaryItem();
          rotateImage(bean, 90);
        }
      }
      // Every tap-up reports handled, including one ignored after a long press.
      return true;
    }
  }

}
