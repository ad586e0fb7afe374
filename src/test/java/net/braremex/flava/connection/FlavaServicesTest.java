/*
 * Runs the app's connection layer (FlavaConnection, the service managers and the raw Thrift
 * clients from ClientFactory) against a FlavaBackend that each test starts fresh. @Before must
 * start the backend and set server.url before any service call is made, and @After undoes both.
 * Sign-up, sign-in and the ClientFactory clients answer synchronously. The managers answer through
 * an Answer callback, which pumps the main looper until the answer arrives. Server errors reach a
 * manager's callback wrapped in another exception, so tests read them with Answer.cause().
 */
package net.braremex.flava.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import backend.flava.FlavaBackend;

import net.braremex.flava.Screens;

import com.gm.archiving.model.ProgressStatus;
import com.gm.common.model.AuthResult;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.FlavaList;
import com.gm.common.model.MediaData;
import com.gm.common.model.SearchDes;
import com.gm.common.model.SearchResult;
import com.gm.common.model.SearchType;
import com.gm.common.model.User;
import com.gm.common.thrift.service.GMCloudService;
import com.gm.common.thrift.service.SearchService;
import com.gm.common.thrift.service.WPService;
import com.gm.notification.model.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.braremex.flava.connection.tasks.CloudSvcManager;
import net.braremex.flava.connection.tasks.DatabackupSvcManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.NotiSvcManager;
import net.braremex.flava.connection.tasks.StoreSvcManager;
import net.braremex.flava.connection.tasks.UserSvcManager;
import net.braremex.flava.store.thrift.model.Receipt;
import net.braremex.flava.store.thrift.model.Result;
import net.braremex.flava.store.thrift.model.StoreErrCode;
import net.braremex.flava.store.thrift.model.StoreException;
import net.braremex.flava.store.thrift.model.StoreInformation;
import net.braremex.flava.types.Types;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flava's eight Thrift services, through the app's own managers, against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FlavaServicesTest {
	private FlavaBackend backend;
	private final FlavaConnection connection = FlavaConnection.getInstance();

	@Before
	public void startBackend() {
		backend = FlavaBackend.start();
		// Set only after start, because backend.url() gives the address the server is listening
		// on.
		System.setProperty("server.url", backend.url());
	}

	@After
	public void stopBackend() throws Exception {
		System.clearProperty("server.url");
		backend.stop();
		Screens.forgetSingletons();
	}

	private AuthResult signUp(String id) throws Exception {
		User user = new User();
		user.setUserID(id);
		user.setEmail(id + "@example.com");
		user.setPassword("secret1");
		user.setName(id);
		return connection.userSignUp(user);
	}

	/**
	 * Callers cast the result to the Thrift client that matches the type they asked for. Calls on
	 * it are synchronous, unlike calls through the managers.
	 */
	private Object client(Types.ClientType type) {
		return ClientFactory.getInstance().getClient(type);
	}

	/**
	 * The contents are derived from the title ("Sea" gives "text of Sea"). The note the server
	 * returns carries the pid that later calls use to refer to it.
	 */
	private Flava createNote(String token, String title) throws Exception {
		Flava note = new Flava();
		note.setTitle(title);
		note.setContents("text of " + title);
		return ((GMCloudService.Client) client(Types.ClientType.GM_CLOUD)).createFlava(token, note);
	}

	@Test
	public void signUpThenSignInAndReadTheProfile() throws Exception {
		signUp("anna");
		AuthResult auth = connection.userSignIn("anna", "secret1", "", "");
		Answer<User> user = new Answer<User>();
		// The Answer is the callback. user.get() below waits for it and rethrows any exception it
		// received.
		UserSvcManager.getInstance().getUserInfo(auth.authToken, false, user);
		assertEquals("anna@example.com", user.get().email);
	}

	@Test
	public void wrongPasswordAndDuplicateUserAreRefused() throws Exception {
		signUp("anna");
		try {
			connection.userSignIn("anna", "wrong", "", "");
			// Reached only if sign-in did not throw. The AssertionError from fail() is not a
			// CoreException, so the catch below does not swallow it.
			fail();
		} catch (CoreException e) {
			assertEquals(CoreErrCode.INVALID_AUTH, e.what);
		}
		try {
			signUp("anna");
			fail();
		} catch (CoreException e) {
			assertEquals(CoreErrCode.DATA_EXISTS_USERID, e.what);
		}
	}

	@Test
	public void expiredTokenIsReportedAsSuch() throws Exception {
		// A lifetime of zero means the token is already expired the first time it is used.
		backend.tokenLifetimeMillis = 0;
		String token = signUp("anna").authToken;
		Answer<User> user = new Answer<User>();
		UserSvcManager.getInstance().getUserInfo(token, false, user);
		// The manager hands the server's CoreException to the callback as the cause of the
		// exception it receives.
		assertEquals(CoreErrCode.AUTH_EXPIRED, ((CoreException) user.cause()).what);
	}

	@Test
	public void notePublishedAsSinglePage() throws Exception {
		String token = signUp("anna").authToken;
		Flava note = createNote(token, "Sea");
		// Exactly one note has been created, so the sync state counts one update.
		assertEquals(1, ((GMCloudService.Client) client(Types.ClientType.GM_CLOUD)).getSyncState(token).updateCount);
		Answer<String> url = new Answer<String>();
		CloudSvcManager.getInstance().setSinglePage(token, note.pid, true, url);
		// Only the prefix is checked: the link must point at this test's backend.
		assertTrue(url.get().startsWith(backend.url()));
		Answer<List<String>> pages = new Answer<List<String>>();
		CloudSvcManager.getInstance().getSinglePageList(token, pages);
		// The list must hold exactly the one published pid and nothing else.
		assertEquals(Arrays.asList(note.pid), pages.get());
	}

	@Test
	public void noteSentToAFriendArrivesInbound() throws Exception {
		String anna = signUp("anna").authToken;
		String ben = signUp("ben").authToken;
		Flava note = createNote(anna, "Sea");
		FamSvcManager share = FamSvcManager.getInstance(RuntimeEnvironment.getApplication());
		Answer<Void> sent = new Answer<Void>();
		share.sendTo(anna, note.pid, new ArrayList<String>(Arrays.asList("ben")), sent);
		// Waits for the send to finish, and rethrows any failure, before ben reads his inbound
		// notes.
		sent.get();
		Answer<FlavaList> inbound = new Answer<FlavaList>();
		share.getInboundNotes(ben, "anna", "", 20, inbound);
		assertEquals("Sea", inbound.get().getFlavas().get(0).title);
	}

	@Test
	public void searchAndNotices() throws Exception {
		// Called without a user token or sign-up. The test checks only that results come back and
		// that each has a title.
		SearchResult result = ((SearchService.Client) client(Types.ClientType.SEARCH))
				.search(SearchType.MUSIC, "", "en", SearchDes.AUTO, 1, 20, null);
		assertFalse(result.dataSet.isEmpty());
		for (MediaData media : result.dataSet)
			assertTrue(media.title != null);
		assertFalse(((WPService.Client) client(Types.ClientType.WP)).getRecentNotice().isEmpty());
	}

	@Test
	public void backupIsRequestedThenLinked() throws Exception {
		String token = signUp("anna").authToken;
		// Zero archive time makes the status read DONE immediately after the request.
		backend.archiveMillis = 0;
		DatabackupSvcManager backup = DatabackupSvcManager.getInstance();
		Answer<Boolean> requested = new Answer<Boolean>();
		backup.request(token, requested);
		assertTrue(requested.get());
		Answer<ProgressStatus> status = new Answer<ProgressStatus>();
		backup.getStatus(token, status);
		assertEquals(ProgressStatus.DONE, status.get());
		Answer<Boolean> linked = new Answer<Boolean>();
		backup.requestLink(token, linked);
		assertTrue(linked.get());
	}

	@Test
	public void deviceIsRegisteredAndUnregistered() throws Exception {
		Device device = new Device();
		// The same token "reg-1" is what unregisterDevice removes below.
		device.setToken("reg-1");
		device.setCountry("US");
		device.setLanguage("en");
		device.setDevice("Robolectric");
		device.setDeviceOS("Android");
		device.setAppName("Flava");
		device.setAppVer("1.0");
		device.setApiVer("1.9");
		Answer<Boolean> saved = new Answer<Boolean>();
		// A new manager is constructed for each call instead of one obtained through getInstance.
		new NotiSvcManager().saveDevice(device, false, saved);
		assertTrue(saved.get());
		Answer<Boolean> removed = new Answer<Boolean>();
		new NotiSvcManager().unregisterDevice("reg-1", false, removed);
		assertTrue(removed.get());
	}

	@Test
	public void purchaseIsRecordedOnceAndReported() throws Exception {
		signUp("anna");
		StoreSvcManager store = StoreSvcManager.getInstance();
		Answer<StoreInformation> meta = new Answer<StoreInformation>();
		store.getStoreMeta(meta);
		// The product to buy is taken from the first item of the store's own metadata.
		String product = meta.get().itemList.get(0).productID;
		Receipt receipt = new Receipt();
		receipt.setUserID("anna");
		receipt.setOrderID("order-1");
		receipt.setProductID(product);
		receipt.setToken("token-1");
		Answer<Void> bought = new Answer<Void>();
		store.purchaseItem(receipt, bought);
		bought.get();
		Answer<Void> again = new Answer<Void>();
		// Sending the identical receipt a second time must be refused, and the StoreException
		// arrives as the cause.
		store.purchaseItem(receipt, again);
		assertEquals(StoreErrCode.DATA_EXISTS, ((StoreException) again.cause()).what);
		Answer<Result> owned = new Answer<Result>();
		// Ownership is queried by the item's _id, not by the productID that the receipt carries.
		store.isPurchased("anna", meta.get().itemList.get(0)._id, owned);
		assertEquals(Result.TRUE, owned.get());
	}
}
