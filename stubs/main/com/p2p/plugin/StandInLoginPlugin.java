package com.p2p.plugin;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornero.android.user.frame.LoginCredentials;
import com.dornero.android.user.frame.ResultCallback;
import com.dornero.android.user.frame.UserPlugin;
import com.s1.lib.internal.OAuthCallback;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.LoginAbstract;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the outside login plugins that user_config.xml names (the account panel and the
 * 360 login). onCreateView gives the account panel the login dialog shows: name (id 272),
 * password (id 273), Sign in, and Quick login in the register container (id 532). getSnsToken
 * hands the token a login plugin would get from its own login, here the device token of the
 * account server.
 */
public class StandInLoginPlugin extends LoginAbstract {

	@Override
	public View onCreateView(Activity activity, String viewName, PluginResultHandler listener) {
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		EditText name = new EditText(activity);
		name.setId(272);
		panel.addView(name);
		EditText password = new EditText(activity);
		password.setId(273);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		panel.addView(password);
		Button login = new Button(activity);
		login.setText("Sign in");
		login.setOnClickListener(new PanelClickListener(name, password, false));
		panel.addView(login);
		LinearLayout registerContainer = new LinearLayout(activity);
		registerContainer.setId(532);
		Button quick = new Button(activity);
		quick.setText("Quick login");
		quick.setOnClickListener(new PanelClickListener(name, password, true));
		registerContainer.addView(quick);
		panel.addView(registerContainer);
		return panel;
	}

	@Override
	public void getSnsToken(Activity activity, String sdkName, PluginResultHandler listener) {
		OAuthMachine machine = OAuthHelper.createOAuthMachine(getApplicationContext(), 4);
		machine.setListener(new TokenRelay(listener));
		machine.start();
	}

	@Override
	public void onLogout() {
	}

	/** Log in or quick login with the panel's fields; a failure is shown as a toast. */
	static final class PanelClickListener implements View.OnClickListener, ResultCallback {
		final EditText name;
		final EditText password;
		final boolean quick;

		PanelClickListener(EditText name, EditText password, boolean quick) {
			this.name = name;
			this.password = password;
			this.quick = quick;
		}

		@Override
		public void onClick(View view) {
			LoginCredentials credentials = new LoginCredentials();
			credentials.username = name.getText().toString().trim();
			credentials.password = password.getText().toString().trim();
			credentials.callback = this;
			if (quick) {
				UserPlugin.getInstance().quicklyLogin(credentials);
			} else {
				UserPlugin.getInstance().ledouLoginAction(credentials);
			}
		}

		@Override
		public void onResult(int stateCode, String message) {
			if (stateCode == STATUS_FAILED) {
				UserPlugin.getInstance().makeToast(message);
			}
		}
	}

	/** Hands the token to the user plugin in the form its token handlers read. */
	static final class TokenRelay implements OAuthCallback {
		final PluginResultHandler listener;

		TokenRelay(PluginResultHandler listener) {
			this.listener = listener;
		}

		@Override
		public void onSuccess(String token, String secret) {
			Map data = new HashMap();
			data.put("token_key", token);
			data.put("token_secret", secret);
			listener.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, data));
		}

		@Override
		public void onError(ServerError e) {
			listener.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
		}
	}
}
