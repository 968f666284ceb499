/*
 * Pulls Firebase Remote Config values and copies a fixed set of string keys into the default
 * SharedPreferences so that other code can read them synchronously. The constructor initializes
 * Firebase and takes a preferences editor. fetchRemoteConfig sets a zero minimum fetch interval,
 * registers XML defaults and calls fetchAndActivate. A completion listener scoped to the activity
 * then copies eleven values and applies them in one batch.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zalvedor.sixpackabsworkoutformen.R;

public class FirebaseRemote  {
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SharedPreferences msharedPreferences;
    private SharedPreferences.Editor editor;
    private Activity activity;
    /**
     * The activity serves as the Firebase context, the preferences context and the lifecycle owner
     * for the completion listener.
     */
    public FirebaseRemote(Activity activity){
        this.activity =activity;
        FirebaseApp.initializeApp(activity);
        msharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        editor = msharedPreferences.edit();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

     public void fetchRemoteConfig(){
         FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

         // A zero interval lets every call reach the server instead of being throttled to cached
         // values.
         mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
         mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        boolean updated = false;
                        if (task.isSuccessful()) {
                            updated = task.getResult();

                        }
                        // Values are read whether or not the fetch succeeded, so a failed fetch
                        // still stores the currently active or default values.
                        String getLoadingAd = mFirebaseRemoteConfig.getString("loadingad");
                        editor.putString("loadingad",getLoadingAd);

                        String getNativeHome = mFirebaseRemoteConfig.getString("native_home");
                        String getLanguage = mFirebaseRemoteConfig.getString("nativelanguage");
                        String getResumeNative = mFirebaseRemoteConfig.getString("resumead");
                        String getSpalshInter = mFirebaseRemoteConfig.getString("inter_splash");
                        String getLanguageSelection = mFirebaseRemoteConfig.getString("languageselection");
                        String getCrossPromotion_Home = mFirebaseRemoteConfig.getString("crosspromotion_home");
                        String getCrossPromotion_Exit = mFirebaseRemoteConfig.getString("crosspromotion_exit");
                        String getCrossPromotion_SkipPage = mFirebaseRemoteConfig.getString("crosspromotion_skip_page");
                        String getCrossPromotion_DayCompletion = mFirebaseRemoteConfig.getString("crosspromotion_day_completion");

                        editor.putString("crosspromotion_home",getCrossPromotion_Home);
                        editor.putString("crosspromotion_exit",getCrossPromotion_Exit);
                        editor.putString("crosspromotion_skip_page",getCrossPromotion_SkipPage);
                        editor.putString("crosspromotion_day_completion",getCrossPromotion_DayCompletion);

                        editor.putString("native_home",getNativeHome);
                        editor.putString("nativelanguage",getLanguage);
                        editor.putString("resumead",getResumeNative);
                        editor.putString("inter_splash",getSpalshInter);
                        editor.putString("languageselection",getLanguageSelection);
                        // apply commits all the puts together and writes to disk asynchronously.
                        editor.apply();


                        Log.e("TAG", "loadingad remote val: " + getLoadingAd);
                    }
                });
    }
}
