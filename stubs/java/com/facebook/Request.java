// Stand-in for the Facebook Android SDK 3 (not to be had here): a plain local sign-in stand-in.
// There is no Graph server: an open session answers for a small fixed local identity (the user,
// friends who use the app and friends who can be invited); a closed one gets an error answer.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	static final String LOCAL_TOKEN = "fb-local-token-1000001";
	private static final String ME = "{\"id\":\"1000001\",\"name\":\"Alex Martin\",\"first_name\":\"Alex\",\"last_name\":\"Martin\"}";
	private static final String FRIENDS = "{\"data\":["
			+ "{\"id\":\"900002\",\"name\":\"Hugo Blanc\",\"first_name\":\"Hugo\",\"last_name\":\"Blanc\"},"
			+ "{\"id\":\"900003\",\"name\":\"Inès Roche\",\"first_name\":\"Inès\",\"last_name\":\"Roche\"}]}";
	private static final String INVITABLE_FRIENDS = "{\"data\":["
			+ "{\"id\":\"inv-1000004\",\"name\":\"Léa Petit\",\"first_name\":\"Léa\",\"last_name\":\"Petit\"},"
			+ "{\"id\":\"inv-1000005\",\"name\":\"Nina Robert\",\"first_name\":\"Nina\",\"last_name\":\"Robert\"}]}";

	private final Session mSession;
	private final String mGraphPath;
	private final Callback mCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/**
	 * Parameters and HTTP method are ignored in this stub, unlike the Facebook SDK, whose request
	 * sends them to the Graph API.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				JSONObject json = parse(response);
				callback.onCompleted(json.has("id") ? user(json) : null, response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				JSONArray data = parse(response).optJSONArray("data");
				List<GraphUser> users = null;
				if (data != null) {
					users = new ArrayList<GraphUser>();
					for (int i = 0; i < data.length(); i++) {
						users.add(user(data.optJSONObject(i)));
					}
				}
				callback.onCompleted(users, response);
			}
		});
	}

	/** Every field of the fixed identity is always given. */
	public void setParameters(Bundle parameters) {
	}

	/** Runs the requests later on the main thread, where their callbacks are called. */
	public static void executeBatchAsync(final Request... requests) {
		// Runs the requests on the main thread, unlike the SDK, which runs a batch in a background
		// task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : requests) {
					request.executeAndWait();
				}
			}
		});
	}

	public static Response executeAndWait(Request request) {
		return request.executeAndWait();
	}

	/**
	 * Answers from fixed local JSON chosen by session state and path, with no network call, unlike
	 * the SDK, which sends the request to the Graph API and waits for its answer.
	 */
	public Response executeAndWait() {
		String raw;
		if (mSession == null || !mSession.isOpened()) {
			raw = "{\"error\":{\"message\":\"The session is not open\"}}";
		} else if ("me".equals(mGraphPath)) {
			raw = ME;
		} else if ("me/friends".equals(mGraphPath)) {
			raw = FRIENDS;
		} else if ("me/invitable_friends".equals(mGraphPath)) {
			raw = INVITABLE_FRIENDS;
		} else {
			raw = "{\"error\":{\"message\":\"Unknown path " + mGraphPath + "\"}}";
		}
		Response response = new Response(raw);
		if (mCallback != null) {
			mCallback.onCompleted(response);
		}
		return response;
	}

	private static JSONObject parse(Response response) {
		try {
			return new JSONObject(response.getRawResponse());
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static GraphUser user(final JSONObject json) {
		return new GraphUser() {
			@Override
			public String getId() {
				return json.optString("id");
			}

			@Override
			public String getName() {
				return json.optString("name");
			}

			@Override
			public String getLastName() {
				return json.optString("last_name");
			}
		};
	}
}
