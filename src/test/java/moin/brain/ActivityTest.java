/*
 * Drives the activity's lifecycle and the back key through a Player and checks that music, splash
 * frames and scenes follow them. Pausing stops the background music and freezes the frames.
 * Resuming restarts the music at the volume set in the meantime. Destroying leaves the director
 * with no running scene.
 */
package moin.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Test
	public void leavingStopsMusicAndFramesAndReturningStartsThem() throws Exception {
		Player player = new Player();
		// Five of the 21 frames the splash needs pass before the pause.
		player.frames(5);
		// the real player's rules: start() is refused after stop() until it is prepared again
		shadowOf(Global.m_mediaBGM).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		player.controller.pause();
		assertFalse(Global.m_mediaBGM.isPlaying());
		player.frames(30);
		// Thirty frames run while paused, and the splash is still showing.
		assertTrue(player.layer() instanceof LogLayer);
		// Set while paused, so the check below shows that resume applies the current volume.
		Global.fBGMVolume = 0.25f;
		player.controller.resume();
		ShadowMediaPlayer music = shadowOf(Global.m_mediaBGM);
		assertTrue(Global.m_mediaBGM.isPlaying());
		assertEquals(0.25f, music.getLeftVolume(), 0f);
		// The 5 frames before the pause plus these 16 make the 21 the splash needs, so only frames
		// run while resumed count toward it.
		player.frames(16);
		assertTrue(player.layer() instanceof MainLayer);
		player.controller.pause().stop().destroy();
		assertNull(CCDirector.sharedDirector().getRunningScene());
	}

	@Test
	public void backKeyReturnsToMainMenuThenLeaves() throws Exception {
		Player player = new Player();
		player.startGame();
		// Back reaches the game through the activity's key dispatch, as a full press, down then
		// up.
		player.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// One frame lets the director swap in the main menu.
		player.frames(1);
		assertTrue(player.layer() instanceof MainLayer);
		assertFalse(player.activity.isFinishing());
		// On the main menu the same press finishes the activity at once, with no frame run.
		player.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(player.activity.isFinishing());
	}
}
