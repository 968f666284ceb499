package com.zalvedor.sixpackabsworkoutformen.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;

/**
 * The screen of a rest day of the plan; its button returns to the plan.
 */
public class RestDayActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods commonMethods = new CommonMethods(this);
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.activity_rest_day);
        findViewById(R.id.rest_day_back).setOnClickListener(view -> finish());
    }
}
