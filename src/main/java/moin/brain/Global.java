/*
 * Holds the game's shared static state, which the layers read and write directly instead of
 * passing it between them. Constants give fixed integer codes for achievements and leaderboards,
 * grid sizes, dot states, views and game phases. Mutable fields track the current view, level,
 * scores, screen scaling, sounds and sparkle sprites. Fields with no initializer, such as the
 * scale factors, camera size, context and media players, stay zero or null until code elsewhere
 * assigns them, so any layer that uses them depends on that setup running first.
 */
package moin.brain;

import android.content.Context;
import android.media.MediaPlayer;

import org.cocos2d.nodes.CCSprite;

public class Global {

	/**
	 * Fixed integer identifiers for achievements and, further down, leaderboards, kept exactly as
	 * given.
	 */
	public static final int ACHIEVMENT_ID_200COMBO	= 1511042;
	public static final int ACHIEVMENT_ID_250COMBO	= 1511032;
	public static final int ACHIEVMENT_ID_300COMBO	= 1511022;
	public static final int ACHIEVMENT_ID_OOPS		= 1511012;
	public static final int ACHIEVMENT_ID_100COMBO	= 1511062;
	public static final int ACHIEVMENT_ID_150COMBO	= 1511052;
	public static final int ACHIEVMENT_ID_30COMBO	= 1511092;
	public static final int ACHIEVMENT_ID_60COMBO	= 1511072;
	public static final int ACHIEVMENT_ID_PERFECTCLEAR33	= 1511132;
	public static final int ACHIEVMENT_ID_PERFECTCLEAR34	= 1511112;
	public static final int ACHIEVMENT_ID_PERFECTCLEAR44	= 1511102;
	public static final int ACHIEVMENT_ID_CLEAR34	= 1511162;
	public static final int ACHIEVMENT_ID_CLEAR33	= 1511172;
	public static final int ACHIEVMENT_ID_CLEAR44	= 1511152;
	public static final int LEADERBOARD_HIGHLEVEL	= 1073297;
	public static final int LEADERBOARD_HIGHSCORE	= 1073287;
	public static final int LEADERBOARD_HIGHCOMBO	= 1073277;

	public static boolean m_bFreeVersion = true;
	public static short FREE_LASTLEVEL = 6000;
	
	/**
	 * Multipliers for sprite scale and for design-space coordinates; for example, MainLayer places
	 * a button at 540 * scaled_height, and the full-screen images use twice these values.
	 */
	public static float scaled_width;
	public static float scaled_height;

	/**
	 * Screen size used to center sprites and as MovingPoint's wrap bounds; MovingPoint.init also
	 * takes positions modulo these, so they must be set before any MovingPoint is built.
	 */
	public static float camera_width;
	public static float camera_height;
	
	public static int m_nGameState	= Global.VIEW_GAMEOVER;
	
	public static final short GAME_DOT_ROW3	= 3;
	public static final short GAME_DOT_COL3	= 3;
	public static final short GAME_DOT_ROW4	= 4;
	public static final short GAME_DOT_COL4	= 4;
	/**
	 * The grid starts at 3 by 3; m_nCurrentDotCount copies the column value once, at class
	 * initialization, so it stays 3 until assigned, whatever m_nCurrentCol later becomes.
	 */
	public static short m_nCurrentRow	= GAME_DOT_ROW3;
	public static short m_nCurrentCol	= GAME_DOT_COL3;
	public static short m_nCurrentDotCount	= m_nCurrentCol;
	
	public static short m_nCurrentView	= 0;
	
	/**
	 * 16 equals the largest grid, 4 rows by 4 columns.
	 */
	public static final short COUNT_DOT	= 16;
	
	public static final float HEIGHT_OK	= 30;
	public static final float WIDTH_OK	= 110;
	public static final short WIDTH_DOT	= 100;
	
	public static final int MOVINGFLASH_COUNT	= 70;
	
	/**
	 * Created once, when the class is first initialized, and shared by every user rather than made
	 * per dot.
	 */
	public static CCSprite m_sprDotNormal 	= CCSprite.sprite("dot_normal.png");
	public static CCSprite m_sprDotPressed 	= CCSprite.sprite("dot_pressed.png");
	public static CCSprite m_sprDotSelected	= CCSprite.sprite("dot_selected.png");
	
	/**
	 * Dot states 100-102, user-dot actions 20-23, view codes 50-55 and game states 0-10 use ranges
	 * that do not overlap, so a value identifies its group.
	 */
	public static final short DOTSTATE_NORMAL	= 100;
	public static final short DOTSTATE_PRESSED	= 101;
	public static final short DOTSTATE_SELECTED	= 102;
	
	public static short m_nLevel	= 1;
	
	public static int m_nHighestCombo	= 0;
	public static int m_nClearScore		= 0;
	public static int m_nTimeBonus		= 0;
	public static int m_nComboBonus		= 0;
	public static int m_nLevelBonus		= 0;
	public static int m_nTotalScore		= 0;
	
	public static int m_nHighLevel		= 1;
	public static int m_nHighScore		= 0;
	
	public static final short USERDOT_NONE	= 23;
	public static final short USERDOT_ADDONE	= 20;
	public static final short USERDOT_REMOVELAST	= 21;
	public static final short USERDOT_SAMEDOT	= 22;
	
	//view
	public static final short VIEW_LOGO			= 50;
	public static final short VIEW_MAIN			= 51;
	public static final short VIEW_SETTING		= 52;
	public static final short VIEW_PAUSE		= 53;
	public static final short VIEW_GAMEOVER		= 54;
	public static final short VIEW_GAME			= 55;
	
	//game play
	public static final short GAME_STATE_USER_DRAWING	= 6;
	public static final short GAME_STATE_ENGINE_DRAWING	= 5;
	public static final short GAME_STATE_ENGINE_THINKING= 4;
	public static final short GAME_STATE_PLAYING		= 3;
	public static final short GAME_STATE_STARTCOUNTTIME		= 2;
	public static final short GAME_STATE_CONTINUE		= 1;
	public static final short GAME_STATE_NEWGAME		= 0;
	public static final short GAME_STATE_MISSING		= 7;
	public static final short GAME_STATE_SUCCESS		= 8;
	public static final short GAME_STATE_OVER			= 9;
	
	public static final short GAME_STATE_SHOWDIALOG			= 10;
	
	
	/**
	 * Layers set this to their own view code on construction or when navigating; LogLayer writes
	 * VIEW_LOGO and MainLayer writes VIEW_MAIN.
	 */
	public static int m_nPrevView	= 0;
	public static boolean m_bUserDrawing	= false;
	public static boolean m_bEngineDrawing	= false;
	
	//music volume
	public static float fBGMVolume;
	/**
	 * Volumes passed to MediaPlayer.setVolume for both channels; MainLayer applies fEffectVolume
	 * right after starting the click sound.
	 */
	public static float fEffectVolume;
	
	public static MediaPlayer m_mediaBGM;
	public static MediaPlayer m_mediaBtnClick;
	public static MediaPlayer m_mediaSMove;
	public static MediaPlayer m_mediaBoo;
	public static MediaPlayer m_mediaRecovery;
	public static MediaPlayer m_mediaTimeCounter;
	public static MediaPlayer m_mediaLevelUp;
	public static MediaPlayer m_mediaTitle;
	public static MediaPlayer[] m_mediaDotMove;
	
	//etc
	public static Context m_context;
	/**
	 * LogLayer.createSpriteSparkle fills this with eight sprites; MovingPoint indexes it with a
	 * color kind from 0 to 7, so it must exist before the main menu draws.
	 */
	public static CCSprite[] m_sprSparkle;
	public static int m_nCounter	= 0;

	public static short GAME_PLAY_LIMIT_TIME	= 200;
	public static short m_nTimer	= 0;
	
	/**
	 * A boxed Boolean, so reading it as a primitive would throw if it were ever set to null.
	 */
	public static Boolean m_bLevelUp	= false;
}
