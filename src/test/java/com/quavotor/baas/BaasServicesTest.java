package com.quavotor.baas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.quavotor.baas.scheme.dday.DdayAuthorizeToken;
import com.quavotor.baas.scheme.dday.DdayLog;
import com.quavotor.baas.scheme.dieter.DieterDailyMeal;
import com.quavotor.baas.scheme.dieter.DieterFood;
import com.quavotor.baas.scheme.metime.MetimeTodayFeed;
import com.quavotor.baas.scheme.social.SocialComment;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.scheme.user.Version;
import com.quavotor.baas.service.DdayService;
import com.quavotor.baas.service.DieterService;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.baas.service.MuseService;
import com.quavotor.baas.service.PushService;
import com.quavotor.baas.service.SocialService;
import com.quavotor.baas.service.UserService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The library's services and Metime's: one job per service through the library against the BaaS stand-in, and the error paths of its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaasServicesTest extends Baas {

	/** Sign up, wrong password (403), sign in, edit the profile, version, unpaid purchase, delete the account (then 404). */
	@Test
	public void userAccount() {
		signUp("bob@example.com");
		signUp("ann@example.com");
		UserService.signOut();
		assertEquals(403, Baas.<User>call(r -> UserService.signInWithUsername("ann@example.com", "wrong", r)).failure());
		User ann = signIn("ann@example.com");
		ann.setNickName("Annie");
		assertEquals("Annie", Baas.<User>call(r -> UserService.updateUserInfo(ann, r)).get().getNickName());
		assertEquals("Annie", Baas.<User>call(r -> UserService.getUserInfo(r)).get().getNickName());
		assertFalse(Baas.<Boolean>call(r -> UserService.isValidEmail("bob@example.com", r)).get());
		backend.setVersion(7, "1.7.0", true);
		assertEquals(7, Baas.<Version>call(r -> UserService.getVersion("google", r)).get().getVersionNumber());
		assertFalse(Baas.<Boolean>call(r -> UserService.verifyPurchase("premium", "com.example", "receipt", r)).get());

		assertTrue(Baas.<Boolean>call(r -> UserService.signDrop(r)).get());
		assertNull(UserService.getCurrentUser());
		assertEquals(404, Baas.<User>call(r -> UserService.signInWithUsername("ann@example.com", "secret-1", r)).failure());
	}

	/** A version reply without title and message reads them as "", as the typed getters promise. */
	@Test
	public void aVersionWithoutTitleOrMessageReadsAsEmpty() {
		Version version = new Version(new JsonObject());
		assertEquals("", version.getTitle());
		assertEquals("", version.getMessage());
	}

	/** Create a content, another user likes and comments it; the comment list reads it back; a reported comment reads as reported; removing a removed comment is a 404. */
	@Test
	public void socialContentLikeAndComment() {
		signUp("ann@example.com");
		List<String> daily = new ArrayList<String>();
		daily.add("daily");
		SocialContent post = Baas.<SocialContent>call(r -> SocialService.createSocialContent((List) null, daily, "Sunny #walk", false, null, r)).get();
		assertEquals("walk", post.getHashtags().get(0));

		signUp("bob@example.com");
		SocialContent liked = Baas.<SocialContent>call(r -> SocialService.likeSocialContent(post, r)).get();
		assertEquals(1, liked.getLikeCount());
		assertTrue(SocialService.isContentLiked(liked));
		SocialComment comment = Baas.<SocialComment>call(r -> SocialService.createSocialComment(post, (com.quavotor.baas.scheme.social.SocialLocalPhoto) null, "Nice", null, r)).get();
		Baas.Reply<List<SocialComment>> list = Baas.<List<SocialComment>>call(r -> SocialService.getSocialCommentList(post, null, null, null, 10, r.four()));
		assertEquals("Nice", list.get().get(0).getText());
		assertEquals(1, list.second);
		assertTrue(Baas.<Boolean>call(r -> SocialService.reportSocialComment("Spam", comment, r)).get());
		assertTrue(Baas.<Boolean>call(r -> SocialService.checkReportedSocialComment(comment, r)).get());
		assertTrue(Baas.<Boolean>call(r -> SocialService.removeSocialComment(comment, r)).get());
		assertEquals(404, Baas.<Boolean>call(r -> SocialService.removeSocialComment(comment, r)).failure());
	}

	/** Metime: today's question, an answer to it, and the today feed showing it as mine. */
	@Test
	public void metimeAnswerToday() {
		signUp("ann@example.com");
		MetimeTodayFeed feed = Baas.<MetimeTodayFeed>call(r -> MetimeService.getTodayFeed(new Date(), "KR", "en", r)).get();
		String questionId = feed.getQuestion().getId();
		MetimeTodayFeed after = Baas.<MetimeTodayFeed>call(r -> MetimeService.createSocialContent(questionId, "Coffee", "en", false, r)).get();
		assertEquals("Coffee", after.getMyAnswer().getText());
		assertEquals(1, after.getMyAnswerCount());
	}

	/** A food, a daily meal of it, and the day read back from the month's diary with the meal's sums. */
	@Test
	public void dieterMealOfTheDay() {
		signUp("ann@example.com");
		DieterFood food = Baas.<DieterFood>call(r -> DieterService.createFood("Rice cake", 250, 100, 50, 4, 1, 2, 300, r)).get();
		List<DieterFood> foods = new ArrayList<DieterFood>();
		foods.add(food);
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
		Baas.<DieterDailyMeal>call(r -> DieterService.createDailyMeal(y, m, d, 1, "Lunch", 3, 1, foods, null, r)).get();
		Baas.Reply<List<DieterDailyMeal>> diary = Baas.<List<DieterDailyMeal>>call(r -> DieterService.getFoodDiaryList(y, m, r.two()));
		DieterDailyMeal meal = diary.get().get(0);
		assertEquals(y * 10000 + m * 100 + d, meal.getDateString());
		assertEquals(250, meal.getCalorie(), 0.001);
		assertEquals("Rice cake", meal.getFoods().get(0).getName());
	}

	/** A day log counted from the first-meet date; pairing by code (a used code answers false); the partner; parting. */
	@Test
	public void ddayLogAndPairing() {
		User ann = signUp("ann@example.com");
		assertTrue(Baas.<Boolean>call(r -> DdayService.updateFirstMeetDate(2024, 1, 1, r)).get());
		DdayLog log = Baas.<DdayLog>call(r -> DdayService.updateLog(new DdayLog(new JsonObject()), "20240110", "Movie", false, r)).get();
		assertEquals("D+10", log.getDdayId());
		DdayAuthorizeToken token = Baas.<DdayAuthorizeToken>call(r -> DdayService.createAuthorizeToken(r)).get();

		signUp("bob@example.com");
		assertTrue(Baas.<Boolean>call(r -> DdayService.checkAuthorizeToken(token.getToken(), r)).get());
		assertFalse(Baas.<Boolean>call(r -> DdayService.checkAuthorizeToken(token.getToken(), r)).get());
		assertEquals(ann.getId(), Baas.<User>call(r -> DdayService.getPartnerInfo(r)).get().getId());
		assertEquals("20240101", Baas.<String>call(r -> DdayService.getFirstMeetDate(r)).get());
		Baas.<User>call(r -> DdayService.getDevorce(r)).get();
		assertEquals(0, Baas.<User>call(r -> DdayService.getPartnerInfo(r)).failure());
	}

	/** The like ranking orders users by the likes their contents got. */
	@Test
	public void museRanking() {
		User ann = signUp("ann@example.com");
		SocialContent post = Baas.<SocialContent>call(r -> SocialService.createSocialContent((List) null, new ArrayList<String>(), "Hi", false, null, r)).get();
		signUp("bob@example.com");
		Baas.<SocialContent>call(r -> SocialService.likeSocialContent(post, r)).get();
		List<User> ranking = Baas.<List<User>>call(r -> MuseService.getMuseRankingList(MuseService.RANKING_TYPE_LIKE, r)).get();
		assertEquals(ann.getId(), ranking.get(0).getId());
	}

	/** After init the user id travels as a push tag and leaves on sign-out; the push switch is a tag and a setting; an opened push reaches the handler. */
	@Test
	public void pushTagsAndOpenedNotification() throws Exception {
		List<String> opened = new ArrayList<String>();
		PushService.init(RuntimeEnvironment.getApplication(), result -> opened.add(result.notification.payload.additionalData.optString("contentId")));
		User ann = signUp("ann@example.com");
		PushService.setEnablePush(false);
		assertFalse(PushService.isEnablePush());
		JSONObject tags = tags();
		assertEquals(ann.getId(), tags.getString("userId"));
		assertEquals("N", tags.getString("EnablePush"));
		UserService.signOut();
		assertFalse(tags().has("userId"));
		OneSignal.openNotification(new JSONObject().put("contentId", "c1"));
		assertEquals("c1", opened.get(0));
	}

	private static JSONObject tags() {
		return Baas.<JSONObject>call(reply -> PushService.getTags(reply::onResponse)).get();
	}
}
