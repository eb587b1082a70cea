/*
 * Static bridge between the native userjni library and the account services. It fetches a player's
 * short profile, reads the last signed-in user from UserPrefs, or uploads a new avatar. Results go
 * back through the native onUserInfo, onUserAvatarGot and onAvatarUploadCompleted methods: the
 * code here calls them for the local, missing-data and bad-image cases, and passes server
 * responses to callback objects. One AvatarLoader created at class load serves every cached avatar
 * fetch.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.BaseBean;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.util.DeviceUtils;

import java.util.HashMap;

public class P2pUserNative extends BaseBean {
    private static final String LOG_TAG = "p2p";
    static AvatarLoader avatarLoader;

    /**
     * Type that RequestHelper parses account/consiseinfo responses into.
     */
    class Consiseinfo extends BaseBean {
        long playerId;
        String avatarUrl;
        String nickname;
        String token;

        private Consiseinfo() {
        }
    }

    static {
        // Runs once at class load and takes the UserPlugin singleton's application context as it
        // is at that moment; the loader is then shared by every static call.
        System.loadLibrary("userjni");
        avatarLoader = new AvatarLoader(UserPlugin.getInstance().getApplicationContext());
    }

    public static native void onAvatarUploadCompleted(boolean success);
    public static native void onUserAvatarGot(int statusCode, long playerId, byte[] b);
    public static native void onUserInfo(int statusCode, long playerId, String username);
    public static native void testUser(long playerId);
    public static native void testLocal();
    
    /**
     * Sends playerid and the device ppi as GET parameters; UserInfoCallback, bound to playerId,
     * receives the parsed Consiseinfo or the error.
     */
    private static void loadUserInfo(long playerId) {
        if (DebugConfig.DEBUG) {
            Log.i(LOG_TAG, "enter getUserInfo, playerId=" + playerId);
        }
        UserPlugin plugin = UserPlugin.getInstance();
        Context applicationContext = plugin.getApplicationContext();
        int ppi = DeviceUtils.getPpi(applicationContext);
        HashMap hashMap = new HashMap();
        hashMap.put("playerid", playerId);
        hashMap.put("ppi", ppi);
        RequestHelper.request("GET",  "account/consiseinfo", hashMap, 256, Consiseinfo.class,
                new UserInfoCallback(playerId));
    }

    private static void uploadAvatar(byte[] data, int length) {
        if (DebugConfig.DEBUG) {
            Log.i(LOG_TAG, "enter updateAvatar");
        }
        // Only the first length bytes are content; a length larger than data.length makes
        // arraycopy throw.
        byte[] rawData = new byte[length];
        System.arraycopy(data, 0, rawData, 0, length);

        // The 72x72 JPEG encode only checks that the bytes decode; its result is discarded and the
        // original bytes are uploaded. Undecodable data reports failure at once and sends no
        // request.
        if (AvatarLoader.encodeScaledJpeg(rawData, 72, 72) == null) {
            if (DebugConfig.DEBUG) {
                Log.i(LOG_TAG, "data can not be parsed to a bitmap");
            }
            onAvatarUploadCompleted(false);
            return;
        }
        RequestHelper.upload("image/*", rawData,  "account/update_avatar", 257,
                new AvatarUploadCallback());
    }

    private static void loadLocalInfo() {
        if(DebugConfig.DEBUG) {
            Log.i(LOG_TAG, "enter getLocalInfo");
        }

        UserPlugin plugin = UserPlugin.getInstance();
        int ppi = DeviceUtils.getPpi(plugin.getApplicationContext());

        UserPrefs userHelper = plugin.getUserHelper();
        String username = userHelper.getLastUsername();
        String uid = userHelper.getLastUid();
        // Name and uid are both required; if either is missing, status 0 with player 0 and null
        // data is reported for both info and avatar.
        if (uid == null || username == null) {
            if (DebugConfig.DEBUG) {
                Log.i(LOG_TAG, "no user in history");
            }
            onUserInfo(0, 0, null);
            onUserAvatarGot(0, 0, null);
        } else {
            String avatar = userHelper.getLastUserAvatar();
            // uid is kept as a decimal string, so a non-numeric value throws NumberFormatException
            // here.
            long playerId = Long.parseLong(uid);
            onUserInfo(0, playerId, username);
            if (DebugConfig.DEBUG) {
                Log.i(LOG_TAG, "saved avatar: " + avatar);
            }
            // With no cached avatar URL the profile is fetched, and AvatarFetchCallback gets the
            // prefs along with the player id.
            if (avatar == null) {
                HashMap hashMap = new HashMap();
                hashMap.put("playerid", playerId);
                hashMap.put("ppi", ppi);
                RequestHelper.request("GET",  "account/consiseinfo", hashMap, 256,
                        Consiseinfo.class, new AvatarFetchCallback(userHelper, playerId));

            } else {
                if(DebugConfig.DEBUG) {
                    Log.i(LOG_TAG, "cached: " + avatar);
                }
                // With a cached URL the image loads directly, and AvatarDirectCallback reports it
                // for playerId.
                avatarLoader.loadAvatar(avatar, new AvatarDirectCallback(playerId));
            }
        }
    }
}
