/*
 * Creates an account off the UI thread. The base URL given to execute gets the create-account
 * query appended, with the username URL-encoded and the password sent as its MD5 hash from
 * HashUtils. The request is sent without following redirects. The answer is read from the fragment
 * of the Location header, parsed into key/value pairs and mapped to a CreateAccountResult, which
 * onPostExecute hands to the activity. The task also writes a username and hash into the
 * activity's accountUsername and accountPasswordHash: first the input values, then the server's
 * values on success.
 */
package com.talrobex.securitytrial.login;

import android.os.AsyncTask;

import com.bd.android.shared.HashAlgorithm;
import com.bd.android.shared.HashUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class CreateAccountTask extends AsyncTask<String, Void, CreateAccountResult>
{
	final CreateAccountActivity activity;
	String language = null;
	String username = null;
	String password = null;
	
    @Override
    public final void onPostExecute(CreateAccountResult result)
    {
    	// If the task is marked cancelled, the activity gets ERROR_CANCELED instead of the
    	// computed result.
    	if (isCancelled()) 
		{
    		this.activity.handleResult(CreateAccountResult.ERROR_CANCELED);
		}
		else
		{
			// result can be null: createAccountRequest returns null when no URL is given, on any
			// exception, or when the fragment has neither a login nor an error key.
			this.activity.handleResult(result);
		}
    }
    
    @Override
    protected final CreateAccountResult doInBackground(String[] args)
    {
        return createAccountRequest(args);
    }
    
	public CreateAccountTask(CreateAccountActivity activity, String language, String username, String password)
	{
		super();
		this.activity = activity;
		this.language = language;
		this.username = username;
		this.password = password;
	}
    /**
     * sends a GET request that creates an account for the username and password
     * and returns the server response
     * @param params - the base URL of the request
     * @return the result of the account creation, or null if it could not be determined
     */
    private CreateAccountResult createAccountRequest(String... params) {
        // Without a base URL there is nothing to request, so the result is left undetermined.
        if (params.length == 0) {
            return null;
        }
        final String sUrl = params[0];
        final String sUsername = URLEncoder.encode(username);

        
        // The hash is computed once, so the value sent to the server matches the one stored on the
        // activity.
        final String sPassHash = HashUtils.hash(HashAlgorithm.MD5, password, false);

        // Stored before the request, so the activity holds the attempted credentials even when the
        // response carries none.
        activity.accountUsername = username;
        activity.accountPasswordHash = sPassHash;
        
        // sUrl is used verbatim as a prefix, so it must already end where query parameters may
        // start (for example with '?' or '&'). The redirect URI and the language are appended
        // without encoding.
        String well_formed_url = new StringBuilder(sUrl)
        .append("type=userpass&action=create&redirect_uri=")
        .append(CreateAccountActivity.redirectUri)
        .append("&lang=").append(this.language)
        .append("&login=").append(sUsername)
        .append("&passmd5=").append(sPassHash)
        .append("&partner_id=YOUR_PARTNER_ID")
        .toString();

        try {
            URL url = new URL(well_formed_url);

            HttpURLConnection urlConnection = null;
            // https URLs are opened as HttpsURLConnection so a hostname verifier can be set; any
            // other scheme uses the plain connection.
            if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https")) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                urlConnection = httpsConnection;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setUseCaches(false);
            // Redirects are not followed because the answer is carried in the Location header of
            // the redirect response itself.
            urlConnection.setInstanceFollowRedirects(false);

            // Last cancellation check before network I/O; once connected, the request runs to the
            // end.
            if (isCancelled()) 
            {
            	return CreateAccountResult.ERROR_CANCELED;
            }
            
            urlConnection.connect();
            Map<String, List<String>> map = urlConnection.getHeaderFields();
            // The header name is tried with both capitalizations; a missing or empty list in both
            // means there is no usable answer.
            List<String> locList = map.get("Location");
            if (null == locList || locList.size() == 0) {
                locList = map.get("location");
                if (null == locList || locList.size() == 0) {
                    urlConnection.disconnect();
                    return CreateAccountResult.ERROR_UNKNOWN;
                }
            }
            
            String loc = locList.get(0);
            urlConnection.disconnect();

            // Only a Location with the expected prefix counts as an answer; anything else is
            // ERROR_UNKNOWN.
            if (null == loc || loc.length() == 0 || !loc.startsWith("http://bmsredirect")) {
                return CreateAccountResult.ERROR_UNKNOWN;
            }

            int idx = loc.indexOf("#");
            if (idx == -1) {
                return CreateAccountResult.ERROR_UNKNOWN;
            }
            
            // The answer is what follows the first '#'. For 'X#error=pending', loc becomes
            // 'error=pending', which maps to ERROR_ACCOUNT_PENDING.
            loc = loc.substring(idx + 1);

            Map<String, String> response = parseResponseParams(loc);
            // A login key means success. The server's values replace the stored username and hash,
            // and the hash becomes null if passmd5 is absent.
            if (response.containsKey("login")) {
                
                activity.accountUsername = response.get("login");
                activity.accountPasswordHash = response.get("passmd5");
                
                return CreateAccountResult.ACCOUNT_CREATED;
            } else if (response.containsKey("error")) {
                String result = response.get("error");

            	// Error codes are compared exactly; any code not listed falls through to
            	// ERROR_UNKNOWN.
            	if(result.equals("pending")){
            		return CreateAccountResult.ERROR_ACCOUNT_PENDING;
            	}
            	if(result.equals("already_exists")){
            		return CreateAccountResult.ERROR_ALREADY_EXISTS;
            	}
            	if(result.equals("user_refused")){
            		return CreateAccountResult.ERROR_USER_REFUSED;
            	}
            	if(result.equals("wrong_email")){
            		return CreateAccountResult.ERROR_INVALID_EMAIL;
            	}
            	if(result.equals("long_name")){
            		return CreateAccountResult.ERROR_LONG_NAME;
            	}
            	if(result.equals("wrong_login")){
            		return CreateAccountResult.ERROR_WRONG_LOGIN;
            	}
            	return CreateAccountResult.ERROR_UNKNOWN;
            }

        } catch (Exception e) {
        }

        // Reached after any exception, or when the fragment has neither a login nor an error key.
        return null;
    }

    /**
     * Splits on '&' and then on '=', URL-decoding only the value. Pairs without a value are
     * dropped, a repeated key keeps its last value, and an extra '=' cuts the value short. For
     * example, 'a=1=2&b' yields {a=1}.
     */
    private static Map<String, String> parseResponseParams(String params) {
        Map<String, String> ret = new HashMap<String, String>();

        final String[] sParams = params.split("&");
        for (int i = 0; i < sParams.length; i++) {
            String[] sParam = sParams[i].split("=");
            if (sParam.length >= 2) {
                ret.put(sParam[0], URLDecoder.decode(sParam[1]));
            }
        }

        return ret;
    }

}
