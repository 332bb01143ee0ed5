/*
 * Checks the launch. The splash shows for 20 frames and the main menu on the 21st. The test then
 * checks the menu's buttons, the looping background music at full volume, the saved settings read
 * from the GameInfo preferences, and the More apps action opening its store page.
 */
package moin.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashGivesWayToMainMenuOnItsTwentiethTick() {
		Player player = new Player();
		assertTrue(player.layer() instanceof LogLayer);
		player.frames(20);
		assertTrue(player.layer() instanceof LogLayer);
		player.frames(1);
		MainLayer main = player.layer();
		CCMenu menu = null;
		// Takes the last CCMenu among the main layer's children.
		for (CCNode child : main.getChildren())
			if (child instanceof CCMenu)
				menu = (CCMenu) child;
		// Start and Settings show, More apps is hidden
		assertTrue(menu.getChildren().get(0).getVisible());
		assertTrue(menu.getChildren().get(1).getVisible());
		assertFalse(menu.getChildren().get(2).getVisible());
		assertEquals(1f, Global.fBGMVolume, 0f);
		assertTrue(Global.m_mediaBGM.isPlaying());
		assertTrue(Global.m_mediaBGM.isLooping());
	}

	@Test
	public void savedSettingsAreReadAtStart() {
		// Written before the activity starts, so its start reads them; commit writes at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("GameInfo", 0).edit()
				.putFloat("EffectVolume", 0.3f).putFloat("BGMVolume", 0.4f)
				.putInt("HighLevel", 7).putInt("HighScore", 900).commit();
		new Player();
		assertEquals(0.3f, Global.fEffectVolume, 0f);
		assertEquals(7, Global.m_nHighLevel);
		assertEquals(900, Global.m_nHighScore);
		// The saved BGM volume reaches the music player as well.
		assertEquals(0.4f, shadowOf(Global.m_mediaBGM).getLeftVolume(), 0f);
	}

	@Test
	public void moreAppsOpensStorePage() {
		Player player = new Player();
		player.frames(21);
		MainLayer main = player.layer();
		// Called directly, because its button is hidden and cannot be tapped.
		main.actionMoreApps(null);
		Intent intent = shadowOf(player.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.DotLocker", intent.getDataString());
	}
}
