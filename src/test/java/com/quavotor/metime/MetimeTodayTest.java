/*
 * Robolectric tests that drive Metime's today card, feed, answer detail, comment threads, bell,
 * share, timeline and push handling against one BaaS backend started for the whole class. Each
 * test signs up fresh accounts through MetimeUsers, sometimes acts as another account through
 * direct service calls, then opens Home with home(flow) and taps through real views. It passes
 * conditions to until for every asynchronous result. The helpers row, text, card, position, call,
 * signIn and menu bind list rows, read labels, locate cards, turn callbacks into return values and
 * pick popup items. The backend outlives each test, so answers from earlier tests may be listed,
 * and tests find their own by text instead of by count where that matters.
 */
package com.quavotor.metime;

import static com.quavotor.metime.MetimeFlow.pump;
import static com.quavotor.metime.MetimeFlow.ask;
import static com.quavotor.metime.MetimeFlow.dialog;
import static com.quavotor.metime.MetimeFlow.tap;
import static com.quavotor.metime.MetimeFlow.until;
import static com.quavotor.metime.MetimeUsers.answer;
import static com.quavotor.metime.MetimeUsers.home;
import static com.quavotor.metime.MetimeUsers.shown;
import static com.quavotor.metime.MetimeUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import backend.baas.BaasBackend;

import com.google.gson.JsonObject;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.quavotor.baas.service.UserService;
import com.quavotor.baas.callback.MalangCallback;
import com.quavotor.baas.scheme.social.SocialComment;
import com.quavotor.baas.scheme.social.SocialContent;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.scheme.metime.MetimeFeedDetail;
import com.quavotor.baas.service.MetimeService;
import com.quavotor.baas.service.SocialService;
import com.quavotor.metime.feed.FeedActivity;
import com.quavotor.metime.feed.FeedCommentDetailActivity;
import com.quavotor.metime.feed.FeedDetailActivity;
import com.quavotor.metime.home.HomeActivity;
import com.quavotor.metime.timeline.TimelineDetailActivity;
import com.quavotor.metime.timeline.TimelineDetailEditActivity;
import com.quavotor.metime.timeline.TimelineFragment;

import net.braremex.flava.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Metime's today card, feed, detail and comments, report and block, share, timeline, bell and push. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "metime/AndroidManifest.xml")
public class MetimeTodayTest {
	/**
	 * Shared by every test. Its url feeds sign-up, the raw requests made with ask and the pattern
	 * that share links are matched against.
	 */
	private static BaasBackend backend;
	/**
	 * JUnit 4 makes a new test-class instance per test method, so each test gets its own
	 * MetimeFlow.
	 */
	private final MetimeFlow flow = new MetimeFlow();

	// BaseApplication reads "server.url" when the test host creates it, which is before each test.
	@BeforeClass
	public static void startBackend() {
		// Started before the property is set, because its url is only known once it runs.
		backend = BaasBackend.start();
		System.setProperty("server.url", backend.url());
		// Paired with MetimeFlow.inTheMachinesZone in stopBackend.
		MetimeFlow.inThePhonesZone();
	}

	@AfterClass
	public static void stopBackend() {
		// Clearing the property keeps later test classes in the same JVM from picking up the url
		// of a backend that is about to stop.
		System.clearProperty("server.url");
		backend.stop();
		MetimeFlow.inTheMachinesZone();
	}

	/**
	 * Signing up makes each new account the session, so signing out here keeps one test's account
	 * from carrying into the next.
	 */
	@After
	public void forgetUser() {
		UserService.signOut();
	}

	/**
	 * Calls Home's onComplete with the tab's RippleView directly, then runs pump and
	 * MetimeFlow.answered before the caller reads the newly shown fragment.
	 */
	private static void tab(HomeActivity home, int ripple) {
		home.onComplete((RippleView) home.findViewById(ripple));
		pump();
		MetimeFlow.answered(home);
	}

	/**
	 * Ara is a fresh account, so her timeline list is expected to hold exactly the one answer
	 * written here.
	 */
	@Test
	public void todaysAnswerIsWrittenAndShowsInTheTimeline() {
		signUp(backend.url(), "ara@example.com", "Ara");
		HomeActivity home = home(flow);
		View today = shown(home).getView();
		// The content layout turns visible once today's question has loaded, and only then is the
		// card ready to edit.
		until("today's question", () -> today.findViewById(R.id.activity_home_today_content_layout).getVisibility() == View.VISIBLE);
		// Tapping the default view puts the card into editing, as the isEnabled check that follows
		// confirms.
		today.findViewById(R.id.activity_home_today_note_default_touch_view).performClick();
		EditText edit = today.findViewById(R.id.activity_home_today_note_card_my_answer_edittext);
		assertTrue(edit.isEnabled());
		edit.setText("Tea with my sister");
		tap((RippleView) today.findViewById(R.id.done_button));
		// The content touch view appearing means the card has switched from the editor to the
		// stored answer.
		until("the card shows the saved answer", () -> today.findViewById(R.id.activity_home_today_note_content_touch_view).getVisibility() == View.VISIBLE);

		tab(home, R.id.activity_home_timeline_rippleview);
		TimelineFragment timeline = (TimelineFragment) shown(home);
		tap((RippleView) timeline.getView().findViewById(R.id.activity_home_timeline_tab2_rippleview));
		// Tapping the second timeline tab attaches its list under the tag "TimelineTab2Fragment",
		// and the lookup depends on that tag.
		Fragment list = timeline.getChildFragmentManager().findFragmentByTag("TimelineTab2Fragment");
		ListView rows = list.getView().findViewById(R.id.activity_home_timeline_listview);
		until("the answer is listed", () -> rows.getAdapter().getCount() == 1);
		// Passing a null convertView makes the adapter build a fresh row instead of recycling one.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Tea with my sister", ((TextView) row.findViewById(R.id.activity_home_timeline_listview_item_answer_textview)).getText().toString());
	}

	/** Binds a row of a RecyclerView's adapter into a fresh holder, as the list would on scrolling to it. */
	private static View row(RecyclerView list, int position) {
		// The unchecked cast lets createViewHolder and bindViewHolder accept a plain ViewHolder.
		// Each call builds a new holder, so the returned view is a snapshot. Tests therefore call
		// row again after every change instead of keeping an old row, as in the like count checks.
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/**
	 * Fails with a ClassCastException if the view is not a TextView, or a NullPointerException if
	 * the id is not under parent.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Signs the client in as another account (another device's session on this install). */
	private static void signIn(String email) {
		// A one-element array because the anonymous callback can only capture effectively final
		// locals. The callback sets it and until polls it.
		boolean[] done = { false };
		// "secret1" is the password MetimeUsers.signUp gives every account, so any account made
		// there can sign back in.
		UserService.signInWithUsername(email, "secret1", new MalangCallback<User>() {
			@Override
			public void onResponse(User user) {
				done[0] = true;
			}

			@Override
			public void onException(int code, Exception e) {
				// A refused sign-in becomes an AssertionError instead of leaving the wait
				// unresolved.
				throw new AssertionError("sign-in refused: " + code);
			}
		});
		until("signed in as " + email, () -> done[0]);
	}

	/**
	 * request is handed the callback and starts the service call, and the response is returned
	 * once it arrives. Callers that discard the result leave T inferred as Object, which is why
	 * they cast c through Object to the callback type the service expects.
	 */
	private static <T> T call(java.util.function.Consumer<MalangCallback<T>> request) {
		Object[] got = { null };
		request.accept(new MalangCallback<T>() {
			@Override
			public void onResponse(T response) {
				// A null response is stored as the string "null" so that the wait can tell
				// answered-with-null from not-yet-answered. The value then returned is that
				// string.
				got[0] = response == null ? "null" : response;
			}

			@Override
			public void onException(int code, Exception e) {
				throw new AssertionError("refused: " + code);
			}
		});
		until("the answer", () -> got[0] != null);
		return (T) got[0];
	}

	/** Waits for today's card of another's answer with this text (other tests' answers may be there too). */
	private static View card(View today, String text) {
		// The today card's container of other users' answer cards, rescanned on every poll because
		// cards arrive after the network answers.
		LinearLayout container = today.findViewById(R.id.activity_home_today_feed_card_item_container);
		View[] found = { null };
		until("a card saying " + text, () -> {
			for (int i = 0; i < container.getChildCount(); i++) {
				// Children without a content text view are skipped. If several cards match, the
				// last one wins.
				TextView content = container.getChildAt(i).findViewById(R.id.activity_feed_card_content_text);
				if (content != null && content.getText().toString().equals(text))
					found[0] = container.getChildAt(i);
			}
			// found stays null until a match appears, so until keeps polling.
			return found[0] != null;
		});
		return found[0];
	}

	/** The adapter position of the answer with this text in a feed list (header at 0). */
	private static int position(RecyclerView list, String text) {
		// -1 means not found. The loop starts at 1 to skip the header, so a match always yields at
		// least 1, which the found[0] > 0 test relies on.
		int[] found = { -1 };
		until("the feed lists " + text, () -> {
			// The null check is inside the loop condition because the feed may set its adapter
			// only after its first page loads.
			for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
				if (text(row(list, i), R.id.activity_feed_card_content_text).equals(text))
					found[0] = i;
			return found[0] > 0;
		});
		return found[0];
	}

	/**
	 * Cy likes, unlikes and relikes Bo's answer, then comments on it. Finally the server record is
	 * checked to show one like, one comment and Bo as author.
	 */
	@Test
	public void anotherUsersAnswerIsLikedAndCommentedFromTheFeed() {
		// Kept to check the answer's author against the server at the end.
		String boId = signUp(backend.url(), "bo@example.com", "Bo");
		SocialContent bos = answer("Walked the dog in the rain");
		UserService.signOut();
		signUp(backend.url(), "cy@example.com", "Cy");
		HomeActivity home = home(flow);
		View today = shown(home).getView();
		// Waits until Bo's card is on Cy's today card before the container is used.
		card(today, "Walked the dog in the rain");
		LinearLayout cards = today.findViewById(R.id.activity_home_today_feed_card_item_container);
		// The control that opens the full feed is looked up in the last child of the container.
		cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.activity_home_today_feed_more).performClick();
		FeedActivity feed = flow.next(home, FeedActivity.class);
		RecyclerView list = feed.findViewById(R.id.activity_feed_card_view);
		// The position is taken once. Every later row(list, at) assumes the feed order does not
		// change while liking and commenting.
		int at = position(list, "Walked the dog in the rain");
		View card = row(list, at);
		assertEquals("Walked the dog in the rain", text(card, R.id.activity_feed_card_content_text));
		// Each tap toggles the like. The count reads 1, then 0, then 1 again, and the heart's
		// selected state follows it.
		tap((RippleView) card.findViewById(R.id.activity_feed_card_heart_view));
		until("the like is counted", () -> text(row(list, at), R.id.activity_feed_card_heart_count_text).equals("1"));
		assertTrue(row(list, at).findViewById(R.id.activity_feed_card_heart_view).isSelected());
		tap((RippleView) row(list, at).findViewById(R.id.activity_feed_card_heart_view));
		until("the like is taken back", () -> text(row(list, at), R.id.activity_feed_card_heart_count_text).equals("0"));
		assertTrue(!row(list, at).findViewById(R.id.activity_feed_card_heart_view).isSelected());
		tap((RippleView) row(list, at).findViewById(R.id.activity_feed_card_heart_view));
		until("liked again", () -> text(row(list, at), R.id.activity_feed_card_heart_count_text).equals("1"));

		// Clicking the card body opens the answer's detail screen.
		row(list, at).findViewById(R.id.activity_feed_card_view).performClick();
		FeedDetailActivity detail = flow.next(feed, FeedDetailActivity.class);
		RecyclerView comments = detail.findViewById(R.id.activity_feed_detail_comment_recyclerview);
		until("the answer and its comments are loaded", () -> detail.findViewById(R.id.activity_feed_detail_view).getVisibility() == View.VISIBLE);
		MetimeFlow.type(detail, R.id.activity_feed_detail_comment_textview, "Good dog!");
		tap((RippleView) detail.findViewById(R.id.activity_feed_detail_post_button));
		// Row 0 of the detail list is the answer itself, so 2 rows means exactly one comment.
		until("the comment is listed", () -> comments.getAdapter().getItemCount() == 2);
		assertEquals("Good dog!", text(row(comments, 1), R.id.activity_feed_detail_comment_content_text));
		detail.onBackPressed();
		flow.back(detail);
		// Once back on the feed, the row's comment count reads 1, so the feed reflects the comment
		// made in the detail.
		assertEquals("1", text(row(list, at), R.id.activity_feed_card_comment_count_text));

		// The explicit type witness gives call a concrete T, so the lambda's callback fits
		// getFeedDetail without the Object cast. The like count ends at 1 because the toggling
		// above finished liked.
		SocialContent onServer = MetimeTodayTest.<MetimeFeedDetail>call(c -> MetimeService.getFeedDetail(bos.getId(), c)).getAnswer();
		assertEquals(1, onServer.getLikeCount());
		assertEquals(1, onServer.getCommentCount());
		assertEquals(boId, onServer.getAuthor().getId());
	}

	@Test
	public void theBellListsTheLikeAndCommentAndTheAuthorReplies() {
		signUp(backend.url(), "fay@example.com", "Fay");
		UserService.signOut();
		signUp(backend.url(), "eve@example.com", "Eve");
		SocialContent eves = answer("Baked bread for the first time");
		signIn("fay@example.com");
		call(c -> SocialService.likeSocialContent(eves, (MalangCallback<SocialContent>) (Object) c));
		call(c -> SocialService.createSocialComment(eves, (com.quavotor.baas.scheme.social.SocialLocalPhoto) null, "Save me a slice", null, (MalangCallback<SocialComment>) (Object) c));
		// Switching back to Eve makes Home show Eve's bell with Fay's activity on it.
		signIn("eve@example.com");

		HomeActivity home = home(flow);
		View bell = shown(home).getView().findViewById(R.id.noti_button);
		until("the bell shows", () -> bell.getVisibility() == View.VISIBLE);
		// The selected state is how the bell marks unseen activity.
		assertTrue("marked new", bell.isSelected());
		tap((RippleView) bell);
		// The bell opens a PopupWindow, which Robolectric's shadow application records as the
		// latest one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = popup.getContentView().findViewById(R.id.activity_home_today_noti_listview);
		// Two entries: the comment, made after the like, comes first at index 0 and the like at 1.
		assertEquals(2, items.getAdapter().getCount());
		String comment = text(items.getAdapter().getView(0, null, items), R.id.item_today_noti_list_data_textview);
		String like = text(items.getAdapter().getView(1, null, items), R.id.item_today_noti_list_data_textview);
		// Each entry is its string resource followed by the answer text in double quotes.
		assertEquals(string(R.string.noti_comment) + "\"Baked bread for the first time\"", comment);
		assertEquals(string(R.string.noti_like) + "\"Baked bread for the first time\"", like);

		// Clicking entry 0, the comment, must dismiss the popup and open the answer's detail.
		items.performItemClick(null, 0, 0);
		assertTrue(!popup.isShowing());
		FeedDetailActivity detail = flow.next(home, FeedDetailActivity.class);
		RecyclerView comments = detail.findViewById(R.id.activity_feed_detail_comment_recyclerview);
		// Again the answer row plus one comment.
		until("the comment is listed", () -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 2);
		View row = row(comments, 1);
		assertEquals("Save me a slice", text(row, R.id.activity_feed_detail_comment_content_text));
		tap((RippleView) row.findViewById(R.id.activity_feed_detail_comment_reply_button));
		FeedCommentDetailActivity thread = flow.next(detail, FeedCommentDetailActivity.class);
		RecyclerView replies = thread.findViewById(R.id.activity_feed_comment_detail_recyclerview);
		// A single row means the comment heads the thread with no replies yet.
		until("the comment heads the thread", () -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
		MetimeFlow.type(thread, R.id.activity_feed_comment_detail_editview, "Only if you come by");
		tap((RippleView) thread.findViewById(R.id.activity_feed_comment_detail_post_button));
		until("the reply is listed", () -> replies.getAdapter().getItemCount() == 2);
		assertEquals("Only if you come by", text(row(replies, 1), R.id.activity_feed_detail_comment_content_text));
		thread.onBackPressed();
		flow.back(thread);
		// Back in the detail, the comment's reply count reflects the reply just posted.
		assertEquals("1", text(row(comments, 1), R.id.activity_feed_detail_subcomment_count_text));
	}

	@Test
	public void reportAndBlockTakeTheAnswerOutOfTheFeed() {
		String gilId = signUp(backend.url(), "gil@example.com", "Gil");
		SocialContent gils = answer("Shouted at a pigeon");
		UserService.signOut();
		signUp(backend.url(), "hal@example.com", "Hal");
		answer("Read a long book");
		HomeActivity home = home(flow);
		View today = shown(home).getView();
		card(today, "Shouted at a pigeon");
		LinearLayout cards = today.findViewById(R.id.activity_home_today_feed_card_item_container);
		cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.activity_home_today_feed_more).performClick();
		FeedActivity feed = flow.next(home, FeedActivity.class);
		RecyclerView list = feed.findViewById(R.id.activity_feed_card_view);
		// The feed size is taken before reporting, so it can be compared after reporting and again
		// after blocking.
		int before = list.getAdapter().getItemCount();

		// On another user's answer, the first menu item reports it. The positive button confirms,
		// and the toast message shows the report went through.
		row(list, position(list, "Shouted at a pigeon")).findViewById(R.id.activity_feed_more_image).performClick();
		menu(R.id.menu_first);
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		until("the report is thanked", () -> string(R.string.report_note_message).equals(ShadowToast.getTextOfLatestToast()));
		// Reporting alone does not change the number of rows.
		assertEquals(before, list.getAdapter().getItemCount());

		row(list, position(list, "Shouted at a pigeon")).findViewById(R.id.activity_feed_card_view).performClick();
		FeedDetailActivity detail = flow.next(feed, FeedDetailActivity.class);
		RecyclerView shown = detail.findViewById(R.id.activity_feed_detail_comment_recyclerview);
		until("the answer is shown", () -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
		// In the detail the answer sits at row 0, and the second menu item there blocks its
		// author.
		row(shown, 0).findViewById(R.id.activity_feed_more_image).performClick();
		menu(R.id.menu_second);
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		flow.back(detail);
		// After returning, the feed has exactly one row fewer, and the loop checks that the
		// removed row is Gil's.
		assertEquals(before - 1, list.getAdapter().getItemCount());
		for (int i = 1; i < list.getAdapter().getItemCount(); i++)
			assertTrue(!text(row(list, i), R.id.activity_feed_card_content_text).equals("Shouted at a pigeon"));

		tap((RippleView) feed.findViewById(R.id.back_button));
		flow.back(feed);
		// The condition is false while Gil's card is present. It also requires at least one card,
		// so a container that has not reloaded yet cannot pass as empty.
		until("today's cards are reloaded without it", () -> {
			LinearLayout now = today.findViewById(R.id.activity_home_today_feed_card_item_container);
			for (int i = 0; i < now.getChildCount(); i++) {
				TextView content = now.getChildAt(i).findViewById(R.id.activity_feed_card_content_text);
				if (content != null && content.getText().toString().equals("Shouted at a pigeon"))
					return false;
			}
			return now.getChildCount() > 0;
		});
		// Reads the content record straight from the server with a raw JSON request and checks
		// that the single report was stored.
		assertEquals(1, ask(backend.url() + "/api/v2/social/getContent", "{\"contentId\":\"" + gils.getId() + "\"}").getAsJsonObject("content").get("reportedCount").getAsInt());
	}

	@Test
	public void theBellIsMarkedNewOnlyForActivitySinceItWasLastOpened() throws InterruptedException {
		signUp(backend.url(), "quin@example.com", "Quin");
		UserService.signOut();
		signUp(backend.url(), "pia@example.com", "Pia");
		SocialContent pias = answer("Sang in the shower");
		signIn("quin@example.com");
		call(c -> SocialService.likeSocialContent(pias, (MalangCallback<SocialContent>) (Object) c));
		signIn("pia@example.com");
		HomeActivity home = home(flow);
		View bell = shown(home).getView().findViewById(R.id.noti_button);
		until("the bell shows", () -> bell.getVisibility() == View.VISIBLE);
		tap((RippleView) bell);
		// The tap opened the bell's popup. Dismissing it leaves Home ready for the tab switches.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		Thread.sleep(1100); // activity times are read to the second

		// Switching to settings and back rebuilds the today fragment, so its bell reads the
		// activity state again. The identity check that follows confirms a new view.
		tab(home, R.id.activity_home_setting_rippleview);
		tab(home, R.id.activity_home_today_rippleview);
		View again = shown(home).getView().findViewById(R.id.noti_button);
		until("the bell shows", () -> again.getVisibility() == View.VISIBLE);
		assertTrue("today is made again", again != bell);
		// The like came before the bell was opened, so it no longer counts as new.
		assertTrue("nothing new", !again.isSelected());

		signIn("quin@example.com");
		// This comment is made more than a second after the bell was opened, so its time compares
		// later even when read to the second.
		call(c -> SocialService.createSocialComment(pias, (com.quavotor.baas.scheme.social.SocialLocalPhoto) null, "Which song?", null, (MalangCallback<SocialComment>) (Object) c));
		signIn("pia@example.com");
		tab(home, R.id.activity_home_setting_rippleview);
		tab(home, R.id.activity_home_today_rippleview);
		View third = shown(home).getView().findViewById(R.id.noti_button);
		// The bell is taken from the newly rebuilt today fragment, and until polls its selected
		// state through the method reference.
		until("the comment marks the bell new", third::isSelected);
	}

	/** Taps an item of the latest popup menu. */
	private static void menu(int item) {
		// Popup menu items are found in the latest popup's content view, and each item must be a
		// RippleView for tap to accept it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		tap((RippleView) popup.getContentView().findViewById(item));
	}

	@Test
	public void anEditedAnswerShowsTheNewTextOnTheCardAndInTheDetail() {
		signUp(backend.url(), "ivy@example.com", "Ivy");
		answer("Rain all day");
		HomeActivity home = home(flow);
		View today = shown(home).getView();
		until("the card shows the answer", () -> today.findViewById(R.id.activity_home_today_note_content_touch_view).getVisibility() == View.VISIBLE);
		EditText edit = today.findViewById(R.id.activity_home_today_note_card_my_answer_edittext);
		assertEquals("Rain all day", edit.getText().toString());
		// On one's own card, the first item of the more menu switches the answer back into
		// editing.
		today.findViewById(R.id.activity_home_today_note_card_footer_info_more_button).performClick();
		menu(R.id.menu_first);
		assertTrue(edit.isEnabled());
		edit.setText("Rain, then a rainbow");
		tap((RippleView) today.findViewById(R.id.done_button));
		// The text field being disabled again marks the save as finished.
		until("the card shows the edit", () -> !edit.isEnabled());
		assertEquals("Rain, then a rainbow", edit.getText().toString());

		// Tapping the stored answer opens the timeline detail for today's question.
		today.findViewById(R.id.activity_home_today_note_content_touch_view).performClick();
		TimelineDetailActivity detail = flow.next(home, TimelineDetailActivity.class);
		ListView answers = detail.findViewById(R.id.activity_timelinedetail_listview);
		until("the detail lists the answer", () -> answers.getAdapter() != null && answers.getAdapter().getCount() == 1);
		View row = answers.getAdapter().getView(0, null, answers);
		assertEquals("Rain, then a rainbow", text(row, R.id.activity_timelinedetail_my_answer_textview));
		// The first item of the detail row's more menu opens the separate edit screen.
		row.findViewById(R.id.activity_timelinedetail_footer_info_more_button).performClick();
		menu(R.id.menu_first);
		TimelineDetailEditActivity editor = flow.next(detail, TimelineDetailEditActivity.class);
		MetimeFlow.type(editor, R.id.activity_timelinedetailedit_my_answer_edittext, "Rain, a rainbow, then stars");
		tap((RippleView) editor.findViewById(R.id.activity_timelinedetailedit_footer_edit_done_rippleview));
		flow.back(editor);
		// getView is called again on every poll because a row built once would keep the old text.
		until("the detail shows the edit", () -> text(answers.getAdapter().getView(0, null, answers), R.id.activity_timelinedetail_my_answer_textview).equals("Rain, a rainbow, then stars"));
		tap((RippleView) detail.findViewById(R.id.close_rippleview));
		flow.back(detail);
		// The EditText captured before leaving Home is read again, so this expects the same card
		// view to be reloaded rather than replaced.
		until("today's card is reloaded", () -> edit.getText().toString().equals("Rain, a rainbow, then stars"));
	}

	@Test
	public void sharingMyAnswerSendsAShortLinkToItsPage() throws Exception {
		signUp(backend.url(), "kay@example.com", "Kay");
		answer("Painted the fence");
		UserService.signOut();
		signUp(backend.url(), "jo@example.com", "Jo");
		answer("Planted tulips");
		HomeActivity home = home(flow);
		View today = shown(home).getView();
		// Waits for Kay's card on Jo's today card before opening the feed, where Jo's own answer
		// is then found.
		card(today, "Painted the fence");
		LinearLayout cards = today.findViewById(R.id.activity_home_today_feed_card_item_container);
		cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.activity_home_today_feed_more).performClick();
		FeedActivity feed = flow.next(home, FeedActivity.class);
		RecyclerView list = feed.findViewById(R.id.activity_feed_card_view);
		// On one's own answer, the second menu item shares it.
		row(list, position(list, "Planted tulips")).findViewById(R.id.activity_feed_more_image).performClick();
		menu(R.id.menu_second);
		Intent[] chooser = { null };
		// getNextStartedActivity takes the next intent from the recorded queue, so the assignment
		// inside the condition keeps the one that ended the wait.
		until("the share sheet opens", () -> (chooser[0] = shadowOf(feed).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Pattern.quote makes the backend url match literally. \S+ takes the link up to the next
		// whitespace.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(backend.url()) + "/s/\\S+").matcher(text);
		assertTrue(text, link.find());
		// try-with-resources closes the stream from the backend's share page after its whole body
		// is read as UTF-8.
		try (java.io.InputStream page = new java.net.URL(link.group()).openStream()) {
			assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Planted tulips"));
		}
	}

	@Test
	public void anOlderAnswerIsHiddenAndShownFromTheTimelineCards() {
		signUp(backend.url(), "kim@example.com", "Kim");
		// 3 * 86400000 ms is three days, and the same three days are passed to backend.backdate
		// for the stored answer.
		SocialContent old = answer("Learned to whistle", new Date(System.currentTimeMillis() - 3 * 86400000L));
		backend.backdate(old.getId(), 3);
		HomeActivity home = home(flow);
		tab(home, R.id.activity_home_timeline_rippleview);
		TimelineFragment timeline = (TimelineFragment) shown(home);
		// The first timeline tab's fragment, looked up by its tag, holds the pager of past answer
		// cards.
		Fragment cards = timeline.getChildFragmentManager().findFragmentByTag("TimelineTab1Fragment");
		androidx.viewpager.widget.ViewPager pager = cards.getView().findViewById(R.id.activity_home_timeline_tab1_card_viewpager);
		// The pager holds a single card because Kim has only this one answer.
		until("the card is shown", () -> pager.getChildCount() == 1);
		assertEquals("Learned to whistle", text(pager.getChildAt(0), R.id.activity_home_timeline_history_card_answer_textview));
		pager.getChildAt(0).findViewById(R.id.activity_home_timeline_history_card_footer_info_more_button).performClick();
		menu(R.id.menu_second);
		// While hidden, the card shows the hided_note string in place of the answer text.
		until("the card is hidden", () -> pager.getChildCount() == 1 && text(pager.getChildAt(0), R.id.activity_home_timeline_history_card_answer_textview).equals(string(R.string.hided_note)));
		pager.getChildAt(0).findViewById(R.id.activity_home_timeline_history_card_footer_info_more_button).performClick();
		menu(R.id.menu_second);
		until("the card is shown again", () -> pager.getChildCount() == 1 && text(pager.getChildAt(0), R.id.activity_home_timeline_history_card_answer_textview).equals("Learned to whistle"));
	}

	@Test
	public void anOpenedPushOpensTheAnswerItTellsOf() {
		signUp(backend.url(), "lou@example.com", "Lou");
		SocialContent lous = answer("Fixed the bike");
		// The payload's type is "push_msg_comment" and its content is the answer id. The call must
		// report true.
		assertTrue(com.onesignal.OneSignal.openNotification(new org.json.JSONObject(java.util.Map.of("type", "push_msg_comment", "content", lous.getId()))));
		HomeActivity home = home(flow);
		FeedDetailActivity detail = flow.next(home, FeedDetailActivity.class);
		until("the answer is shown", () -> detail.findViewById(R.id.activity_feed_detail_view).getVisibility() == View.VISIBLE);
		RecyclerView comments = detail.findViewById(R.id.activity_feed_detail_comment_recyclerview);
		// Row 0 of the detail list holds the answer, so its text identifies what was opened.
		assertEquals("Fixed the bike", text(row(comments, 0), R.id.activity_feed_card_content_text));
	}

	@Test
	public void theFeedSortsByLikesAndPagesInTens() {
		SocialContent liked = null;
		// Each pass signs up a new account that posts one answer. Answer 0 is kept as the one the
		// fans will like.
		for (int i = 0; i < 11; i++) {
			signUp(backend.url(), "pager" + i + "@example.com", "Pager" + i);
			SocialContent mine = answer("Page answer " + i);
			if (i == 0)
				liked = mine;
			UserService.signOut();
		}
		for (String fan : new String[] { "fan1@example.com", "fan2@example.com" }) {
			signUp(backend.url(), fan, fan);
			// liked is reassigned inside the loop above, so it is copied into an effectively final
			// local for the lambda.
			SocialContent target = liked;
			call(c -> SocialService.likeSocialContent(target, (MalangCallback<SocialContent>) (Object) c));
			UserService.signOut();
		}
		signUp(backend.url(), "reader@example.com", "Reader");
		HomeActivity home = home(flow);
		View today = shown(home).getView();
		card(today, "Page answer 10");
		LinearLayout cards = today.findViewById(R.id.activity_home_today_feed_card_item_container);
		cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.activity_home_today_feed_more).performClick();
		FeedActivity feed = flow.next(home, FeedActivity.class);
		RecyclerView list = feed.findViewById(R.id.activity_feed_card_view);
		// 11 rows are the header plus a first page of ten. Newest first puts "Page answer 10" at
		// row 1.
		until("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
		assertEquals("Page answer 10", text(row(list, 1), R.id.activity_feed_card_content_text));
		// Keeps only the digits of the header's answer total.
		String total = text(row(list, 0), R.id.answer_count_textview).replaceAll("\\D", "");
		// Scrolling to the tenth answer loads the next page, so the count grows past 11.
		list.scrollToPosition(10);
		until("the next page", () -> list.getAdapter().getItemCount() > 11);
		// The total in the header must equal the answers now listed, which is every row but the
		// header.
		assertEquals(String.valueOf(list.getAdapter().getItemCount() - 1), total);

		tap((RippleView) feed.findViewById(R.id.sort_button));
		MaterialDialog sort = dialog(MaterialDialog.class);
		// Calls the dialog's selection handler directly with item 1, the popular sort.
		sort.onItemSelected(sort, row(sort.getRecyclerView(), 1), 1, string(R.string.popular), false);
		until("the popular first", () -> text(row(list, 1), R.id.activity_feed_card_content_text).equals("Page answer 0"));
		assertEquals("2", text(row(list, 1), R.id.activity_feed_card_heart_count_text));
		// The popular sort starts again from one page: the header plus ten answers.
		assertEquals(11, list.getAdapter().getItemCount());
	}

	@Test
	public void aDeletedCommentLeavesTheListAndAReplyToADeletedCommentClosesItsThread() {
		signUp(backend.url(), "nan@example.com", "Nan");
		SocialContent nans = answer("Swam in the lake");
		UserService.signOut();
		signUp(backend.url(), "mo@example.com", "Mo");
		// Opens the detail directly with the content id extra, without going through Home.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putExtra("PARAM_CONTENT_ID", nans.getId());
		FeedDetailActivity detail = (FeedDetailActivity) flow.start(open);
		RecyclerView comments = detail.findViewById(R.id.activity_feed_detail_comment_recyclerview);
		until("the answer and its comments are loaded", () -> detail.findViewById(R.id.activity_feed_detail_view).getVisibility() == View.VISIBLE);
		for (String said : new String[] { "Cold?", "Brave!" }) {
			// The count is taken before each post, so each wait expects exactly one more row.
			int listed = comments.getAdapter().getItemCount();
			MetimeFlow.type(detail, R.id.activity_feed_detail_comment_textview, said);
			tap((RippleView) detail.findViewById(R.id.activity_feed_detail_post_button));
			until(said + " is listed", () -> comments.getAdapter().getItemCount() == listed + 1);
		}
		// Rows are the answer at 0, "Cold?" at 1 and "Brave!" at 2.
		assertEquals("Brave!", text(row(comments, 2), R.id.activity_feed_detail_comment_content_text));

		tap((RippleView) row(comments, 1).findViewById(R.id.activity_feed_detail_comment_delete_button));
		dialog(MaterialDialog.class).getActionButton(DialogAction.POSITIVE).performClick();
		until("the comment is gone", () -> comments.getAdapter().getItemCount() == 2);
		assertEquals("Brave!", text(row(comments, 1), R.id.activity_feed_detail_comment_content_text));
		// The answer row's comment count drops to 1 after the delete.
		assertEquals("1", text(row(comments, 0), R.id.activity_feed_card_comment_count_text));

		tap((RippleView) row(comments, 1).findViewById(R.id.activity_feed_detail_comment_reply_button));
		FeedCommentDetailActivity thread = flow.next(detail, FeedCommentDetailActivity.class);
		RecyclerView replies = thread.findViewById(R.id.activity_feed_comment_detail_recyclerview);
		until("the thread is loaded", () -> replies.getAdapter().getItemCount() == 1);
		// The thread screen carries its comment as the serializable "PARAM_COMMENT" extra.
		// Removing that comment through the service deletes it behind the open thread.
		SocialComment brave = (SocialComment) thread.getIntent().getSerializableExtra("PARAM_COMMENT");
		call(c -> SocialService.removeSocialComment(brave, (MalangCallback<Boolean>) (Object) c));
		MetimeFlow.type(thread, R.id.activity_feed_comment_detail_editview, "Thanks");
		tap((RippleView) thread.findViewById(R.id.activity_feed_comment_detail_post_button));
		until("the thread closes", thread::isFinishing);
		assertEquals(string(R.string.comment_deleted), ShadowToast.getTextOfLatestToast());
		flow.back(thread);
		// After the thread closes, the detail is back to only the answer row, and its comment
		// count reads 0.
		assertEquals(1, comments.getAdapter().getItemCount());
		assertEquals("0", text(row(comments, 0), R.id.activity_feed_card_comment_count_text));
	}

	@Test
	public void theTodayCardKeepsEmptyTextFromTheServerAndCancelGoesBack() {
		signUp(backend.url(), "oli@example.com", "Oli");
		HomeActivity home = home(flow);
		View today = shown(home).getView();
		until("today's question", () -> today.findViewById(R.id.activity_home_today_content_layout).getVisibility() == View.VISIBLE);
		EditText edit = today.findViewById(R.id.activity_home_today_note_card_my_answer_edittext);
		today.findViewById(R.id.activity_home_today_note_default_touch_view).performClick();
		tap((RippleView) today.findViewById(R.id.done_button));
		assertTrue("still editing", edit.isEnabled());
		edit.setText("Half a thought");
		tap((RippleView) today.findViewById(R.id.cancel_button));
		assertEquals("", edit.getText().toString());
		assertEquals(View.VISIBLE, today.findViewById(R.id.activity_home_today_note_default_touch_view).getVisibility());
		// Reads the main feed straight from the server and checks that no answer there is authored
		// by Oli.
		JsonObject feed = ask(backend.url() + "/api/v2/metime/getMainFeed", "{}").getAsJsonObject("mainFeed");
		for (com.google.gson.JsonElement answer : feed.getAsJsonArray("answers"))
			assertTrue(!answer.getAsJsonObject().getAsJsonObject("author").get("nickname").getAsString().equals("Oli"));
	}

	/**
	 * Resolves a string resource through the application that Robolectric built for the test.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
