/*
 * Shows one exercise as a looping frame animation with its description and an editable repeat
 * count, and saves that count into a per-day JSON map of counts when the user leaves. onCreate
 * reads the launching intent's extras, builds the animation from the frame ids, sets the picker
 * from the passed count, and records any picker change in editCycle and edited_value. On back,
 * updateonBackpress merges the day's stored JSON with the day's default counts and puts editCycle
 * under this exercise's index. It writes the result through DatabaseOperations and shows an
 * interstitial if one has loaded. The interstitial loads asynchronously during onCreate and is
 * cleared when it is dismissed or fails to show.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.android.multistateanimation.MultiStateAnimation;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.utils.AdmobAds;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Constants;
import com.travijuu.numberpicker.library.NumberPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcDetailsActivity extends AppCompatActivity {
    public CommonMethods commonMethods;
    private DatabaseOperations databaseOperations;
    /**
     * Starts equal to the passed count and changes only through the picker listener; it is written
     * for exercise_pos on every back press, edited or not.
     */
    private int editCycle;
    /**
     * Decides only whether a confirmation toast appears; the save in updateonBackpress runs
     * regardless.
     */
    private boolean edited_value = false;
    int exercise_pos;
    private NumberPicker numberPicker;
    private int noExcCycle;
    private TextView textCycle;
    private String day;
    /**
     * Index into allDays_cycles taken from the "day_num" extra; it must lie within that array or
     * the resource lookup throws.
     */
    private int Day_value;
    private MultiStateAnimation animation;
    private TextView textViewExcDescription;
    private int[] imageIdArray;
    private String excName;
    private int excNameDescResId;
    private MultiStateAnimation.SectionBuilder loading;

    /**
     * One integer-array resource per day index, with the challenge array as the last entry; the
     * chosen array's length is the number of exercises in the day, and its entries are the default
     * counts.
     */
    private int[] allDays_cycles = new int[]{R.array.day1_cycles, R.array.day2_cycles
            , R.array.day3_cycles, R.array.day3_cycles, R.array.day5_cycles, R.array.day6_cycles
            , R.array.day7_cycles, R.array.day3_cycles, R.array.day9_cycles, R.array.day10_cycles
            , R.array.day11_cycles, R.array.day3_cycles, R.array.day13_cycles, R.array.day14_cycles
            , R.array.day15_cycles, R.array.day3_cycles, R.array.day17_cycles, R.array.day18_cycles
            , R.array.day19_cycles, R.array.day3_cycles, R.array.day21_cycles, R.array.day22_cycles
            , R.array.day23_cycles, R.array.day3_cycles, R.array.day25_cycles, R.array.day26_cycles
            , R.array.day27_cycles, R.array.day3_cycles, R.array.day29_cycles, R.array.day30_cycles
            , R.array.challengearray_cycles};
    private Context context;

    /**
     * Static accessor and mutator for the interstitial field, used from the anonymous ad
     * callbacks.
     */
    public static InterstitialAd getInterstitial(ExcDetailsActivity excDetailsActivity) {
        return excDetailsActivity.interstitial;
    }

    private InterstitialAd interstitial;

    public static InterstitialAd setInterstitial(ExcDetailsActivity excDetailsActivity, InterstitialAd mInterstitialAd) {
        excDetailsActivity.interstitial = mInterstitialAd;
        return mInterstitialAd;
    }

    /**
     * Builds a JSON object keyed by exercise index as a string, with one key for each entry of the
     * day's default array. Index exercise_pos gets editCycle, other indices keep their saved value
     * if present, and anything else gets the default. Example: defaults [20,15,30], saved
     * {"1":18}, exercise_pos 2, editCycle 40 gives {"0":20,"1":18,"2":40}. A null or unparseable
     * saved string falls back to defaults, and saved keys beyond the array length are dropped.
     */
    private String createJsonArray(String avaialbleJsonStr){
        JSONObject savedJsonObject = null;
        if (avaialbleJsonStr != null) {
            try {
                 savedJsonObject = new JSONObject(avaialbleJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int cycleArray[] = this.getResources().getIntArray(allDays_cycles[Day_value]);
        JSONObject json = new JSONObject();
        for(int i =0; i < cycleArray.length; i++){
            try {
                if(exercise_pos == i){
                    json.put(String.valueOf(exercise_pos), editCycle);
                }else{
                    if(savedJsonObject != null && savedJsonObject.has(String.valueOf(i))){
                        json.put(String.valueOf(i), savedJsonObject.getInt(String.valueOf(i)));
                    }else{
                        json.put(String.valueOf(i), cycleArray[i]);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e("TAG", "json str: " + json.toString());
        return json.toString();
    }

    /**
     * Assumes the intent carries extras and an Integer "excNameDescResId"; otherwise getExtras or
     * the unboxing throws a NullPointerException. It must run before settingAnimation, which
     * iterates imageIdArray.
     */
    private void gettingData() {
        Bundle bundle = getIntent().getExtras();
        imageIdArray = bundle.getIntArray("framesIdArray");
        excName = bundle.getString("excName");
        excNameDescResId = (Integer) getIntent().getSerializableExtra("excNameDescResId");

        // Bundle.getInt yields 0 when the key is absent.
        noExcCycle = bundle.getInt("excCycle");
        day = bundle.getString("day", "");
        Day_value = bundle.getInt("day_num");
        exercise_pos = bundle.getInt("excPosition");
    }

    private void initUI() {
        context = this;
        // The section builder is created here and filled with frames in settingAnimation, so
        // initUI must run first.
        loading = new MultiStateAnimation.SectionBuilder("loading");
        textViewExcDescription = findViewById(R.id.description_exDetail);
        textCycle = findViewById(R.id.text_cycles);
        numberPicker = findViewById(R.id.number_picker);
        databaseOperations = new DatabaseOperations(this);
    }


    /**
     * Loads an interstitial asynchronously and stores the result through setInterstitial, or null
     * on failure so that showInterstitialAd does nothing. Paid events forward the ad value to
     * commonMethods, which onCreate creates before this call.
     */
    private void setAdmobAds() {
        String admob_id = "ca-app-pub-0000000000000000/0000000000";

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, admob_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        setInterstitial(ExcDetailsActivity.this, null);
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        setInterstitial(ExcDetailsActivity.this, interstitialAd);
                        getInterstitial(ExcDetailsActivity.this).setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue, admob_id);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });

                        getInterstitial(ExcDetailsActivity.this).setFullScreenContentCallback(new FullScreenContentCallback() {

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // An interstitial can be shown only once, so the reference is
                                // dropped after it closes or fails.
                                setInterstitial(ExcDetailsActivity.this, null);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                setInterstitial(ExcDetailsActivity.this, null);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }
                });
    }

    /**
     * Each id in imageIdArray becomes a frame lasting 1000 ms, and the section loops because it is
     * not one-shot. transitionNow starts it at once, so three frames cycle every three seconds.
     */
    private void settingAnimation() {
        ImageView animation_ex = findViewById(R.id.animation_exDetail);

        for (int loading_animation : imageIdArray) {
            loading.addFrame(loading_animation);
        }

        loading.setOneshot(false);
        loading.setFrameDuration(1000);

        animation = new MultiStateAnimation.Builder(animation_ex)
                .addSection(loading)
                .build(ExcDetailsActivity.this);
        animation.transitionNow("loading");
    }


    /**
     * The toolbar's navigation click routes here too, so both exits save the count after the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        updateonBackpress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setAdmobAds because the ad's paid-event callback calls into it.
        commonMethods = new CommonMethods(this);
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.exc_details_layout);
        setAdmobAds();
        initUI();
        gettingData();
        settingAnimation();

        // Underscores in the passed name become spaces for the toolbar title.
        excName = excName.replace("_", " ");
        Toolbar toolbar = findViewById(R.id.exc_details_layout_mtoolbar);
        TextView exc_details_toolbar_title = toolbar.findViewById(R.id.exc_details_layout_toolbar_title);
        exc_details_toolbar_title.setText(excName);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extra is a string resource id, so setText(int) resolves it to the localized text.
        textViewExcDescription.setText(excNameDescResId);

//        ======================== Google ads nativead ads =============================
        LinearLayout nativeAdContainer = findViewById(R.id.nativeAdContainer);
        AdmobAds admobAds = new AdmobAds(context, nativeAdContainer, Constants.ADMOB_AD_UNIT_EXE_IN_DETAIL_AD_ID);
        admobAds.refreshAd();

        // A single frame marks a timed exercise, labelled in seconds; two or more frames are
        // labelled as cycles. updateonBackpress picks its toast with the same test.
        if (imageIdArray.length < 2)
            textCycle.setText(getString(R.string.seconds));
        else
            textCycle.setText(getString(R.string.cycles));


        numberPicker = findViewById(R.id.number_picker);
        numberPicker.setMax(100);
        numberPicker.setMin(1);
        Log.e("TAG", "exc detail noExcCycle: "+ noExcCycle );
        // The value is set while the minimum is still 1, and the minimum is then raised to 5 for
        // counts of 5 or more. For example, a count of 12 gives a range of 5..100 and a count of 3
        // gives 1..100.
        numberPicker.setValue(noExcCycle);
        editCycle = noExcCycle;
        if(noExcCycle < 5) {
            Log.e("TAG", "exc detail noExcCycle < 5 ");
            numberPicker.setMin(1);
        }else{
            Log.e("TAG", "exc detail noExcCycle > 5 ");
            numberPicker.setMin(5);
        }
        // Records each picked value and marks the count as edited so the exit shows a toast.
        numberPicker.setValueChangedListener((i, actionEnum) -> {
            editCycle = i;
            edited_value = true;
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // animation stays null if onCreate stopped before settingAnimation ran.
        if (animation != null)
            animation.clearAnimation();
    }


    private void showInterstitialAd() {
        if (interstitial != null) {
            interstitial.show(ExcDetailsActivity.this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This path finishes without writing counts or showing an ad, unlike the back path.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateonBackpress() {
        // Reads the day's stored JSON under the day key, merges it with defaults and the current
        // value through createJsonArray, and writes it back under the same key.
        databaseOperations.insertExcCycles(day, createJsonArray(databaseOperations.getDayExcCycles(day)));
        if (edited_value) {
            if (imageIdArray.length > 1) {
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.cycles_updated), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.sec_updated), Toast.LENGTH_SHORT).show();
        }

        edited_value = false;
        // Shown just before finishing; if no ad has loaded, nothing appears.
        showInterstitialAd();
        finish();
    }

}
