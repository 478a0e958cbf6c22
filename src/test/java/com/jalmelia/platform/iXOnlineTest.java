/*
 * Tests iXOnline's static achievement and score layer on top of a live iXActivity. Init registers
 * the game services provider and a LocalAchievements provider, and the other calls are checked
 * through their return values. Private statics are read by reflection, and suspend, resume and
 * Terminate are checked by swapping in counting providers.
 */
package com.jalmelia.platform;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class iXOnlineTest {
	ActivityController<iXActivity> ctl;

	/**
	 * Reads a private static field by name, passing null as the receiver because the field is
	 * static.
	 */
	static Object get(String name) throws Exception {
		Field f = iXOnline.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	// iXOnline's statics outlive a test; Terminate ends what an earlier one left.
	@Before public void start() {
		iXOnline.Terminate();
		assertEquals(0, iXOnline.IsAvailable());
		assertEquals(0, iXOnline.IsInUse());
		ctl = Robolectric.buildActivity(iXActivity.class).setup();
		iXOnline.Init(0);
	}

	/**
	 * A second Init neither registers the two providers again nor changes availability.
	 */
	@Test public void initRegistersBothProvidersOnce() throws Exception {
		assertEquals(2, get("providerCount"));
		assertSame(iXOnline.gameServices, ((AchievementProvider[]) get("providers"))[0]);
		assertTrue(((AchievementProvider[]) get("providers"))[1] instanceof LocalAchievements);
		assertEquals(1, iXOnline.IsAvailable());
		assertEquals(1, iXOnline.IsInUse());
		iXOnline.Init(0);
		assertEquals(2, get("providerCount"));
		assertEquals(1, iXOnline.IsAvailable());
		assertEquals(1, iXOnline.IsInUse());
	}

	/**
	 * Progress set to 40 survives destroying the activity and running Init again. It reads as "40"
	 * in format 0 and "40%" in format 1. At 100 the achievement is complete, and ResetAchievements
	 * takes it back to 0.
	 */
	@Test public void achievementProgressLastsAcrossStartsUntilReset() {
		assertEquals(1, iXOnline.SetAchievement("a", 40));
		ctl.pause().stop().destroy();
		ctl = Robolectric.buildActivity(iXActivity.class).setup();
		iXOnline.Init(0);
		assertEquals(40, iXOnline.GetAchievementValue("a", 0));
		assertEquals(0, iXOnline.IsAchievementComplete("a"));
		assertEquals("40", iXOnline.GetAchievement("a", 0));
		assertEquals("40%", iXOnline.GetAchievement("a", 1));
		iXOnline.SetAchievement("a", 100);
		assertEquals(1, iXOnline.IsAchievementComplete("a"));
		iXOnline.ResetAchievements();
		assertEquals(0, iXOnline.GetAchievementValue("a", 0));
		assertEquals(0, iXOnline.IsAchievementComplete("a"));
	}

	/**
	 * Each board keeps its highest score: 50 beats the later 30 and loses to 70. Negative scores
	 * are kept as given, and a board with no scores reports 0.
	 */
	@Test public void topScoreIsTheBestOfEachBoard() {
		iXOnline.SubmitScore(1, 50);
		iXOnline.SubmitScore(1, 30);
		iXOnline.SubmitScore(2, -5);
		assertEquals(50, iXOnline.GetTopScore(1));
		assertEquals(-5, iXOnline.GetTopScore(2));
		iXOnline.SubmitScore(1, 70);
		assertEquals(70, iXOnline.GetTopScore(1));
		assertEquals(0, iXOnline.GetTopScore(3));
	}

	@Test public void pauseResumeReachEachProviderOncePerChangeAndTerminateEndsThem() throws Exception {
		final int[] n = new int[4];
		AchievementProvider[] p = (AchievementProvider[]) get("providers");
		for (int i = 0; i < 2; i++) {
			final int k = i;
			// Counting providers replace both real ones: n[0] and n[1] count suspend changes, and
			// n[2] and n[3] count terminations.
			p[i] = new AchievementProvider() {
				public void onSuspendChange() { n[k]++; }
				public void terminate() { n[k + 2]++; }
			};
		}
		// The activity pause and iXOnline.suspend() together reach each provider once, not twice.
		// Terminate after destroy adds one more suspend change and one termination each.
		ctl.pause();
		iXOnline.suspend();
		assertArrayEquals(new int[] {1, 1, 0, 0}, n);
		ctl.resume();
		iXOnline.resume();
		assertArrayEquals(new int[] {2, 2, 0, 0}, n);
		ctl.pause().stop().destroy();
		iXOnline.Terminate();
		assertArrayEquals(new int[] {3, 3, 1, 1}, n);
		assertEquals(0, iXOnline.IsAvailable());
	}
}
