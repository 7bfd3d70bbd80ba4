/*
 * Runnable that appendData posts after load-more finishes. It calls animateTargetTo with 0, then
 * scrolls the target view's content by bottomHeight pixels, choosing the scroll call by the view's
 * type. RecyclerView is checked first, then ScrollView, then AbsListView, and any other view falls
 * back to reflection.
 */
package app.ui.refresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.zennorio.refresh.TwinklingRefreshLayout;

import java.lang.reflect.Method;

public class SmoothScrollRunnable implements Runnable {

    public final TwinklingRefreshLayout layout;

    public SmoothScrollRunnable(TwinklingRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        TwinklingRefreshLayout.animateTargetTo(layout, 0.0f);
        // The cast to int drops any fractional part of bottomHeight.
        int targetY = (int) layout.bottomHeight;
        View target = layout.targetView;
        if (target instanceof RecyclerView) {
            RecyclerView recyclerview = (RecyclerView) target;
            recyclerview.smoothScrollBy(0, targetY);
            return;
        }
        if (target instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) target;
            scrollView.smoothScrollBy(0, targetY);
        } else if (target instanceof AbsListView) {
            AbsListView absListView = (AbsListView) target;
            // AbsListView takes distance then duration: here, targetY pixels over 150 ms.
            absListView.smoothScrollBy(targetY, 150);
        } else {
            // 其他视图尝试反射调用 smoothScrollBy，失败时直接滚动
            try {
                // getDeclaredMethod finds only methods declared on the view's own class, not
                // inherited ones; if none is found or the call throws, the view jumps there with
                // scrollBy instead.
                Method method = target.getClass().getDeclaredMethod("smoothScrollBy", int.class,
                        int.class);
                method.invoke(target, 0, targetY);
            } catch (Exception e) {
                target.scrollBy(0, targetY);
            }
        }
    }
}
