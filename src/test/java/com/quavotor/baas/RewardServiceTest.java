/*
 * Exercises RewardService against a live backend through the Baas base class. Each test signs up a
 * user and issues service calls with Baas.call, which hands the call its callback and returns a
 * reply read with get() for a result or failure() for a status. The tests then read balances,
 * stock, history and coupons back from the server. Points enter through presents, ads and device
 * attendance and leave through gifts, refunds and donations, so every assertion depends on the
 * order of calls within its test.
 */
package com.quavotor.baas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.baas.scheme.reward.RewardAdItem;
import com.quavotor.baas.scheme.reward.RewardCoupon;
import com.quavotor.baas.scheme.reward.RewardEvent;
import com.quavotor.baas.scheme.reward.RewardGift;
import com.quavotor.baas.scheme.reward.RewardNotice;
import com.quavotor.baas.scheme.reward.RewardPointHistory;
import com.quavotor.baas.scheme.reward.RewardShop;
import com.quavotor.baas.scheme.user.User;
import com.quavotor.baas.service.RewardService;
import com.quavotor.baas.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** RewardService against the BaaS stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardServiceTest extends Baas {

	/**
	 * Matches on the exact gift name within one category and fails the test with that name as the
	 * message, so a missing catalog entry surfaces here rather than as a null later.
	 */
	private static RewardGift gift(RewardShop shop, String category, String name) {
		for (RewardGift g : shop.getGiftList().get(category))
			if (g.getGiftName().equals(name)) return g;
		throw new AssertionError(name);
	}

	/** Job: earn points with an event present, spend them on a gift, read history, coupons and balance back. */
	@Test
	public void earnAndSpendPoints() {
		signUp("ann@example.com");
		// The welcome present credits 2000 points, which the second history entry below confirms.
		assertTrue(Baas.<Boolean>call(r -> RewardService.receivePresent("welcome", r)).get());
		RewardShop shop = Baas.<RewardShop>call(r -> RewardService.getGiftList(r)).get();
		assertEquals(List.of("Cafe", "Store"), shop.getCategoryList());
		RewardGift bar = gift(shop, "Store", "Chocolate bar");

		RewardCoupon coupon = Baas.<RewardCoupon>call(r -> RewardService.purchaseGift(bar, r)).get();
		assertEquals("Chocolate bar", coupon.getCouponName());
		// The PIN must be three groups of four digits joined by dashes.
		assertTrue(coupon.getPinNumber().matches("\\d{4}-\\d{4}-\\d{4}"));

		// History comes newest first: the 1500-point purchase precedes the 2000-point present,
		// which leaves 2000 - 1500 = 500 points for the balance check.
		List<RewardPointHistory> history = Baas.<List<RewardPointHistory>>call(r -> RewardService.getPointHistory(r)).get();
		assertEquals(2, history.size());
		assertTrue(history.get(0).isConsume());
		assertEquals(1500, history.get(0).getPointAmount());
		assertEquals(2000, history.get(1).getPointAmount());
		assertEquals(1, Baas.<List<RewardCoupon>>call(r -> RewardService.getCouponList(r)).get().size());
		assertEquals(500, Baas.<User>call(r -> UserService.getUserInfo(r)).get().getRewardPoint());
		// The stock is read from a fresh shop listing because the earlier bar object is not relied
		// on to reflect the purchase.
		assertEquals(1, gift(Baas.<RewardShop>call(r -> RewardService.getGiftList(r)).get(), "Store", "Chocolate bar").getStockCount());
	}

	/** A present is paid once (409 the second time), an unknown event is a 404; a gift beyond the balance or off sale is refused (result false). */
	@Test
	public void presentsOnceAndGiftsWithinBalance() {
		signUp("ann@example.com");
		// The summer present is worth 50 points, the figure the refund amount below reports.
		assertTrue(Baas.<Boolean>call(r -> RewardService.receivePresent("summer", r)).get());
		assertEquals(409, Baas.<Boolean>call(r -> RewardService.receivePresent("summer", r)).failure());
		assertEquals(404, Baas.<Boolean>call(r -> RewardService.receivePresent("no-such-event", r)).failure());

		RewardShop shop = Baas.<RewardShop>call(r -> RewardService.getGiftList(r)).get();
		// With only 50 points, Latte costs more than the balance and the gift card cannot be
		// bought. Both come back with failure 0 and no error, a refusal carried as a result rather
		// than as an HTTP status.
		Baas.Reply<RewardCoupon> tooDear = Baas.<RewardCoupon>call(r -> RewardService.purchaseGift(gift(shop, "Cafe", "Latte"), r));
		assertEquals(0, tooDear.failure());
		assertNull(tooDear.error);
		assertEquals(0, Baas.<RewardCoupon>call(r -> RewardService.purchaseGift(gift(shop, "Store", "Gift card 10000"), r)).failure());
		// The two refused purchases leave the 50 points untouched.
		assertEquals(50, Baas.<Integer>call(r -> RewardService.requestRefundAmount(r)).get().intValue());
	}

	/** Offerwall: the carrier filters ads; completing after participating pays once; completing again answers false. */
	@Test
	public void adParticipationPaysOnce() {
		signUp("ann@example.com");
		// The ad calls below run only after init has given the service the application and this
		// unit id.
		RewardService.init(org.robolectric.RuntimeEnvironment.getApplication(), "unit-1");
		// The "LGU" carrier narrows the list to two ads.
		JsonObject list = Baas.<JsonObject>call(r -> RewardService.getAdItemList("LGU", r)).get();
		assertEquals(2, list.getAsJsonArray("ads").size());
		RewardAdItem ad = null;
		for (JsonElement e : list.getAsJsonArray("ads"))
			if (e.getAsJsonObject().get("title").getAsString().equals("Try the Recipe app")) ad = new RewardAdItem(e.getAsJsonObject());
		// Copied into an effectively final local so the lambdas can capture it. It stays null if
		// no title matches, and the next call would then fail.
		RewardAdItem item = ad;

		// Completing before participating answers false and pays nothing.
		assertFalse(Baas.<Boolean>call(r -> RewardService.completeAd(item, "ifa", "imei", r)).get());
		String landing = Baas.<String>call(r -> RewardService.participateAd(item, "ifa", "imei", r)).get();
		assertTrue(landing, landing.startsWith("https://example.com/ads/recipe?click="));
		assertTrue(Baas.<Boolean>call(r -> RewardService.completeAd(item, "ifa", "imei", r)).get());
		assertFalse(Baas.<Boolean>call(r -> RewardService.completeAd(item, "ifa", "imei", r)).get());
		// The refundable amount equals exactly one payout of the ad's reward, so the repeated
		// completion added nothing.
		assertEquals(item.getRewardPoint(), Baas.<Integer>call(r -> RewardService.requestRefundAmount(r)).get().intValue());
	}

	/** Attendance points stay with the device (once a day) until moved to a signed-in user, who then holds them. */
	@Test
	public void devicePointsMoveToTheUser() {
		// saveDevicePoint receives r.two(), so the reply also carries a second value. Here it is 1
		// on the first save of the day and 0 on a repeat, while the device total stays at 10.
		Baas.Reply<Integer> first = Baas.<Integer>call(r -> RewardService.saveDevicePoint("device-1", r.two()));
		assertEquals(Integer.valueOf(10), first.get());
		assertEquals(1, first.second);
		Baas.Reply<Integer> again = Baas.<Integer>call(r -> RewardService.saveDevicePoint("device-1", r.two()));
		assertEquals(Integer.valueOf(10), again.get());
		assertEquals(0, again.second);

		signUp("ann@example.com");
		// The first transfer moves all 10 points to the user, and the second finds none left on
		// the device.
		assertEquals(10, Baas.<Integer>call(r -> RewardService.transferDevicePoint("device-1", r)).get().intValue());
		assertEquals(10, UserService.getCurrentUser().getRewardPoint());
		assertEquals(0, Baas.<Integer>call(r -> RewardService.transferDevicePoint("device-1", r)).get().intValue());
	}

	/** A refund beyond the balance answers false; a donation gives the whole balance and counts in the total; with nothing left it is refused. */
	@Test
	public void refundsAndDonations() {
		signUp("ann@example.com");
		Baas.<Boolean>call(r -> RewardService.receivePresent("summer", r)).get();
		// With 50 points, a refund of 51 is refused as false, while 20 succeeds and leaves 30.
		assertFalse(Baas.<Boolean>call(r -> RewardService.requestRefund("Bank", "123-45", "Ann", 51, r)).get());
		assertTrue(Baas.<Boolean>call(r -> RewardService.requestRefund("Bank", "123-45", "Ann", 20, r)).get());

		// The donation takes the remaining 30 points, so the balance drops to 0 and the total
		// rises by 30.
		assertTrue(Baas.<Boolean>call(r -> RewardService.createDonationRequest(true, null, null, null, r)).get());
		assertEquals(0, UserService.getCurrentUser().getRewardPoint());
		assertEquals(30, Baas.<Integer>call(r -> RewardService.getTotalDonationAmount(r)).get().intValue());
		// With a zero balance the donation is refused with failure 0.
		assertEquals(0, Baas.<Boolean>call(r -> RewardService.createDonationRequest(false, "Bank", "123-45", "Ann", r)).failure());
	}

	/** Notices come keyed by slot (empty slots are null and left out); events list their links. */
	@Test
	public void noticesAndEvents() {
		Map<String, RewardNotice> notices = Baas.<Map<String, RewardNotice>>call(r -> RewardService.getRewardNotice(r)).get();
		assertEquals(java.util.Set.of("notice", "event", "reward"), notices.keySet());
		assertEquals("Summer event: 50 points!", notices.get("event").getText());
		List<RewardEvent> events = Baas.<List<RewardEvent>>call(r -> RewardService.getEventList(r)).get();
		assertEquals("reward://coupon/welcome", events.get(0).getLinkUrl());
	}

	/** A revoked session: the call fails with 401, the library signs out and calls the UnauthorizeCallback. */
	@Test
	public void revokedSessionSignsOut() {
		User ann = signUp("ann@example.com");
		backend.revokeTokens(ann.getId());
		// The revoked token makes the call fail with 401. The test's unauthorized counter reaches
		// 1 and the current user is cleared.
		assertEquals(401, Baas.<List<RewardPointHistory>>call(r -> RewardService.getPointHistory(r)).failure());
		assertEquals(1, unauthorized);
		assertNull(UserService.getCurrentUser());
	}
}
