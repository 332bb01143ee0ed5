package moin.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashGivesWayToMainMenuOnItsTwentiethTick() {
		Player player = new Player();
		assertTrue(player.layer() instanceof LogLayer);
		player.frames(20);
		assertTrue(player.layer() instanceof LogLayer);
		player.frames(1);
		assertTrue(player.layer() instanceof MainLayer);
		assertEquals(1f, Global.fBGMVolume, 0f);
		assertTrue(Global.m_mediaBGM.isPlaying());
	}
}
