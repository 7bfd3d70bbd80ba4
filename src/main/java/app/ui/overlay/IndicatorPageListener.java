/*
 * Keeps a page indicator in step with a ViewPager by mapping pager positions to item indexes. When
 * the indicator follows scrolling, onPageScrolled updates it continuously with the offset and a
 * drag direction. Otherwise onPageSelected updates it once a page is chosen, with zero offset and
 * no direction. In infinite-loop mode, position 0 maps to the last item, position itemCount+1 maps
 * to the first, and every other position is shifted back by one. With no items, neither path
 * updates the indicator.
 */
package app.ui.overlay;

import androidx.viewpager.widget.ViewPager;

import com.calnelor.zennorio.widget.ViewPagerIndicator;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    public final ViewPagerIndicator indicator;
    /**
     * Pixel offset from the previous scroll callback. It starts at -1, which divides to 0, so the
     * first callback keeps the indicator's default direction unless the offset is already 10 px or
     * more.
     */
    public int lastOffsetPixels;

    public IndicatorPageListener(ViewPagerIndicator indicator) {
        this.indicator = indicator;
        lastOffsetPixels = -1;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realPosition = position;
        if (indicator.followScroll) {  // 跟随滑动时才在滑动中更新指示器
            boolean isDragNext = indicator.dragNext;  // 默认为右滑
            // 直接比较移动的页面数量较为麻烦，索性直接比较十位数即可
            int lastNum = lastOffsetPixels / 10;
            int posNum = positionOffsetPixels / 10;
            if (lastNum > posNum) {
                isDragNext = false;
            } else if (lastNum < posNum) {
                isDragNext = true;
            }
            if (indicator.itemCount > 0 && !indicator.infiniteLoop) { // 循环或静态
                realPosition = position % indicator.itemCount;
                this.indicator.updateIndicator(positionOffset, realPosition, isDragNext);
            } else if (indicator.itemCount > 0 && indicator.infiniteLoop) { // 无限循环
                // With 4 items, position 0 maps to 3, position 5 maps to 0 and position 2 maps to
                // 1.
                if (position == 0) {
                    realPosition = indicator.itemCount - 1;
                } else if (position == indicator.itemCount + 1) {
                    realPosition = 0;
                } else {
                    realPosition = position - 1;
                }
                this.indicator.updateIndicator(positionOffset, realPosition, isDragNext);
            }
            // Only updated while following the scroll, so the direction check never uses offsets
            // from a mode that was off.
            lastOffsetPixels = positionOffsetPixels;
        }
    }

    @Override
    public void onPageSelected(int position) {
        int realPosition = position;
        if (!indicator.followScroll) {  // 不跟随滑动时在选中后更新指示器
            if (indicator.itemCount > 0 && !indicator.infiniteLoop) { // 循环或静态
                // The modulo only matters if the pager reports positions past the item count;
                // otherwise the index is unchanged.
                realPosition = position % indicator.itemCount;
                this.indicator.updateIndicator(0, realPosition, false);
            } else if (indicator.itemCount > 0 && indicator.infiniteLoop) { // 无限循环
                if (position == 0) {
                    realPosition = indicator.itemCount - 1;
                } else if (position == indicator.itemCount + 1) {
                    realPosition = 0;
                } else {
                    realPosition = position - 1;
                }
                this.indicator.updateIndicator(0, realPosition, false);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
