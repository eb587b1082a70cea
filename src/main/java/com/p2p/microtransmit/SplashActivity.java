/*
 * Splash screen that decides whether this launch counts as a first run, then hands off to
 * SplashRedirectTask after 2000 ms. isFirstIn is read from the FIRSTIN preferences. It is forced
 * to true whenever the stored versionName is missing or differs from the installed one, so an app
 * update replays the first-run path.
 */
package com.p2p.microtransmit;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.p2p.flytransmit.R;

public class SplashActivity extends BaseActivity {

    boolean isFirstIn = true;

    private String savedVersionName = null;

    private String getVersionName() {
        PackageManager packageManager = getPackageManager();

        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);

            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns an empty string when the package lookup fails.
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences preferences = getSharedPreferences("FIRSTIN", MODE_PRIVATE);
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        savedVersionName = preferences.getString("versionName", null);

        String versionName = getVersionName();

        // On a version change only versionName is written back; isFirstIn is set in memory but not
        // saved here.
        if (savedVersionName == null || !getVersionName().equals(savedVersionName)) {
            isFirstIn = true;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("versionName", versionName);
            editor.commit();
        }

        // The no-argument Handler binds to the thread running onCreate, so the redirect runs on
        // the main thread after the delay.
        new Handler().postDelayed(new SplashRedirectTask(this), 2000);
    }

}
