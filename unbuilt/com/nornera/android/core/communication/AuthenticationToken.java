/*
 * Persistable JSON model of an app's client id, secret and current access token with its
 * expiration. setAppIdAndSecret installs new credentials, clears any token and saves at once.
 * update fills the token and expiration from an authentication response and stamps tokenT1 with
 * the current time. Fields marked as JSON fields map to JSONMapping keys for saving and restoring;
 * tokenT1 has no such mark.
 */
package com.nornera.android.core.communication;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.Environment;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.serialization.json.JsonableModel;
import com.nornera.android.core.serialization.json.PersistentJsonableModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthenticationToken extends PersistentJsonableModel
{

	private static final String tag = Logger.makeTag(AuthenticationToken.class);


	@JsonableModel.JsonField(key = JSONMapping.AuthenticationToken.KEY_APP_ID)
    private String clientId;
    @JsonableModel.JsonField(key = JSONMapping.AuthenticationToken.KEY_APP_SECRET)
    private String secret;

    @JsonableModel.JsonField(key = JSONMapping.AuthenticationToken.KEY_TOKEN_KEY)
    private String token = "";

    /**
     * This starting value is the same one that setTokenDefaultExpirationTime and setAppIdAndSecret
     * put back.
     */
    @JsonableModel.JsonField(key = JSONMapping.AuthenticationToken.KEY_TOKEN_EXPIRATION)
    private long tokenExpirationTime = 7000000L;

    private long tokenT1 = 0;

    public AuthenticationToken(int version)
    {
        super(version);
    }

    public AuthenticationToken(Context context, int version, String clientId, String secret)
    {
        super(version);
        setAppIdAndSecret(context, clientId, secret);
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getSecret()
    {
        return secret;
    }

    public String getToken()
    {
        return token;
    }

    public long getTokenExpirationTime()
    {
        return tokenExpirationTime;
    }

    public long getTokenT1()
    {
        return tokenT1;
    }

    /**
     * Checks only the token string, not its expiration.
     */
    public boolean isTokenValueValid()
    {
        return token != null && !token.isEmpty();
    }

    public void setAppIdAndSecret(Context context, String clientId, String secret)
    {
        // A null id or secret leaves every field as it was and saves nothing.
        if (clientId == null || secret == null)
        {
            return;
        }

        this.clientId = clientId;
        this.secret = secret;
        this.token = "";
        this.tokenExpirationTime = 7000000L;
        // Token and expiration are reset so that no token from earlier credentials stays paired
        // with the new ones.
        this.tokenT1 = 1; // Set last token check to 1

        this.save(context);
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setTokenExpirationTime(long tokenExpiresIn)
    {
        this.tokenExpirationTime = tokenExpiresIn;
    }

    public void setTokenDefaultExpirationTime()
    {
        this.tokenExpirationTime = 7000000L;
    }

    public void setTokenT1(long tokenT1)
    {
        this.tokenT1 = tokenT1;
    }

    /**
     * True once both credentials are set, whether or not a token exists.
     */
    public boolean isValid()
    {
        return this.clientId != null && this.secret != null;
    }

    public void update(JSONObject data)
    {
        try
        {
            // Getting data
            if (data.has(JSONMapping.AuthenticationToken.KEY_TOKEN_KEY))
                this.token = data.getString(JSONMapping.AuthenticationToken.KEY_TOKEN_KEY);

            // The response expiration is in seconds and is stored times 1000, e.g. 3600 becomes
            // 3600000; a response without it gets the default.
            if (data.has(JSONMapping.AuthenticationToken.KEY_TOKEN_EXPIRATION))
                this.tokenExpirationTime = data.getLong(JSONMapping.AuthenticationToken.KEY_TOKEN_EXPIRATION) * 1000;
            else
                setTokenDefaultExpirationTime();

            // Stamped only when parsing gets this far; on a JSONException, fields set earlier in
            // the try keep their new values and tokenT1 keeps its old one.
            this.tokenT1 = System.currentTimeMillis();

        }
        catch (JSONException e)
        {
            if (Environment.isCommunicationDebug())
                Log.w(tag, "Authentication Error", e);
        }
    }

    @Override
    public boolean clear(Context context)
    {
        return super.clear(context);
    }

    public String getTokenKey()
    {
        return JSONMapping.AuthenticationToken.KEY_TOKEN_KEY;
    }

    public abstract String getAuthenticationUrl();

	@Override
	public synchronized boolean restore(Context context)
	{
        return super.restore(context);
    }
}
