/*
 * Wraps one ViewPager that fills the frame. Its adapter builds each page from the bannerItems list
 * and the titleEnabled flag as they are when the page is created. The setters only store values,
 * so refresh must be called after them. Because the adapter reports every old page as
 * POSITION_NONE, refresh makes the pager drop and rebuild all pages. The click listener is read at
 * tap time, so it can be set or replaced at any point.
 */
package com.jallatia.android.feast.explore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jallatia.android.feast.realm.recipe.BrowseItem;

import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable banner of featured browse items: one page per item, its image with the title on top
 * when titles are enabled. A tap on a page reports that page's position.
 */
public class ExploreBannerView extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * What one banner page shows, taken from a browse item.
     */
    public static class BannerItem {
        /**
         * categoryId holds the browse item's uuid. Only categoryId has a getter; the adapter below
         * reads title and imageUrl directly.
         */
        private String categoryId;
        private String title;
        private String imageUrl;

        public BannerItem(BrowseItem browseItem) {
            categoryId = browseItem.getUuid();
            title = browseItem.getLocalizedBrowseName();
            imageUrl = browseItem.getImageUrl();
        }

        public String getCategoryId() {
            return categoryId;
        }
    }

    private List<BannerItem> bannerItems = new ArrayList<>();
    private boolean titleEnabled = false;
    private OnItemClickListener onItemClickListener;
    private ViewPager pager;

    public ExploreBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new BannerAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }

    public void setBannerItems(List<BannerItem> bannerItems) {
        // The list is kept by reference rather than copied; a null list shows no pages, because
        // getCount treats it as empty.
        this.bannerItems = bannerItems;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebuilds the pages from the current items and settings.
     */
    public void refresh() {
        pager.getAdapter().notifyDataSetChanged();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerItems != null ? bannerItems.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page FrameLayout that instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
            // recreate all pages. Without it, existing pages would keep their old image and title
            // after the items or the title setting change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            BannerItem item = bannerItems.get(position);
            FrameLayout page = new FrameLayout(getContext());

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageLoader.loadImage(getContext(), item.imageUrl, imageView);

            // The title bar is added only if titles are enabled when the page is built and the
            // item has a title; a null title gives an image-only page even with titles enabled.
            if (titleEnabled && item.title != null) {
                TextView titleView = new TextView(getContext());
                titleView.setText(item.title);
                titleView.setTextColor(Color.WHITE);
                // 0x66000000 is black at alpha 0x66 (102 of 255, about 40%), which darkens the
                // image behind the white title.
                titleView.setBackgroundColor(0x66000000);
                // The size is 20 sp, the unit setTextSize uses when none is given.
                titleView.setTextSize(20);
                titleView.setGravity(Gravity.CENTER);
                page.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }

            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is captured when the page is built. Since refresh rebuilds
                        // every page, it matches the item's index in the current list.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view so the pager keeps only the pages near the current one.
            container.removeView((View) object);
        }
    }
}
