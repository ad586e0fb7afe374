package com.quavotor.baas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavotor.baas.scheme.couplerecipe.CouplerecipeMatch;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeMuffineItem;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeOldItem;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeProductItem;
import com.quavotor.baas.scheme.couplerecipe.CouplerecipeStoreHistoryItem;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.CoupleRecipeService;
import com.quavotor.baas.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

/** CoupleRecipeService against the BaaS stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoupleRecipeServiceTest extends Baas {

	/** Signs up and verifies a phone through the library's OTP and secure profile calls. */
	private User member(String email, String phone, String gender) {
		// signUp also signs the account in, so the OTP and profile calls below act as this user.
		signUp(email);
		// The returned key is dropped here; recoverAccountByPhone keeps it for removeOTP.
		Baas.<String>call(r -> CoupleRecipeService.createOTP(phone, r)).get();
		String code = backend.smsCode(phone);
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.updateSecureUserinfo(email.substring(0, 3), phone, gender, "19900101", code, r)).get());
		// The cached current user after the update, so it carries the phone just verified.
		return UserService.getCurrentUser();
	}

	/**
	 * r.two() fits the reply to the two-value callback; the second value is dropped here, and
	 * matchOpenAndLike reads it separately.
	 */
	private List<CouplerecipeMatch> today() {
		return Baas.<List<CouplerecipeMatch>>call(r -> CoupleRecipeService.getTodayPartnerList(r.two())).get();
	}

	/** Job: two members of the other gender are matched today; both open and like, and the match is listed as matched. */
	@Test
	public void matchOpenAndLike() {
		// Bob joins alone; amy, of the other gender, joins next and becomes the current user.
		User bob = member("bob@example.com", "010-1111-2222", "MALE");
		assertEquals("010-1111-2222", bob.getKeyCellPhone());
		member("amy@example.com", "010-3333-4444", "FEMALE");
		// One match whose partner is bob; the same match id is used from both sides below.
		List<CouplerecipeMatch> amys = today();
		assertEquals(1, amys.size());
		String id = amys.get(0).getId();
		assertEquals("bob", amys.get(0).getPartner().getNickName());
		// Liking before opening is refused with code 0, so open has to come first.
		assertEquals(0, Baas.<Boolean>call(r -> CoupleRecipeService.likeTodayPartner(id, r)).failure());
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.openTodayPartner(id, r)).get());
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.likeTodayPartner(id, r)).get());
		// Amy's like alone does not put the match in the matched list.
		assertTrue(Baas.<List<CouplerecipeMatch>>call(r -> CoupleRecipeService.getMatchedList(r)).get().isEmpty());

		// Switches to bob, who sees amy's like as getIsLikePartner.
		signIn("bob@example.com");
		CouplerecipeMatch bobs = today().get(0);
		assertTrue(bobs.getIsLikePartner());
		// A fresh call, because today() drops the second value; it is 1 for bob.
		assertEquals(1, Baas.<List<CouplerecipeMatch>>call(r -> CoupleRecipeService.getTodayPartnerList(r.two())).second);
		Baas.<Boolean>call(r -> CoupleRecipeService.openTodayPartner(id, r)).get();
		Baas.<Boolean>call(r -> CoupleRecipeService.likeTodayPartner(id, r)).get();
		// Once both have opened and liked, the match is listed as matched.
		assertEquals(1, Baas.<List<CouplerecipeMatch>>call(r -> CoupleRecipeService.getMatchedList(r)).get().size());
		// From bob's side: his own like and amy's open.
		CouplerecipeMatch info = Baas.<CouplerecipeMatch>call(r -> CoupleRecipeService.getMatchInfo(id, r)).get();
		assertTrue(info.getIsLike() && info.getIsOpenPartner());
		assertEquals(404, Baas.<CouplerecipeMatch>call(r -> CoupleRecipeService.getMatchInfo("nope", r)).failure());
	}

	/** Muffins: a gift is received once, items cost muffins and act on the match, a purchase beyond the balance and an unpaid receipt are refused. */
	@Test
	public void muffinsBuyItems() {
		member("bob@example.com", "010-1111-2222", "MALE");
		member("amy@example.com", "010-3333-4444", "FEMALE");
		String id = today().get(0).getId();
		// A gift not yet received checks as true.
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.checkReceiveMuffine("welcome", r)).get());
		// Takes no callback, so the balance is polled below until it is non-zero.
		CoupleRecipeService.receiveMuffine("welcome");
		int muffins = 0;
		// Polls for up to 5 s, and each getMuffinInfo call itself waits up to 10 s in Baas.call;
		// if the balance stays 0, the loop ends and the assert below fails.
		for (long end = System.currentTimeMillis() + 5000; muffins == 0 && System.currentTimeMillis() < end; )
			muffins = Baas.<Integer>call(r -> CoupleRecipeService.getMuffinInfo(r)).get();
		assertEquals(10, muffins);
		// Once received, checking the same gift fails with code 0.
		assertEquals(0, Baas.<Boolean>call(r -> CoupleRecipeService.checkReceiveMuffine("welcome", r)).failure());

		HashMap<String, CouplerecipeMuffineItem> items = Baas.<HashMap<String, CouplerecipeMuffineItem>>call(r -> CoupleRecipeService.getItemList(r)).get();
		// Keyed by product id; contact open costs 5, while live match is not on sale and appears
		// only in the previous item list.
		assertEquals(5, items.get(CouplerecipeMuffineItem.PID_CONTACT_OPEN).getPrice());
		assertFalse(items.containsKey(CouplerecipeMuffineItem.PID_MATCH_LIVE));
		assertEquals("Live match", Baas.<List<CouplerecipeOldItem>>call(r -> CoupleRecipeService.getPreviousItemList(r)).get().get(0).getName());

		// Spends 5 of the 10 muffins; the match then shows bob's phone to amy.
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.purchaseItem(CouplerecipeMuffineItem.PID_CONTACT_OPEN, id, null, r)).get());
		CouplerecipeMatch m = Baas.<CouplerecipeMatch>call(r -> CoupleRecipeService.getMatchInfo(id, r)).get();
		assertTrue(m.getIsContactOpen());
		assertEquals("010-1111-2222", m.getPartner().getKeyCellPhone());
		// Needs the purchase date string from the match just read; it costs 2, leaving 3.
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.purchaseItem(CouplerecipeMuffineItem.PID_LIKE_AGAIN, id, m.getPurchaseDateString(), r)).get());
		assertTrue(Baas.<CouplerecipeMatch>call(r -> CoupleRecipeService.getMatchInfo(id, r)).get().getIsLikeAgain());
		// A second contact open needs 5 against the 3 left, so it is refused with code 0.
		assertEquals(0, Baas.<Boolean>call(r -> CoupleRecipeService.purchaseItem(CouplerecipeMuffineItem.PID_CONTACT_OPEN, id, null, r)).failure());

		List<CouplerecipeStoreHistoryItem> history = Baas.<List<CouplerecipeStoreHistoryItem>>call(r -> CoupleRecipeService.getPurchaseList(0, 10, r)).get();
		// Three entries: the refused purchase is not recorded, and entries run newest first, from
		// like again to the welcome gift.
		assertEquals(3, history.size());
		assertEquals("Like again", history.get(0).getName());
		assertEquals("Welcome gift", history.get(2).getName());
		// 10 - 5 - 2 = 3 muffins left on the account.
		assertEquals(3, Baas.<User>call(r -> UserService.getUserInfo(r)).get().getKeyMuffineCnt());

		List<CouplerecipeProductItem> products = Baas.<List<CouplerecipeProductItem>>call(r -> CoupleRecipeService.getProductList(r)).get();
		assertEquals(3, products.size());
		// An unpaid receipt is refused with code 0, so no product purchase goes through.
		assertEquals(0, Baas.<Boolean>call(r -> CoupleRecipeService.purchaseProduct("receipt", products.get(0).getPlatformKey(), "com.example", r)).failure());
	}

	/** A wrong phone code is refused (result false) and leaves the current user as it was; a suspended member gets no partner. */
	@Test
	public void wrongCodeAndSuspension() {
		member("bob@example.com", "010-1111-2222", "MALE");
		// The cached current user shows the suspension at once.
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.updateSuspendStatus(true, r)).get());
		assertTrue(UserService.getCurrentUser().getKeyIsSuspended());
		member("amy@example.com", "010-3333-4444", "FEMALE");
		// Bob is the only member of the other gender, and a suspended member is not matched, so
		// amy gets no partner.
		assertTrue(today().isEmpty());

		Baas.<String>call(r -> CoupleRecipeService.createOTP("010-5555-6666", r)).get();
		// Always sends a code unlike the real one: "111111" when the real code is "000000",
		// otherwise "000000".
		assertEquals(0, Baas.<Boolean>call(r -> CoupleRecipeService.updateSecureUserinfo("zed", "010-5555-6666", "MALE", "19900101", "000000".equals(backend.smsCode("010-5555-6666")) ? "111111" : "000000", r)).failure());
		// The refused update leaves amy's nickname, not "zed".
		assertEquals("amy", UserService.getCurrentUser().getNickName());
	}

	/** Account recovery by phone code: the account is found, the password changed once with the code, then the code is spent. */
	@Test
	public void recoverAccountByPhone() {
		member("bob@example.com", "010-1111-2222", "MALE");
		// Recovery runs with nobody signed in.
		UserService.signOut();
		String key = Baas.<String>call(r -> CoupleRecipeService.createOTP("010-1111-2222", r)).get();
		String code = backend.smsCode("010-1111-2222");
		// A leading "x" makes the code wrong, which fails with 0.
		assertEquals(0, Baas.<String>call(r -> CoupleRecipeService.getAccountWithCode("010-1111-2222", "x" + code, r.two())).failure());
		Baas.Reply<String> account = Baas.<String>call(r -> CoupleRecipeService.getAccountWithCode("010-1111-2222", code, r.two()));
		assertEquals("bob@example.com", account.get());
		// The second value names what was found.
		assertEquals("account", account.second);
		assertTrue(Baas.<Boolean>call(r -> CoupleRecipeService.updatePasswordWidhCode("010-1111-2222", code, "new-secret", r)).get());
		// After the password change the same code no longer checks, so it is spent.
		assertEquals(0, Baas.<Boolean>call(r -> CoupleRecipeService.checkAccountWithCode("010-1111-2222", code, "bob@example.com", r)).failure());
		assertEquals("bob@example.com", Baas.<User>call(r -> UserService.signInWithUsername("bob@example.com", "new-secret", r)).get().getEmail());
		// Removing the OTP by its key also fails once its code is spent.
		assertEquals(0, Baas.<Boolean>call(r -> CoupleRecipeService.removeOTP(key, r)).failure());
	}

	/** An uploaded file is stored and served back under the name the call reports. */
	@Test
	public void uploadFile() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		// Five bytes, so the file read back must be exactly five bytes long.
		Files.write(f.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		String name = Baas.<String>call(r -> CoupleRecipeService.uploadFile(f.getPath(), CoupleRecipeService.TYPE_FILE_TARGET_PROFILE, r)).get();
		try (java.io.InputStream in = new java.net.URL(backend.url() + "/files/" + name).openStream()) {
			assertEquals(5, in.readAllBytes().length);
		}
	}
}
