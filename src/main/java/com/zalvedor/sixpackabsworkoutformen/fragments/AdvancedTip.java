/*
 * Shows a pager of ten advanced tips, locked behind a rewarded video ad until the static
 * AppUtils.ifTipUnlocked flag is set. Loading of the ad starts in onCreateView, and adStatus
 * records whether it is still loading, loaded, or failed. The watch button acts on that status: it
 * shows the ad, leaves the screen, or opens a loading dialog and sets waitingTime so the load
 * callbacks finish the job. Earning the reward sets the unlock flags. When the ad is dismissed,
 * the fullscreen callback either reveals the app bar or leaves the screen, depending on those
 * flags.
 */
package com.zalvedor.sixpackabsworkoutformen.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.activities.Main2Activity;
import com.zalvedor.sixpackabsworkoutformen.adapters.PagerAdapterAdvancedTips;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Constants;
import com.zalvedor.sixpackabsworkoutformen.utils.DepthPageTransformer;

import java.util.Objects;

public class AdvancedTip extends Fragment {
    /**
     * Filled by casting getActivity(), so the host must be a Main2Activity or onCreateView throws.
     */
    private Main2Activity hostActivity;
    private CommonMethods commonMethods;
    private AppBarLayout appBarLayout;
    private RelativeLayout tip_dialog;
    private Button no_thanks, watch_video;
    private ViewPager viewPager;
    private ImageView previous_tip, next_tip;
    private RewardedAd mRewardedAd;
    /**
     * Set once the user taps watch while the ad is still loading, and cleared when the user closes
     * or cancels that wait. The load callbacks then close the loading dialog and either show the
     * ad or leave the screen.
     */
    private boolean waitingTime = false;
    /**
     * Created only when watch is tapped while the ad is still loading, so it stays null until
     * then; every use checks for null.
     */
    public Dialog adLoadingDialog;
    /**
     * Holds one of "tipsAd" (load still pending), "adloaded" or "failedtoload". The watch button
     * switches on these exact strings.
     */
    private String adStatus = "tipsAd";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_advancedtip, container, false);
        // The load starts before the user reaches the dialog, so the ad may already be ready when
        // watch is tapped. Its callbacks arrive later and use the view fields assigned below.
        loadRewardedAd();
        hostActivity = ((Main2Activity) getActivity());
        FragmentManager fm = hostActivity.getSupportFragmentManager();
        Toolbar toolbar = rootView.findViewById(R.id.tipstoolbar);

        commonMethods = new CommonMethods(hostActivity);

        toolbar.setNavigationOnClickListener(view -> hostActivity.onBackPressed());

        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        FrameLayout hideViewPager = rootView.findViewById(R.id.tip_day);
        tip_dialog = rootView.findViewById(R.id.tip_dialog);
        no_thanks = rootView.findViewById(R.id.btnCloseDialog);
        watch_video = rootView.findViewById(R.id.btnWatchVideo);
        viewPager = rootView.findViewById(R.id.viewPager);
        previous_tip = rootView.findViewById(R.id.previoustip);
        next_tip = rootView.findViewById(R.id.nexttip);

        // On the locked path, ifTipWatched is set straight away. The reward callback is the only
        // code here that sets ifTipUnlocked, so dismissing the ad without the reward still fails
        // the check in onAdDismissedFullScreenContent.
        if (!AppUtils.ifTipUnlocked) {
            tipOfTheDayDialog();
            AppUtils.ifTipWatched = true;
        } else {
            appBarLayout.setVisibility(View.VISIBLE);
            tip_dialog.setVisibility(View.GONE);
            hideViewPager.setVisibility(View.VISIBLE);
        }

        PagerAdapterAdvancedTips pagerAdapterAdvancedTips = new PagerAdapterAdvancedTips(fm);
        viewPager.setAdapter(pagerAdapterAdvancedTips);
        viewPager.setClipToPadding(false);
        // setPadding takes pixels, not dp. With clipToPadding off, the 20px side padding lets
        // neighbouring pages show at the edges.
        viewPager.setPadding(20, 0, 20, 0);
        viewPager.setPageMargin(12);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll callbacks fire during drags and after setCurrentItem, so the arrows
                // follow the position. Index 0 hides previous and index 9 hides next, matching the
                // ten pages assumed in jumpToNextPage.
                if (position == 0) {
                    previous_tip.setVisibility(View.INVISIBLE);
                } else {
                    previous_tip.setVisibility(View.VISIBLE);
                }

                if (position == 9) {
                    next_tip.setVisibility(View.INVISIBLE);
                } else {
                    next_tip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        previous_tip.setOnClickListener(view -> jumpToPreviousPage());
        next_tip.setOnClickListener(view -> jumpToNextPage());
        return rootView;
    }

    private void jumpToNextPage() {
        previous_tip.setVisibility(View.VISIBLE);
        // getCurrentItem already returns the new index after this call. For example, moving from 8
        // to 9 gives 9 + 1 == 10, which hides the next arrow.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        if (viewPager.getCurrentItem() + 1 == 10) {
            next_tip.setVisibility(View.INVISIBLE);
        }
    }

    private void jumpToPreviousPage() {
        next_tip.setVisibility(View.VISIBLE);
        // The check runs before moving. From index 1, 1 - 1 == 0 hides the previous arrow, and the
        // pager then moves to 0.
        if (viewPager.getCurrentItem() - 1 == 0) {
            previous_tip.setVisibility(View.INVISIBLE);
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    private void tipOfTheDayDialog() {

        watch_video.setOnClickListener(view -> {
            switch (adStatus) {
                case "adloaded":
                    showRewardedAd();
                    break;
                case "failedtoload":
                    Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                    // With no ad available, the user cannot unlock the tips, so the screen is
                    // closed.
                    getActivity().onBackPressed();
                    break;
                case "tipsAd":
                    adLoadingDialog = new Dialog(getContext(), R.style.AppTheme);
                    adLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    adLoadingDialog.setContentView(R.layout.loadingad);
                    Objects.requireNonNull(adLoadingDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    adLoadingDialog.setCancelable(true);
                    adLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Closing or cancelling the wait gives up on the video, so a later load does
                    // not show it.
                    adLoadingDialog.setOnCancelListener(dialog -> waitingTime = false);
                    // dismiss() does not trigger the cancel listener, so this handler clears
                    // waitingTime itself. It then leaves the screen the same way a failed load
                    // does.
                    adLoadingDialog.findViewById(R.id.closeadload).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            waitingTime = false;
                            if (adLoadingDialog != null) {
                                adLoadingDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    });
                    adLoadingDialog.show();
                    // This flag is set only in this branch, so the load callbacks touch the dialog
                    // or show the ad only while a user is waiting.
                    waitingTime = true;
                    break;
            }
        });
        no_thanks.setOnClickListener(view -> hostActivity.onBackPressed());
    }

    private void loadRewardedAd() {
        Log.e("TAG", "tip loadRewardedAd");
        // Built before loading starts and attached in onAdLoaded, so every shown ad reports its
        // dismissal here.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.e("TAG video", "onAdDismissedFullScreenContent");
                // A rewarded ad can be shown only once, so the reference is dropped after it
                // closes.
                mRewardedAd = null;
                if (AppUtils.ifTipWatched && AppUtils.ifTipUnlocked) {
                    tip_dialog.setVisibility(View.GONE);
                    appBarLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG video", "onAdFailedToShowFullScreenContent");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.e("TAG video", "onAdShowedFullScreenContent");
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(getActivity(), Constants.REWARD_VIDEO_AD, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e("TAG video", "onAdFailedToLoad");
                mRewardedAd = null;
                adStatus = "failedtoload";
                // If nobody is waiting, only the status changes, and the next tap on watch shows
                // the toast and leaves.
                if (waitingTime) {
                    if (adLoadingDialog != null) {
                        adLoadingDialog.dismiss();
                    }
                    // The fragment may already be detached when the load fails, in which case
                    // getActivity() is null and no navigation is attempted.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                }

            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                // Each paid impression's value goes to both revenue-tracking methods on
                // commonMethods, tagged with the rewarded ad unit id.
                mRewardedAd.setOnPaidEventListener(value -> {
                    commonMethods.Paid_Ad_Impression(value, Constants.REWARD_VIDEO_AD);
                    commonMethods.Daily_Ads_Revenue(value);
                });
                adStatus = "adloaded";
                mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                // When the user is already waiting, the ad is shown at once. Otherwise it waits
                // for a tap, with adStatus set to "adloaded".
                if (waitingTime) {
                    if (adLoadingDialog != null) {
                        adLoadingDialog.dismiss();
                    }
                    Log.e("TAG video", "waitingtime tip Ad was loaded." + waitingTime);
                    showRewardedAd();
                }
            }
        });
    }

    private void showRewardedAd() {
        // mRewardedAd is null before a load succeeds and after a dismissal. In those cases the
        // call only logs and nothing is shown.
        if (mRewardedAd != null) {
            mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // These flags are static, so they persist after this fragment is gone, and the
                    // next onCreateView skips the dialog. The tip dialog itself is hidden later,
                    // in onAdDismissedFullScreenContent.
                    AppUtils.ifTipWatched = true;
                    AppUtils.ifTipUnlocked = true;
                    appBarLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Log.e("TAG", "The rewarded ad wasn't ready yet.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This only defers to the base class. The unlock flags in AppUtils are not reset when the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
