package com.tencent.qqlivetv.model.imageslide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture per page of the slide: each page is a TVImageView loading its url, showing the
 * given default image until the picture arrives.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<String> urls = new ArrayList<>();
    private final JazzyViewPager viewPager;
    private final int defaultImageResId;
    private TVImageView primaryItem;

    public ViewPagerAdapter(Context context, ArrayList<String> urls, JazzyViewPager viewPager,
            int defaultImageResId) {
        this.context = context;
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.viewPager = viewPager;
        this.defaultImageResId = defaultImageResId;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return urls.isEmpty() ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TVImageView imageView = new TVImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setDefaultImageResId(defaultImageResId);
        imageView.setImageUrl(urls.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (object == primaryItem) {
            primaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryItem = object instanceof TVImageView ? (TVImageView) object : null;
    }

    /**
     * The picture on screen, or null before the pager has shown one.
     */
    public TVImageView getPrimaryItem() {
        return primaryItem;
    }

    /**
     * Forgets every picture; the pager is told so that it drops its pages.
     */
    public void clear() {
        urls.clear();
        primaryItem = null;
        if (viewPager != null && viewPager.getAdapter() == this) {
            notifyDataSetChanged();
        }
    }
}
