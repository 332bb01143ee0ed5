/*
 * Tests Engine directly, without touches: its path search, how it takes, removes or ignores user
 * dots, how it checks a traced path, and the scores and level steps of addCurrentSuccess. Each
 * test first starts a game through Player, so Global holds level 1's values (a 3 by 3 grid and 3
 * dots) before the Engine is built. To reach a case, tests set Global fields and the engine's
 * public fields by hand, then read the results back from both.
 */
package moin.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on; the activity starts first, as Engine reads Global. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private Engine engine;

	@Before
	public void startGame() {
		new Player().startGame();
		engine = new Engine();
	}

	@Test
	public void pathsAreDistinctNeighbouringCellsOnEachGrid() {
		// Rows by columns for each grid the game reaches: 3 by 3, 4 by 3 and 4 by 4.
		int[][] grids = { { 3, 3 }, { 4, 3 }, { 4, 4 } };
		for (int[] grid : grids) {
			Global.m_nCurrentRow = (short) grid[0];
			Global.m_nCurrentCol = (short) grid[1];
			// Path lengths run from the smallest, 3, up to a path that covers every cell: 9, 12 or
			// 16 dots.
			for (int count = 3; count <= grid[0] * grid[1]; count++) {
				Global.m_nCurrentDotCount = (short) count;
				engine.getEngineThinkingPOS();
				assertTrue(engine.m_bSearched);
				Set<Integer> cells = new HashSet<Integer>();
				for (int i = 0; i < count; i++) {
					DotData dot = engine.m_pDotData[i];
					assertTrue(dot.getRow() >= 0 && dot.getRow() < grid[0]);
					assertTrue(dot.getCol() >= 0 && dot.getCol() < grid[1]);
					// row * 4 + col gives each cell its own number on all three grids, as no grid
					// has more than 4 columns; a failed add means the path visits a cell twice.
					assertTrue(cells.add(dot.getRow() * 4 + dot.getCol()));
					if (i > 0) {
						// Diagonal steps count as neighbouring: row and column may each change by
						// one.
						assertTrue(Math.abs(dot.getRow() - engine.m_pDotData[i - 1].getRow()) <= 1);
						assertTrue(Math.abs(dot.getCol() - engine.m_pDotData[i - 1].getCol()) <= 1);
					}
				}
				// Slots past the path's end hold row -1. At 16 dots the path fills every slot, so
				// there is none left to check.
				if (count < 16)
					assertEquals(-1, engine.m_pDotData[count].getRow());
			}
		}
	}

	@Test
	public void userDotsAreAddedRemovedOrIgnored() {
		// The first dot answers SAMEDOT rather than ADDONE, yet it is kept: the size check below
		// counts it.
		assertEquals(Global.USERDOT_SAMEDOT, engine.addUserDotData((short) 0, (short) 0));
		assertEquals(Global.USERDOT_ADDONE, engine.addUserDotData((short) 0, (short) 1));
		// (2,2) is not next to the last dot, (0,1), so it is ignored.
		assertEquals(Global.USERDOT_NONE, engine.addUserDotData((short) 2, (short) 2));
		assertEquals(Global.USERDOT_ADDONE, engine.addUserDotData((short) 1, (short) 2));
		// (0,0) is already on the path but is not the dot before the last, so nothing changes.
		assertEquals(Global.USERDOT_SAMEDOT, engine.addUserDotData((short) 0, (short) 0));
		// (0,1) is the dot before the last one, (1,2). Stepping back onto it removes (1,2) and
		// records that cell in m_nRowRemoved and m_nColRemoved.
		assertEquals(Global.USERDOT_REMOVELAST, engine.addUserDotData((short) 0, (short) 1));
		assertEquals(2, engine.m_aryUserDotData.size());
		assertEquals(1, engine.m_nRowRemoved);
		assertEquals(2, engine.m_nColRemoved);
	}

	@Test
	public void userPathIsCheckedAgainstEnginePath() {
		// With the default 3 dots, tracing the engine's path in order gives SUCCESS.
		engine.getEngineThinkingPOS();
		for (int i = 0; i < 3; i++)
			engine.addUserDotData(engine.m_pDotData[i].getRow(), engine.m_pDotData[i].getCol());
		// A preset combo shows that checkCurrentUserDot leaves it alone on success and clears it
		// on a miss.
		engine.m_nCombo = 4;
		assertEquals(Global.GAME_STATE_SUCCESS, engine.checkCurrentUserDot());
		assertEquals(4, engine.m_nCombo);

		engine.removeLastUserDot();
		// A correct but short path gives MISSING and clears the combo, while m_bPerfect stays set.
		assertEquals(Global.GAME_STATE_MISSING, engine.checkCurrentUserDot());
		assertEquals(0, engine.m_nCombo);
		assertTrue(engine.m_bPerfect);

		// the same cells backwards
		engine.initUserDotData();
		// Reversed, the cells are still neighbours, so all three are added and only the order
		// differs.
		for (int i = 2; i >= 0; i--)
			engine.addUserDotData(engine.m_pDotData[i].getRow(), engine.m_pDotData[i].getCol());
		assertEquals(3, engine.m_aryUserDotData.size());
		// The right cells in the wrong order miss and clear m_bPerfect.
		assertEquals(Global.GAME_STATE_MISSING, engine.checkCurrentUserDot());
		assertFalse(engine.m_bPerfect);
	}

	@Test
	public void successPaysClearComboAndTimeBonuses() {
		// Worked case at level 1 with 3 dots and combo 0: clear score 60, time bonus (245 - 45) /
		// 4 = 50, plus score 60 + 50 = 110, and the combo rises to 1.
		Global.m_nTimer = 45;
		engine.addCurrentSuccess();
		assertEquals(60, Global.m_nClearScore);
		assertEquals((245 - 45) / 4, Global.m_nTimeBonus);
		assertEquals(60 + 50, engine.m_nPlusScore);
		assertEquals(110, Global.m_nTotalScore);
		assertEquals(1, Global.m_nHighestCombo);

		engine.m_nCombo = 9;
		// At timer 245 the time bonus is (245 - 245) / 4 = 0, so the plus score is the clear score
		// 60 plus a combo bonus of 20, with combo 9 set before the call.
		Global.m_nTimer = 245;
		engine.addCurrentSuccess();
		assertEquals(20, Global.m_nComboBonus);
		assertEquals(20 + 60, engine.m_nPlusScore);

		// above level 1 the first success of a fresh combo pays (dots - 1) * 10 * dots / 2
		Global.m_nLevel = 3;
		Global.m_nCurrentDotCount = 5;
		engine.m_nCombo = 0;
		engine.m_nCurrentSuccess = 0;
		Global.m_nClearScore = 0;
		Global.m_nTimer = 275;
		engine.addCurrentSuccess();
		assertEquals(100, Global.m_nClearScore);
	}

	@Test
	public void levelRisesAndGridGrowsAtEightAndEleven() {
		// With 3 dots, the third success raises the level: level 2, 4 dots, level bonus 20, and
		// the success count starts again from 0.
		engine.m_nCurrentSuccess = 2;
		engine.addCurrentSuccess();
		assertTrue(Global.m_bLevelUp);
		assertEquals(2, Global.m_nLevel);
		assertEquals(4, Global.m_nCurrentDotCount);
		assertEquals(20, Global.m_nLevelBonus);
		assertEquals(0, engine.m_nCurrentSuccess);

		// Level 7 with 9 dots and 8 successes: the 9th success reaches level 8, grows the grid to
		// 4 rows by 3 columns, the dots to 10 and GAME_PLAY_LIMIT_TIME to 400.
		Global.m_nLevel = 7;
		Global.m_nCurrentDotCount = 9;
		engine.m_nCurrentSuccess = 8;
		engine.addCurrentSuccess();
		assertEquals(4, Global.m_nCurrentRow);
		assertEquals(3, Global.m_nCurrentCol);
		assertEquals(10, Global.m_nCurrentDotCount);
		assertEquals(400, Global.GAME_PLAY_LIMIT_TIME);

		// Likewise the 12th success at level 10 reaches level 11: a 4 by 4 grid, 13 dots and a
		// limit of 500.
		Global.m_nLevel = 10;
		Global.m_nCurrentDotCount = 12;
		engine.m_nCurrentSuccess = 11;
		engine.addCurrentSuccess();
		assertEquals(4, Global.m_nCurrentRow);
		assertEquals(4, Global.m_nCurrentCol);
		assertEquals(13, Global.m_nCurrentDotCount);
		assertEquals(500, Global.GAME_PLAY_LIMIT_TIME);
	}
}
