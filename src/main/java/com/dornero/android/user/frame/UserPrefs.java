/*
 * Keeps login state in the private "user" SharedPreferences file. Tokens, secrets and the quick
 * password pass through StringCipher: one key for tokens, another for secrets and the quick
 * password. Other values are stored plain. Every save opens its own editor and commits
 * synchronously. The bare tk and se keys hold the current pair, and the same keys with a user id
 * appended hold per-user pairs.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.crypto.StringCipher;

public final class UserPrefs {
	
	/* Preference keys */
	static final String KEY_QUICKLY_LOGIN_NAME = "quickly_login_name";
	static final String KEY_QUICK_PASSWORD = "quick_p";
	static final String KEY_IS_QUICK = "is_quick";
	
	/**
	 * Base keys for the current token pair; per-user entries append a user id to these.
	 */
	static final String KEY_SECRET = "se";	
	static final String KEY_TOKEN = "tk";	
	
	static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
	static final String KEY_LAST_USER_AVATAR = "last_user_avatar";
	static final String KEY_LAST_UID = "last_uid";	
    static final String KEY_LAST_USERNAME = "last_uname";
    
	
	private static final String DEFAULT_USER_ID = "DefaultUserId";
	private static final String DEFAULT_USERNAME = "DefaultUsername";	
	
	/**
	 * Built in the static block below. tokenCipherKey serves tk entries; secretCipherKey serves se
	 * entries and the quick password.
	 */
	private static final String tokenCipherKey;
	private static final String secretCipherKey;

	static {
		StringBuilder builder = new StringBuilder();
		tokenCipherKey = builder.append("a").append('c').append('c').append('t').append('0').append('k').append('e').append("n").toString();
        // Empties the builder so the second key is not appended to the first.
        builder.setLength(0);
        secretCipherKey = builder.append("a").append('c').append('5').append('e').append('c').append('r').append('e').append("T").toString();
	}
	
	public UserPrefs(Context context) {
		preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns null when no token is stored or when decryption throws; the exception is swallowed,
	 * so a corrupt entry reads like a missing one.
	 */
	public String getToken() {
		String token = null;
		String encryptedToken = preferences.getString(KEY_TOKEN, null);
		if (encryptedToken != null) {
			try {
				token = new StringCipher(tokenCipherKey).decrypt(encryptedToken);
			} catch (Exception e) {}
		}
		return token;
	}
	
    /**
     * The key is tk followed by the decimal id, so user 42 reads "tk42". Returns null if that
     * entry is missing or fails to decrypt.
     */
    public String getTokenForUser(int userId) {
		String token = null;
		String encryptedToken = preferences.getString(KEY_TOKEN + userId, null);
		if (encryptedToken != null) {
			try {
				token = new StringCipher(tokenCipherKey).decrypt(encryptedToken);
			} catch (Exception e) {}
		}
		return token;
	}
	
    /**
     * AvatarImageCallback calls this only after avatar bytes loaded.
     */
    public void saveLastUserAvatar(String url) {
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putString(KEY_LAST_USER_AVATAR, url);
    	editor.commit();
    }
	
    public void saveToken(String token, String secret) {
		StringCipher tokenCipher = new StringCipher(tokenCipherKey);
		StringCipher secretCipher = new StringCipher(secretCipherKey);
		String encryptedToken = tokenCipher.encrypt(token);
		String encryptedSecret = secretCipher.encrypt(secret);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_TOKEN, encryptedToken);
		editor.putString(KEY_SECRET, encryptedSecret);
		editor.commit();
	}
	
    /**
     * Returns null only when no secret is stored; any exception from decrypt reaches the caller.
     */
    public String getSecret() {
		String secret = null;
		String encryptedSecret = preferences.getString(KEY_SECRET, null);
		if (encryptedSecret != null) {
			secret = new StringCipher(secretCipherKey).decrypt(encryptedSecret);
		}
		return secret;
	}
    
	/**
	 * Marks quick login on or off as isQuick says; getQuickLoginName and getQuickPassword require
	 * it on. The password is encrypted with the secret key.
	 */
	public void saveQuickLogin(String name, boolean isQuick, String password) {
		SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_QUICKLY_LOGIN_NAME, name);
        // Saving isQuick false keeps the name and password stored, but both getters then return
        // null.
        editor.putBoolean(KEY_IS_QUICK, isQuick);
        String encrypted = new StringCipher(secretCipherKey).encrypt(password);
        editor.putString(KEY_QUICK_PASSWORD, encrypted);
        editor.commit();
	}
	
    public void saveLastUser(String uname, String uid) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_LAST_USERNAME, uname);
		editor.putString(KEY_LAST_UID, uid);
		editor.commit();
	}
	
	public String getLastUsername() {
		return preferences.getString(KEY_LAST_USERNAME, null);
	}
	
    public String getLastUid() {
        return preferences.getString(KEY_LAST_UID, null);
    }
    
    public String getLastUserAvatar() {
    	return preferences.getString(KEY_LAST_USER_AVATAR, null);
    }
    
    /**
     * Never reads the password entry while is_quick is false or absent; null is returned even if a
     * password exists.
     */
    public String getQuickPassword() {
    	String quickPassword = null;
    	boolean isQuickLogin = preferences.getBoolean(KEY_IS_QUICK, false);
		if (isQuickLogin) {
			String encrypted = preferences.getString(KEY_QUICK_PASSWORD, null);
			quickPassword = new StringCipher(secretCipherKey).decrypt(encrypted);
		}
		return quickPassword;
    }
	
	public String getQuickLoginName() {
		String quickName = null;
		boolean isQuickLogin = preferences.getBoolean(KEY_IS_QUICK, false);
		if (isQuickLogin) {
			quickName = preferences.getString(KEY_QUICKLY_LOGIN_NAME, null);
		}
		return quickName;
	}
    
	/**
	 * Leaves is_quick as it is, so getQuickLoginName still returns null unless that flag was
	 * already true.
	 */
	private void saveQuickLoginName(String name) {
		SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_QUICKLY_LOGIN_NAME, name);
        editor.commit();
	}
    
    /**
     * Id 7 writes "tk7" and "se7", leaving the current pair untouched.
     */
    private void saveUserTokens(int userId, String token, String secret) {
		StringCipher tokenCipher = new StringCipher(tokenCipherKey);
		StringCipher secretCipher = new StringCipher(secretCipherKey);
		String encryptedToken = tokenCipher.encrypt(token);
		String encryptedSecret = secretCipher.encrypt(secret);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_TOKEN + userId, encryptedToken);
		editor.putString(KEY_SECRET + userId, encryptedSecret);
		editor.commit();
    }
    
    private String getUserSecret(int userId) {
		String secret = null;
		String encryptedSecret = preferences.getString(KEY_SECRET + userId, null);
		if (encryptedSecret != null) {
			secret = new StringCipher(secretCipherKey).decrypt(encryptedSecret);
		}
		return secret;
    }
    
    /**
     * After this, getTokenForUser and getUserSecret return null for that id.
     */
    private void removeUserTokens(int userId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_TOKEN + userId);
		editor.remove(KEY_SECRET + userId);
		editor.commit();
    }
    
    private void saveLastLoginType(int type) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(KEY_LAST_LOGIN_TYPE, type);
		editor.commit();
    }
    
    private int getLastLoginType() {
    	return preferences.getInt(KEY_LAST_LOGIN_TYPE, 1);
    }
    
    /**
     * Removes only the bare pair; per-user entries stay.
     */
    private void clearTokens() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_TOKEN);
		editor.remove(KEY_SECRET);
		editor.commit();
    }
	
	
	private SharedPreferences preferences;
}
