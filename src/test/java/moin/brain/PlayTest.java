/*
 * Plays whole games through Player's frames and touches and checks what the labels and Global
 * show. It covers the countdown, the engine lighting its path, scoring a right trace and missing a
 * wrong one, level-ups, the larger grid at level 8, the time-out game over, the pause screen's
 * buttons and the full-version offer. Positions come either from the game's own dot points, read
 * by reflection, or from fixed layer coordinates multiplied by Global.scaled_width and
 * scaled_height. Each test keeps to the game's order: startGame, then watch the engine's path,
 * then trace.
 */
package moin.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.cocos2d.types.CGPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void startBeginsNewGameWithCountdown() throws Exception {
		Player player = new Player();
		GameLayer game = player.startGame();
		// Tapping Start plays the click sound and sets up level 1: a 3 by 3 grid, 3 dots and a
		// score of 0.
		assertTrue(Global.m_mediaBtnClick.isPlaying());
		assertEquals(1, Global.m_nLevel);
		assertEquals(3, Global.m_nCurrentRow);
		assertEquals(3, Global.m_nCurrentCol);
		assertEquals(3, Global.m_nCurrentDotCount);
		assertEquals(0, Global.m_nTotalScore);
		player.frames(1);
		// The countdown title changes every 30 frames: 3, 2, 1, then Start!. Thirty frames after
		// Start! the engine begins thinking.
		assertEquals("3", Player.label(game, "m_lblTitle"));
		player.frames(30);
		assertEquals("2", Player.label(game, "m_lblTitle"));
		player.frames(30);
		assertEquals("1", Player.label(game, "m_lblTitle"));
		player.frames(30);
		assertEquals("Start!", Player.label(game, "m_lblTitle"));
		player.frames(30);
		assertEquals(Global.GAME_STATE_ENGINE_THINKING, Global.m_nGameState);
	}

	@Test
	public void engineLightsItsPathDotByDot() throws Exception {
		Player player = new Player();
		GameLayer game = player.startGame();
		player.awaitPath(game);
		int[] path = Player.path(game);
		// Three dots, as row and column pairs.
		assertEquals(6, path.length);
		for (int i = 0; i < 3; i++) {
			// The first dot lights one frame after the path is ready and each following dot 10
			// frames later: frames 1, 11 and 21.
			player.frames(i == 0 ? 1 : 10);
			assertEquals(Global.DOTSTATE_SELECTED, GameLayer.m_nDotState[path[2 * i]][path[2 * i + 1]]);
		}
		// By frame 32 the player may draw, and the lit dots are back to normal.
		player.frames(11);
		assertTrue(game.m_bUserDrawing);
		assertEquals(Global.DOTSTATE_NORMAL, GameLayer.m_nDotState[path[0]][path[1]]);
	}

	@Test
	public void rightPathScoresAndWrongPathMisses() throws Exception {
		Player player = new Player();
		GameLayer game = player.startGame();
		player.watch(game);
		int[] path = Player.path(game);
		// onto the second dot, back onto the first (the second is removed), then the whole path
		player.touch(MotionEvent.ACTION_DOWN, dot(game, path, 0).x, dot(game, path, 0).y);
		player.touch(MotionEvent.ACTION_MOVE, dot(game, path, 1).x, dot(game, path, 1).y);
		// The dot under the finger shows PRESSED.
		assertEquals(Global.DOTSTATE_PRESSED, GameLayer.m_nDotState[path[2]][path[3]]);
		player.touch(MotionEvent.ACTION_MOVE, dot(game, path, 0).x, dot(game, path, 0).y);
		// Moving back onto the first dot resets the second dot's state and leaves one user dot.
		assertEquals(Global.DOTSTATE_NORMAL, GameLayer.m_nDotState[path[2]][path[3]]);
		assertEquals(1, game.m_Engine.m_aryUserDotData.size());
		// The trace goes on from the first dot, still held down, through the second and third.
		for (int i = 1; i < 3; i++)
			player.touch(MotionEvent.ACTION_MOVE, dot(game, path, i).x, dot(game, path, i).y);
		// Lifting on the last dot checks the path.
		player.touch(MotionEvent.ACTION_UP, dot(game, path, 2).x, dot(game, path, 2).y);
		assertEquals("Ok!", Player.label(game, "m_lblTitle"));
		assertTrue(Global.m_nTotalScore > 0);
		// On the first success, the plus label equals the whole total.
		assertEquals("+" + Global.m_nTotalScore, Player.label(game, "m_lblPlusScore"));
		// The current-score label catches up with the total within 20 frames.
		player.frames(20);
		assertEquals("" + Global.m_nTotalScore, Player.label(game, "m_lblCurScore"));

		player.watch(game);
		path = Player.path(game);
		// Only the first two of three cells: a short path, so it misses and clears the combo.
		player.trace(game, path[0], path[1], path[2], path[3]);
		assertEquals("Miss!", Player.label(game, "m_lblTitle"));
		assertEquals(0, game.m_Engine.m_nCombo);
	}

	@Test
	public void levelRisesAfterAsManySuccessesAsDots() throws Exception {
		Player player = new Player();
		GameLayer game = player.startGame();
		// With 3 dots, the third success raises the level.
		for (int i = 0; i < 3; i++) {
			player.watch(game);
			player.trace(game, Player.path(game));
		}
		assertEquals("Level Up", Player.label(game, "m_lblLevelUp"));
		assertEquals(2, Global.m_nLevel);
		assertEquals(4, Global.m_nCurrentDotCount);
		// The level label shows the new level within 20 frames.
		player.frames(20);
		assertEquals("2", Player.label(game, "m_lblLevel"));
		player.watch(game);
		// The next path has 4 dots, which is 8 numbers.
		assertEquals(8, Player.path(game).length);
	}

	@Test
	public void levelEightBringsNewMatrix() throws Exception {
		Player player = new Player();
		GameLayer game = player.startGame();
		// Set before the countdown ends, so the first path already has 9 dots and its success is
		// the ninth at level 7.
		Global.m_nLevel = 7;
		Global.m_nCurrentDotCount = 9;
		game.m_Engine.m_nCurrentSuccess = 8;
		player.watch(game);
		player.trace(game, Player.path(game));
		assertEquals("New Matrix!!", Player.label(game, "m_lblLevelUp"));
		assertEquals(8, Global.m_nLevel);
		// After 139 frames the engine is neither drawing nor searching, so the watch below waits
		// for a new path, not the old one.
		player.frames(139);
		assertFalse(game.m_bEngineDrawing || game.m_bThreadFlag);
		player.watch(game);
		int[] path = Player.path(game);
		// Ten dots on the new 4 by 3 grid.
		assertEquals(20, path.length);
		player.trace(game, path);
		// Two successes in a row give the second combo title.
		assertEquals("2 Combo!!!", Player.label(game, "m_lblTitle"));
	}

	@Test
	public void timeOutEndsGameAndCountsUpFigures() throws Exception {
		Player player = new Player();
		GameLayer game = player.startGame();
		player.watch(game);
		player.trace(game, Player.path(game));
		player.watch(game);
		int[] path = Player.path(game);
		// Touch down and up on the first cell only, which leaves the path unfinished.
		player.trace(game, path[0], path[1]);
		// The time allowed grows by 15 per dot, and the timer rises by one per frame. limit -
		// m_nTimer - 1 frames keep the game one frame short of the end, and 2 more end it.
		int limit = Global.GAME_PLAY_LIMIT_TIME + Global.m_nCurrentDotCount * 15;
		player.frames(limit - Global.m_nTimer - 1);
		assertTrue(player.layer() instanceof GameLayer);
		player.frames(2);
		// Game over reuses the pause layer. The state is VIEW_GAMEOVER, and the high score and
		// high level are taken from this game.
		GamePauseLayer over = player.layer();
		assertEquals(Global.VIEW_GAMEOVER, Global.m_nGameState);
		assertEquals(Global.m_nTotalScore, Global.m_nHighScore);
		assertEquals(1, Global.m_nHighLevel);
		player.frames(1);
		// One frame in, the figures start counting up from 0; after 120 more frames they show the
		// game's values.
		assertEquals("1", over.m_lblLevel.getString());
		assertEquals("0", over.m_lblTotalScore.getString());
		player.frames(120);
		assertEquals("1", over.m_lblHighCombo.getString());
		assertEquals("" + Global.m_nClearScore, over.m_lblClearScore.getString());
		assertEquals("" + Global.m_nTotalScore, over.m_lblTotalScore.getString());
		assertTrue(Global.m_nTotalScore > 0);

		tapButton(player, 4); // Retry
		assertTrue(player.layer() instanceof GameLayer);
		assertEquals(Global.GAME_STATE_STARTCOUNTTIME, Global.m_nGameState);
	}

	@Test
	public void pauseScreenGoesBackToSettingsMainOrRetry() throws Exception {
		Player player = new Player();
		GameLayer game = player.startGame();
		player.watch(game);
		player.trace(game, Player.path(game));
		int score = Global.m_nTotalScore;
		tapPause(player);
		assertTrue(player.layer() instanceof GamePauseLayer);
		assertEquals(Global.VIEW_PAUSE, Global.m_nGameState);

		tapButton(player, 2); // Settings
		assertTrue(player.layer() instanceof SettingLayer);
		// The settings screen's Back, at 128,100, returns to the pause screen it came from, not to
		// the main menu.
		player.tap(128 * Global.scaled_width, 100 * Global.scaled_height); // Back
		player.frames(1);
		assertTrue(player.layer() instanceof GamePauseLayer);

		// Back on the pause screen resumes the same game, with its level and score kept.
		tapButton(player, 1); // Back
		game = player.layer();
		assertEquals(1, Global.m_nLevel);
		assertEquals("" + score, Player.label(game, "m_lblCurScore"));
		player.watch(game);
		player.trace(game, Player.path(game));
		assertTrue(Global.m_nTotalScore > score);

		tapPause(player);
		tapButton(player, 3); // Main
		assertTrue(player.layer() instanceof MainLayer);

		// Start a new game, then pause it and Retry it into a fresh countdown.
		player.tap(Global.camera_width / 2, 540 * Global.scaled_height);
		player.frames(1);
		tapPause(player);
		tapButton(player, 4); // Retry
		assertTrue(player.layer() instanceof GameLayer);
		assertEquals(Global.GAME_STATE_STARTCOUNTTIME, Global.m_nGameState);
	}

	/**
	 * The pause button stands at 570,900 in unscaled layer units; one frame brings in the pause
	 * layer.
	 */
	private static void tapPause(Player player) {
		player.tap(570 * Global.scaled_width, 900 * Global.scaled_height);
		player.frames(1);
	}

	/** The pause screen's buttons stand at fifths of the width. */
	private static void tapButton(Player player, int fifth) {
		// Centres at 1, 2, 3 and 4 fifths of camera_width: Back, Settings, Main and Retry, as the
		// calls name them.
		player.tap(Global.camera_width / 5 * fifth, 100 * Global.scaled_height);
		player.frames(1);
	}

	@Test
	public void fullVersionOfferOpensStore() throws Exception {
		Player player = new Player();
		GamePauseLayer over = reachOffer(player);
		// The offer's OK button at 200,400 opens the store with a market: intent and removes the
		// offer from the layer.
		player.tap(200 * Global.scaled_width, 400 * Global.scaled_height);
		Intent intent = shadowOf(player.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market", intent.getData().getScheme());
		assertNull(over.m_sprAlph.getParent());
		assertNull(over.m_menuOK.getParent());
	}

	@Test
	public void fullVersionOfferCancelRemovesIt() throws Exception {
		Player player = new Player();
		GamePauseLayer over = reachOffer(player);
		// Cancel at 440,400 starts no activity.
		player.tap(440 * Global.scaled_width, 400 * Global.scaled_height);
		assertNull(shadowOf(player.activity).getNextStartedActivity());
		assertNull(over.m_sprText.getParent());
		assertNull(over.m_menuCancel.getParent());
	}

	/** A success on the free version's last level ends the game with the offer. */
	private static GamePauseLayer reachOffer(Player player) throws Exception {
		GameLayer game = player.startGame();
		player.watch(game);
		// Set after the path is made, so the trace below keeps level 1's size but its success
		// counts on the free version's last level.
		Global.m_nLevel = Global.FREE_LASTLEVEL;
		player.trace(game, Player.path(game));
		// One frame brings in the game-over layer with the offer's text showing.
		player.frames(1);
		GamePauseLayer over = player.layer();
		assertEquals(Global.VIEW_GAMEOVER, Global.m_nGameState);
		assertNotNull(over.m_sprText.getParent());
		return over;
	}

	private static CGPoint dot(GameLayer game, int[] path, int i) throws Exception {
		// m_ptDot holds each dot's point by row and column, in the layer coordinates that touch
		// takes.
		return ((CGPoint[][]) Player.field(game, "m_ptDot"))[path[2 * i]][path[2 * i + 1]];
	}
}
