// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
// newMeRequest answers on the main looper with the local user (id, name, email), limited to the "fields" parameter if set. No network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String id = accessToken.getUserId();
				String fields = parameters.getString("fields", "id,name,email");
				JSONObject me = new JSONObject();
				try {
					me.put("id", id);
					for (String field : fields.split(",")) {
						if (field.trim().equals("name")) {
							me.put("name", "Facebook user " + id);
						} else if (field.trim().equals("email")) {
							me.put("email", "facebook." + id + "@example.com");
						}
					}
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				callback.onCompleted(me, new GraphResponse());
			}
		});
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}
}
