/*
 * Singleton account system. onInitialize loads bundled resources, user preferences and the
 * available login methods, and it must run before any login call. Interactive logins show a
 * LoginDialog or ask a login plugin for a token. Background logins reuse the stored token and
 * secret or fetch new ones, then load account info from the response cache or the server. Success
 * stores the account, sets authorized and user, notifies OnLoginListener plugins and answers
 * waiting callbacks; background failure answers queued callbacks with an error and schedules a
 * retry with a growing delay.
 */
package com.dornero.android.user.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.s1.data.json.JsonConverter;
import com.s1.data.json.JsonData;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.BaseBean;
import com.s1.lib.internal.GlobalConfig;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.internal.ResourcePack;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;
import com.s1.lib.plugin.interfaces.BasePluginInterface;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;
import com.s1.lib.plugin.leisure.interfaces.LoginMode;
import com.s1.lib.plugin.leisure.interfaces.LoginWays;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserAbstract;
import com.s1.lib.util.DeviceUtils;
import com.s1.lib.util.Logger;
import com.dornero.android.user.frame.login.LoginDialog;
import com.dornero.android.user.frame.login.LoginLayoutFactory;
import com.dornero.android.user.frame.bean.Account;
import com.dornero.android.user.frame.bean.Player;
import com.dornero.android.user.frame.bean.ResponseInfo;
import com.dornero.android.user.frame.bean.SocialLoginId;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 账号体系实现类
 */
public class UserPlugin extends UserAbstract {
	private static final String TAG = "UserPlugin";
	private Context context;
	private static UserPlugin instance = null;
	/**
	 * Zero-length arrays used only as monitors: instanceLock for singleton creation, callbackLock
	 * for pendingCallbacks.
	 */
	private static byte[] instanceLock = new byte[0];
	static byte[] callbackLock = new byte[0];
	private float density;
	/**
	 * Set true in this class only after onUserGot has stored account.
	 */
	boolean authorized;
	UserPlugin.User user;
	private List<ResponseInfo> loginPlugins = null;
	private ResourcePack resourceBundle = null;
	private ResourceLoader resourceLoader = null;
	UserPrefs userHelper = null;
	Account account = null;
	private WeakReference<Activity> activityRef = null;
	/**
	 * Single callback answered on background success, set by init login or by a network-watching
	 * background login; failure leaves it in place, and in this class only a success clears it.
	 */
	PluginResultHandler pendingCallback;
	/**
	 * Callbacks queued by backgroundLogin; each is answered once on the next background success or
	 * failure, then the list is cleared.
	 */
	ArrayList<PluginResultHandler> pendingCallbacks = new ArrayList<PluginResultHandler>();
	private LoginLayoutFactory uiTool;

	private BroadcastReceiver networkReceiver;
	private boolean networkReceiverRegistered;
	boolean loginEnabled = true;
	/**
	 * Failure count that drives the retry delay; resetLogin sets it back to 1.
	 */
	private int loginRetryCount;
	/**
	 * True while a background login runs; backgroundLogin will not start a second one.
	 */
	private boolean loginInProgress;
	/** 登录时由调用端传入的扩展参数 */
	String extraInfo = "";

	/** SDK主动调用login登录时传入的回调 */
	PluginResultHandler loginCallback = null;
	/** 记录SDK打开的对话框 */
	public final List<Dialog> dialogs = new ArrayList<Dialog>();

	public static class User extends BaseBean {
		public String userID;
		public String username;
		public String avatarUrl;
	}

	private UserPlugin() {
	}

	/**
	 * Double-checked creation: the second null test inside the lock stops two racing threads from
	 * building two instances. The timing only feeds a debug log.
	 */
	public static UserPlugin getInstance() {
		long startTime = System.currentTimeMillis();
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new UserPlugin();
				}
			}
		}
		long timeTaken = System.currentTimeMillis() - startTime;
		Logger.debug("leaderboard", "init UserPlugin take time:" + timeTaken);
		return instance;
	}

	/**
	 * resourceBundle is created in onInitialize, so this and getDrawable throw
	 * NullPointerException before it.
	 */
	@Override
	public String getString(String key) {
		return this.resourceBundle.getString(key);
	}

	@Override
	public Drawable getDrawable(String key) {
		return this.resourceBundle.getDrawable(key);
	}

	/**
	 * loginPlugins comes from onInitialize, and an empty list throws. The activity is held weakly,
	 * so it can be gone later, and getActivity then returns null.
	 */
	@Override
	public void login(Activity activity, String extraInfo,
			LoginWays loginWay,
			PluginResultHandler callback) {
		int loginPluginCount = this.loginPlugins.size();
		if (loginPluginCount <= 0) {
			throw new RuntimeException(
					"no support login plugin, check skynet_config.txt u_list");
		}
		activityRef = new WeakReference<Activity>(activity);
		this.extraInfo = (extraInfo == null ? "" : extraInfo);
		loginCallback = callback;

		// For the QIHOO way the first configured entry with a matching code is asked for a token
		// directly, with no dialog; if none matches, the call returns without answering the
		// callback.
		if (loginWay.getCode() == LoginWays.LOGING_WAYS_QIHOO.getCode()) {
			for (ResponseInfo loginInfo : loginPlugins) {
				if (loginInfo == null
						|| loginInfo.code != LoginWays.LOGING_WAYS_QIHOO
								.getCode()) {
					continue;
				}
				String className = loginInfo.message;
				PluginManager loginPlugin = PluginManager
						.getInstance(activity);
				((LoginInterface) loginPlugin.getPlugin(className)).getSnsToken(activity,
						this.extraInfo, new LoginTokenResultHandler(this));
				return;
			}
			return;
		}

		// Any other way builds a fresh layout factory for this activity and posts the dialog
		// display.
		uiTool = new LoginLayoutFactory(activity, this);
		post(new ShowLoginViewTask(this));
		return;
	}

	/**
	 * BACKGROUND_LOGIN_FROM_INIT restarts the retry cycle and waits for success through
	 * pendingCallback. BACKGROUND_LOGIN queues the callback through backgroundLogin.
	 * SWITCH_ACCOUNT is interactive, and any other mode throws.
	 */
	@Override
	public void login(Activity activity, String extraInfo,
			LoginMode loginMode, PluginResultHandler callback) {
		if (loginMode == LoginMode.BACKGROUND_LOGIN_FROM_INIT) {
			pendingCallback = callback;
			resetLogin();
		} else if (loginMode == LoginMode.BACKGROUND_LOGIN) {
			backgroundLogin(callback, false);
		} else if (loginMode == LoginMode.SWITCH_ACCOUNT) {
			activityRef = new WeakReference(activity);
			this.extraInfo=(extraInfo == null ? "" : extraInfo);
			loginCallback=callback;
			int loginPluginCount = this.loginPlugins.size();
			// With several login methods the user picks one in the dialog; with exactly one, its
			// plugin is asked for a token right away.
			if (loginPluginCount > 1) {
				this.uiTool = new LoginLayoutFactory(activity, this);
				post(new ShowLoginViewDelayedTask(this));
			} else if (loginPluginCount == 1) {
				String className = ((ResponseInfo) this.loginPlugins.get(0)).message;
				PluginManager loginPlugin = PluginManager
						.getInstance(activity);
				((LoginInterface) loginPlugin.getPlugin(className)).getSnsToken(activity,
						this.extraInfo, new AltLoginTokenResultHandler(this));
			} else {
				throw new RuntimeException(
						"no support login plugin, check skynet_config.txt u_list");
			}
		} else {
			throw new RuntimeException("invalid param loginType");
		}
	}

	@Override
	public PluginResult getSkynetUser() {
		// ERROR until a successful login has built user.
		return (user == null) ? new PluginResult(PluginResult.Status.ERROR)
				: PluginResult.create(user);
	}

	public Activity getActivity() {
		return (activityRef == null) ? null : (Activity) activityRef.get();
	}

	@Override
	public boolean hasUserPasswordSet() {
		// A null player or no password set gives false; account is non-null whenever this class
		// has set authorized.
		return (isAuthorized()) && (account.player != null)
				&& (account.player.has_password);
	}

	public Account getAccount() {
		return account;
	}

	public float getDensity() {
		return density;
	}

	/**
	 * A null activity is ignored; showing and dismissing both go through post instead of running
	 * on the caller's thread.
	 */
	public void showLoadingBar(Activity activity) {
		if (activity != null)
			post(new ProgressDialogShower(this, activity));
	}

	public void closeLoadingBar() {
		post(new ProgressDialogDismisser(this));
	}

	@Override
	protected void onInitialize(Context context) {
		// Must run before login, getString and getBasicConfigString. Directories and value files
		// are registered before load so all three drawable folders and values.xml are included.
		this.context = context;
		this.resourceBundle = new ResourcePack(context);
		this.resourceBundle.addDirectories("skynet/user", new String[] { "drawable" });
		this.resourceBundle.addDirectories("skynet/user", new String[] { "drawable-hdpi" });
		this.resourceBundle.addDirectories("skynet/user", new String[] { "drawable-mdpi" });
		this.resourceBundle.addValueFiles("skynet/user", "string",
				new String[] { "values.xml" });
		this.resourceBundle.load();
		this.resourceLoader = ResourceLoader.getInstance(context);
		this.userHelper = new UserPrefs(context);
		this.density = context.getResources().getDisplayMetrics().density;
		loginPlugins = MethodsSyncer.getInstance(getApplicationContext())
				.getAvailableLoginMethods();
	}

	@Override
	public boolean isAuthorized() {
		return this.authorized;
	}

	List<Dialog> pendingDialogs = new ArrayList<Dialog>();

	@Override
	public void updateUser(String nickname, String newPassword,
			String oldPassword, PluginResultHandler callback) {
		// Checks run in order: login, nickname, password. The first failure answers with ERROR and
		// sends nothing; a null nickname or newPassword throws instead.
		if (!isAuthorized()) {
			Log.w(TAG, "User not logged in, ignore updateUser");
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
						"not logged in"));
			}
			return;
		}

		// A letter followed by 5 to 31 letters or digits, so 6 to 32 characters: "a12345" passes,
		// while "1abcde" and "abc" fail.
		if (!nickname.matches("[a-zA-Z][a-zA-Z0-9]{5,31}")) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
						getString("chat_modify_username_invalid")));
			}
			return;
		}

		if ((newPassword.length() < 6) || (newPassword.length() > 32)) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
						getString("chat_modify_password_invalid")));
			}
			return;
		}

		HashMap hashMap = new HashMap();
		hashMap.put("nickname", nickname);
		hashMap.put("new_password", newPassword);
		// old_password is sent only when non-empty.
		if (!TextUtils.isEmpty(oldPassword)) {
			hashMap.put("old_password", oldPassword);
		}

		hashMap.put("type", "2");
		RequestHelper.request("POST",  "account/update_security",
				hashMap, 4353, null, new NicknameSetCallback(this,
						nickname, callback));
	}

	public void ledouLoginAction(LoginCredentials credentials) {
		// The masked password "******" for the last saved username means the stored token is
		// reused and no credentials go to the server. Anything else starts an OAuth password
		// exchange, and TokenLoginCallback gets its result.
		if ((credentials.username.equals(this.userHelper
				.getLastUsername()))
				&& (credentials.password.equals("******"))) {
			loginDirectly(new LoginAccountCallback(this, credentials));
		} else {
			OAuthMachine oauthMachine = OAuthHelper.createOAuthMachine(
					getApplicationContext(), 0);
			oauthMachine.setParam("login_name",
					credentials.username);
			oauthMachine.setParam("login_password",
					credentials.password);
			oauthMachine.setListener(new TokenLoginCallback(this,
					credentials));

			oauthMachine.start();
		}
	}

	/**
	 * Returns account info from the response cache when it can, otherwise fetches it on the
	 * RequestHelper executor.
	 */
	public void getAccountInfo(AccountCallback callback,
			boolean autoRetry) {
		String basicInfo = ResponseCache.getInstance().get(
				"account/basic_info");
		String sns_domain = ResourceLoader.getInstance(
				GlobalConfig.getInstance().getContext()).getValue("sns_domain");

		// 非sns_domain模式下优先使用缓存的账号信息
		if (!"true".equalsIgnoreCase(sns_domain) && basicInfo != null && basicInfo.length() != 0) {
			Account account = new JsonConverter().fromJson(basicInfo,
					Account.class);
			if (callback != null)
				callback.onAccountLoaded(account);
		} else {
			RequestHelper.getExecutor().execute(
					new BasicInfoTask(this, autoRetry,
							callback));
		}
	}

	public String getBasicConfigString(String key) {
		// Returns null when the key is absent; context is set in onInitialize.
		return context.getSharedPreferences("dgc_basic_config", Context.MODE_PRIVATE).getString(key, null);
	}

	@Override
	public Object getExtendValue(String key) {
		// Unknown, empty or null keys return null. The account lookups throw when no account or
		// player is loaded, and the exception is swallowed, so they return null as well.
		boolean empty = TextUtils.isEmpty(key);
		try {
			if (!empty) {
				if (key.equals("GID")) {
					return getAccount().game.id;
				}
				if (key.equals("PID")) {
					return getAccount().player.id;
				}
				if (key.equals("NICK_NAME")) {
					return getAccount().player.nickname;
				}
				if (key.equals("LAST_LOGIN_NICK_NAME")) {
					return this.userHelper.getLastUsername();
				}
				if (key.equals("LAST_LOGIN_USER_ID")) {
					return this.userHelper.getLastUid();
				}
				if ("PLAYER_PHONE_NUMBER".equals(key)) {
					return getAccount().player.phone;
				}
				if ("PLAYER_UDID".equals(key)) {
					return getAccount().player.current_device_udid;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public ResourceLoader getResourceLoader() {
		return resourceLoader;
	}

	public LoginLayoutFactory getUiTool() {
		// Reuses the factory that login built with the activity; otherwise builds one with the
		// stored context.
		if (uiTool == null) {
			uiTool = new LoginLayoutFactory(context, this);
		}
		return uiTool;
	}

	public UserPrefs getUserHelper() {
		return userHelper;
	}

	@Override
	public boolean isPhoneLoginSuccessd() {
		String token = this.userHelper.getToken();
		String firstUserToken = this.userHelper.getTokenForUser(1);
		// True only when both tokens exist and the current token equals the one stored under index
		// 1.
		return (firstUserToken != null) && (token != null) && (token.equals(firstUserToken));
	}

	/**
	 * Delay is 2^count * 15 seconds, capped at 3600. For example, count 2 gives 60 s, 3 gives 120
	 * s, and 8 gives 3840, which is capped to 3600 s; once the cap is reached, retrying stops.
	 */
	final void retryBgLogin() {
		// The count is not reset when retrying stops, so later failures stop too until resetLogin.
		// After resetLogin the scheduled delays are 60, 120, 240, 480, 960 and 1920 s, converted
		// to milliseconds for postDelayed.
		this.loginRetryCount += 1;
		int delay = Math.min((int) Math.pow(2.0D, this.loginRetryCount) * 15,
				3600);

		if (delay >= 3600) {
			Log.i(TAG, "Login progress failed too many times, stop trying.");
		} else {
			if (DebugConfig.DEBUG) {
				Log.e(TAG, "background login times " + this.loginRetryCount
						+ " and delay " + delay + " s");
			}
			handler.postDelayed(retryRunnable, delay * 1000);
		}
	}

	/**
	 * One shared runnable, so resetLogin can cancel a pending retry with removeCallbacks before
	 * posting it again.
	 */
	private Runnable retryRunnable = new BackgroundLoginTask(this);

	final void backgroundLogin(PluginResultHandler callback, boolean ignoreTokenState) {

		// ignoreTokenState picks the single pendingCallback and a connectivity receiver; otherwise
		// the callback joins pendingCallbacks. The callback is stored before the early returns, so
		// a caller who arrives during a running login is answered when that login ends.
		if (ignoreTokenState){
			pendingCallback = callback;
			registNetworkReceiver();
		}else {
			synchronized (callbackLock) {
				if (callback != null)
					pendingCallbacks.add(callback);
			}
		}

		if (isAuthorized()) {
			Log.i(TAG, "Ignore background logging, user logged in already, ignoring.");
			return;
		}

		if (loginInProgress) {
			Log.i(TAG, "Ignore background logging, a login process is already there.");
			return;
		}

		// Marked in progress before any async step, so a second call returns early;
		// onBackgroundLoginFailed or onBackgroundLoginFinished clears it.
		notifyLoginProcessStatus(true);
		String token = this.userHelper.getToken();
		String secret = this.userHelper.getSecret();

		// Stored token and secret are published to GlobalConfig and committed before the account
		// request, whose result goes to accountCallback; without both, TokenFetcher obtains new
		// ones.
		if ((token != null) && (secret != null)) {
			GlobalConfig config = GlobalConfig.getInstance();
			config.put("access_token", token);
			config.put("token_secret", secret);
			config.put("is_token_ready", true);
			config.commit();
			getAccountInfo(accountCallback, true);
		} else {
			TokenFetcher tokenFetcher = new TokenFetcher();
			LoginResultHandler resultHandler = new LoginResultHandler(this,
					ignoreTokenState);
			tokenFetcher.requestToken(getApplicationContext(), resultHandler);

		}
	}
	private void registNetworkReceiver() {
		// The flag stops a second call from registering twice; the receiver object is reused.
		if (!networkReceiverRegistered) {
			networkReceiverRegistered = true;
			if (networkReceiver == null) {
				networkReceiver = new NetworkChangeReceiver(this);
			}
			getApplicationContext().registerReceiver(
					networkReceiver,
					new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}

	/**
	 * Unregister errors are ignored, and the receiver is dropped so the next registration builds a
	 * new one.
	 */
	private void unregisterNetworkReceiver() {
		networkReceiverRegistered = false;
		if (networkReceiver != null) {
			try {
				getApplicationContext().unregisterReceiver(networkReceiver);
			} catch (Exception ignored) {
			}
			networkReceiver = null;
		}
	}

	public void notifyLoginProcessStatus(boolean status) {
		if (DebugConfig.DEBUG) {
			Log.i(TAG, "set login in process " + status);
		}
		loginInProgress = status;
	}

	final void onGetAccountInfoSuccess(Account account) {
		// Stores the account first. When GlobalConfig need_open_id is "true" (any case), it
		// requests an open id session and does not set authorized here; SocialLoginCallback
		// receives that response.
		onUserGot(account);

		Player player = account.player;
		String needOpenID = GlobalConfig.getInstance().getString("need_open_id");

		if ((needOpenID!=null) && (needOpenID.equalsIgnoreCase("true"))) {
			String id = account.player.id;
			String extra = extraInfo;
			SocialLoginCallback socialLoginCallback = new SocialLoginCallback(this, player);
			HashMap params = new HashMap();
			params.put("player_id", id);
			if (!TextUtils.isEmpty(extra)) {
				params.put("extraInfo", extra);
			}

			RequestHelper.request("POST",  "account/openid_sessionid",
					params, 4353, SocialLoginId.class, socialLoginCallback);
		} else {
			authorized = true;
			user = new User();
			user.avatarUrl = player.avatar_url;
			user.username = player.nickname;
			user.userID = player.id;
			invokeLoginDependedPlugins();

			// loginCallback receives OK with extra_info, user_name, user_id and avatar_url; with a
			// null callback nobody is told.
			JsonData params = new JsonData();
			params.put("extra_info", extraInfo);
			params.put("user_name", user.username);
			params.put("user_id", user.userID);
			params.put("avatar_url", user.avatarUrl);

			PluginResult result = new PluginResult(PluginResult.Status.OK,
					params);
			if (loginCallback != null)
				loginCallback.onHandlePluginResult(result);
		}
	}

	final void showLoginView() {
		// The controller and dialog reference each other, and the dialog joins dialogs so it can
		// be dismissed later. If show throws, the error is printed and swallowed, and the dialog
		// stays in the list.
		RegisterController controller = new RegisterController(this);
		LoginDialog loginDialog = new LoginDialog(getActivity(), loginPlugins,
				this, controller.pluginListener, controller.dialogListener);
		controller.dialog = loginDialog;
		dialogs.add(loginDialog);
		loginDialog.setOnCancelListener(new LoginCancelListener(this));
		try {
			loginDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void registerUser(String loginName, String password, String loginType,
			boolean quickRegister, RequestCallback callback) {
		RequestHelper.getExecutor().execute(new RegisterTask(this, loginType, loginName, password, callback));
	}

	public void quicklyLogin(LoginCredentials loginCredentials) {
		// quicklyLogin and register share RegisterTask; they differ only in login type ("1" versus
		// null) and in which callback gets the result.
		String username = loginCredentials.username;
		String password = loginCredentials.password;
		QuickLoginCallback quickLoginCallback = new QuickLoginCallback(this, loginCredentials);
		RequestHelper.getExecutor().execute(new RegisterTask(this, "1", username, password, quickLoginCallback));
	}

	public void register(LoginCredentials loginCredentials) {
		String username = loginCredentials.username;
		String password = loginCredentials.password;
		RegisterCallback registerCallback = new RegisterCallback(this, loginCredentials);
		RequestHelper.getExecutor().execute(new RegisterTask(this, null, username, password, registerCallback));
	}

	final void onBackgroundLoginFailed(ServerError serverError) {
		// loginInProgress is cleared before the retry is scheduled, so the retried attempt is not
		// refused. Every queued callback gets ERROR with the error text; pendingCallback is left
		// for a later success.
		closeLoadingBar();
		authorized = false;
		notifyLoginProcessStatus(false);
		retryBgLogin();
		synchronized (callbackLock) {
			Iterator iterator = pendingCallbacks.iterator();
			while (iterator.hasNext()) {
				PluginResultHandler callback = (PluginResultHandler) iterator.next();
				PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, serverError
						.toString());
				callback.onHandlePluginResult(pluginResult);
			}
			pendingCallbacks.clear();
		}
	}

	final void onBackgroundLoginFinished(Account account) {
		// The connectivity receiver is unregistered first. player.id must parse as an int for the
		// session event, or this throws before any callback runs. pendingCallback is answered once
		// and cleared, then every queued callback gets its own result built from user.
		unregisterNetworkReceiver();
		onUserGot(account);
		closeLoadingBar();
		authorized = true;
		notifyLoginProcessStatus(false);
		Player player = account.player;
		CalbeDexAPI.onSessionStartEvent(Integer.valueOf(player.id));
		user = new User();
		user.avatarUrl = player.avatar_url;
		user.username = player.nickname;
		user.userID = player.id;
		invokeLoginDependedPlugins();

		if (pendingCallback != null) {
			pendingCallback.onHandlePluginResult(PluginResult.create(user));
			pendingCallback = null;
		}

		synchronized (callbackLock) {
			Iterator iterator = pendingCallbacks.iterator();
			while (iterator.hasNext()) {
				PluginResultHandler callback = (PluginResultHandler) iterator.next();
				PluginResult pluginResult = PluginResult.create(user);
				callback.onHandlePluginResult(pluginResult);
			}
			pendingCallbacks.clear();
		}

	}

	private void onUserGot(Account account) {
		// Saving nickname and id makes them the last user that the masked-password check compares
		// against and that getExtendValue returns. Any exception from the analysis report is
		// ignored.
		post(new DialogDismissTask(this));
		Player player = account.player;
		this.account = account;
		this.userHelper.saveLastUser(player.nickname, player.id);

		try {
			AdAnalysisPluginInterface adAnalysis = (AdAnalysisPluginInterface) PluginManager
					.getInstance(null).getPlugin(
							"analysis");
			Context context = GlobalConfig.getInstance().getContext();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							0);
			adAnalysis
					.analysisStartApp(context, packageInfo.versionName);
		} catch (Exception ignored) {
		}
	}

	public void loginDirectly(AccountCallback callback) {
		if (DebugConfig.DEBUG) {
			Log.i(TAG, "loginDirectly");
		}
		// Without both stored values it fails at once with err_code -1 and the mismatch message,
		// and sends no request.
		String token = this.userHelper.getToken();
		String secret = this.userHelper.getSecret();
		if ((token != null) && (secret != null)) {
			GlobalConfig config = GlobalConfig.getInstance();
			config.put("access_token", token);
			config.put("token_secret", secret);
			config.put("is_token_ready", true);
			config.commit();
			if (DebugConfig.DEBUG) {
				Log.d(TAG, "token and secret restored");
			}
			getAccountInfo(callback, true);
		} else {
			ServerError error = new ServerError();
			error.err_code = -1;
			error.err_detail = getString("unmatched_username_pwd");
			if (callback != null) {
				callback.onError(error);
			}
		}
	}

	/**
	 * Shared handler for backgroundLogin's account request.
	 */
	AccountCallback accountCallback = new BackgroundLoginCallback(this);

	public boolean isServerReachable() {
		return DeviceUtils.isNetworkAvailable(context);
	}

	final void saveAccountInfoAndNotifyLogin(Account account, boolean isRegister) {
		// Only reports a tracking event: register when isRegister, otherwise session start. A
		// non-numeric player id skips the event silently.
		try {
			int id = Integer.parseInt(account.player.id);
			if (!isRegister) {
				CalbeDexAPI.onSessionStartEvent(id);
			} else {
				CalbeDexAPI.onRegisterEvent(id);
			}
		} catch (Exception ex) {
		}
	}

	final void invokeLoginDependedPlugins() {
		PluginManager manager = PluginManager.getInstance(null);
		List listeners = manager.getPlugins(OnLoginListener.class);
		Iterator iterator = listeners.iterator();
		// Each plugin returned for OnLoginListener is checked again before onLogin is called.
		while (iterator.hasNext()) {
			BasePluginInterface listener = (BasePluginInterface) iterator.next();
			if ((listener instanceof OnLoginListener))
				((OnLoginListener) listener).onLogin();
		}
	}

	public void onPluginTokenGot(String access_token, String token_secret) {
		// saveToken blanks the cached account info first, so getAccountInfo fetches the account
		// for the new token.
		saveToken(access_token, token_secret);
		getAccountInfo(new AccountCallbackAdapter(this), true);
	}

	public final void resetLogin() {
		// Count 1 makes the first failure after this wait 60 s. Removing before posting cancels
		// any pending retry and queues one attempt to run right away.
		loginRetryCount = 1;
		if (DebugConfig.DEBUG) {
			Log.i(TAG, "reset login");
		}
		handler.removeCallbacks(retryRunnable);
		post(retryRunnable);
	}

	public void saveToken(String accessToken, String tokenSecret) {
		// Keeps the pair in preferences and publishes it through GlobalConfig with is_token_ready,
		// the same keys that backgroundLogin and loginDirectly set.
		this.userHelper.saveToken(accessToken, tokenSecret);
		// A new token may belong to another account, so the cached account info is dropped.
		ResponseCache.getInstance().put("account/basic_info", "", 0L);
		GlobalConfig config = GlobalConfig.getInstance();
		config.put("access_token", accessToken);
		config.put("token_secret", tokenSecret);
		config.put("is_token_ready", true);
		config.commit();
	}

	public String getExtraInfo() {
		return extraInfo;
	}

}
