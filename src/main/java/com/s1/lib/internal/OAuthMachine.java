/*
 * Base for a three-step OAuth flow: subclasses implement the request-token, authorize and
 * access-token fetches, each returning the matching token object or a ServerError. start launches
 * one OAuthThread, which calls the fetches in order, stores each token in the protected fields and
 * reports to the listener. shutDown sets a flag the thread checks before each step and clears the
 * tokens and listener, so later steps are skipped and no callback fires after it. The parse
 * helpers turn form-encoded replies into these results.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.DebugConfig;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class OAuthMachine {

	protected RequestToken requestToken;
	protected AuthorizeToken authorizeToken;
	protected AccessToken accessToken;
	/**
	 * OAuthThread reads this each time it reports, so a null listener silently drops the result.
	 */
	OAuthCallback listener;

	private HashMap params;
	boolean shutDown;
	private Thread thread;
	
	private static final String TAG = "OAuthMachine";

	protected OAuthMachine() {
		this.params = new HashMap();
	}

	/**
	 * For oauth_token=abc&oauth_token_secret=xyz this gives token abc and secret xyz: the token
	 * ends at the first '&' and the secret runs to the end of the string, so it must come last. A
	 * reply missing either field becomes a ServerError with code -1 and the raw reply as detail.
	 */
	protected static Object parseAccessTokenResponse( String resp ) {
		final Pattern requestTokenPattern = Pattern.compile( "oauth_token=([\\s\\S]+?)&" ),
				tokenSecretPattern = Pattern.compile( "oauth_token_secret=([\\s\\S]+)" );
		Matcher tokenMatcher = requestTokenPattern.matcher( resp ),
				secretMatcher = tokenSecretPattern.matcher( resp );
		if ( secretMatcher.find() && tokenMatcher.find() ) {
			String token = tokenMatcher.group( 1 );
			String secret = secretMatcher.group( 1 );
			return new AccessToken( token, secret );
		}
		ServerError err = new ServerError();
		err.err_code = -1;
		err.err_detail = resp;

		return err;
	}

	/**
	 * Same matching as parseAccessTokenResponse, wrapped as a RequestToken.
	 */
	protected static Object parseRequestTokenResponse( String resp ) {
		final Pattern requestTokenPattern = Pattern.compile( "oauth_token=([\\s\\S]+?)&" ),
				tokenSecretPattern = Pattern.compile( "oauth_token_secret=([\\s\\S]+)" );
		Matcher tokenMatcher = requestTokenPattern.matcher( resp ),
				secretMatcher = tokenSecretPattern.matcher( resp );
		if ( secretMatcher.find() && tokenMatcher.find() ) {
			String token = tokenMatcher.group( 1 );
			String secret = secretMatcher.group( 1 );
			return new RequestToken( token, secret );
		}

		ServerError err = new ServerError();
		err.err_code = -1;
		err.err_detail = resp;
		return err;
	}

	/**
	 * Same scheme, with oauth_verifier taking the rest of the string;
	 * oauth_token=t1&oauth_verifier=v9 gives token t1 and verifier v9.
	 */
	protected static Object parseAuthorizeResponse( String resp ) {
		final Pattern authorizeTokenPattern = Pattern.compile( "oauth_token=([\\s\\S]+?)&" ),
				verifierPattern = Pattern.compile( "oauth_verifier=([\\s\\S]+)" );
		Matcher authorizeMatcher = authorizeTokenPattern.matcher( resp ),
				verifierMatcher = verifierPattern.matcher( resp );
		if ( verifierMatcher.find() && authorizeMatcher.find() ) {
			String token = authorizeMatcher.group( 1 );
			String verifier = verifierMatcher.group( 1 );
			return new AuthorizeToken( token, verifier );
		}
		ServerError err = new ServerError();
		err.err_code = -1;
		err.err_detail = resp;
		return err;
	}

	public final synchronized void start() {
		if ( DebugConfig.DEBUG ) {
			Log.i( TAG, "machine begins to work..." );
		}
		// A shut-down machine cannot restart; a second start on a live machine does nothing
		// because the thread is already set.
		if ( shutDown ) throw new IllegalStateException( "Machine is already shut down." );
		if ( thread == null ) {
			thread = new OAuthThread( this, "oauth_thread" );
			thread.start();
		}
	}

	private boolean doRequestToken() {
		if ( shutDown ) return false;
		if ( DebugConfig.DEBUG ) {
			Log.i( TAG, "callRequestToken" );
		}
		Object result = fetchRequestToken();
		if ( result instanceof RequestToken ) {
			requestToken = (RequestToken)result;
			return true;
		}
		else {
			if ( listener != null ) listener.onError( (ServerError)result );
			return false;
		}
	}

	protected abstract Object fetchRequestToken();

	private boolean doAuthorize() {
		if ( shutDown ) return false;
		if ( DebugConfig.DEBUG ) {
			Log.i( TAG, "callAuthorize" );
		}
		Object result = fetchAuthorize();
		if ( result instanceof AuthorizeToken ) {
			authorizeToken = (AuthorizeToken)result;
			return true;
		}
		else {
			if ( listener != null ) listener.onError( (ServerError)result );
			return false;
		}
	}

	protected abstract Object fetchAuthorize();

	private void doAccessToken() {
		if ( shutDown ) return;
		if ( DebugConfig.DEBUG ) {
			Log.i( TAG, "callAccessToken" );
		}
		Object result = fetchAccessToken();
		if ( result instanceof AccessToken ) {
			accessToken = (AccessToken)result;
			if ( listener != null ) listener.onSuccess( accessToken.token, accessToken.secret );
		}
		else {
			if ( listener != null ) listener.onError( (ServerError)result );
		}
	}

	protected abstract Object fetchAccessToken();

	public final void setListener( OAuthCallback listener ) {
		this.listener = listener;
	}

	public final void setParam( String key, String value ) {
		params.put( key, value );
	}

	public final String getParam( String key ) {
		return (String)params.get( key );
	}

	private void addParams( HashMap map ) {
		this.params.putAll( map );
	}

	/**
	 * Returns the map itself, so changes made through it show up in getParam.
	 */
	public final HashMap getParams() {
		return params;
	}

	/**
	 * A fetch already running still finishes, but the thread then finds listener null and skips
	 * later steps.
	 */
	public final synchronized void shutDown() {
		if ( shutDown == false ) {
			shutDown = true;
			if ( thread != null ) {
				thread = null;
			}
			requestToken = null;
			authorizeToken = null;
			accessToken = null;
			listener = null;
		}
	}

}
