/*
 * Opens the settings from the main menu and drags both volume thumbs. A thumb follows the finger
 * while it stays on its track and stops once the finger leaves it. Each volume becomes the thumb's
 * share of the track, and the BGM volume also goes to the music player. Back returns to the main
 * menu and saves both volumes in the GameInfo preferences.
 */
package moin.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void draggedThumbsSetVolumesAndBackSavesThem() {
		Player player = new Player();
		player.frames(21);
		// Settings sits at the screen's centre, 400 scaled units up.
		player.tap(Global.camera_width / 2, 400 * Global.scaled_height);
		player.frames(1);
		assertTrue(player.layer() instanceof SettingLayer);
		// left is the track's start, 410 - 113 = 297 units, and unit is its length, 226 units, so
		// volume v sits at left + unit * v. Presses begin at left + unit, the thumb's place at
		// volume 1.
		float left = (410 - 113) * Global.scaled_width, unit = 226 * Global.scaled_width;
		float sfxY = 415 * Global.scaled_height, bgmY = 555 * Global.scaled_height;

		// SFX: the thumb follows to 0.25, leaves the track, and then stops following
		player.touch(MotionEvent.ACTION_DOWN, left + unit, sfxY);
		player.touch(MotionEvent.ACTION_MOVE, left + unit * 0.25f, sfxY);
		player.touch(MotionEvent.ACTION_MOVE, left + unit * 1.2f, sfxY);
		player.touch(MotionEvent.ACTION_MOVE, left + unit * 0.75f, sfxY);
		player.touch(MotionEvent.ACTION_UP, left + unit * 0.75f, sfxY);
		assertEquals(0.25f, Global.fEffectVolume, 0.01f);

		// Music: dragged to the track's middle.
		player.touch(MotionEvent.ACTION_DOWN, left + unit, bgmY);
		player.touch(MotionEvent.ACTION_MOVE, left + unit * 0.5f, bgmY);
		player.touch(MotionEvent.ACTION_UP, left + unit * 0.5f, bgmY);
		assertEquals(0.5f, Global.fBGMVolume, 0.01f);
		assertEquals(0.5f, shadowOf(Global.m_mediaBGM).getLeftVolume(), 0.01f);

		player.tap(128 * Global.scaled_width, 100 * Global.scaled_height);
		player.frames(1);
		assertTrue(player.layer() instanceof MainLayer);
		// The default of 1 in getFloat makes a missing key fail these checks.
		SharedPreferences saved = player.activity.getSharedPreferences("GameInfo", 0);
		assertEquals(0.25f, saved.getFloat("EffectVolume", 1), 0.01f);
		assertEquals(0.5f, saved.getFloat("BGMVolume", 1), 0.01f);
	}
}
