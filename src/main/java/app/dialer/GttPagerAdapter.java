package app.dialer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class GttPagerAdapter extends FragmentPagerAdapter {

    public GttPagerAdapter(FragmentManager fm) {
        // Adds no fields of its own; fm and a fixed 1 go straight to FragmentPagerAdapter.
        super(fm, 1);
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
