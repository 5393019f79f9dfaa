package app.dialer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class GttPagerAdapter extends FragmentPagerAdapter {

    public GttPagerAdapter(FragmentManager fm) {
        // Adds no fields of its own; fm goes straight to FragmentPagerAdapter, which resumes only
        // the shown page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new GttOptionsFragment() : new DigicelOptionsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "GTT" : "Digicel";
    }
}
