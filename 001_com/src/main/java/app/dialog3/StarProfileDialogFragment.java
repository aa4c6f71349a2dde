/*
 * Shows two texts in a scroll view, with firstText as the description and secondText as the title,
 * and "无" when either is empty. DPAD up and down page through the content, tracking currentPage
 * against a pageCount recomputed on every layout change. The rightImage arrow shows while pages
 * remain below the current one, and a bounce animation plays when a scroll cannot move or the page
 * index is already at an edge. The wrapper comes from the parcelable argument set by newInstance
 * and read in onCreate.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.detail.dialog.StarProfileFragmentDataWrapper;

import app.databinding.ScrollViewBinding2;

public class StarProfileDialogFragment extends BaseDialogFragment {
    private StarProfileFragmentDataWrapper wrapper;
    private ScrollViewBinding2 binding;

    /**
     * Both counters are reset when the view is destroyed and each time updatePageCount runs.
     */
    private int pageCount = 0;
    private int currentPage = 0;

    public static StarProfileDialogFragment newInstance(StarProfileFragmentDataWrapper dataWrapper) {
        StarProfileDialogFragment dialog = new StarProfileDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.data_wrapper", dataWrapper);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper = getArguments().getParcelable("arg.data_wrapper");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        postponeEnterTransition();

        binding = DataBindingUtil.inflate(inflater, ResourceIds2.starProfileLayout, container, false);
        View view = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageCount = 0;
        currentPage = 0;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-down DPAD up and down are consumed; every other key goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                boolean scrollUp = binding.contentScroll.pageScroll(View.FOCUS_UP);
                int oldPage = currentPage;
                // The page index never drops below 0; the arrow reappears once the index is off
                // the last page.
                if (currentPage > 0) {
                    currentPage -= 1;
                }
                if (currentPage < pageCount - 1) {
                    binding.rightImage.setVisibility(View.VISIBLE);
                }
                // 到达边界时播放回弹动画
                if (!scrollUp || oldPage == currentPage) {
                    BoundItemAnimator.animate(binding.contentScroll, BoundItemAnimator.Boundary.UP);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                boolean scrollDown = binding.contentScroll.pageScroll(View.FOCUS_DOWN);
                int oldPage = currentPage;
                // The index is capped at pageCount - 1; with 3 pages, pressing down from page 1
                // reaches page 2 and hides the arrow, and a further press keeps it at 2 and
                // bounces.
                if (currentPage < pageCount - 1) {
                    currentPage += 1;
                }
                if (currentPage == pageCount - 1) {
                    binding.rightImage.setVisibility(View.GONE);
                }
                // 到达边界时播放回弹动画
                if (!scrollDown || oldPage == currentPage) {
                    BoundItemAnimator.animate(binding.contentScroll, BoundItemAnimator.Boundary.DOWN);
                }
                return true;
            }
        }
        return super.onKey(dialog, keyCode, event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no wrapper there is no blur, no text and no layout listener.
        if (wrapper == null) {
            return;
        }

        startBlur();

        String content = TextUtils.isEmpty(wrapper.firstText) ? "无" : wrapper.firstText;
        binding.descText.setText(content);

        String firstTitle = TextUtils.isEmpty(wrapper.secondText) ? "无" : wrapper.secondText;
        binding.titleText.setText(firstTitle);

        // 内容改变的时候更新页数
        binding.contentScroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updatePageCount();
            }
        });
    }


    /**
     * 更新总页数
     */
    public void updatePageCount() {
        // The content height is the bottom of the last child plus the bottom padding, or 0 when
        // there are no children; 0 in an 800 px view gives (-1)/800+1 = 1 page.
        int viewHeight = binding.contentScroll.getHeight();
        int childCount = binding.contentScroll.getChildCount();
        int childBottomHeight = 0;
        if (childCount > 0) {
            View child = binding.contentScroll.getChildAt(childCount - 1);
            if (child != null) {
                childBottomHeight = child.getBottom() + binding.contentScroll.getPaddingBottom();
            }
        }
        // Integer division: content 2000 px in a 800 px view gives 1999/800+1 = 3 pages; an exact
        // multiple such as 1600 gives 1599/800+1 = 2.
        if (childBottomHeight == viewHeight) {
            pageCount = 1;
        } else {
            pageCount = (childBottomHeight - 1) / viewHeight + 1;
        }
        // The arrow is only ever shown here, never hidden; hiding happens on DPAD down.
        currentPage = 0;
        if (pageCount > 1) {
            binding.rightImage.setVisibility(View.VISIBLE);
        }
    }

}
