/*
 * Supplies ten pages of advanced tips to a ViewPager. Each page is a new TipsAdvancedFragment,
 * told its page index through the "pos" argument.
 */
package com.zalvedor.sixpackabsworkoutformen.adapters;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvedor.sixpackabsworkoutformen.fragments.TipsAdvancedFragment;

public class PagerAdapterAdvancedTips extends FragmentStatePagerAdapter {
    public PagerAdapterAdvancedTips(FragmentManager fm) {
        // Only the visible page's fragment is moved to the resumed state; off-screen fragments
        // stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 10;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment selectedFragment = new TipsAdvancedFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        selectedFragment.setArguments(args);
        return selectedFragment;
    }

}
