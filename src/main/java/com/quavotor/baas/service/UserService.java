/*
 * Wraps the server's user, account and common endpoints as static calls. Each call builds a
 * request, sends it through MalangAPI as a GET, a JSON POST or a multipart POST, and hands the
 * parsed result to a MalangCallback. The signed-in user and the auth token are the shared state.
 * Successful sign-up, sign-in, link, update and photo replies pass through setCurrentUser, which
 * persists the user JSON, refreshes push tags and replaces the in-memory cache, while the token is
 * stored on its own by setAuthToken. Methods that send the current user's id read it from
 * getCurrentUser, so a sign-up or sign-in must have succeeded first.
 */
package com.quavotor.baas.service;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.MalangAPI;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.scheme.user.Version;
import com.quavotor.baas.scheme.user.WordpressPost;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 회원 관련 API에 접속하기 위한 Library
 */
public class UserService extends BaseService {

	/**
	 * Property key under which the token string is persisted; setCurrentUser(null) writes an empty
	 * string here rather than removing the key.
	 */
	private static final String KEY_AUTH_TOKEN = "KeyAuthToken";
	/**
	 * Property key holding the current user serialized as a JSON string; an empty string means no
	 * user is stored.
	 */
	private static final String KEY_USER = "KeyBaasUser";

	public static final String TAG_TYPE_ANDROID = "android";
	public static final String TAG_TYPE_IOS = "ios";

	public static final String CATEGORY_TYPE_NOTICE = "notice";
	public static final String CATEGORY_TYPE_FAQ = "faq";

	/**
	 * In-memory copy of the signed-in user, shared by every static method. Null means either not
	 * yet loaded from the property store or signed out, and getCurrentUser retries the load in
	 * both cases.
	 */
	private static User mUser = null;

	// Retrieve User, If not exist then return null
	public static User getCurrentUser() {
		// Loads lazily: only while the cache is empty is the stored JSON read and parsed, so after
		// one success later calls return the same User object without touching storage.
		if (mUser == null) {
			try {
				String json = MalangAPI.getProperty(MalangAPI.getContext(), KEY_USER, "");
				// An empty stored string, which is both the default and the value written on
				// sign-out, leaves the cache null and the method returns null.
				if (!TextUtils.isEmpty(json)) {
					JsonObject jsonObject = mGson.fromJson(json, JsonObject.class);
					mUser = new User(jsonObject);
				}
			} catch (Exception e) {
				// Any failure while parsing stored JSON or building the User is swallowed and
				// treated as no user, so callers never see an exception from this getter.
				mUser = null;
			}
		}
		return mUser;
	}

	// Save and cache User
	public static void setCurrentUser(User user) {
		// Null clears the account: the stored JSON and token become empty strings and the userId
		// push tag is deleted, so a later getCurrentUser finds nothing to load.
		if (user == null) {
			MalangAPI.setProperty(MalangAPI.getContext(), KEY_USER, "");
			setAuthToken("");
			PushService.deleteTag("userId");
		} else {
			// Persisted before the tags are sent so the user survives a restart; the reward point
			// is turned into a string by concatenation, e.g. 120 becomes "120", because tag values
			// are strings.
			MalangAPI.setProperty(MalangAPI.getContext(), KEY_USER, mGson.toJson(user.getJsonObject()));
			PushService.sendTag("userId", user.getId());
			PushService.sendTag("rewardPoint", "" + user.getRewardPoint());
		}
		// Set last so the cache matches what was just stored; the passed object itself is kept, so
		// later getCurrentUser calls return this same instance.
		mUser = user;
	}

	public static String getAuthToken() {
		// Reads the persisted token on every call; the empty default comes back when none was
		// saved or after sign-out.
		return MalangAPI.getProperty(MalangAPI.getContext(), KEY_AUTH_TOKEN, "");
	}

	public static void setAuthToken(String authToken) {
		MalangAPI.setProperty(MalangAPI.getContext(), KEY_AUTH_TOKEN, authToken);
	}

	// Sign out
	public static void signOut() {
		// Sign-out is exactly the null path of setCurrentUser and makes no server request.
		setCurrentUser(null);
	}

	/**
	 * Values sent in the "type" field of sign-up, sign-in and link requests, telling the server
	 * which credential fields accompany the call.
	 */
	public static final String ACCOUNT_TYPE_ANONYMOUS = "anonymous";
	public static final String ACCOUNT_TYPE_DEFAULT = "account";
	public static final String ACCOUNT_TYPE_FACEBOOK = "facebook";
	public static final String ACCOUNT_TYPE_GOOGLE = "google";
	public static final String ACCOUNT_TYPE_TWITTER = "twitter";
	public static final String ACCOUNT_TYPE_KAKAO = "kakao";

	public static void getAccountType(String adId, final MalangCallback<List<String>> listener) {
		// The id is appended to the path without encoding, so it must already be URL-safe.
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/getAccountType/" + adId;

		MalangAPI.get(url, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject responseJson = (JsonObject) mGson.fromJson(response, JsonObject.class);

				List<String> accountTypes = new ArrayList<String>();
				// The reply must contain an "accountType" array of strings; e.g.
				// ["anonymous","account"] becomes a two-element list in that order, and an empty
				// array gives an empty list.
				for(JsonElement type : responseJson.get("accountType").getAsJsonArray()) {
					accountTypes.add(type.getAsString());
				}
				listener.onResponse(accountTypes);
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Creates an account without credentials. recommended and photoFile are optional and userData
	 * may be null; multipart is used so a profile photo can travel with the text fields.
	 */
	public static void signUpWithAnonymous(Map<String, String> userData, String recommended, String photoFile, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signUp";

		Map<String, File> files = new HashMap<String, File>();
		// The photo part is added only for a non-empty path; otherwise the request goes out with
		// an empty file map.
		if (!TextUtils.isEmpty(photoFile)) files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		// The type field tells the shared signUp endpoint which account kind to create.
		fields.put("type", ACCOUNT_TYPE_ANONYMOUS);
		// A null or empty referral value is left out entirely rather than sent blank.
		if(!TextUtils.isEmpty(recommended)) {
			fields.put("recommend", recommended);
		}
		try {
			// If MalangAPI.getAdId throws, the adId field is simply omitted and sign-up continues.
			fields.put("adId", MalangAPI.getAdId());
		} catch (Exception e) {}

		if (userData != null) {
			JsonObject userJson = new JsonObject();
			String key;
			// The body assigns key and the for-update clause then adds that key's value, so each
			// entry is copied once; e.g. {nickname=kim, age=20} becomes
			// {"nickname":"kim","age":"20"}, every value being a JSON string.
			for (Iterator<String> iterator = userData.keySet().iterator(); iterator.hasNext(); userJson.addProperty(key, userData.get(key))) {
				key = (String) iterator.next();
			}

			// The extra user data travels as one JSON text field named "user", not as separate
			// form fields.
			fields.put("user", mGson.toJson(userJson));
		}

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
			    JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
			    // Gson returns null when "user" is absent, which is taken as a refused sign-up and
			    // reported as code 0 with no exception.
			    if (jsonObject.getAsJsonObject("user") != null) {
				    // The token is stored before the user; setCurrentUser with a non-null user
				    // never writes the token, so it stays as saved here.
				    setAuthToken(jsonObject.get("authToken").getAsString());
				    setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
				    // Returns what the cache now holds, which is the User just built from the
				    // reply.
				    listener.onResponse(getCurrentUser());
			    } else {
				    listener.onException(0, null);
			    }
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Same flow as signUpWithAnonymous with type ACCOUNT_TYPE_DEFAULT; username, email and
	 * password are always put, even when null.
	 */
	public static void signUpWithUsername(String username, String email, String password, Map<String, String> userData, String recommended, String photoFile, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signUp";

		Map<String, File> files = new HashMap<String, File>();
		if (!TextUtils.isEmpty(photoFile)) files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("username", username);
		fields.put("email", email);
		fields.put("password", password);
		fields.put("type", ACCOUNT_TYPE_DEFAULT);

		if(!TextUtils.isEmpty(recommended)) {
			fields.put("recommend", recommended);
		}

		try {
			fields.put("adId", MalangAPI.getAdId());
		} catch (Exception e) {}

		if (userData != null) {
			JsonObject userJson = new JsonObject();
			String key;
			for (Iterator<String> iterator = userData.keySet().iterator(); iterator.hasNext(); userJson.addProperty(key, userData.get(key))) {
				key = (String) iterator.next();
			}

			fields.put("user", mGson.toJson(userJson));
		}

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if (jsonObject.getAsJsonObject("user") != null) {
					setAuthToken(jsonObject.get("authToken").getAsString());
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Provider sign-up: the provider id, access token and email are put unconditionally with type
	 * ACCOUNT_TYPE_FACEBOOK; referral, adId, user data and photo follow signUpWithAnonymous.
	 */
	public static void signUpWithFacebook(String facebookId, String email, String accessToken, Map<String, String> userData, String recommended, String photoFile, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signUp";

		Map<String, File> files = new HashMap<String, File>();
		if (!TextUtils.isEmpty(photoFile)) files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("email", email);
		fields.put("facebookId", facebookId);
		fields.put("accessToken", accessToken);
		fields.put("type", ACCOUNT_TYPE_FACEBOOK);

		if(!TextUtils.isEmpty(recommended)) {
			fields.put("recommend", recommended);
		}

		try {
			fields.put("adId", MalangAPI.getAdId());
		} catch (Exception e) {}

		if (userData != null) {
			JsonObject userJson = new JsonObject();
			String key;

			for (Iterator<String> iterator = userData.keySet().iterator(); iterator.hasNext(); userJson.addProperty(key, userData.get(key))) {
				key = (String) iterator.next();
			}

			fields.put("user", mGson.toJson(userJson));
		}

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if (jsonObject.getAsJsonObject("user") != null) {
					setAuthToken(jsonObject.get("authToken").getAsString());
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Provider sign-up with type ACCOUNT_TYPE_GOOGLE and a googleId field; otherwise identical to
	 * signUpWithFacebook.
	 */
	public static void signUpWithGoogle(String googleId, String email, String accessToken, Map<String, String> userData, String recommended, String photoFile, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signUp";

		Map<String, File> files = new HashMap<String, File>();
		if (!TextUtils.isEmpty(photoFile)) files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("email", email);
		fields.put("googleId", googleId);
		fields.put("accessToken", accessToken);
		fields.put("type", ACCOUNT_TYPE_GOOGLE);
		if(!TextUtils.isEmpty(recommended)) {
			fields.put("recommend", recommended);
		}
		try {
			fields.put("adId", MalangAPI.getAdId());
		} catch (Exception e) {}

		if (userData != null) {
			JsonObject userJson = new JsonObject();
			String key;
			for (Iterator<String> iterator = userData.keySet().iterator(); iterator.hasNext(); userJson.addProperty(key, userData.get(key))) {
				key = (String) iterator.next();
			}

			fields.put("user", mGson.toJson(userJson));
		}

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if (jsonObject.getAsJsonObject("user") != null) {
					setAuthToken(jsonObject.get("authToken").getAsString());
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Provider sign-up with type ACCOUNT_TYPE_TWITTER and a twitterId field; otherwise identical
	 * to signUpWithFacebook.
	 */
	public static void signUpWithTwitter(String twitterId, String email, String accessToken, Map<String, String> userData, String recommended, String photoFile, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signUp";

		Map<String, File> files = new HashMap<String, File>();
		if (!TextUtils.isEmpty(photoFile)) files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("email", email);
		fields.put("twitterId", twitterId);
		fields.put("accessToken", accessToken);
		fields.put("type", ACCOUNT_TYPE_TWITTER);

		if(!TextUtils.isEmpty(recommended)) {
			fields.put("recommend", recommended);
		}

		try {
			fields.put("adId", MalangAPI.getAdId());
		} catch (Exception e) {}

		if (userData != null) {
			JsonObject userJson = new JsonObject();
			String key;

			for (Iterator<String> iterator = userData.keySet().iterator(); iterator.hasNext(); userJson.addProperty(key, userData.get(key))) {
				key = (String) iterator.next();
			}

			fields.put("user", mGson.toJson(userJson));
		}

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if (jsonObject.getAsJsonObject("user") != null) {
					setAuthToken(jsonObject.get("authToken").getAsString());
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Provider sign-up with type ACCOUNT_TYPE_KAKAO and a kakaoId field; otherwise identical to
	 * signUpWithFacebook.
	 */
	public static void signUpWithKakao(String kakaoId, String email, String accessToken, Map<String, String> userData, String recommended, String photoFile, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signUp";

		Map<String, File> files = new HashMap<String, File>();
		if (!TextUtils.isEmpty(photoFile)) files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("email", email);
		fields.put("kakaoId", kakaoId);
		fields.put("accessToken", accessToken);
		fields.put("type", ACCOUNT_TYPE_KAKAO);

		if(!TextUtils.isEmpty(recommended)) {
			fields.put("recommend", recommended);
		}

		try {
			fields.put("adId", MalangAPI.getAdId());
		} catch (Exception e) {}

		if (userData != null) {
			JsonObject userJson = new JsonObject();
			String key;

			for (Iterator<String> iterator = userData.keySet().iterator(); iterator.hasNext(); userJson.addProperty(key, userData.get(key))) {
				key = (String) iterator.next();
			}

			fields.put("user", mGson.toJson(userJson));
		}

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if (jsonObject.getAsJsonObject("user") != null) {
					setAuthToken(jsonObject.get("authToken").getAsString());
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

    /**
     * Signs in with a JSON body instead of multipart; on success the returned token and user
     * replace the stored ones exactly as sign-up does.
     */
    public static void signInWithUsername(String username, String password, final MalangCallback<User> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/signIn";
        JsonObject params = new JsonObject();
        params.addProperty("username", username);
        params.addProperty("password", password);
        params.addProperty("type", ACCOUNT_TYPE_DEFAULT);
	    // As in sign-up, a failing getAdId just leaves adId out of the body.
	    try {
			params.addProperty("adId", MalangAPI.getAdId());
	    } catch (Exception e) {}

        MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
	            JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
	            // A reply without a user object becomes onException(0, null), and nothing stored
	            // is changed in that case.
	            if (jsonObject.getAsJsonObject("user") != null) {
		            setAuthToken(jsonObject.get("authToken").getAsString());
		            setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
		            listener.onResponse(getCurrentUser());
	            } else {
		            listener.onException(0, null);
	            }
            }

	        @Override
		    public void onException(int code, Exception exception) {
	            listener.onException(code, exception);
            }
        });
    }

    /**
     * Provider sign-in sends only the provider id, type and adId; unlike sign-up and linking, no
     * access token is included.
     */
    public static void signInWithFacebook(String facebookId, final MalangCallback<User> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/signIn";
        JsonObject params = new JsonObject();
	    params.addProperty("facebookId", facebookId);
        params.addProperty("type", ACCOUNT_TYPE_FACEBOOK);
	    try {
			params.addProperty("adId", MalangAPI.getAdId());
	    } catch (Exception e) {}

        MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
	            JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
	            if (jsonObject.getAsJsonObject("user") != null) {
		            setAuthToken(jsonObject.get("authToken").getAsString());
		            setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
		            listener.onResponse(getCurrentUser());
	            } else {
		            listener.onException(0, null);
	            }
            }

	        @Override
		    public void onException(int code, Exception exception) {
	            listener.onException(code, exception);
            }
        });
    }

    /**
     * Same as signInWithFacebook with a googleId field and type ACCOUNT_TYPE_GOOGLE.
     */
    public static void signInWithGoogle(String googleId, final MalangCallback<User> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/signIn";
        JsonObject params = new JsonObject();
	    params.addProperty("googleId", googleId);
        params.addProperty("type", ACCOUNT_TYPE_GOOGLE);
	    try {
			params.addProperty("adId", MalangAPI.getAdId());
	    } catch (Exception e) {}

        MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
	            JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
	            if (jsonObject.getAsJsonObject("user") != null) {
		            setAuthToken(jsonObject.get("authToken").getAsString());
		            setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
		            listener.onResponse(getCurrentUser());
	            } else {
		            listener.onException(0, null);
	            }
            }

	        @Override
		    public void onException(int code, Exception exception) {
	            listener.onException(code, exception);
            }
        });
    }

    /**
     * Same as signInWithFacebook with a twitterId field and type ACCOUNT_TYPE_TWITTER.
     */
    public static void signInWithTwitter(String twitterId, final MalangCallback<User> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/signIn";
        JsonObject params = new JsonObject();
	    params.addProperty("twitterId", twitterId);
        params.addProperty("type", ACCOUNT_TYPE_TWITTER);
	    try {
			params.addProperty("adId", MalangAPI.getAdId());
	    } catch (Exception e) {}

        MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
	            JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
	            if (jsonObject.getAsJsonObject("user") != null) {
		            setAuthToken(jsonObject.get("authToken").getAsString());
		            setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
		            listener.onResponse(getCurrentUser());
	            } else {
		            listener.onException(0, null);
	            }
            }

	        @Override
		    public void onException(int code, Exception exception) {
	            listener.onException(code, exception);
            }
        });
    }

    /**
     * Same as signInWithFacebook with a kakaoId field and type ACCOUNT_TYPE_KAKAO.
     */
    public static void signInWithKakao(String kakaoId, final MalangCallback<User> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/signIn";
        JsonObject params = new JsonObject();
	    params.addProperty("kakaoId", kakaoId);
        params.addProperty("type", ACCOUNT_TYPE_KAKAO);
	    try {
		    params.addProperty("adId", MalangAPI.getAdId());
	    } catch (Exception e) {}

	    MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
            @Override
		    public void onResponse(String response) {
			    JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
			    if(jsonObject.getAsJsonObject("user") != null) {
				    setAuthToken(jsonObject.get("authToken").getAsString());
				    setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
				    listener.onResponse(getCurrentUser());
			    } else {
				    listener.onException(0, null);
			    }
            }

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
        });
    }

	/**
	 * Sends the whole JSON held by the given User as the body, so every property it carries
	 * reaches the server; user must be non-null.
	 */
	public static void updateUserInfo(User user, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/updateInfo";
		JsonObject params = user.getJsonObject();

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				// The server's reply, not the object sent, becomes the cached user, so server-side
				// changes win.
				if (jsonObject.getAsJsonObject("user") != null) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					// listener may be null here, and only in this method, so callers can fire an
					// update without handling the result.
					if(listener != null) listener.onResponse(getCurrentUser());
				} else {
					if(listener != null) listener.onException(0, null);
				}
			}

            @Override
			public void onException(int code, Exception exception) {
                if(listener != null) listener.onException(code, exception);
            }
		});
	}

	/**
	 * Multipart update: the user JSON goes as the "user" text field and the photo as "file";
	 * either may be absent, and that part is then left out.
	 */
	public static void updateUserInfoWithProfilePhoto(User user, String photoFile, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/updateInfoWithProfilePhoto";

		Map<String, File> files = new HashMap<String, File>();
		if (!TextUtils.isEmpty(photoFile)) files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		if (user != null) {
			fields.put("user", mGson.toJson(user.getJsonObject()));
		}

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				// Success is judged by the presence of "user", as in sign-in, and the cache is
				// replaced before the listener runs.
				if(jsonObject.getAsJsonObject("user") != null) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Refreshes the cached user from the server; a user must be signed in because the id comes
	 * from getCurrentUser.
	 */
	public static void getUserInfo(final MalangCallback<User> listener){
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/getUserInfo";
		JsonObject params = new JsonObject();
		params.addProperty("id", getCurrentUser().getId());

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				// Parsing is guarded here, so a malformed reply is reported as code -1 with its
				// exception, while a reply lacking "user" still gives code 0.
				try {
					JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
					if (jsonObject.getAsJsonObject("user") != null) {
						setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
						listener.onResponse(getCurrentUser());
					} else {
						listener.onException(0, null);
					}
				} catch (Exception e) {
					listener.onException(-1, e);
				}
			}

            @Override
			public void onException(int code, Exception exception) {
                listener.onException(code, exception);
            }
        });
	}

	/**
	 * Checks a proposed id with the server; its boolean "result" is passed through unchanged and
	 * no local state is touched.
	 */
	public static void isValidId(String newId, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/isValidId";
		JsonObject params = new JsonObject();
		params.addProperty("id", newId);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				// The reply must carry a boolean "result" member for getAsBoolean to succeed.
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

            @Override
			public void onException(int code, Exception exception) {
                listener.onException(code, exception);
            }
        });
	}

	/**
	 * Same pattern as isValidId with an "email" field.
	 */
	public static void isValidEmail(String newEmail, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/isValidEmail";
		JsonObject params = new JsonObject();
		params.addProperty("email", newEmail);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

            @Override
			public void onException(int code, Exception exception) {
                listener.onException(code, exception);
            }
        });
	}

	/**
	 * Same pattern as isValidId with a "nickname" field.
	 */
	public static void isValidNickname(String newNickname, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/isValidNickname";
		JsonObject params = new JsonObject();
		params.addProperty("nickname", newNickname);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

            @Override
			public void onException(int code, Exception exception) {
                listener.onException(code, exception);
            }
        });
	}

	/**
	 * Requires a signed-in user; the current and new passwords go under "password" and
	 * "new_password", and the boolean result is passed through without touching stored state.
	 */
	public static void changeAccountPassword(String password, String newPassword, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/changePassword";
		JsonObject params = new JsonObject();
		params.addProperty("id", getCurrentUser().getId());
		params.addProperty("password", password);
		params.addProperty("new_password", newPassword);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Needs no signed-in user; "country" carries the device language code lowercased, e.g. a
	 * Korean locale sends "ko".
	 */
	public static void resetPassword(String username, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/resetPassword";
		JsonObject params = new JsonObject();
		params.addProperty("username", username);
		params.addProperty("country", Locale.getDefault().getLanguage().toLowerCase());

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Deletes the current user's account; local state is cleared through signOut only when the
	 * server reports true, so a false result keeps the user signed in.
	 */
	public static void signDrop(final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signDrop";
		JsonObject params = new JsonObject();
		params.addProperty("id", getCurrentUser().getId());

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				// signOut runs before the listener is called, so getCurrentUser already returns
				// null inside onResponse after a successful drop.
				if (jsonObject.get("result").getAsBoolean() == true) signOut();
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

            @Override
			public void onException(int code, Exception exception) {
                listener.onException(code, exception);
            }
        });
	}

	/**
	 * 회원 탈퇴
	 * @param message
	 * @param listener
	 */
	public static void signDrop(String message, final MalangCallback<Boolean> listener) {
		// Same as the one-argument signDrop except that a non-empty message is added; null or ""
		// sends no message field.
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/signDrop";
		JsonObject params = new JsonObject();
		params.addProperty("id", getCurrentUser().getId());
		if(message != null && message.length() > 0) {
			params.addProperty("message", message);
		}

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				if (jsonObject.get("result").getAsBoolean() == true) signOut();
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

            @Override
			public void onException(int code, Exception exception) {
                listener.onException(code, exception);
            }
        });
	}

    /**
     * Paged search by nickname: limit caps the page size and, when after is given, its "created"
     * property is sent as afterAt so the server continues past that user.
     */
    public static void searchUser(String nickname, User after, int limit, final MalangCallback<List<User>> listener) {
        String url = MalangAPI.getBaseUrl() + "/api/v2/user/search";
        JsonObject params = new JsonObject();
        params.addProperty("nickname", nickname);
        params.addProperty("limit", limit);

	    if (after != null) {
		    // The created property must hold a String or the cast throws; pass the last user of
		    // the previous page to get the next page.
		    params.addProperty("afterAt", (String)after.getProperty("created"));
	    }

        MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
                // A false result is reported as onException(0, null); on true each element of
                // "users" becomes a User in the order the server sent.
                if(jsonObject.get("result").getAsBoolean()) {
                    List<User> users = new ArrayList<User>();
                    for(JsonElement user : jsonObject.getAsJsonArray("users")) {
                        users.add(new User(user.getAsJsonObject()));
                    }
                    listener.onResponse(users);
                } else {
	                listener.onException(0, null);
                }
            }

	        @Override
		    public void onException(int code, Exception exception) {
	            listener.onException(code, exception);
            }
        });
    }

	/**
	 * photoFile must be a non-null path because it goes straight into new File; the current user's
	 * id names whose photo is replaced.
	 */
	public static void uploadProfilePhoto(final String photoFile, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/uploadProfilePhoto";

		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(photoFile));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("userId", getCurrentUser().getId());

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);

				// On success the reply's user replaces the cached one, so the new photo data is
				// visible through getCurrentUser before the listener runs.
				if (jsonObject.get("result").getAsBoolean() == true) {
					setCurrentUser(new User(jsonObject.get("user").getAsJsonObject()));
				}
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Same pattern as uploadProfilePhoto, using a JSON body with only the user id and no file.
	 */
	public static void removeProfilePhoto(final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/removeProfilePhoto";
		JsonObject params = new JsonObject();
		params.addProperty("userId", getCurrentUser().getId());

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if(jsonObject.get("result").getAsBoolean()) {
					// The reply's "user" must be an object whenever result is true, since it is
					// read without a presence check.
					setCurrentUser(new User(jsonObject.get("user").getAsJsonObject()));
				}
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Fetches version info for the given market; market is concatenated unencoded into the query,
	 * so it must be URL-safe.
	 */
	public static void getVersion(final String market, final MalangCallback<Version> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/common/getVersion?os=android&market=" + market;
		MalangAPI.get(url, 2L, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = mGson.fromJson(response, JsonObject.class);
				// Only a true result with a "version" object yields a Version; false is reported
				// as code 0.
				if (jsonObject.get("result").getAsBoolean() == true) {
					listener.onResponse(new Version(jsonObject.get("version").getAsJsonObject()));
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Requires a signed-in user; on a true result both the refreshed user and the new token are
	 * stored before the listener is told.
	 */
	public static void renewAuthToken(final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/renewAuthToken";
		JsonObject params = new JsonObject();
		params.addProperty("userId", getCurrentUser().getId());

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if(jsonObject.get("result").getAsBoolean()) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					// Storing the token after the user gives the same outcome as the reverse
					// order, because setCurrentUser with a non-null user never writes the token.
					setAuthToken(jsonObject.get("authToken").getAsString());
				}
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Sends feedback authored by the current user; category and message are always put, while the
	 * attachment is added only for a non-empty path.
	 */
	public static void createFeedback(String category, String message, String filePath, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/createFeedback";

		Map<String, File> files = new HashMap<String, File>();
		if (!TextUtils.isEmpty(filePath)) files.put("file", new File(filePath));

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("author", getCurrentUser().getId());
		fields.put("category", category);
		fields.put("message", message);

		MalangAPI.postMultipart(url, fields, files, new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				// Only the boolean result is returned; no local state changes.
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	public static void getWordpressPost(String category, String tag, int offset, int limit, final MalangCallback<List<WordpressPost>> listener) {
		// Category and tag are encoded with Uri.encode, e.g. tag "a b" becomes "a%20b", while
		// offset and limit are plain integers that page through the list.
		String url = MalangAPI.getBaseUrl() + "/api/v2/common/getWordpressPost?category=" + Uri.encode(category) + "&tag=" + Uri.encode(tag) + "&offset=" + offset + "&limit=" + limit;

		MalangAPI.get(url, new MalangCallback<String>() {
			@Override
			public void onResponse(String res) {
				JsonObject responseJson = (JsonObject) mGson.fromJson(res, JsonObject.class);

				List<WordpressPost> wordpressPosts = new ArrayList<WordpressPost>();
				// The reply must carry a "posts" array; each element becomes one post object in
				// the given order, and an empty array yields an empty list.
				for(JsonElement post : responseJson.getAsJsonArray("posts")) {
					wordpressPosts.add(new WordpressPost(post.getAsJsonObject()));
				}

				listener.onResponse(wordpressPosts);
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Attaches a username and password credential to the signed-in user's account; the cached user
	 * is refreshed but the stored token is left as it was.
	 */
	public static void linkAccountWithUsername(String username, String password, String email, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/linkAccount";
		JsonObject params = new JsonObject();
		params.addProperty("userId", getCurrentUser().getId());
		params.addProperty("username", username);
		params.addProperty("password", password);
		params.addProperty("email", email);
		params.addProperty("type", ACCOUNT_TYPE_DEFAULT);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if(jsonObject.getAsJsonObject("user") != null) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Links a provider credential with type ACCOUNT_TYPE_FACEBOOK to the current account; success
	 * and failure are judged as in linkAccountWithUsername.
	 */
	public static void linkAccountWithFacebook(String facebookId, String accessToken, String email, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/linkAccount";
		JsonObject params = new JsonObject();
		params.addProperty("userId", getCurrentUser().getId());
		params.addProperty("facebookId", facebookId);
		params.addProperty("accessToken", accessToken);
		params.addProperty("email", email);
		params.addProperty("type", ACCOUNT_TYPE_FACEBOOK);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if(jsonObject.getAsJsonObject("user") != null) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Same as linkAccountWithFacebook with a googleId field and type ACCOUNT_TYPE_GOOGLE.
	 */
	public static void linkAccountWithGoogle(String googleId, String accessToken, String email, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/linkAccount";
		JsonObject params = new JsonObject();
		params.addProperty("userId", getCurrentUser().getId());
		params.addProperty("googleId", googleId);
		params.addProperty("accessToken", accessToken);
		params.addProperty("email", email);
		params.addProperty("type", ACCOUNT_TYPE_GOOGLE);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if(jsonObject.getAsJsonObject("user") != null) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Same as linkAccountWithFacebook with a twitterId field and type ACCOUNT_TYPE_TWITTER.
	 */
	public static void linkAccountWithTwitter(String twitterId, String accessToken, String email, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/linkAccount";
		JsonObject params = new JsonObject();
		params.addProperty("userId", getCurrentUser().getId());
		params.addProperty("twitterId", twitterId);
		params.addProperty("accessToken", accessToken);
		params.addProperty("email", email);
		params.addProperty("type", ACCOUNT_TYPE_TWITTER);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if(jsonObject.getAsJsonObject("user") != null) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Same as linkAccountWithFacebook with a kakaoId field and type ACCOUNT_TYPE_KAKAO.
	 */
	public static void linkAccountWithKakao(String kakaoId, String accessToken, String email, final MalangCallback<User> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/user/linkAccount";
		JsonObject params = new JsonObject();
		params.addProperty("userId", getCurrentUser().getId());
		params.addProperty("kakaoId", kakaoId);
		params.addProperty("accessToken", accessToken);
		params.addProperty("email", email);
		params.addProperty("type", ACCOUNT_TYPE_KAKAO);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject) mGson.fromJson(response, JsonObject.class);
				if(jsonObject.getAsJsonObject("user") != null) {
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(getCurrentUser());
				} else {
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

	/**
	 * Sends a purchase receipt for server verification with the platform field fixed; needs no
	 * signed-in user, returns only the boolean result and changes no local state.
	 */
	public static void verifyPurchase(String productId, String packageName, String receipt, final MalangCallback<Boolean> listener) {
		String url = MalangAPI.getBaseUrl() + "/api/v2/common/verifyPurchase";
		JsonObject params = new JsonObject();
		params.addProperty("platform", "google");
		params.addProperty("productId", productId);
		params.addProperty("packageName", packageName);
		params.addProperty("receipt", receipt);

		MalangAPI.postJson(url, mGson.toJson(params), new MalangCallback<String>() {
			@Override
			public void onResponse(String response) {
				JsonObject jsonObject = (JsonObject)mGson.fromJson(response, JsonObject.class);
				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int code, Exception exception) {
				listener.onException(code, exception);
			}
		});
	}

}
