/*
 * Tests friends and sharing between two accounts. One account acts through the app's screens under
 * Robolectric, and the other is called directly through the GMCloudService and ShareService thrift
 * clients from ClientFactory. @Before starts a backend, signs up both accounts and creates one
 * note for the first. Tests sign in with signIn(), start screens from recorded intents with
 * Screens.start, and hand child results back by hand with receiveResult. Before asserting, they
 * wait on progress indicators (answered, drawerAnswered, tabAnswered) and then check the backend's
 * state through the clients.
 */
package net.braremex.flava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.flava.FlavaBackend;

import com.gm.common.model.Flava;
import com.gm.common.model.Friend;
import com.gm.common.thrift.service.GMCloudService;
import com.gm.share.service.ShareService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.braremex.flava.app.activity.FindMyFriendActivity;
import net.braremex.flava.app.activity.FlavaActivity;
import net.braremex.flava.app.activity.Main;
import net.braremex.flava.app.activity.NoteDetail;
import net.braremex.flava.app.activity.OutboundFriendsActivity;
import net.braremex.flava.app.activity.SendToFriendActivity;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.FlavaConnection;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.DetailPageIndicatorView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.SubNavigationButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Friends and sharing notes with them: anna and ben, each played by the app or straight against the backend. */
@RunWith(RobolectricTestRunner.class)
public class FlavaFriendsTest {
	private FlavaBackend backend;
	/**
	 * Auth tokens from sign-up, so tests can call the services as either account.
	 */
	private String annaToken, benToken;
	/**
	 * The first account's note, created on the server. Its pid identifies it in the timeline and
	 * in share calls.
	 */
	private Flava sea;

	@Before
	public void twoAccountsAndANote() throws Exception {
		backend = FlavaBackend.start();
		System.setProperty("server.url", backend.url());
		FlavaConnection connection = FlavaConnection.getInstance();
		com.gm.common.model.User anna = FlavaSignInTest.user("anna");
		// Only this account gets a display name and has acceptScrap set.
		anna.setName("anna");
		anna.setAcceptScrap(true);
		annaToken = connection.userSignUp(anna).authToken;
		benToken = connection.userSignUp(FlavaSignInTest.user("ben")).authToken;
		sea = note(annaToken, "Sea");
	}

	@After
	public void stopBackend() throws Exception {
		Screens.until("Flava's requests are answered", Screens::requestsAnswered);
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	private Flava note(String token, String title) throws Exception {
		Flava note = new Flava();
		note.setTitle(title);
		note.setContents("text of " + title);
		// The returned Flava is the server's copy, which carries the pid that later calls use.
		return cloud().createFlava(token, note);
	}

	private GMCloudService.Client cloud() throws Exception {
		// getClient returns a general client for the type, so it is cast to the matching service
		// client.
		return (GMCloudService.Client) ClientFactory.getInstance().getClient(Types.ClientType.GM_CLOUD);
	}

	private ShareService.Client share() throws Exception {
		return (ShareService.Client) ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
	}

	/** Signs in through the sign page and brings the account's notes down, as pull-to-sync does. */
	static Main signIn(String id) throws Exception {
		// null stores no note locally.
		return signIn(id, null);
	}

	/** Signs in with a note of the account already on the device, as a sync down would leave it. */
	static Main signIn(String id, Flava stored) throws Exception {
		Activity walkThrough = FlavaSignInTest.launch();
		Activity signPage = FlavaSignInTest.signOnPage(walkThrough, id, "secret1");
		Main main = (Main) FlavaSignInTest.finishSignPage(walkThrough, signPage);
		// The sync is started by hand after sign-in, and the wait covers both it and the inbound
		// count request.
		SyncManager.getIntance(main).sync();
		FlavaApplication app = (FlavaApplication) main.getApplication();
		Screens.until("the sync and the inbound count answered", () -> !app.inboundInfoRequesting && Screens.requestsAnswered());
		if (stored != null)
			DBHandler.getInstance(main).addNoteFromServer(stored, FlavaNoteUtil.famFlavaToFlavaNote(main, stored));
		return main;
	}

	/** Taps the timeline row of the note with this pid and opens the detail it starts. */
	static NoteDetail openNote(Main main, String pid) throws Exception {
		ListView timeline = (ListView) main.findViewById(R.id.timeline);
		// Rows are matched by pid, and null rows are skipped.
		for (int i = 0; i < timeline.getAdapter().getCount(); i++)
			if (timeline.getAdapter().getItem(i) != null && pid.equals(((net.braremex.flava.types.FlavaNote) timeline.getAdapter().getItem(i)).pid)) {
				int row = i;
				// Main ignores a tap while its sync area closes after a sync; a user taps again.
				Screens.until("Main opens the detail", () -> timeline.performItemClick(null, row, 0)
						&& shadowOf(main).peekNextStartedActivityForResult() != null);
				return (NoteDetail) Screens.start(shadowOf(main).getNextStartedActivityForResult().intent);
			}
		// Not on the timeline yet: open it as the timeline's row tap does.
		Intent intent = new Intent(main, NoteDetail.class).putExtra("flava_note", DBHandler.getInstance(main).getNote(pid).idx).putExtra("flava_note_position", 0);
		return (NoteDetail) Screens.start(intent);
	}

	/**
	 * Opens the detail's dropdown menu, clicks the row whose text matches the string resource, and
	 * starts the screen that click records. Throws if no row has that text.
	 */
	static Activity chooseMenu(NoteDetail detail, int textRes) throws Exception {
		detail.findViewById(R.id.view_notedetail_navigation_dropdownmenu).performClick();
		// The latest popup is the one the dropdown tap just showed.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) findList(popup.getContentView());
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (textsOf(row).contains(detail.getString(textRes))) {
				items.performItemClick(row, i, 0);
				return Screens.start(shadowOf(detail).getNextStartedActivityForResult().intent);
			}
		}
		throw new AssertionError("no menu item " + detail.getString(textRes));
	}

	/**
	 * Depth-first, in child order: the first ListView found is returned, or null.
	 */
	private static View findList(View view) {
		if (view instanceof ListView)
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Collects the text of the view and all its descendants. Subclasses of TextView such as
	 * buttons count too.
	 */
	private static List<String> textsOf(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof android.widget.TextView)
			texts.add(((android.widget.TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				texts.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Waits for the screen's requests to be answered: its progress dialog and its bar's progress gone. */
	private static void answered(Activity screen) throws Exception {
		View bar = screen.findViewById(R.id.navibar);
		// A screen whose bar is not a NavigationBarView is judged by its progress dialog alone. A
		// screen that is not a FlavaActivity makes the cast fail.
		Screens.until(screen.getClass().getSimpleName() + "'s requests answered", () -> !((FlavaActivity) screen).isShowingProgressDialog()
				&& !(bar instanceof NavigationBarView && ((NavigationBarView) bar).isNowSynchronizing()));
	}

	/** Waits for the drawer's requests (friends, their notes, the inbound count) to be answered. */
	private static void drawerAnswered(Main main) throws Exception {
		SubNavigationButton back = (SubNavigationButton) main.findViewById(R.id.left_sub_navigation_btn);
		Screens.until("the drawer's requests answered", () -> !back.isProgressShowing() && !main.isShowingProgressDialog()
				&& !((FlavaApplication) main.getApplication()).inboundInfoRequesting);
	}

	/**
	 * Opens friend search from the send screen, types the id and submits it, then waits for the
	 * results.
	 */
	private static Activity search(Activity sendTo, String id) throws Exception {
		answered(sendTo);
		sendTo.findViewById(R.id.view_navigation_bar_sub_right_btn).performClick();
		Activity find = Screens.start(shadowOf(sendTo).getNextStartedActivityForResult().intent);
		assertEquals(FindMyFriendActivity.class, find.getClass());
		EditText field = ((net.braremex.flava.view.NavigationBarView) find.findViewById(R.id.navibar)).getCenterEditText();
		field.setText(id);
		// Only the key release is sent here.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		answered(find);
		return find;
	}

	private List<String> inboundTitles() throws Exception {
		List<String> titles = new ArrayList<String>();
		// Asks the share service, as the receiving account, for notes from the sender's id, up to
		// 50.
		for (Flava f : share().getInbound(benToken, "anna", "", 50).getFlavas())
			titles.add(f.title);
		return titles;
	}

	@Test
	public void aNoteIsSentToAFriendFoundByIdThenItsSharingIsCancelled() throws Exception {
		Main main = signIn("anna", sea);
		assertFalse("nobody sent anna a note, yet the friend bar shows", main.findViewById(R.id.timeline_friend_noti_bar).isShown());
		NoteDetail detail = openNote(main, sea.pid);
		Activity sendTo = chooseMenu(detail, R.string.st_send_to);
		assertEquals(SendToFriendActivity.class, sendTo.getClass());
		Activity find = search(sendTo, "ben");
		ListView results = (ListView) find.findViewById(R.id.my_freind_listview);
		results.performItemClick(null, 0, 0);
		assertTrue(find.isFinishing());
		// The search screen's result is handed back with a new intent naming FindMyFriendActivity
		// as the request.
		shadowOf(sendTo).receiveResult(new Intent(sendTo, FindMyFriendActivity.class), shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		sendTo.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		answered(sendTo);
		// The latest alert's text is the failure message, so a refusal shows what the app said.
		assertTrue(FlavaSignInTest.alert(), sendTo.isFinishing());
		assertEquals(Arrays.asList("Sea"), inboundTitles());

		// The send screen's result code goes back to the detail with no data.
		shadowOf(detail).receiveResult(new Intent(detail, SendToFriendActivity.class), shadowOf(sendTo).getResultCode(), null);
		((DetailPageIndicatorView) detail.findViewById(R.id.detailIndicatorView)).getSendToIndicatorHolder().performClick();
		Activity outbound = Screens.start(shadowOf(detail).getNextStartedActivityForResult().intent);
		assertEquals(OutboundFriendsActivity.class, outbound.getClass());
		answered(outbound);
		ListView friends = (ListView) outbound.findViewById(R.id.friends_listview);
		// The adapter holds one row more than the friends, so one friend is listed.
		assertEquals(1, friends.getAdapter().getCount() - 1);
		assertEquals("ben", ((Friend) friends.getAdapter().getItem(0)).user.userID);
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.row_accessory_btn).performClick();
		answered(outbound);
		assertTrue(FlavaSignInTest.alert(), outbound.isFinishing());
		// Cancelling the sharing leaves the receiver's inbound empty.
		assertEquals(new ArrayList<String>(), inboundTitles());
	}

	@Test
	public void anUnknownIdIsShownAsNotAFlavaUser() throws Exception {
		Main main = signIn("anna", sea);
		Activity sendTo = chooseMenu(openNote(main, sea.pid), R.string.st_send_to);
		Activity find = search(sendTo, "nobody");
		ListView results = (ListView) find.findViewById(R.id.my_freind_listview);
		// The message gathers the screen, the row count and the alert, to show what was on screen
		// if the row is wrong.
		assertTrue(Screens.describe(find) + results.getAdapter().getCount() + FlavaSignInTest.alert(), textsOf(row(results, 0)).contains(find.getString(R.string.st_not_flava_user)));
	}

	/** Anna's note sent to ben before he starts the app; Main's friend bar names her, and his tap on it opens his inbox. */
	private Main benWithInbox() throws Exception {
		// The note is sent before the receiver signs in, so his first sync already sees it.
		share().sendTo(annaToken, new ArrayList<String>(Arrays.asList("ben")), sea.pid);
		Main main = signIn("ben");
		View bar = main.findViewById(R.id.timeline_friend_noti_bar);
		assertTrue("no friend bar on Main", bar.isShown());
		assertEquals("anna", ((android.widget.TextView) bar.findViewById(R.id.title_text)).getText().toString());
		bar.performClick();
		drawerAnswered(main);
		return main;
	}

	private static ListView friendBox(Main main) {
		return (ListView) main.findViewById(R.id.friend_listview);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Friend)
				titles.add(((Friend) item).user.userID);
			else if (item instanceof net.braremex.flava.types.FlavaNote)
				titles.add(((net.braremex.flava.types.FlavaNote) item).title);
		}
		return titles;
	}

	/** The row on screen (its buttons find their position from the list), else a fresh one. */
	private static View row(ListView list, int position) {
		// An empty list is measured and laid out at 480 by 800, so its rows become real children.
		// Buttons that read their position from the list need to be attached.
		if (list.getChildCount() == 0) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
		}
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aReceivedNoteIsReadFromTheInboxAndScrapped() throws Exception {
		Main main = benWithInbox();
		ListView box = friendBox(main);
		assertEquals(Arrays.asList("anna"), titles(box));
		// The badge counts one received note.
		assertEquals("1", ((android.widget.TextView) row(box, 0).findViewById(R.id.badge)).getText().toString());
		box.performItemClick(null, 0, 0);
		drawerAnswered(main);
		FlavaApplication app = (FlavaApplication) main.getApplication();
		assertEquals(Types.SortMode.FRIEND_IN, app.getSortMode());
		assertEquals("Sea", ((net.braremex.flava.types.FlavaNote) app.getMainViewController().getTimelineAdapter().getTimelineNotes().get(0)).title);

		NoteDetail detail = openNote(main, sea.pid);
		detail.findViewById(R.id.view_notedetail_navigation_bar_btn_scrap).performClick();
		android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The second question is any alert other than the first one.
		Screens.until("the scrap's second question", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<String> mine = new ArrayList<String>();
		// mine is only filled once a fetch returns notes, and the wait ends on that fetch. An
		// empty fetch adds nothing.
		Screens.until("the server holds ben's scrap", () -> {
			try {
				for (Flava f : cloud().getSyncChunk(benToken, 0, 100).flavas)
					mine.add(f.title);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return !mine.isEmpty();
		});
		// The latest toast is the failure message.
		assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), Arrays.asList("Sea"), mine);
	}

	@Test
	public void theInboundCountNamesTheSenderUntilHeIsAccepted() throws Exception {
		Main main = benWithInbox();
		FlavaApplication app = (FlavaApplication) main.getApplication();
		final List<Object> counts = new ArrayList<Object>();
		app.addOnUpdatedInboundInfoListener(new net.braremex.flava.interfaces.OnUpdatedInboundInfo() {
			@Override
			public void onUpdated(com.gm.share.model.InboundInfoList info) {
				// Records null for no info, "" when no sender is listed, else the first sender's
				// name.
				counts.add(info == null ? null : info.getUserDataSize() == 0 ? "" : info.userData.get(0).name);
			}
		});
		row(friendBox(main), 0).findViewById(R.id.accept_button).performClick();
		drawerAnswered(main);
		assertEquals(false, ((Friend) friendBox(main).getAdapter().getItem(0)).isNew);
		assertTrue(main.findViewById(R.id.left_sub_navigation_btn).isShown());
		main.findViewById(R.id.left_sub_navigation_btn).performClick();
		drawerAnswered(main);
		// Exactly one update arrives after the sender is accepted and the drawer is left, and it
		// lists no sender.
		assertEquals(Arrays.<Object>asList(""), counts);
	}

	@Test
	public void aBlockedFriendsNextNoteDoesNotArrive() throws Exception {
		Main main = benWithInbox();
		row(friendBox(main), 0).findViewById(R.id.block_button).performClick();
		drawerAnswered(main);
		// The blocked friend leaves the drawer's list.
		assertEquals(new ArrayList<String>(), titles(friendBox(main)));
		Flava hill = note(annaToken, "Hill");
		share().sendTo(annaToken, new ArrayList<String>(Arrays.asList("ben")), hill.pid);
		// The new note is not delivered: the inbound still holds only the first one, and the count
		// lists no sender.
		assertEquals(Arrays.asList("Sea"), inboundTitles());
		assertEquals(0, share().getInboundTotalCount(benToken).getUserDataSize());
	}

	@Test
	public void friendsAreBlockedAndUnblockedInTheSettings() throws Exception {
		share().sendTo(annaToken, new ArrayList<String>(Arrays.asList("ben")), sea.pid);
		Main main = signIn("ben");
		Activity setting = Screens.start(new Intent(main, net.braremex.flava.app.activity.Setting.class));
		// The settings screen starts a notice request, and the wait lasts until that task is
		// cleared.
		Screens.until("the settings' notice answered", () -> ((FlavaApplication) main.getApplication()).recentNoticeTask == null);
		setting.findViewById(R.id.setting_friend_management).performClick();
		Activity manage = Screens.start(shadowOf(setting).getNextStartedActivity());
		assertEquals(net.braremex.flava.app.activity.SettingFriendManageActivity.class, manage.getClass());
		tabAnswered(manage);
		ListView friends = visibleList(manage);
		assertEquals(Arrays.asList("anna"), titles(friends));
		// On the friends tab the row's accessory button blocks, so the block list then holds one
		// user.
		row(friends, 0).findViewById(R.id.row_accessory_btn).performClick();
		tabAnswered(manage);
		assertEquals(1, share().getBlockList(benToken, 1, 10).getUsersSize());
		manage.findViewById(R.id.tab_blocked_friends).performClick();
		tabAnswered(manage);
		ListView blocked = visibleList(manage);
		assertTrue(blocked.getAdapter().getItem(0) instanceof com.gm.common.model.User);
		// On the blocked tab the same button unblocks, emptying the list.
		row(blocked, 0).findViewById(R.id.row_accessory_btn).performClick();
		tabAnswered(manage);
		assertEquals(0, share().getBlockList(benToken, 1, 10).getUsersSize());
		manage.findViewById(R.id.tab_my_friends).performClick();
		tabAnswered(manage);
		assertEquals(Arrays.asList("anna"), titles(visibleList(manage)));
	}

	@Test
	public void aFriendIsInvitedByEmailAndAMembersAddressGetsTheAppsMessage() throws Exception {
		Main main = signIn("anna", sea);
		Activity sendTo = chooseMenu(openNote(main, sea.pid), R.string.st_send_to);
		sendTo.findViewById(R.id.invite_button).performClick();
		Activity invite = Screens.start(shadowOf(sendTo).getNextStartedActivityForResult().intent);
		assertEquals(net.braremex.flava.app.activity.InviteFriendActivity.class, invite.getClass());
		((EditText) invite.findViewById(R.id.content_text)).setText("come and see");
		((EditText) invite.findViewById(R.id.email_text)).setText("ben@example.com");
		invite.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		answered(invite);
		// The first address belongs to an existing member, so the invite is refused with that
		// alert.
		assertEquals(invite.getString(R.string.st_already_exist_user), FlavaSignInTest.alert());
		((EditText) invite.findViewById(R.id.email_text)).setText(" cara@example.com ");
		invite.findViewById(R.id.view_navigation_bar_right_btn).performClick();
		answered(invite);
		assertTrue(FlavaSignInTest.alert(), invite.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
	}

	@Test
	public void theNotesSentToAFriendAreShownFromTheOutboundBox() throws Exception {
		share().sendTo(annaToken, new ArrayList<String>(Arrays.asList("ben")), sea.pid);
		// A second note is created but never sent, so the outbound view must show only the shared
		// one.
		note(annaToken, "Hill");
		Main main = signIn("anna", sea);
		// the drawer keeps the outbound cell hidden: its own tap, as a user's would
		main.findViewById(R.id.left_cell_outbound).performClick();
		Screens.until("the outbound box lists its friends", () -> !titles(friendBox(main)).isEmpty());
		drawerAnswered(main);
		assertEquals(Arrays.asList("ben"), titles(friendBox(main)));
		friendBox(main).performItemClick(null, 0, 0);
		drawerAnswered(main);
		FlavaApplication app = (FlavaApplication) main.getApplication();
		assertEquals(Types.SortMode.FRIEND_OUT, app.getSortMode());
		List<String> shown = new ArrayList<String>();
		for (Object n : app.getMainViewController().getTimelineAdapter().getTimelineNotes())
			shown.add(((net.braremex.flava.types.FlavaNote) n).title);
		assertEquals(Arrays.asList("Sea"), shown);
	}

	@Test
	public void aFriendsAlertsAreTurnedOffAndBackOnInTheSettings() throws Exception {
		share().sendTo(annaToken, new ArrayList<String>(Arrays.asList("ben")), sea.pid);
		Main main = signIn("ben");
		Activity setting = Screens.start(new Intent(main, net.braremex.flava.app.activity.Setting.class));
		Screens.until("the settings' notice answered", () -> ((FlavaApplication) main.getApplication()).recentNoticeTask == null);
		setting.findViewById(R.id.setting_friend_management).performClick();
		Activity manage = Screens.start(shadowOf(setting).getNextStartedActivity());
		manage.findViewById(R.id.tab_friend_noti).performClick();
		tabAnswered(manage);
		ListView friends = visibleList(manage);
		assertEquals(Arrays.asList("anna"), titles(friends));
		View anna = row(friends, 0);
		// A checked row means alerts are on for that friend, and each click toggles them, which
		// the service's isAlarm confirms.
		assertTrue(friends.isItemChecked(0));
		friends.performItemClick(anna, 0, 0);
		tabAnswered(manage);
		assertEquals(false, share().getInboundFriends(benToken, false, 1, 10).friends.get(0).isAlarm());
		assertEquals(false, friends.isItemChecked(0));
		friends.performItemClick(row(friends, 0), 0, 0);
		tabAnswered(manage);
		assertEquals(true, share().getInboundFriends(benToken, false, 1, 10).friends.get(0).isAlarm());
	}

	/** Waits for the shown tab's requests to be answered: its loading progress gone. */
	private static void tabAnswered(Activity activity) throws Exception {
		Screens.until("the tab's requests answered", () -> {
			for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments())
				if (f.isVisible() && f.getView().findViewById(R.id.loading_progress).getVisibility() == View.VISIBLE)
					return false;
			return true;
		});
	}

	/**
	 * The list of the first visible tab's fragment. Fails if no tab is shown.
	 */
	private static ListView visibleList(Activity activity) {
		for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments())
			if (f.isVisible())
				return (ListView) f.getView().findViewById(R.id.friend_listview);
		throw new AssertionError("no tab shown");
	}
}
