/*
 * Drives the register and login dialog for UserPlugin. It validates the register form, fills in
 * saved login details, and holds the two listeners that DialogClickListener and
 * TokenResultListener use to reach back into it. setDialog must be called before submitRegister or
 * a token result arrives, because both use the dialog field. A valid form becomes a
 * LoginCredentials object that is passed to plugin.register, with a RegisterResultHandler as its
 * callback.
 */
package com.dornero.android.user.frame;

import android.app.Dialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.user.frame.login.LoginDialogCallback;

import java.io.UnsupportedEncodingException;

public final class RegisterController {

	// 用户操作窗口
	Dialog dialog;
	/**
	 * Supplies strings, toasts, the loading bar, the activity, stored user data and the register
	 * call.
	 */
	UserPlugin plugin;
	
	public RegisterController(UserPlugin up) {
		this.plugin = up;
	}


	public final void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}



	/**
	 * Passed to the dialog so that its events come back to this controller.
	 */
	LoginDialogCallback dialogListener = new DialogClickListener(this);

	/**
	 * Receives SNS token results from login plugins through PluginCheckRunnable.
	 */
	PluginResultHandler pluginListener = new TokenResultListener(this);





	/**
	 * Reads the three fields with ids 784 to 786 and trims them. It then applies the checks in
	 * order and shows a toast for the first one that fails. Take "abc123": it is 6 GBK bytes,
	 * letters and digits only, not all digits, and starts with a letter, so it passes. "123abc"
	 * fails only the starts-with-a-letter check.
	 */
	void submitRegister() {

		TextView etUsername = (TextView) dialog.findViewById(784);
		TextView etPass = (TextView) dialog.findViewById(785);
		TextView etPassConfirm = (TextView) dialog.findViewById(786);
		String usernameStr = etUsername.getText().toString().trim();
		String password = etPass.getText().toString().trim();
		String passwordConfirm = etPassConfirm.getText().toString().trim();

		try {
			// 先判断用户名是否合法
			if (TextUtils.isEmpty(usernameStr)) {
				plugin.makeToast(plugin.getString("chat_login_failed_name_empty"));
			} else {

				try {
					// 长度为6到16个字节
					if (usernameStr.getBytes("gbk").length < 6 || usernameStr.getBytes("gbk").length > 16) {
						plugin.makeToast(plugin.getString("chat_register_username_invalid_0"));
						return;
					}
				} catch (UnsupportedEncodingException e) {
				}

				// 只能由英文字母或数字组成
				if (!usernameStr.matches("[a-zA-Z0-9]{0,16}")) {
					plugin.makeToast(plugin.getString("chat_register_username_invalid_1"));

					// 不能是全数字
				} else if (usernameStr.matches("[0-9]{0,16}")) {
					plugin.makeToast(plugin.getString("chat_register_username_invalid_2"));

					// 必须以字母开头
				} else if (!usernameStr.substring(0, 1).matches("[a-zA-Z]{1}")) {
					plugin.makeToast(plugin.getString("chat_register_username_invalid_4"));

					// 用户是否输入密码判断
				} else if (TextUtils.isEmpty(password)) {
					plugin.makeToast(plugin.getString("chat_login_failed_password_empty"));

					// 判断用户两次输入的密码是否一致
				} else if (!password.equals(passwordConfirm)) {
					plugin.makeToast(plugin.getString("chat_register_password_not_equal"));

					// 密码长度不能少于6个字符，不大于20个字符
				} else if (password.length() < 6 || password.length() > 20) {
					plugin.makeToast(plugin.getString("chat_register_password_invalid_1"));

					// 密码只能由英文字母（A-Z，a-z）、数字（0-9）以及下划线组成
				} else if (!password.matches("[a-zA-Z0-9_]{0,20}")) {
					plugin.makeToast(plugin.getString("chat_register_password_invalid_2"));

				} else {
					// 发起注册请求
					LoginCredentials credentials = new LoginCredentials();
					credentials.username = usernameStr;
					credentials.password = password;
					credentials.callback = new RegisterResultHandler(this);
					plugin.showLoadingBar(plugin.getActivity());
					plugin.register(credentials);

				}
			}

		} catch (Exception ex) {
			if (DebugConfig.DEBUG) {
				ex.printStackTrace();
			}
			plugin.closeLoadingBar();
		}

	}

	/**
	 * Applies the same checks as submitRegister to values already read. It has no exception guard,
	 * so an exception from the plugin calls reaches the caller and the loading bar stays open.
	 */
	private void validateAndRegister(String usernameStr, String password, String passwordConfirm) {
		
		// 先判断用户名是否合法
		if (TextUtils.isEmpty(usernameStr)) {
			plugin.makeToast(plugin.getString("chat_login_failed_name_empty"));
		} else {

			try {
				// 长度为6到16个字节
				if (usernameStr.getBytes("gbk").length < 6 || usernameStr.getBytes("gbk").length > 16) {
					plugin.makeToast(plugin.getString("chat_register_username_invalid_0"));
					return;
				}
			} catch (UnsupportedEncodingException e) {
			}

			// 只能由英文字母或数字组成
			if (!usernameStr.matches("[a-zA-Z0-9]{0,16}")) {
				plugin.makeToast(plugin.getString("chat_register_username_invalid_1"));

				// 不能是全数字
			} else if (usernameStr.matches("[0-9]{0,16}")) {
				plugin.makeToast(plugin.getString("chat_register_username_invalid_2"));

				// 必须以字母开头
			} else if (!usernameStr.substring(0, 1).matches("[a-zA-Z]{1}")) {
				plugin.makeToast(plugin.getString("chat_register_username_invalid_4"));

				// 用户是否输入密码判断
			} else if (TextUtils.isEmpty(password)) {
				plugin.makeToast(plugin.getString("chat_login_failed_password_empty"));

				// 判断用户两次输入的密码是否一致
			} else if (!password.equals(passwordConfirm)) {
				plugin.makeToast(plugin.getString("chat_register_password_not_equal"));

				// 密码长度不能少于6个字符，不大于20个字符
			} else if (password.length() < 6 || password.length() > 20) {
				plugin.makeToast(plugin.getString("chat_register_password_invalid_1"));

				// 密码只能由英文字母（A-Z，a-z）、数字（0-9）以及下划线组成
			} else if (!password.matches("[a-zA-Z0-9_]{0,20}")) {
				plugin.makeToast(plugin.getString("chat_register_password_invalid_2"));

			} else {
				// 发起注册请求
				LoginCredentials credentials = new LoginCredentials();
				credentials.username = usernameStr;
				credentials.password = password;
				credentials.callback = new RegisterResultHandler(this);
				plugin.showLoadingBar(plugin.getActivity());
				plugin.register(credentials);

			}
		}


	}

	/**
	 * Makes changes only when a last username exists. It fills in the name field (id 272) and the
	 * password field (id 273), then hides the register container (id 532). A missing view is
	 * skipped.
	 */
	void fillLoginFields(Dialog dialog) {

		String username = plugin.getUserHelper().getLastUsername();
		String password = plugin.getUserHelper().getQuickPassword();
		String cachedName = plugin.getUserHelper().getQuickLoginName();
		TextView tvResume = (TextView) dialog.findViewById(272);
		EditText tvPassword = (EditText) dialog.findViewById(273);

		if (!TextUtils.isEmpty(username)) {
			if (tvResume != null) {
				tvResume.setText(username);
			}
			if (tvPassword != null) {
				// 如果有缓存的密码记录,填充进去
				if (cachedName != null && username.equals(cachedName) && password != null) {
					tvPassword.setText(password);
					tvPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					// 没有,默认******
					tvPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					// A masked placeholder, not the real password.
					tvPassword.setText("******");
				}
			}

			View btnRegisterContainer = dialog.findViewById(532);
			if (btnRegisterContainer != null) {
				btnRegisterContainer.setVisibility(View.GONE);
			}
		}
	}


}
