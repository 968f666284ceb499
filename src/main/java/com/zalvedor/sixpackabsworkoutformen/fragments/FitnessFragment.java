/*
 * Runs a screen that opens either the plain plan or the challenge, with the challenge gated behind
 * a rewarded video. Both banner taps record a mode in the static day, and the challenge tap asks
 * for confirmation first; the Yes handler then acts on adStatus. loadRewardedAd runs when the view
 * is built and again after each used ad, and its callbacks move adStatus between "tipsAd",
 * "adloaded" and "failedtoload". When waitingTime is set, those callbacks also finish the user's
 * wait. The reward listener sets AppUtils.videoOfTheDay, and the dismiss callback reads it to
 * decide whether DayActivity opens.
 */
package com.zalvedor.sixpackabsworkoutformen.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.activities.DayActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.MainActivity;
import com.zalvedor.sixpackabsworkoutformen.utils.AdmobAds;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Constants;
import com.thekhaeng.pushdownanim.PushDownAnim;

/**
 * Screen with two banners. The plan banner sets day to "normal" and opens MainActivity. The
 * challenge banner sets day to "challenge" and offers a rewarded video; only a video that paid out
 * its reward and was then closed opens DayActivity.
 */
public class FitnessFragment extends Fragment {

    /**
     * Read by launchActivity as the "day" extra. As a static field it is shared by every instance
     * and keeps its value after this screen is gone.
     */
    public static String day = "";
    /**
     * Null until a load succeeds, and set back to null after a dismissal, a failed show or a
     * failed load. While it is null, showRewardedAd does nothing and onResume clears the reward
     * flag.
     */
    private RewardedAd mRewardedAd;
    /**
     * Tap gate shared by both banners and the toolbar. A tap clears it and a post to the main
     * thread sets it again 2000 ms later, so further taps within those 2 s are ignored.
     */
    private boolean clickAllowed = true;
    private Context context;
    private CommonMethods commonMethods;
    /**
     * True only while the loading dialog waits for a video. It tells the load callbacks to act for
     * the user: close the dialog and then show the ad or leave.
     */
    private boolean waitingTime = false;
    /**
     * Loaded once per view and set to null after it is shown or fails to show. No reload happens
     * here, so a second toolbar tap on the same view finds no ad.
     */
    private InterstitialAd interstitial;
    public Dialog loadingDialog;
    /**
     * Only "tipsAd", "adloaded" and "failedtoload" are assigned in this class. "tipsAd" means a
     * load is still pending, and it is also the starting value. For example, if the load fails
     * before the user taps Yes, the status is "failedtoload" and Yes only shows a toast and goes
     * back.
     */
    private String adStatus = "tipsAd";
    private ImageView planBanner, challengeBanner;

    /**
     * Asks the user to confirm unlocking; dismissing with No leaves the state as it was. The 2 s
     * tap gate set by the banner tap is released by its own timer whichever button is pressed.
     */
    private void showUnlockChallengePopup() {
        commonMethods.updateLocale();
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.unlock_challenge_dialouge);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(v -> {
            dialog.dismiss();
            switch (adStatus) {
                // The video is still loading, so a waiting dialog is shown and the load callbacks
                // finish the step.
                case "tipsAd":
                    //For showLoadingAdPopup
                    loadingDialog = new Dialog(getContext(), R.style.AppTheme);
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    loadingDialog.setContentView(R.layout.loadingad);
                    loadingDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    loadingDialog.setCancelable(true);
                    loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ImageButton closebtn = loadingDialog.findViewById(R.id.closeadload);
                    // Closing or cancelling the wait gives up on the video, so a later load does
                    // not show it; closing also leaves the screen.
                    loadingDialog.setOnCancelListener(d -> waitingTime = false);
                    closebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            waitingTime = false;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    });
                    loadingDialog.show();
                    // From now on, the next load result completes the wait. onAdLoaded closes this
                    // dialog and plays the video, and onAdFailedToLoad closes it and leaves the
                    // screen.
                    waitingTime = true;
                    break;
                // A failed load is not retried by this branch, so the user is sent back instead.
                case "failedtoload":
                    Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                    break;
                case "adloaded":
                    showRewardedAd();
                    break;
                default:
                    break;
            }
        });
        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view1 -> dialog.dismiss());
        dialog.show();
    }

    /**
     * One listener serves both banners and tells them apart by reference identity. Both branches
     * share the same clickAllowed gate, so a plan tap also blocks a challenge tap for 2 s.
     */
    private View.OnClickListener getClickListener() {
        return view -> {
            if (view == planBanner) {
                if (clickAllowed) {
                    clickAllowed = false;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> clickAllowed = true, 2000);
                    day = "normal";
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }

            } else if (view == challengeBanner) {
                if (clickAllowed) {
                    clickAllowed = false;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> clickAllowed = true, 2000);
                    day = "challenge";
                    showUnlockChallengePopup();
                }
            }
        };
    }

    /**
     * Leaving the screen clears any earned reward, so an old reward cannot open the challenge on a
     * later dismissal.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppUtils.videoOfTheDay = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept while a rewarded ad is still held: the screen can resume as the ad closes, before
        // its dismissal reads the reward.
        if (mRewardedAd == null) {
            AppUtils.videoOfTheDay = false;
        }
    }

    /**
     * Both ad loads start before the banners are wired, which gives the rewarded video time to
     * load before the user reaches Yes.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        commonMethods = new CommonMethods(context);
        commonMethods.updateLocale();
        View view = inflater.inflate(R.layout.fragment_fitness, container, false);
        loadRewardedAd();
        setAdmobAds();
        commonMethods = new CommonMethods(context);
        planBanner = view.findViewById(R.id.cv1);
        challengeBanner = view.findViewById(R.id.cv2);

        Toolbar appBar = view.findViewById(R.id.mtoolbar);
        appBar.setOnClickListener(view1 -> {
            if (clickAllowed) {
                clickAllowed = false;
                new Handler(Looper.getMainLooper()).postDelayed(() -> clickAllowed = true, 2000);
                // If the interstitial is not loaded yet, nothing shows and the activity simply
                // finishes.
                showInterstitialAd();
                requireActivity().finish();
            }
        });
        LinearLayout linearLayout = view.findViewById(R.id.nativeAdContainer);
        AdmobAds admobAd = new AdmobAds(context, linearLayout, Constants.CHALLENGE_ADMOB);
        admobAd.refreshAd();

        // The click listener is attached through PushDownAnim, which also scales a pressed banner
        // by 4 dp over 50 ms and releases it over 50 ms.
        PushDownAnim.setPushDownAnimTo(planBanner, challengeBanner)
                .setScale(PushDownAnim.MODE_STATIC_DP, 4).setDurationPush(50).setDurationRelease(50).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(getClickListener());

        return view;
    }

    /**
     * Opens the challenge with day_num fixed at 30 and the mode held in the static day, which is
     * "challenge" when reached from the rewarded-video path.
     */
    private void launchActivity() {
        Intent intent = new Intent(context, DayActivity.class);
        intent.putExtra("day_num", 30);
        intent.putExtra("day", day);
        startActivity(intent);
    }


    /**
     * Each call builds a fresh content callback, and that callback is attached to the ad only when
     * the load succeeds. All results arrive later through the load callbacks.
     */
    private void loadRewardedAd() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Log.e("TAG video", "onAdDismissedFullScreenContent");
                // A RewardedAd can be shown only once, so the used one is dropped, a new ad is
                // loaded and adStatus returns to "tipsAd", so the next Yes waits for that load.
                mRewardedAd = null;
                // The load completes asynchronously, so its callback, which sets "adloaded" or
                // "failedtoload", runs after the "tipsAd" assignment on the next line and is not
                // overwritten by it.
                loadRewardedAd();
                adStatus = "tipsAd";
                // If a reward was earned, the challenge opens.
                if (AppUtils.videoOfTheDay) {
                    launchActivity();
                } else {
                    if (waitingTime) { //marked true in show ad popup
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        waitingTime = false;
                    }
                    // The video was closed before its reward was paid, so the user is asked to
                    // watch it to the end.
                    Toast.makeText(getActivity(), getString(R.string.plzwatchvideo), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG video", "onAdFailedToShowFullScreenContent");
                // The ad can't be used again: while the screen is still there, a new one is
                // loaded and the user is told.
                mRewardedAd = null;
                adStatus = "tipsAd";
                // The check skips the reload and the toast once the fragment is detached, because
                // getString and the load both need the activity.
                if (getActivity() != null) {
                    loadRewardedAd();
                    Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                }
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
                // After a failed load, no path in this class reloads on the same view. Every later
                // Yes therefore takes the "failedtoload" branch until onCreateView runs again.
                adStatus = "failedtoload";
                // The user is waiting in the loading dialog, so the wait ends by leaving the
                // screen.
                if (waitingTime) { //marked true in show ad popup
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    waitingTime = false;
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.videoadsunavailabletoast), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                // Each paid impression is passed with its value and ad unit to the two
                // revenue-recording methods of commonMethods.
                mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        /////////////////////////////////////////////////////Ad Revenue

                        commonMethods.Paid_Ad_Impression(adValue, Constants.REWARD_VIDEO_AD);
                        commonMethods.Daily_Ads_Revenue(adValue);


                    }
                });
                // The status is set and the callback attached before the ad can be shown below.
                // This ensures its dismissal is handled if it plays at once.
                adStatus = "adloaded";
                mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                if (waitingTime) { //marked true in show ad popup
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The flag is cleared before showing, so the dismiss callback does not treat
                    // the user as still waiting.
                    waitingTime = false;
                    Log.e("TAG video", "waitingtime tip Ad was loaded." + waitingTime);
                    showRewardedAd();
                }
            }
        });
    }

    /**
     * Loads one interstitial for the toolbar tap. It records paid impressions the same way as the
     * rewarded ad and drops the reference once the ad has been used.
     */
    private void setAdmobAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getActivity(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitial = interstitialAd;
                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        /////////////////////////////////////////////////////Ad Revenue

                        commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                        commonMethods.Daily_Ads_Revenue(adValue);


                    }
                });
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Fired when the ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the ad reference to null so you don't show the ad.
                        interstitial = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves no ad, so showInterstitialAd becomes a no-op.
                interstitial = null;
            }
        });
    }

    //Show the Interstitial Ad
    private void showInterstitialAd() {
        // The ad is shown only if it has loaded; otherwise the call does nothing.
        if (interstitial != null) {
            interstitial.show(requireActivity());
        }
    }

    //Show the Rewarded Ad
    private void showRewardedAd() {
        // The call does nothing while no ad is loaded. The reward listener and the content
        // callback attached at load time together decide the outcome on dismissal.
        if (mRewardedAd != null) {
            mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // This is read by the dismiss callback after the ad closes. onResume keeps it
                    // because the ad reference is still held at that point.
                    AppUtils.videoOfTheDay = true;
                }
            });
        }
    }

}
