/*
 * Runs the app's start screen. It gathers ad consent, then moves through a terms screen until it
 * is accepted, a full-screen interstitial with a loading timeout, and a one-time language picker,
 * while showing a grid of other apps to promote. Consent callbacks lead to loadAdsWithTimer, which
 * either shows the terms dialog, whose Start button starts the ad, or starts the ad at once. The
 * ad callbacks and a CountDownTimer share the countdownStart flag, and each of them can end in
 * setLanguageOnAdClosed. The promotion list comes from a Retrofit call or from JSON cached in the
 * "user" preferences, chosen by comparing the cached list version with a version number saved by a
 * separate request.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.adapters.ExitDialogCrossPromoAdapter;
import com.zalvedor.sixpackabsworkoutformen.adapters.FirstScreenCrossPromoAdapter;
import com.zalvedor.sixpackabsworkoutformen.adapters.LanguageAdapter;
import com.zalvedor.sixpackabsworkoutformen.fcm.AppInstalledReceiver;
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.AppsList;
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.AppsListDialog;
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.CrossPromotionList;
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.RetroClient;
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.VersionList;
import com.zalvedor.sixpackabsworkoutformen.utils.AdmobAds;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Constants;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State here is shared between lifecycle methods and asynchronous consent, network, ad and timer
 * callbacks, so most flags are written in one callback and read in another.
 */
public class CrossPromoMainActivity extends AppCompatActivity {
    /**
     * In-memory copy of the languageOnce preference, read again from preferences before each use
     * in callTermsAndCondtition and setLanguageOnAdClosed.
     */
    public boolean languageOnce;
    public AdmobAds admobAds;
    private Context context;
    /**
     * Static, so it outlives this instance; loadAdsWithTimer sets it to true and nothing in this
     * class clears it.
     */
    public static boolean consent_overlap = false;
    /**
     * Holds the loaded interstitial between onAdLoaded and the delayed show; reset to null when
     * the ad is dismissed, fails to show or fails to load.
     */
    private InterstitialAd interstitial;
    private RecyclerView.LayoutManager layoutManager;
    private List<AppsList> appsLists;
    /**
     * Filled by loadCrossPromotion or from cached JSON in onBackPressed; a non-null value makes
     * back press show the exit dialog instead of ending the process.
     */
    private List<AppsListDialog> appsListDialogs;
    private CommonMethods commonMethods;
    private RecyclerView recycler_view_cross_promotion;
    private DisplayMetrics display;
    private TextView cross_promo_heading;
    private ImageView start_image;
    private String languageToLoad;
    private SharedPreferences preferences;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private FirebaseAnalytics fire_base_analytics;
    /**
     * fbhealthMenVersion is the number saved by LoadVersionFirebase under fbhealthmVersion and is
     * compared with the cached list version to decide whether to fetch the promotion list again.
     */
    private int width, height, fbhealthMenVersion;
    private ConstraintLayout adLoadingLayout;
    private AppInstalledReceiver br;
    private String appPackageNameFromFCM = null;
    private String appPackageUrlFromFCM = null;
    private FirebaseRemote remoteConfig;
    private boolean clickAllowed = true;
    /**
     * Set to true by onAdLoaded and onAdFailedToLoad; the loading timer cancels itself on its next
     * tick once it reads true, and the timer's onFinish resets it to false.
     */
    public boolean countdownStart = false;
    /**
     * Set only when the loading timer runs to its end without a load result.
     */
    public boolean countDownFinished = false;
    /**
     * Most recent loading dialog; the ad callbacks and the timer dismiss it only when it is
     * showing.
     */
    public Dialog loadingDialog;
    public CountDownTimer loadingTimer;
    public LinearLayout languageLayout;
    /**
     * Lets initializeMobileAdsSdk run its body at most once, even though both the consent callback
     * and onCreate can call it.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    public AlertDialog termsDialog;
    public RadioButton languageRadioButton = null;
    public ConsentInformation consentInformation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("TAG", "cross promo onCreate");
        super.onCreate(savedInstanceState);
        remoteConfig = new FirebaseRemote(this);
        remoteConfig.fetchRemoteConfig();

        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        commonMethods = new CommonMethods(context);
        // Locale and window setup run before setContentView so that the layout is inflated after
        // them.
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.app_bar_main_cross_promo);
        // Must run before any consent callback, because the ad flow uses views such as
        // adLoadingLayout and collapsingToolbarLayout.
        initView();

        // Requests consent information for a user not flagged as under the age of consent. The
        // success callback may show the consent form, and canRequestAds then picks between
        // initializeMobileAdsSdk and loadAdsWithTimer.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    Log.e("TAG", UserMessagingPlatform.getConsentInformation(this) + " infor");
                    Log.e("TAG", consentInformation.getConsentStatus() + " consentstatus");
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                if (loadAndShowError != null) {
                                    Log.e("TAG", "error making");
                                    // Consent gathering failed.
                                    Log.e("TAG", String.format("%s: %s", loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                    // Runs the ad flow directly only when consent does not allow
                                    // ads; otherwise initializeMobileAdsSdk below starts it once.
                                    if (!consentInformation.canRequestAds()) {
                                        loadAdsWithTimer();
                                    }
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    Log.e("TAG", "error making initializeMobileAdsSdk");
                                    // Also reached after a form error when stored consent still
                                    // allows ads; the AtomicBoolean inside turns a repeat of the
                                    // onCreate call into a no-op.
                                    initializeMobileAdsSdk();

                                }
                            }
                    );
                },
                requestConsentError -> {
                    Log.e("TAG", "error making updatefailure");
                    // Consent gathering failed.
                    Log.e("TAG", String.format("%s: %s", requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                    // With stored consent that allows ads, onCreate has already started the ad flow.
                    if (!consentInformation.canRequestAds()) {
                        loadAdsWithTimer();
                    }
                });
        // Uses consent stored from an earlier session, so ads can start without waiting for the
        // update request; the callbacks' later calls then return early.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }

        // Asynchronous, so the version check below reads the value stored before this call. The
        // new result serves whichever check reads it after it lands: loadCrossPromotion's callback
        // or the next launch.
        LoadVersionFirebase();
        // Must come before the list loading below, because the empty-list layout in
        // getSavedCrossPrmtList sizes the header from display.
        gettingWidthAndHeight();
        registerFireBaseReceiver();
        saveFcmPromoExtras();

        layoutManager = new GridLayoutManager(context, 3);
        SharedPreferences prefV = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        int cachedListVersion = prefV.getInt("server_version_health", 0);
        fbhealthMenVersion = prefV.getInt("fbhealthmVersion", 0);
        // A cached version of 0 means no list has been stored yet. For example, cached 4 with
        // saved 5 fetches the list again, while cached 5 with saved 5 reads the cached JSON.
        if (cachedListVersion == 0 || cachedListVersion < fbhealthMenVersion) {
            loadCrossPromotion();
        } else {
            getSavedCrossPrmtList();
        }

        // Turns on automatic initialization, automatic event logging and advertiser ID collection
        // after fullyInitialize.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    private void initializeMobileAdsSdk() {
        Log.e("TAG", " initializeMobileAdsSdk");
        // getAndSet returns the old value, so the first caller sees false and continues, and every
        // later caller sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            Log.e("TAG", " getAndSet");
            return;
        }
        // Starts the ad flow right after MobileAds.initialize, without waiting for a completion
        // callback.
        MobileAds.initialize(this);
        Log.e("TAG", " load Ads");
        loadAdsWithTimer();
    }

    /**
     * Entry point of the flow after consent. It is reached either once consent allows ads or when
     * consent cannot allow them. It shows the terms dialog on first run or starts the interstitial
     * directly, then fills the home and language native ad slots according to preference switches.
     */
    private void loadAdsWithTimer() {

        consent_overlap = true;
        // Above S_V2 means API 33 and later, where posting notifications needs a runtime
        // permission; notification_req set to true stops further requests.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (!preferences.getBoolean("notification_req", false)) {
                reqestPermissions();
            }
        }

        // termsncondonce defaults to true, and the terms Start button commits it as false, so the
        // terms show until accepted once. After that, the loading overlay covers the screen while
        // the interstitial loads.
        if (preferences.getBoolean("termsncondonce", true)) {
            callTermsAndCondtition();
        } else {
            adLoadingLayout.setVisibility(View.VISIBLE);
            interstitialAdWithTimer();
        }

        String nativehome = preferences.getString("native_home", "1");

        // native_home "0" shows a static header image; "1", also the default, loads the home
        // native ad; any other value leaves the header as it is.
        switch (nativehome) {
            case "0":
                collapsingToolbarLayout.setBackgroundResource(R.drawable.half_cross_promo_image);
                collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
                break;
            case "1":
                displayHomeNativeAd();
                break;
        }

        String languageNative = preferences.getString("nativelanguage", "1");
        // The language ad loads only while the picker has not been marked as shown and the
        // nativelanguage switch is "1".
        if (preferences.getBoolean("languageOnce", true)) {
            if (languageNative.equals("1")) {
                displayLanguageNativeAd();
            }
        }


    }

    /**
     * Shows the full-screen terms dialog. When online with inter_splash "1", the loading dialog is
     * shown first, so it sits under the terms dialog. When offline, the language picker is opened
     * now, once.
     */
    private void callTermsAndCondtition() {

        if (commonMethods.isConnectedToInternet()) {
            if (preferences.getString("inter_splash", "1").equals("1")) {
                showLoadingAdDialog();
            }
        } else {
            languageOnce = preferences.getBoolean("languageOnce", true);
            if (languageOnce) {
                setLanguageDialog();
                // setLanguageDialog also saves languageOnce as false, so both calls mark the
                // picker as shown.
                commonMethods.saveBoolean("languageOnce", false, context);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.terms_conditions_layout, null);
        builder.setView(dialoglayout);
        termsDialog = builder.create();
        termsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the release of the back key so the dialog can't be dismissed
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });

        builder.setCancelable(false);
        RelativeLayout button = dialoglayout.findViewById(R.id.startbutton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before the ad flow starts and
                // the next launch skips this dialog.
                preferences.edit().putBoolean("termsncondonce", false).commit();
                // onAdLoaded shows its own loading dialog only while privacy_start_clicked reads
                // false; the ad callbacks set it back to false.
                commonMethods.saveBoolean("privacy_start_clicked", true, context);

                if (termsDialog != null) {
                    if (termsDialog.isShowing()) {
                        termsDialog.dismiss();
                    }
                }
                // On first run, the interstitial starts only here, after the terms are accepted.
                interstitialAdWithTimer();
            }
        });
        customTextView(dialoglayout.findViewById(R.id.termstext));
        termsDialog.show();
    }

    /**
     * Builds the terms sentence with two tappable links. The 30 characters of the opening text
     * plus the 16 of "Term of services" end at offset 46, which is where the second white span
     * starts. Each link span is placed by subtracting its text's length from the current end; for
     * example, the privacy link covers the last 15 characters, leading space included.
     */
    private void customTextView(TextView view) {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "By Continuing, you accept our ");
        spanTxt.append("Term of services");
        // This white span covers only the text present at this point, so later pieces need spans
        // of their own.
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanTxt.length(), 0);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://legal.example/p/terms-and-conditions.html")));

            }
        }, spanTxt.length() - "Term of services".length(), spanTxt.length(), 0);
        spanTxt.append(" and acknowledge of our");
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 46, spanTxt.length(), 0);
        spanTxt.append(" Privacy Policy");
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://legal.example/p/privacy-policy.html")));
            }
        }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), 0);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links would not
        // react.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }


    /**
     * Both native ad methods assign admobAds, so when loadAdsWithTimer shows both ads, the field
     * ends up holding the language ad's loader.
     */
    private void displayLanguageNativeAd() {
        LinearLayout mNativeAdContainer = findViewById(R.id.nativeAdContainerlang);

        admobAds = new AdmobAds(context, mNativeAdContainer, Constants.ADMOB_AD_native_language);
        admobAds.refreshAd();
    }

    private void displayHomeNativeAd() {
        LinearLayout mNativeAdContainer = findViewById(R.id.nativeAdContainercross);

        admobAds = new AdmobAds(context, mNativeAdContainer, Constants.ADMOB_AD_native_home);
        admobAds.refreshAd();
    }


    /**
     * The returned listener is attached to start_image through PushDownAnim in onResume.
     */
    private View.OnClickListener getClickListener() {

        return v -> {
            // clickAllowed guards against double taps. A second tap within 2000 ms does not
            // start Main2Activity again. The Timer resets the flag on a background thread.
            if (v == start_image && clickAllowed) {
                clickAllowed = false;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        clickAllowed = true;
                    }
                }, 2000);
                startActivity(new Intent(this, Main2Activity.class));
            }
        };
    }

    /**
     * Only looks up views and the analytics instance, so it must run after setContentView.
     */
    private void initView() {
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = findViewById(R.id.collapsingLayout);
        recycler_view_cross_promotion = findViewById(R.id.recycler_view_crosspromtion);
        cross_promo_heading = findViewById(R.id.trMorerelative);
        fire_base_analytics = FirebaseAnalytics.getInstance(context);
        start_image = findViewById(R.id.btnStart);
        commonMethods = new CommonMethods(context);
        adLoadingLayout = findViewById(R.id.ad_loading_layout);

    }


    /**
     * Shows the promotion grid from the JSON cached under json_string. When there is nothing to
     * show, it turns the header into a full-screen background that cannot be dragged.
     */
    private void getSavedCrossPrmtList() {
        SharedPreferences prefUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefUser.getString("json_string", "");

        String crosspromotionValue = preferences.getString("crosspromotion_home", "0");

        try {

            // crosspromotion_home "0", the default, hides the grid even when a list is cached; "1"
            // or any other value keeps the cached JSON.
            switch (crosspromotionValue) {
                case "0":
                    json = "";
                    break;
                case "1":
                    break;
            }
            // Empty covers both a missing cache and the "0" switch.
            if (json.isEmpty()) {
                recycler_view_cross_promotion.setVisibility(View.GONE);
                cross_promo_heading.setVisibility(View.GONE);
                collapsingToolbarLayout.setBackgroundResource(R.drawable.background);
                ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
                // Stretches the collapsing header to the full screen height taken from display, so
                // the header fills the screen in place of the list.
                params.height = display.heightPixels;
                collapsingToolbarLayout.setLayoutParams(params);
                collapsingToolbarLayout.setTitleEnabled(false);

                // A drag callback returning false stops the user from collapsing the app bar by
                // dragging; the Done button in setLanguageDialog later installs a draggable
                // behavior.
                AppBarLayout.Behavior suppressScroll = new AppBarLayout.Behavior();
                suppressScroll.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
                CoordinatorLayout.LayoutParams bLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                bLayoutParams.setBehavior(suppressScroll);

            } else {

                appsLists = gson.fromJson(json, new TypeToken<List<AppsList>>() {
                }.getType());
                try {
                    // Removes this app's own entry before the adapter sees the list.
                    RemoveExistingAppsListPkgName(appsLists);

                    FirstScreenCrossPromoAdapter adapter = new FirstScreenCrossPromoAdapter(this, appsLists);

                    GridLayoutManager mLayoutManager;
                    // Four columns on tablets and three otherwise, chosen by the isTablet resource
                    // flag.
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        mLayoutManager = new GridLayoutManager(this, 4);
                    } else {
                        mLayoutManager = new GridLayoutManager(this, 3);
                    }

                    recycler_view_cross_promotion.setLayoutManager(mLayoutManager);
                    recycler_view_cross_promotion.setAdapter(adapter);

                    recycler_view_cross_promotion.setLayoutManager(mLayoutManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Saves the server's version number under fbhealthmVersion in the "user" preferences. A null
     * body writes nothing new and a failure only logs, so the previously saved value stays in use.
     */
    private void LoadVersionFirebase() {
        RetroClient.getApiService().getVersion().enqueue(new Callback<VersionList>() {
            @Override
            public void onResponse(Call<VersionList> call, Response<VersionList> response) {
                SharedPreferences prefUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefUser.edit();
                if (response.body() != null) {
                    editor.putInt("fbhealthmVersion", response.body().getHealthwVersion());
                }
                editor.apply();
            }

            @Override
            public void onFailure(Call<VersionList> call, Throwable t) {
                Log.w("AppVersion", "Firebase Version Failure");
            }
        });

    }

    private void loadCrossPromotion() {
        RetroClient.getApiService().getMyJSON().enqueue(new Callback<CrossPromotionList>() {
            @Override
            public void onResponse(Call<CrossPromotionList> call, Response<CrossPromotionList> response) {
                if (response.isSuccessful()) {
                    // The body is read only after isSuccessful; ver is the fetched list's own
                    // version.
                    int ver = response.body().getHealthmVersion();
                    appsLists = response.body().getAppsList();
                    appsListDialogs = response.body().getAppsListDialog();


                    //remove own app from listing
                    RemoveExistingAppsListDialogPkgName(appsListDialogs);

                    Gson gson = new Gson();
                    String json = gson.toJson(appsLists);
                    String jsonDialog = gson.toJson(appsListDialogs);
                    SharedPreferences prefUser = getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefUser.edit();
                    // Both lists are cached as JSON. The exit dialog list is stored after this
                    // app's entry is removed, while the grid list is stored as received and
                    // filtered when displayed.
                    editor.putString("json_string", json);
                    editor.putString("json_string_dialog", jsonDialog);
                    editor.apply();


                    // Reads the version saved by LoadVersionFirebase; if that response has not
                    // arrived in this run, this is the value from an earlier run, or 0.
                    fbhealthMenVersion = prefUser.getInt("fbhealthmVersion", 0);

                    // Marks the cache as current only when the fetched list is not newer than the
                    // saved version. For example, ver 5 with saved 5 stores 5, while ver 6 with
                    // saved 5 stores nothing and leaves the earlier cached version in place.
                    if (ver <= fbhealthMenVersion) {
                        editor.putInt("server_version_health", fbhealthMenVersion);
                        editor.apply();
                    }
                    // Display always goes through the cache reader, so the crosspromotion_home
                    // switch and own-app filtering are applied in one place.
                    getSavedCrossPrmtList();

                }
            }

            @Override
            public void onFailure(Call<CrossPromotionList> call, Throwable t) {
                // On network failure, the previously cached list, if there is one, is shown.
                getSavedCrossPrmtList();
            }
        });
    }


    /**
     * Removes only the first entry whose package equals this app's, ignoring case; a list without
     * such an entry is left unchanged.
     */
    private void RemoveExistingAppsListPkgName(List<AppsList> appsLists) {

        int position = -1;
        for (int i = 0; i < appsLists.size(); i++) {
            if (appsLists.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            appsLists.remove(position);
        }
    }

    /**
     * Same rule as RemoveExistingAppsListPkgName, applied to the exit dialog list.
     */
    private void RemoveExistingAppsListDialogPkgName(List<AppsListDialog> appsListDialogs) {

        int position = -1;
        for (int i = 0; i < appsListDialogs.size(); i++) {
            if (appsListDialogs.get(i).getAppPackage().equalsIgnoreCase(context.getPackageName())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            appsListDialogs.remove(position);
        }
    }

    /**
     * Package-added broadcasts carry the package as a "package:" data URI, so the filter needs
     * that scheme to match them; onDestroy unregisters the receiver.
     */
    private void registerFireBaseReceiver() {
        br = new AppInstalledReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(br, filter);

    }

    /**
     * Stores the package name only from an intent that carries both promotion extras; the banner
     * URL is kept in the field but not written. If either extra is missing, nothing is stored and
     * an earlier saved name remains.
     */
    public void saveFcmPromoExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);

            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();

            }
        }
    }



    /**
     * Handles intents delivered to the running instance. getIntent still returns the launch intent
     * here, so the extras are read from the parameter.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // A "type" extra equal to "test type" shows the "message" extra as a toast.
        if (extras.containsKey("type")) {
            String type = extras.getString("type");
            if (type != null && type.equals("test type")) {
                String title = extras.getString("message");
                Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
            }
        }

        appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
        appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);

        // Same rule as saveFcmPromoExtras: both extras must be present, and only the package name
        // is saved.
        if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
            editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
            editor.apply();
        }
    }


    @Override
    public void onDestroy() {
        Log.e("TAG", "cross promo onDestroy");
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped.
            unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("TAG", "cross promo onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("TAG", "cross promo onPause");
    }

    @Override
    public void onBackPressed() {
        Log.e("TAG", "cross promo onBackPressed");
        // While the ad loading overlay is visible, back is ignored, so the splash flow cannot be
        // left midway.
        if (adLoadingLayout != null)
            if (adLoadingLayout.getVisibility() == View.VISIBLE) {
                return;
            }

        SharedPreferences prefUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefUser.getString("json_string_dialog", "");
        String crossPromotionExit = preferences.getString("crosspromotion_exit", "0");

        // crosspromotion_exit "0", the default, ends the process at once.
        switch (crossPromotionExit) {
            case "0":
                super.onBackPressed();
                System.exit(0);
                finish();
                json = "";
                break;
        }

        // Any other switch value parses the cached dialog list; if the cache is empty, a list
        // still held from loadCrossPromotion in this run is used instead.
        if (!json.isEmpty()) {
            appsListDialogs = gson.fromJson(json, new TypeToken<List<AppsListDialog>>() {
            }.getType());
        }
        // With no list at all, the process ends; otherwise the exit dialog decides.
        if (appsListDialogs != null) {
            showExitConfirmDialog(appsListDialogs);
        } else {
            System.exit(0);
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattached on each resume; it animates the press and the release over 50 ms each and
        // routes clicks to getClickListener.
        PushDownAnim.setPushDownAnimTo(start_image).setScale(1, 4.0F)
                .setDurationPush(50L)
                .setDurationRelease(50L)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(getClickListener());
    }

    /**
     * Full-screen dialog over a transparent background, listing promoted apps in a horizontal row.
     * setCancelable(true) follows setCancelable(false), so back closes the dialog and the app
     * keeps running; only OK finishes the activity and ends the process.
     */
    public void showExitConfirmDialog(List<AppsListDialog> dialog_list) {

        final Dialog dialog = new Dialog(CrossPromoMainActivity.this, R.style.AppTheme);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        RecyclerView appsRecycler = dialog.findViewById(R.id.recyclerAdd);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        appsRecycler.setAdapter(new ExitDialogCrossPromoAdapter(this, dialog_list));
        appsRecycler.setLayoutManager(layoutManager);

        Button yesBtn = dialog.findViewById(R.id.btnYes);
        yesBtn.setText("OK");
        yesBtn.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
            System.exit(0);
        });
        dialog.show();
    }


    /**
     * Fills display, width and height from the default display's metrics; getSavedCrossPrmtList
     * reads display later.
     */
    private void gettingWidthAndHeight() {
        display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        width = display.widthPixels;
        height = display.heightPixels;
    }


    /**
     * Returns the MD5 digest of the bytes of s in the platform default charset as lower-case hex,
     * two characters per byte, 32 in all. It returns an empty string when MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a".
                // Masking with 0xFF turns a negative byte such as -1 into "ff" rather than eight
                // f's.
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e("TAG", e + " device id error");
        }
        return "";
    }


    /**
     * Loads one interstitial and shows it one second after it loads. The load callbacks set
     * countdownStart so the loading timer stops. Each outcome reaches setLanguageOnAdClosed: at
     * show time, on show failure, or on load failure.
     */
    private void setAdmobAds() {
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        AdRequest admobRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, admobRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // When the flag reads false, no loading dialog is shown yet on this path,
                        // so one is shown here.
                        if (!preferences.getBoolean("privacy_start_clicked", false)) {
                            showLoadingAdDialog();
                        }
                        interstitial = interstitialAd;
                        Log.d("TAG", "onAdLoaded");
                        // Each paid impression is reported to commonMethods with its value and the
                        // ad unit id.
                        interstitial.setOnPaidEventListener(adValue -> {
                            commonMethods.Paid_Ad_Impression(adValue, adUnitId);
                            commonMethods.Daily_Ads_Revenue(adValue);
                        });
                        // Makes the loading timer cancel itself on its next tick, so its onFinish
                        // does not run the language step a second time.
                        countdownStart = true;
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                interstitial = null;
                                Log.d("TAG", "onAdDismissedFullScreenContent");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                adLoadingLayout.setVisibility(View.GONE);
                                setLanguageOnAdClosed();
                                interstitial = null;
                                Log.d("TAG", "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                                Log.d("TAG", "onAdShowedFullScreenContent");
                                // The loading dialog and overlay are removed 500 ms after the ad
                                // appears, while the language step below runs at once behind the
                                // ad.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        commonMethods.saveBoolean("privacy_start_clicked", false, context);
                                        adLoadingLayout.setVisibility(View.GONE);
                                    }
                                }, 500);
                                setLanguageOnAdClosed();
                                Log.d("TAG", "The ad was shown.");

                            }
                        });
                        // Shows the ad one second after it loads; the loading dialog stays up
                        // during that delay.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                interstitial.show(CrossPromoMainActivity.this);
                            }
                        }, 1000);

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        interstitial = null;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // countdownStart is also set on failure, so the timer stops and the
                        // language step runs here instead of at the timeout.
                        countdownStart = true;
                        setLanguageOnAdClosed();
                    }
                });
    }


    /**
     * inter_splash "0" skips the interstitial and goes straight to the language step. "1", the
     * default, loads the ad and starts the timeout side by side. Other values do nothing.
     */
    private void interstitialAdWithTimer() {
        String interSplash = preferences.getString("inter_splash", "1");
        switch (interSplash) {
            case "0":
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                setLanguageOnAdClosed();
                break;
            case "1":

                setAdmobAds();
                startTimer();
                break;
        }
    }


    private void startTimer() {
        // loadingad holds the timeout in milliseconds as a string, and a non-numeric value makes
        // parseInt throw NumberFormatException. With the default of 20000, the timer ticks each
        // second for 20 seconds.
        int loadingTime = Integer.parseInt(preferences.getString("loadingad", "20000"));
        Log.e("TAG", "loadingTime---" + loadingTime);
        loadingTimer = new CountDownTimer(loadingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Log.e("TAG", "onTick " + countdownStart);
                // A load result has already set countdownStart, so the timer cancels itself and
                // onFinish does not fire.
                if (countdownStart) {
                    Log.e("TAG", "adloaded inside: tick countdowm " + countdownStart);
                    loadingTimer.cancel();
                }
                Log.e("TAG", "inter milisec: " + millisUntilFinished + " sec: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Log.e("TAG", "OnFinish");
                // Reached only when no load result came within the timeout: the language step
                // runs, the loading dialog closes and countdownStart is cleared.
                countDownFinished = true;
                setLanguageOnAdClosed();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                countdownStart = false;
            }
        }.start();
    }


    /**
     * Creates a new full-screen dialog on each call and stores it in loadingDialog, where the ad
     * callbacks and the timer close it; setCancelable(true) lets back close it too.
     */
    public void showLoadingAdDialog() {
        Log.e("TAG", "showLoadingAdDialog");
        loadingDialog = new Dialog(context, R.style.AppTheme);
        try {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.setContentView(R.layout.loading_ad);
        TextView textView = loadingDialog.findViewById(R.id.textloading);
        textView.setText("Loading ad");
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

    }

    /**
     * Turns the screen into the language picker. It marks languageOnce as false first, hides the
     * toolbar, heading and promotion grid, and lists language names with flags taken from two
     * resource arrays.
     */
    public void setLanguageDialog() {
        commonMethods.saveBoolean("languageOnce", false, context);
        // Reloads the default preferences before reading the saved languageToLoad, which defaults
        // to "en".
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        languageToLoad = preferences.getString("languageToLoad", "en");

        collapsingToolbarLayout.setTitleEnabled(false);
        findViewById(R.id.toolbar).setVisibility(View.GONE);
        cross_promo_heading.setVisibility(View.GONE);
        recycler_view_cross_promotion.setVisibility(View.GONE);
        ImageView done = findViewById(R.id.donelang);
        languageLayout = findViewById(R.id.langLay);
        languageLayout.setVisibility(View.VISIBLE);
        RecyclerView languageRecycler = findViewById(R.id.recycler_language);
        languageRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManagerlan = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);

        String[] language = context.getResources().getStringArray(R.array.languagenames);
        TypedArray flags = getResources().obtainTypedArray(R.array.languageflags);
        LanguageAdapter adapter = new LanguageAdapter(language, flags, context, true);

        languageRecycler.setLayoutManager(layoutManagerlan);
        languageRecycler.setAdapter(adapter);

        // When online, a bottom margin of dimen450 is reserved below the list; offline, the list
        // keeps its layout margin.
        if (commonMethods.isConnectedToInternet()) {
            Log.e("internet", "internet connected");
            // The new params copy width and height from the current ones but replace any earlier
            // margins with this bottom-only margin.
            ViewGroup.MarginLayoutParams mlp = new FrameLayout.LayoutParams(languageRecycler.getLayoutParams());
            mlp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen450)); // left, top, right, bottom
            languageRecycler.setLayoutParams(mlp);
        }
        // Done hides the picker and the loading overlay, then gives the app bar a fresh Behavior
        // whose drag callback returns true, which undoes the drag lock set by
        // getSavedCrossPrmtList.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                languageLayout.setVisibility(View.INVISIBLE);
                adLoadingLayout.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                        appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = new AppBarLayout.Behavior() {
                };
                params.setBehavior(behavior);

                // Read back from the params so that the callback goes on the behavior just
                // installed.
                AppBarLayout.Behavior suppressScroll = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams)
                        appBarLayout.getLayoutParams()).getBehavior();
                if (suppressScroll != null) {
                    suppressScroll.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return true;
                        }
                    });
                }
                cross_promo_heading.setVisibility(View.GONE);
                recycler_view_cross_promotion.setVisibility(View.GONE);
                findViewById(R.id.toolbar).setVisibility(View.GONE);
            }
        });

    }

    /**
     * Asks for POST_NOTIFICATIONS. notification_req becomes true when the permission is fully
     * granted or denied without a permanent block, which stops later requests from
     * loadAdsWithTimer. A permanent denial stores false, so the request is made again on each run
     * of loadAdsWithTimer.
     */
    private void reqestPermissions() {
        XXPermissions.with(this).permission(Manifest.permission.POST_NOTIFICATIONS).unchecked().request(new OnPermissionCallback() {

            @Override
            public void onGranted(@NonNull List<String> permissions, boolean all) {
                if (!all) {
                    return;
                }
                preferences.edit().putBoolean("notification_req", true).commit();
            }

            @Override
            public void onDenied(@NonNull List<String> permissions, boolean never) {
                if (never) {
                    preferences.edit().putBoolean("notification_req", false).commit();
                } else {
                    preferences.edit().putBoolean("notification_req", true).commit();
                }
            }
        });
    }


    /**
     * Common last step of the splash flow, called from the ad callbacks, the timer's finish and
     * the inter_splash "0" path. The picker opens only if languageselection is "1", the default,
     * and languageOnce still reads true; otherwise only the loading overlay is hidden. When the
     * picker opens, the overlay stays visible until Done hides it, so back presses are ignored
     * until then.
     */
    public void setLanguageOnAdClosed() {
        String language = preferences.getString("languageselection", "1");
        languageOnce = preferences.getBoolean("languageOnce", true);

        if (language.equals("1") && languageOnce) {
            setLanguageDialog();
        } else {
            adLoadingLayout.setVisibility(View.GONE);
        }
    }

}
