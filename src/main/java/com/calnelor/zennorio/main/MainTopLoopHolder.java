/*
 * Binds an auto-scrolling banner row: a ViewPager of rounded images that advances one page every
 * three seconds and opens a game page, web page or external link when tapped. bindData sets a new
 * ViewPagerAdapter, restarts the timer, and hides the dot indicator when there is exactly one
 * image. The attach listener stops the timer when the row leaves the window and restarts it when
 * the row returns. The handler, scrollRunnable, currentIndex and pageCount are shared by these
 * paths, and each path removes pending callbacks before posting, so at most one tick is pending.
 * ImageTransformer shrinks and fades pages beside the centre.
 */
package com.calnelor.zennorio.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.util.DeviceUtil;
import app.model.response.EmptyResponse;

import com.calnelor.zennorio.BaseWebViewActivity;
import com.calnelor.zennorio.R;
import com.calnelor.zennorio.game.GameDetailActivity;
import com.calnelor.zennorio.http.bean.MainLoopImageBean;
import com.calnelor.zennorio.http.bean.MainLoopImageBeans;
import com.calnelor.zennorio.widget.ViewPagerIndicator;

import java.util.List;

public class MainTopLoopHolder extends MainTabHolder {

    public ViewPager viewPager;
    public ViewPagerIndicator indicator;
    public ViewPagerAdapter pagerAdapter;
    /**
     * Page the timer moves from; it is kept across binds, so a new image list starts near the old
     * position.
     */
    public int currentIndex = 0;
    /**
     * Number of images from the last bind; with 0, every tick goes back to page 0.
     */
    public int pageCount = 0;

    public Handler handler = new Handler();
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            currentIndex++;
            // With pageCount 3 the index runs 0, 1, 2, 0. An index left beyond a shorter list wraps
            // too.
            if (currentIndex >= pageCount) {
                currentIndex = 0;
            }
            viewPager.setCurrentItem(currentIndex);
            // Reposts itself until the row is detached (attaching it again restarts the loop) or
            // bindData removes it.
            handler.postDelayed(this, 3000);
        }
    };

    public MainTopLoopHolder(@NonNull View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.id_loop_pager);
        indicator = itemView.findViewById(R.id.id_indicator);
        // Keeps two pages on each side alive, so the neighbouring banners are not recreated while
        // the loop scrolls.
        viewPager.setOffscreenPageLimit(2);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first means attaching again never leaves two ticks posted.
                handler.removeCallbacks(scrollRunnable);
                handler.postDelayed(scrollRunnable, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(scrollRunnable);
            }
        });
    }

    @Override
    public void bindData(EmptyResponse rowData) {
        // Stops the old timer before the adapter changes; the loop restarts below with a full
        // three-second delay.
        handler.removeCallbacks(scrollRunnable);

        // rowData must be a MainLoopImageBeans; any other EmptyResponse throws ClassCastException
        // here.
        MainLoopImageBeans loopImageBeans = (MainLoopImageBeans) rowData;
        pagerAdapter = new ViewPagerAdapter(loopImageBeans.topLoopImage);
        viewPager.setAdapter(pagerAdapter);
        pageCount = loopImageBeans.topLoopImage.size();
        // currentIndex is kept from earlier binds. ViewPager clamps it to the new last page, while
        // the field itself wraps on the next tick.
        viewPager.setCurrentItem(currentIndex, true);
        handler.postDelayed(scrollRunnable, 3000);
        // Only a list of exactly one image hides the dots; an empty list still shows them.
        if (loopImageBeans.topLoopImage.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPager);
        }
    }


    public static class ViewPagerAdapter extends PagerAdapter {

        public List<MainLoopImageBean> images;

        public ViewPagerAdapter(List<MainLoopImageBean> imageBeans) {
            images = imageBeans;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each call builds a fresh ImageView and adds it to the container; destroyItem removes
            // that same view.
            final MainLoopImageBean item = images.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(imageView).load(item.picUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtil.dpToPx(container.getContext(), 3f)))).into(imageView);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = item.type;
                    // Type 2 opens game details only when gameID is non-empty and all digits. Type
                    // 5 opens gotoUrl in an external viewer. Type 1 opens the web view with gameID
                    // as its argument. Other types do nothing.
                    switch (type){
                        case 2://游戏详情
                            if (!TextUtils.isEmpty(item.gameID) && TextUtils.isDigitsOnly(item.gameID)){
                                GameDetailActivity.start(imageView.getContext(),Integer.valueOf(item.gameID),1);
                            }
                            break;
                        case 5://跳转外部url
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(item.gotoUrl));
                            imageView.getContext().startActivity(intent);
                            break;
                        case 1://运营url加载
                            BaseWebViewActivity.start(imageView.getContext(), "",item.gameID);
                            break;
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Shrinks and fades pages as they move off centre. position is the page's offset from the
     * current page in page widths: 0 when centred, -1 or 1 one page away.
     */
    public static class ImageTransformer implements ViewPager.PageTransformer {

        /**
         * Static and mutable, so changing them affects every transformer instance.
         */
        public static float minScale = 0.85f;
        public static float minAlpha = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // A page more than one page to the left is hidden. Exactly -1 and 1 fall into the
            // middle branch, with minimum scale and alpha.
            if (position < -1) {
                view.setAlpha(0);
            }
            // this page is on the orignn or on the middle
            else if (position <= 1) {
                // 最大1，最小 0+MIN_SCALE

                float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
                // 1位移水平跨度，2调竖直位移距离
                float horizontalOffsetBase = pageWidth * (1 - scaleFactor) / 2;
                // The offsets pull a shrunk page back toward the centre. For example, width 300
                // and height 200 at scale 0.9 give a horizontal base of 15 and a vertical base of
                // 10, so a page on the right moves by -15 + 5 = -10 px and a page on the left by
                // +10.
                float verticalOffsetBase = pageHeight * (1 - scaleFactor) / 2;
                if (position < 0) {
                    view.setTranslationX(horizontalOffsetBase - verticalOffsetBase / 2);
                } else {
                    view.setTranslationX(-horizontalOffsetBase + verticalOffsetBase / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Alpha rises linearly from 0.5 at scale 0.85 to 1 at scale 1. Position 0.1 gives
                // scale 0.9 and alpha 0.5 + 0.05 / 0.15 * 0.5 ≈ 0.67, and any position beyond 0.15
                // gives scale 0.85 and alpha 0.5.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(minAlpha +
                        (scaleFactor - minScale) /
                                (1 - minScale) * (1 - minAlpha));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
