/*
 * Supplies the pages of a banner ViewPager, one ImageView per item, with Glide loading either each
 * ad's image URL or a local image resource id. The flag set at construction picks the source for
 * both the page count and each page's image, so the two always read the same list; the constructor
 * shown always picks the ad list.
 */
package com.dalsavo.yhh.ui.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalsavo.yhh.bean.main.AdBean;

import java.util.List;

/**
 * Description:主页面Banner的图片Adapter
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AdBean> ads;
    private int[] imageResIds;
    private boolean useRemoteImages;

    public BannerPagerAdapter(Context context, List<AdBean> ads) {
        this.context = context;
        this.ads = ads;
        useRemoteImages = true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // In remote mode the page count is the size of the ad list, so an empty list gives a
        // banner with no pages.
        return useRemoteImages ? ads.size() : imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        if (useRemoteImages) {
            Glide.with(context).load(ads.get(position).getImageUrl()).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(imageResIds[position]).centerCrop().into(imageView);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view has to be added to the container here, and the returned view itself is the page
        // key that isViewFromObject compares against.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as its key object.
        return view.equals(object);
    }
}
