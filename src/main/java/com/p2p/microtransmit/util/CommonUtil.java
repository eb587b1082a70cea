/*
 * A process-wide helper, created lazily as a singleton around the application context, so holding
 * it does not keep an Activity alive. Construction loads two notification sounds into a SoundPool
 * whose load listener sets soundLoaded. playNotification reads the ringtone and vibration
 * preferences and then calls playSound and vibrate. Static helpers format and parse timestamps in
 * the "yyyy-MM-dd HH:mm:ss" pattern. getApkInfo reads the package name and label from an APK file
 * into an AccountInfo.
 */
package com.p2p.microtransmit.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.model.AccountInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 一些常用的工具函数实现。<br/>
 * 
 */
public class CommonUtil
{
    private static CommonUtil instance;
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    private static final BitmapFactory.Options BITMAP_OPTIONS = new BitmapFactory.Options();
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Context appContext;
    private ContentResolver resolver;

    private HashMap soundIdMap;

    private SoundPool soundPool = null;

    Boolean soundLoaded = false;

    private CommonUtil(Context context)
    {
        this.appContext = context.getApplicationContext();
        this.resolver = context.getContentResolver();

        this.initSoundPool();
    }

    public static CommonUtil getInstance(Context context)
    {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads racing on first use from both constructing it. Later calls
        // ignore their context argument.
        if (instance == null)
        {
            synchronized (CommonUtil.class)
            {
                if (instance == null)
                {
                    instance = new CommonUtil(context);
                }
            }
        }

        return instance;
    }

    public static Date parseDate(String text) throws ParseException
    {
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        else if (text.length() == "yyyy-MM-dd".length())
        {
            return DATE_TIME_FORMAT.parse(new StringBuilder(text).append(" 00:00:00").toString());
        }

        return DATE_TIME_FORMAT.parse(text);
    }

    public static String getToday()
    {
        String nowDateTime = getNowDateTime();
        // Keeps the first 10 characters of the formatted timestamp, which is the date part.
        return nowDateTime.substring(0, "yyyy-MM-dd".length());
    }

    public static String getNowDateTime()
    {
        Date now = new Date(System.currentTimeMillis());
        return DATE_TIME_FORMAT.format(now);
    }

    private void vibrate()
    {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The values alternate off and on in milliseconds: wait 100, vibrate 400, wait 100,
        // vibrate 400. A repeat index of -1 plays the pattern once.
        long[] pattern = { 100, 400, 100, 400 };
        if (vibrator != null)
            vibrator.vibrate(pattern, -1);
    }

    /**
     * 初始化加载提示音
     * 
     **/
    public void initSoundPool()
    {
        System.out.println("+initSoundPool+");
        // At most 4 streams play at once on the music stream. Keys 1 and 2 in soundIdMap hold the
        // pool's sample IDs for the two raw sounds.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIdMap = new HashMap();
        soundIdMap.put(1, soundPool.load(appContext, R.raw.connect, 0));
        soundIdMap.put(2, soundPool.load(appContext, R.raw.sendreceive, 0));

        // 监听，如果没加载完不播放

        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));

    }

    public void playNotification(int soundId)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);

        // When the user has never set these preferences, sound defaults to on and vibration to
        // off.
        boolean ringSet = pref.getBoolean("key_ringtone", true);
        boolean vibrateSet = pref.getBoolean("key_vibrator", false);
        if (ringSet)
        {
            playSound(soundId);
        }

        if (vibrateSet)
        {
            vibrate();
        }
    }

    /**
     * 读取apk文件的包名和应用名称
     * 
     * @param filePath apk文件路径
     * @return 路径为空或无法解析时返回null
     */
    public AccountInfo getApkInfo(String filePath)
    {
        AccountInfo info = null;
        if (TextUtils.isEmpty(filePath))
        {
            return info;
        }

        PackageManager pm = appContext.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null)
        {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo != null)
            {
                // Pointing both source paths at the archive lets loadLabel read the label from the
                // APK's own resources rather than from an installed package.
                appInfo.sourceDir = filePath;
                appInfo.publicSourceDir = filePath;

                info = new AccountInfo();
                // The AccountInfo fields carry other data here: token holds the package name,
                // sessionId holds the label, and userName holds today's date.
                info.setToken(appInfo.packageName);
                info.setSessionId(appInfo.loadLabel(pm).toString());
                info.setUserName(getToday());
            }
        }

        return info;
    }

    /**
     * 播放指定的声音
     * 
     * @param sound
     */
    public void playSound(int sound)
    {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume is the current level divided by the maximum, so level 5 of 15 gives about 0.33
        // for both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;

        int currentStreamId = -1;

        // Until any sample finishes loading, nothing plays and -1 is logged. sound must be 1 or 2,
        // because any other key maps to null and unboxing that null throws.
        if (soundLoaded)
        {
            // Plays at priority 1, with no loop and at the normal rate.
            currentStreamId = soundPool.play(((Integer) soundIdMap.get(sound)).intValue(), volume, volume, 1, 0, 1F);
        }

        System.out.println("playSound currentStreamId:" + currentStreamId);
    }

}
