package com.quavotor.metime;

import static com.quavotor.metime.MetimeFlow.ask;
import static com.quavotor.metime.MetimeFlow.until;

import androidx.fragment.app.Fragment;

import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.metime.MetimeTodayFeed;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.baas.service.UserService;
import com.quavotor.metime.home.HomeActivity;

import java.util.Collections;
import java.util.Date;

import net.braremex.flava.R;

/** Accounts and answers made the way another device would make them, through the BaaS client. */
public class MetimeUsers {
	/** Signs up an e-mail account with a nickname that has agreed to every term; it becomes this install's session. */
	public static String signUp(String backendUrl, String email, String nickname) {
		boolean[] done = { false };
		UserService.signUpWithUsername(email, email, "secret1", Collections.singletonMap("nickname", nickname), null, null, new MalangCallback<User>() {
			@Override
			public void onResponse(User user) {
				done[0] = true;
			}

			@Override
			public void onException(int code, Exception e) {
				throw new AssertionError("sign-up refused: " + code);
			}
		});
		until("the account is made", () -> done[0]);
		String id = UserService.getCurrentUser().getId();
		ask(backendUrl + "/api/v1/tos/" + id + "/", "{\"TOS\":true,\"PRIVACY\":true,\"MARKETING\":true,\"NIGHT\":true}");
		return id;
	}

	/** Today's answer of the session user. */
	public static SocialContent answer(String text) {
		return answer(text, new Date());
	}

	/** The session user's answer to the question of the given day (the day the client says it is). */
	public static SocialContent answer(String text, Date day) {
		MetimeTodayFeed[] feed = { null };
		MalangCallback<MetimeTodayFeed> keep = new MalangCallback<MetimeTodayFeed>() {
			@Override
			public void onResponse(MetimeTodayFeed response) {
				feed[0] = response;
			}

			@Override
			public void onException(int code, Exception e) {
				throw new AssertionError("refused: " + code);
			}
		};
		MetimeService.getTodayFeed(day, "US", "en", keep);
		until("today's question", () -> feed[0] != null);
		String questionId = feed[0].getQuestion().getId();
		feed[0] = null;
		MetimeService.createSocialContent(questionId, text, "en", false, keep);
		until("the answer is stored", () -> feed[0] != null);
		return feed[0].getMyAnswer();
	}

	/** Starts Metime as the session user and waits for Home. */
	public static HomeActivity home(MetimeFlow flow) {
		return flow.next(flow.launch(), HomeActivity.class);
	}

	public static Fragment shown(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.activity_home_content_container);
	}
}
