/*
 * Posts a forgot-password request off the main thread and maps the server's JSON reply to a result
 * for the activity. The URL comes in as the first execute argument, while the language and login
 * come from the constructor and are sent as the "lang" and "login" parameters. The background step
 * returns null on a non-200 status or unreadable JSON. onPostExecute turns null, a missing status
 * or an unknown status into ERROR_UNKNOWN before calling handleResult.
 */
package com.talrobex.securitytrial.login;

import android.os.AsyncTask;

import com.bd.android.shared.ServerConnection;
import com.bd.android.shared.ServerConnectionBuilder;
import com.bd.android.shared.ServerRequest;
import com.bd.android.shared.ServerResponse;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordTask extends AsyncTask<String, Void, JSONObject>
{
    final ForgotPasswordActivity activity;
    String language;
    String login;

    public ForgotPasswordTask(ForgotPasswordActivity ctx, String lang, String username) {
        activity = ctx;
        language = lang;
        login = username;
    }

    private JSONObject fetchStatus(final String... params) {
        JSONObject result = null;
        // With no arguments nothing is sent and the result is null, which is reported as
        // ERROR_UNKNOWN.
        if (params.length != 0) {
            String url = params[0];
            ServerConnection connection = new ServerConnectionBuilder().setUrl(url).build();
            ServerRequest post = new ServerRequest(Objects.requireNonNull(connection));
            post.addParameter("lang", language);
            post.addParameter("login", login);
            ServerResponse response = connection.send(post);
            // Any status other than 200 leaves the result null.
            if (200 == response.statusCode) {
                try {
                    result = new JSONObject(response.content);
                } catch (JSONException exception) {
					exception.printStackTrace();
					result = null;
                }
            }
        }
        return result;
    }

    @Override
    protected final JSONObject doInBackground(final String[] params) {
        return fetchStatus(params);
    }

    @Override
    public final void onPostExecute(JSONObject response) {
        ForgotPasswordResult result;
        if (response == null) {
            result = ForgotPasswordResult.ERROR_UNKNOWN;
            ForgotPasswordActivity.handleResult(activity, result);
        } else{
            // A null default lets an absent "status" key be told apart from an empty string.
            String status = response.optString("status", null);
            if (status == null) {
                result = ForgotPasswordResult.ERROR_UNKNOWN;
                ForgotPasswordActivity.handleResult(activity, result);
            } else {
                // Only "OK" and "invalid_login" map to specific values; every other string,
                // including an empty one, gives ERROR_UNKNOWN.
                if (status.equals("OK")) {
                    result = ForgotPasswordResult.EMAIL_SENT;
                } else if (status.equals("invalid_login")) {
                    result = ForgotPasswordResult.ERROR_WRONG_LOGIN;
                } else {
                    result = ForgotPasswordResult.ERROR_UNKNOWN;
                }
                ForgotPasswordActivity.handleResult(activity, result);
            }
        }
    }
}
