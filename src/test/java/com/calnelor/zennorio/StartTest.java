package com.calnelor.zennorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.ObjectCopier;

import com.calnelor.zennorio.host.AppStart;
import com.calnelor.zennorio.main.MainActivity;
import com.calnelor.zennorio.main.MainPCFragment;
import com.calnelor.zennorio.main.info.InfoFragment;
import com.calnelor.zennorio.main.my.MyFragment;
import com.calnelor.zennorio.widget.ScrollViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: launcher -> main screen with its three tabs, filled from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        AppStart.backend();
    }

    @Test
    public void launcherShowsMainScreenWithThreeTabsFilledFromBackend() throws Exception {
        ObjectCopier.INSTANCE.setNeedLoadObnoDexDada(true); // as in a new process
        Activity shown = AppStart.launch();
        // launch follows the activities each screen starts, so this is the screen left after the
        // launcher hands on.
        assertTrue(shown instanceof MainActivity);

        // The cast fails if the pager is not the app's ScrollViewPager.
        ViewPager pager = (ScrollViewPager) shown.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // instantiateItem returns the fragment at each position, which fixes the tab order at 0, 1
        // and 2.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof MainPCFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof InfoFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof MyFragment);

        TextView pcName = shown.findViewById(R.id.id_pc_name);
        assertTrue(AppStart.waitFor(() -> pcName.getText().length() > 0, 10000));
        assertTrue(AppStart.backend().requests("pool/list").size() > 0);

        RecyclerView news = ((InfoFragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.recyclerView);
        assertTrue(AppStart.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() > 0, 10000));
        assertTrue(AppStart.backend().requests("user/news/list").size() > 0);

        shown.findViewById(R.id.my_tab).performClick();
        // Tapping the personal tab selects pager index 2.
        assertEquals(2, pager.getCurrentItem());
    }
}
