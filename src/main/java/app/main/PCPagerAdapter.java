/*
 * Pager adapter for the PC selection screen that reads pages and tab titles straight from the
 * activity, so position n shows fragments.get(n) titled titles[n] and both must stay aligned.
 */
package app.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calnelor.zennorio.main.PCSelectActivity;

public class PCPagerAdapter extends FragmentPagerAdapter  {
    public final PCSelectActivity activity;


    public PCPagerAdapter(PCSelectActivity activity, FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return activity.fragments.size();
    }



    @NonNull
    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles array shorter than fragments throws ArrayIndexOutOfBoundsException for the
        // extra pages.
        return activity.titles[position];
    }
}
