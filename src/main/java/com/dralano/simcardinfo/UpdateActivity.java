/*
 * Shows a screen telling the user the app is closed, reached from the splash when the remote
 * settings flag a new app. Tapping the layout opens the Play Store listing for
 * DralaNoHelper.new_app_pkg through a market URI, and the back button does nothing.
 */
package com.dralano.simcardinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateActivity extends AppCompatActivity {
    private RelativeLayout rel_click;
    TextView txt_sample;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        rel_click = findViewById(R.id.rel_click);
        txt_sample = findViewById(R.id.txt_sample);
        txt_sample.setText("This App is Closed , Please Download the following App to Continue.");
        rel_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is read from the static field at tap time, not when the screen
                // opens.
                final String appPackageName = DralaNoHelper.new_app_pkg;
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(UpdateActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * An empty override cancels the default back behaviour, so back cannot leave this screen.
     */
    @Override
    public void onBackPressed()
    {

    }
}
