/*
 * Runs the play screen of a game in which the engine shows a path through a grid of dots and the
 * player retraces it by touch. The constructor sets up state and sprites. Each frame, draw
 * advances Global.m_nCounter and Global.m_nTimer, starts a short worker that asks Engine for a new
 * sequence, and replays it through drawEngineThinking. The touch handlers then record the user's
 * path in Engine and judge it on release. The flags m_bEngineDrawing and m_bUserDrawing,
 * Global.m_nGameState and the frame counter are shared by draw, the touch callbacks and the
 * worker, and the points where they are reset decide when the next round begins. Score, level and
 * timer rings, titles and particle bursts are animated per frame from counters kept in fields.
 */
package moin.brain;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.particlesystem.CCParticleFire;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4F;

/**
 * Implements Runnable so run() forwards to run_main; the worker that startThread actually starts
 * uses its own anonymous Runnable.
 */
public class GameLayer extends CCLayer implements Runnable {
	
	/**
	 * Resets Global for a fresh game: level 1, a dot count of level+2, a grid size chosen by level
	 * thresholds, both drawing flags cleared, every score field and the timer zeroed, and a base
	 * time limit of 200 frames. The constructor calls it when Global.m_nGameState is
	 * GAME_STATE_NEWGAME.
	 */
	public void initGame()
	{
	    Global.m_nLevel = 1;
	   
	    // Example: level 1 gives 3 dots per sequence, and draw also uses this count to extend the
	    // time limit by 15 frames per dot.
	    Global.m_nCurrentDotCount = (short)(Global.m_nLevel + 2);
	    Global.m_nCurrentRow = Global.GAME_DOT_ROW3;
	    Global.m_nCurrentCol = Global.GAME_DOT_COL3;
	    // level 11 and above: 4x4 matrix, level 8 and above: 4x3 matrix
	    if ( Global.m_nLevel >= 11 )
	    {
	       Global.m_nCurrentRow = Global.GAME_DOT_ROW4;
	       Global.m_nCurrentCol = Global.GAME_DOT_COL4;
	    }
	    else if ( Global.m_nLevel >= 8 )
	    {
	       Global.m_nCurrentRow = Global.GAME_DOT_ROW4;
	       Global.m_nCurrentCol = Global.GAME_DOT_COL3;
	    }
	    
	    m_bUserDrawing = false;
	    m_bEngineDrawing = false;   

	    Global.m_nClearScore = 0;
	    Global.m_nComboBonus = 0;
	    Global.m_nHighestCombo = 0;
	    Global.m_nLevelBonus = 0;
	    Global.m_nTimeBonus = 0;
	    Global.m_nTotalScore = 0;
	    Global.m_nTimer = 0;
	    
	    //timer limite
	    Global.GAME_PLAY_LIMIT_TIME = 200;
	}
	

	/**
	 * The three dot sprites live in Global and are reused for every dot that drawDot stamps, so
	 * scaling them once here sizes the whole grid.
	 */
	public void setSpriteScale()
	{
		Global.m_sprDotNormal  	   .setScale(Global.scaled_width);
		Global.m_sprDotPressed 	   .setScale(Global.scaled_width);
		Global.m_sprDotSelected    .setScale(Global.scaled_width);
	}
	/**
	 * Fills m_ptDot with screen centers for the current grid, taken from coordinates in a fixed
	 * design space multiplied by Global.scaled_width and scaled_height. The 3-column layouts put
	 * the middle column at camera_width/2. The layout is picked from Global.m_nCurrentRow and
	 * m_nCurrentCol, and any shape other than 3 rows or 4x3 falls to the 4x4 table, so those
	 * globals must be set first.
	 */
	public void initDotPoint()
	{
		if ( Global.m_nCurrentRow == Global.GAME_DOT_ROW3  )
		{
			// 3x3 layout: rows at design y 570, 365 and 160 (205 apart), columns at x 76, the
			// screen center and 566.
			m_ptDot[0][0].x = 76 * Global.scaled_width;  
			m_ptDot[0][0].y = 570 * Global.scaled_height;

			m_ptDot[0][1].x = Global.camera_width / 2;   
			m_ptDot[0][1].y = 570 * Global.scaled_height;


			m_ptDot[0][2].x = 566 * Global.scaled_width;
			m_ptDot[0][2].y = 570 * Global.scaled_height;

			m_ptDot[1][0].x = 76 * Global.scaled_width;
			m_ptDot[1][0].y = 365 * Global.scaled_height;

			m_ptDot[1][1].x = Global.camera_width / 2;  
			m_ptDot[1][1].y = 365 * Global.scaled_height;

			m_ptDot[1][2].x = 566 * Global.scaled_width;
			m_ptDot[1][2].y = 365 * Global.scaled_height;

			m_ptDot[2][0].x = 76 * Global.scaled_width;
			m_ptDot[2][0].y = 160 * Global.scaled_height;

			m_ptDot[2][1].x = Global.camera_width / 2;   
			m_ptDot[2][1].y = 160 * Global.scaled_height;

			m_ptDot[2][2].x = 566 * Global.scaled_width;
			m_ptDot[2][2].y = 160 * Global.scaled_height;
		}		
		else if ( Global.m_nCurrentRow == Global.GAME_DOT_ROW4 && Global.m_nCurrentCol == Global.GAME_DOT_COL3 )
		{
			// 4x3 layout: four rows 155 apart, from y 625 down to 160, with the same three
			// columns.
			m_ptDot[0][0].x = 76 * Global.scaled_width;
			m_ptDot[0][0].y = 625 * Global.scaled_height;
			
			m_ptDot[0][1].x = Global.camera_width / 2;
			m_ptDot[0][1].y = 625 * Global.scaled_height;
			
			m_ptDot[0][2].x = 566 * Global.scaled_width;
			m_ptDot[0][2].y = 625 * Global.scaled_height;
			
			
			m_ptDot[1][0].x = 76 * Global.scaled_width;
			m_ptDot[1][0].y = 470 * Global.scaled_height;
			
			m_ptDot[1][1].x = Global.camera_width / 2;
			m_ptDot[1][1].y = 470 * Global.scaled_height;
			
			m_ptDot[1][2].x = 566 * Global.scaled_width;
			m_ptDot[1][2].y = 470 * Global.scaled_height;
			
			
			m_ptDot[2][0].x = 76 * Global.scaled_width;
			m_ptDot[2][0].y = 315 * Global.scaled_height;
			
			m_ptDot[2][1].x = Global.camera_width / 2;
			m_ptDot[2][1].y = 315 * Global.scaled_height;
			
			m_ptDot[2][2].x = 566 * Global.scaled_width;
			m_ptDot[2][2].y = 315 * Global.scaled_height;
			
			
			m_ptDot[3][0].x = 76 * Global.scaled_width;
			m_ptDot[3][0].y = 160 * Global.scaled_height;
			
			m_ptDot[3][1].x = Global.camera_width / 2;
			m_ptDot[3][1].y = 160 * Global.scaled_height;
			
			m_ptDot[3][2].x = 566 * Global.scaled_width;
			m_ptDot[3][2].y = 160 * Global.scaled_height;
		}
		else
		{
			// 4x4 layout: columns 172 apart from x 62 to 578, rows as in 4x3. Only this layout
			// writes every cell. In the smaller ones the unused cells keep older values, which
			// drawDot and the touch handlers do not read because they loop only over the current
			// rows and columns.
			m_ptDot[0][0].x = 62 * Global.scaled_width;
			m_ptDot[0][0].y = 625 * Global.scaled_height;

			m_ptDot[0][1].x = 234 * Global.scaled_width;
			m_ptDot[0][1].y = 625 * Global.scaled_height;

			m_ptDot[0][2].x = 406 * Global.scaled_width;
			m_ptDot[0][2].y = 625 * Global.scaled_height;

			m_ptDot[0][3].x = 578 * Global.scaled_width;
			m_ptDot[0][3].y = 625 * Global.scaled_height;

		

			m_ptDot[1][0].x = 62 * Global.scaled_width;
			m_ptDot[1][0].y = 470 * Global.scaled_height;

			m_ptDot[1][1].x = 234 * Global.scaled_width;
			m_ptDot[1][1].y = 470 * Global.scaled_height;

			m_ptDot[1][2].x = 406 * Global.scaled_width;							
			m_ptDot[1][2].y = 470 * Global.scaled_height;

			m_ptDot[1][3].x = 578* Global.scaled_width;
			m_ptDot[1][3].y = 470 * Global.scaled_height;

			

			m_ptDot[2][0].x = 62 * Global.scaled_width;
			m_ptDot[2][0].y = 315 * Global.scaled_height;

			m_ptDot[2][1].x = 234 * Global.scaled_width;
			m_ptDot[2][1].y = 315 * Global.scaled_height;

			m_ptDot[2][2].x = 406 * Global.scaled_width;
			m_ptDot[2][2].y = 315 * Global.scaled_height;

			m_ptDot[2][3].x = 578* Global.scaled_width;
			m_ptDot[2][3].y = 315 * Global.scaled_height;
			



			m_ptDot[3][0].x = 62 * Global.scaled_width;
			m_ptDot[3][0].y = 160 * Global.scaled_height;

			m_ptDot[3][1].x = 234 * Global.scaled_width;
			m_ptDot[3][1].y = 160 * Global.scaled_height;

			m_ptDot[3][2].x = 406 * Global.scaled_width;
			m_ptDot[3][2].y = 160 * Global.scaled_height;

			m_ptDot[3][3].x = 578* Global.scaled_width;
			m_ptDot[3][3].y = 160 * Global.scaled_height;



		}
	}

	
	public void onEnter()
	{
		super.onEnter();
	}
	/**
	 * Tears the layer down when the scene is replaced: it waits for the worker, releases the
	 * engine, and drops references to sprites, labels and arrays. The row arrays of the static
	 * m_nDotState are nulled here too, which is why the constructor allocates fresh rows every
	 * time.
	 */
	public void onExit()
	{
		// a worker still picking a path finishes before the engine goes
		try {
			if (m_mainThread != null) m_mainThread.join();
		} catch (InterruptedException ex) {
			//
		}
		// After the join the worker is not the calling thread, so killThread only clears
		// m_bThreadFlag and the m_mainThread reference.
		killThread();
		
		// Engine release
		m_Engine.release();
		m_Engine = null;
		
		// Sprite
		m_sprBack = null;
		m_sprLevel = null;
		m_sprPause = null;
		m_sprDirect = null;
		m_sprDirectTriangle = null;
		m_sprDirectTraSpriteUser = null;		
		if(m_movingFlash != null) {
			// m_nMovingPointCount is the length createMovingFlash allocated.
			for(short i=0; i<m_nMovingPointCount; i++) 	
				m_movingFlash[i] = null;
		}

		// Array
		if(m_ptDot != null) {
			// The fixed 4x4 bounds match the allocation of m_ptDot and m_nDotState, whatever grid
			// is in use.
			for(short i=0; i<4; i++) 	
				for(short j=0; j<4; j++) 
					m_ptDot[i][j] = null;	
		}
		if(m_nDotState != null) {
			for(short i=0; i<4; i++) 	
				m_nDotState[i] = null;
		}
		
		// Label
		m_lblTitle = null;
		m_lblCurScore = null;
		m_lblLevel = null;
		m_lblPlusLevel = null;
		m_lblPlusScore = null;
		m_lblLevelUp = null;
		
		System.gc();
		super.onExit();
	}
	/**
	 * Static because m_nDotState is static. Every cell of the full 4x4 array becomes
	 * DOTSTATE_NORMAL, including cells outside the current grid. It runs at construction and after
	 * every finished touch path.
	 */
	public static void initDotState()
	{
		for(short i=0; i<4; i++) 	
			for(short j=0; j<4; j++) 
				m_nDotState[i][j] = Global.DOTSTATE_NORMAL;
	}
	/**
	 * While the user is drawing, this stops at the first dot in state DOTSTATE_PRESSED. That dot and
	 * every later one in row-major order keep their state.
	 */
	public void resetEngineDotState()
	{
		for(short i=0; i<4; i++) 	
			for(short j=0; j<4; j++) {
				if(m_bUserDrawing == true && m_nDotState[i][j] == Global.DOTSTATE_PRESSED)
					return;
				m_nDotState[i][j] = Global.DOTSTATE_NORMAL;
			}
	}
	/**
	 * Indexes are only checked by the array itself, so both must be below 4.
	 */
	public void setDotState(short nRow, short nCol, short nState)
	{
		m_nDotState[nRow][nCol] = nState; 
	}
	/**
	 * Starts a result title from a code. 30 hides it. 31 (success) picks a text from the engine's
	 * combo count, shows the score popup and handles level-up text. 33 (fail) shows Miss!. After
	 * any code, scale 1, opacity 0 and a zeroed m_nTitleCounter let drawTitle fade the title in
	 * from the next frame.
	 */
	public void startTitleDrawing(short nTitleState) {
		switch(nTitleState) {
		case 30: // none
			m_lblTitle.setVisible(false);
			break;
		case 31: // success
			// Default text for combos other than 1, 5, 10 and 15, for example 3 Combo!!!.
			String strTitle =  m_Engine.m_nCombo + " Combo!!!";
			switch(m_Engine.m_nCombo) {
			case 1:
				strTitle = "Ok!";
				break;
			case 5:
				strTitle = "Good!!";
				drawTitleParticle(m_lblTitle.getPosition());
				break;
			case 10:
				drawTitleParticle(m_lblTitle.getPosition());
			case 15:
				strTitle = "Excellent";
				drawTitleParticle(m_lblTitle.getPosition());
				break;
			}
			m_lblTitle.setString(strTitle);
			m_lblTitle.setVisible(true);
			
			// plus score
			m_bPlusScore = true;
			// m_nPlusScore counts frames for drawPlusScore, and drawCurrentScore rolls the shown
			// total toward Global.m_nTotalScore while m_bPlusScore is set.
			m_nPlusScore = 0;
			m_lblPlusScore.setVisible(true);
			m_lblPlusScore.setString("+" + m_Engine.m_nPlusScore);
			
			Global.m_mediaRecovery.start();
			Global.m_mediaRecovery.setVolume(Global.fEffectVolume, Global.fEffectVolume);
			
			// Level Up
			if(Global.m_bLevelUp) {
				System.gc();
				if(Global.m_nLevel == 8 ||
						Global.m_nLevel == 11 ) {
					m_lblLevelUp.setString("New Matrix!!");
					// Needs Global.m_nCurrentRow and m_nCurrentCol to already hold the new grid
					// size, since initDotPoint picks its layout from them.
					initDotPoint();
					m_bNewMatrix = true;
				}
				else
					m_lblLevelUp.setString("Level Up");
				m_lblPlusLevel.setVisible(true);
			}
			break;
		case 33: // fail
			m_lblTitle.setString("Miss!");
			m_lblTitle.setVisible(true);
			Global.m_mediaBoo.start();
			Global.m_mediaBoo.setVolume(Global.fEffectVolume, Global.fEffectVolume);
			break;

		}
		//
		m_lblTitle.setScale(1.f);
		m_lblTitle.setOpacity(0);
		
		m_nTitleState = nTitleState;
		m_nTitleCounter = 0;
	}
	/**
	 * Per-frame level-up animation driven by m_nLevelUpCounter. The counter rises by one per frame
	 * until 20, then by two per frame (once at the top of the method and once at the bottom), so
	 * it takes the even values 20, 22, and so on up to 140. At 20 it fires particles, shows the
	 * label, updates the level text and plays the sound. At 140 it clears Global.m_bLevelUp,
	 * resets the timer and the level ring, and hides the label.
	 */
	public void drawLevelUp() {
		if(!Global.m_bLevelUp) return;
		
		// Animation (Level Upgrade)
		m_nLevelUpCounter++;	

		 if(m_nLevelUpCounter >= 20) //
		 {
			 if(m_nLevelUpCounter == 20) {
				 drawTitleParticle(m_lblLevelUp.getPosition());
				 m_lblLevelUp.setVisible(true);
				 m_lblLevel.setString("" + Global.m_nLevel);
				 Global.m_mediaLevelUp.start();
				 Global.m_mediaLevelUp.setVolume(Global.fEffectVolume, Global.fEffectVolume);
			 }
			 // Opacity is 10*(n-20) for n from 20 to 58, so it climbs 0, 20, 40 and onward as n
			 // advances by two.
			 if(m_nLevelUpCounter < 60)
				 m_lblLevelUp.setOpacity(10 * (m_nLevelUpCounter - 20 ));
			 if(m_nLevelUpCounter  >= 140) {
				 // 
				 m_nTitleState = 30;
				 m_lblLevel.setString("" + Global.m_nLevel);
				 Global.m_bLevelUp = false;
				 Global.m_nTimer = 0;
				 
				 //
				 m_fEndLevelPro = 0;
				 m_nLevelUpCounter = 0;
				 m_lblLevelUp.setVisible(false);
				 
			 }
			 // Scale is 1+(n-100)*0.005: 0.6 at n=20, 1.0 at n=100 and 1.2 at n=138. On the reset
			 // frame n is 0, which gives 0.5 on a label already hidden, and the trailing increment
			 // leaves the counter at 1.
			 m_lblLevelUp.setScale( 1.f + (m_nLevelUpCounter - 100) * .005f);
			 m_nLevelUpCounter++;	
			 
		 }
	}
	//
	public void drawPlusLevel() {
		if(Global.m_bLevelUp) {
			if(m_nTitleCounter >= 20) {
				m_lblPlusLevel.setVisible(false);
				m_lblPlusLevel.setPosition(m_sprLevel.getPosition());
			}
			m_lblPlusLevel.setPosition(m_lblPlusLevel.getPosition().x, m_lblPlusLevel.getPosition().y += 4.f);
		}
	}
	/**
	 * Fades the result title in and out over 20 frames. Opacity is m_nTitleCounter*10 and rises to
	 * 90 at counter 9. It is then (20-c)*10 and falls from 100 to 0 at counter 20, where the state
	 * returns to 30. Scale grows by 0.01 per frame and ends at 1.2.
	 */
	public  void drawTitle() {
		if(m_nTitleState == 30)
			return;
		if(m_nTitleCounter < 10)
			m_lblTitle.setOpacity(m_nTitleCounter * 10);
		else
			m_lblTitle.setOpacity((20 - m_nTitleCounter) * 10);
		if(m_nTitleCounter >= 20)
			m_nTitleState = 30;
		m_lblTitle.setScale(1.f + m_nTitleCounter * 0.01f);
		m_nTitleCounter++;
	}
	/**
	 * The level and pause sprites also serve as centers for the two progress rings, and the pause
	 * sprite's position defines the pause touch area.
	 */
	public void createSprite() {
		// Back Ground
		m_sprBack = CCSprite.sprite("play_bg.png");
		m_sprBack.setScaleX(Global.scaled_width*2);
		m_sprBack.setScaleY(Global.scaled_height*2);
		m_sprBack.setPosition(Global.camera_width / 2, Global.camera_height / 2);
		
		
		m_sprLevel = CCSprite.sprite("Timer_Step_Background.png");
		m_sprLevel.setScale(Global.scaled_width);
		m_sprLevel.setPosition(70 * Global.scaled_width, 900 * Global.scaled_height);
		
		
		m_sprPause = CCSprite.sprite("Timer_Timer_Background.png");
		m_sprPause.setScale(Global.scaled_width);
		m_sprPause.setPosition(570 * Global.scaled_width, 900 * Global.scaled_height);
	}
	/**
	 * Allocates the MovingPoint objects that draw asks to render each frame.
	 */
	public void createMovingFlash() {
		m_movingFlash = new MovingPoint[m_nMovingPointCount];
		for(short i=0; i<m_nMovingPointCount; i++)
			m_movingFlash[i] = new MovingPoint();
	}
	public void createDots() {
		
	}
	/**
	 * The popup label starts 20 units above the score label, hidden and on a higher z-order, and
	 * drawPlusScore returns it to that spot after each rise.
	 */
	public void createScoreLabel() {
		m_lblCurScore = CCLabel.makeLabel("" + Global.m_nTotalScore, CGSize.make(500 * Global.scaled_width , 70 * Global.scaled_width),
				CCLabel.TextAlignment.CENTER, "BRITANIC.TTF",  60 * Global.scaled_width);
		m_lblCurScore.setPosition(Global.camera_width / 2, 900 * Global.scaled_height);
		addChild(m_lblCurScore, 1);

		//
		m_lblPlusScore = CCLabel.makeLabel("", CGSize.make(500 * Global.scaled_width , 70 * Global.scaled_width),
				CCLabel.TextAlignment.CENTER, "BRITANIC.TTF",  48 * Global.scaled_width);
		m_lblPlusScore.setPosition(Global.camera_width / 2, 900 * Global.scaled_height + 20.f);
		m_lblPlusScore.setVisible(false);
		addChild(m_lblPlusScore, 2);
		
		
	}
	public void setCurrentScore() {

	}
	/**
	 * The level-up label shares the title label's position. The +level label starts hidden on top
	 * of the level number, and startTitleDrawing shows it on a level-up.
	 */
	public void createCurLevelLabel() {
		m_lblLevelUp = CCLabel.makeLabel("Level Up", CGSize.make(560 * Global.scaled_width , 100 * Global.scaled_width),
				CCLabel.TextAlignment.CENTER, "edundot.ttf",  80.f * Global.scaled_width);
		m_lblLevelUp.setPosition(Global.camera_width / 2, 780 * Global.scaled_height);
		addChild(m_lblLevelUp, 1);
		m_lblLevelUp.setVisible(false);
		
		
		m_lblLevel = CCLabel.makeLabel("" + Global.m_nLevel, CGSize.make(120 * Global.scaled_width , 60 * Global.scaled_width),
				CCLabel.TextAlignment.CENTER, "BRLNSDB.TTF",  60.f * Global.scaled_width);
		m_lblLevel.setPosition(70 * Global.scaled_width, 905 * Global.scaled_height);
		addChild(m_lblLevel, 1);

		m_lblPlusLevel = CCLabel.makeLabel("+" + Global.m_nLevel, CGSize.make(120 * Global.scaled_width , 40 * Global.scaled_width),
				CCLabel.TextAlignment.CENTER, "BRLNSDB.TTF",  40.f * Global.scaled_width);
		m_lblPlusLevel.setPosition(70 * Global.scaled_width, 905 * Global.scaled_height);
		m_lblPlusLevel.setVisible(false);
		addChild(m_lblPlusLevel, 2);
	}

	/**
	 * The title label starts showing 3 and is reused for the countdown digits, Start!, and the
	 * success and miss titles.
	 */
	public void createLabelStartCounter() {
		m_lblTitle = CCLabel.makeLabel("3", CGSize.make(560 * Global.scaled_width , 100 * Global.scaled_width),
				CCLabel.TextAlignment.CENTER, "edundot.ttf",  80.f * Global.scaled_width);
		m_lblTitle.setPosition(Global.camera_width / 2, 780 * Global.scaled_height);
		addChild(m_lblTitle, 1);
	}
	/**
	 * Per-frame driver. The background and level sprite are drawn even while paused or after game
	 * over, but then nothing else runs and Global.m_nCounter stops. Otherwise the counter
	 * advances, the round timer runs and the worker is started at the right frame. The animations
	 * and drawings then follow in a fixed order, with the dots drawn after the rings and before
	 * the path lines.
	 */
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);	
		
		m_sprBack.visit(gl);
		
		// Level Work
		drawLevel(gl);
		
		// Game Over or pause
		if(Global.m_nGameState == Global.VIEW_GAMEOVER ||
				Global.m_nGameState == Global.VIEW_PAUSE) 
		{
			return;
		}
		
		// 
		Global.m_nCounter++;

		// time check
		if ( ( Global.m_nGameState == Global.GAME_STATE_MISSING ||
			Global.m_nGameState == Global.GAME_STATE_ENGINE_THINKING || m_bEngineDrawing == true || m_bUserDrawing == true )
			)
		{
			// The timer is frozen while m_bNewMatrix is set, which lasts from a new-matrix
			// level-up until the counter-140 start below.
			if(!m_bNewMatrix)
				Global.m_nTimer++;
			
			// The limit is the base plus 15 frames per dot, so with base 200 and 3 dots the game
			// ends at timer 245. The timer is zeroed on success and at the end of a level-up, but
			// not on a miss, so misses keep using up the same budget.
			if( Global.m_nTimer >= Global.GAME_PLAY_LIMIT_TIME + Global.m_nCurrentDotCount * 15 ) {
				Global.m_nGameState = Global.VIEW_GAMEOVER;
				GotoGameOver();
			    return;
			}
		}
		
		// A new sequence is requested at a single counter value and only while both drawing flags
		// are equal. That is the idle state left by ccTouchesEnded, which clears both flags and
		// zeroes the counter. After a replay the flags are false and true, so the counter reset in
		// drawEngineThinking does not start another worker.
		if ( Global.m_nGameState == Global.GAME_STATE_ENGINE_THINKING ||
			 Global.m_nGameState == Global.GAME_STATE_MISSING )
		{
			// At levels 8 and 11 right after a grid change, the start waits for counter 140
			// instead of 10, and then m_bNewMatrix is cleared.
			if(Global.m_nLevel == 8 ||
					Global.m_nLevel == 11 ) {
				if(!m_bNewMatrix) {
					if(Global.m_nCounter == 10 && m_bEngineDrawing == m_bUserDrawing)
						startThread();
				}
				else if(Global.m_nCounter == 140)
				{
					if(m_bEngineDrawing == m_bUserDrawing)
						startThread();
					m_bNewMatrix = false;
				}
			}
			else {
				if(Global.m_nCounter == 10 && m_bEngineDrawing == m_bUserDrawing)
					startThread();
			}
		}	

		// Work
		drawStartCounting();
		drawTitle();
		drawLevelUp();
		drawCurrentScore();
		
		// Draw
		for(int    idx = 0; idx < m_nMovingPointCount; idx++) {
			m_movingFlash[idx].drawMovingFlash(gl);
		}

		
		// Pro Schedule
		gl.glLineWidth(10);
		drawLevelProSchedule(gl);
		gl.glLineWidth(1);
		
		// Pro Schedule
		drawTimeProCircle(gl);
		gl.glLineWidth(1);
		
		
		drawPause(gl);
		drawDot(gl);
		// Draw!!
		drawEngineThinking(gl);
		drawUserThinking(gl);	
		
		// plus score
		setCurrentScore();
		drawPlusScore();
		
		//
		drawPlusLevel();
	}
	
	/**
	 * Runs the 3-2-1-Start countdown from Global.m_nCounter, which draw has already advanced this
	 * frame. nCount = 119 - counter runs from 118 down to 0: 90 to 119 shows 3, 60 to 89 shows 2,
	 * 30 to 59 shows 1, and 0 to 29 shows Start!. Outside the countdown it only hides the title
	 * once that title's own animation has ended.
	 */
	public void drawStartCounting() {
		if(Global.m_nGameState != Global.GAME_STATE_STARTCOUNTTIME) {
			if(m_nTitleState == 30)
				m_lblTitle.setVisible(false);
			return;
		}
		
		int nCount = 119 - Global.m_nCounter;
		
		// At counter 120 the game moves to GAME_STATE_ENGINE_THINKING and the counter restarts, so
		// the first engine sequence starts 10 frames later in draw().
		if(nCount < 0) {
			Global.m_nCounter = 0;
			Global.m_nGameState = Global.GAME_STATE_ENGINE_THINKING;
			m_lblTitle.setVisible(false);
		}
		else {
			if(nCount / 30 > 0)
				m_lblTitle.setString("" + nCount / 30 );
			else {
				m_lblTitle.setString("Start!");
				// The particles and sound fire once, at nCount 28, which is the second Start!
				// frame.
				if(nCount == 28) {
					drawTitleParticle(m_lblTitle.getPosition());
					Global.m_mediaTitle.start();
					Global.m_mediaTitle.setVolume(Global.fEffectVolume, Global.fEffectVolume);
				}
			}
			// Within each 30-frame step opacity falls from 290 to 0 and scale grows from 1.01 to
			// 1.30. For example, nCount 118 gives opacity 280 and scale 1.02.
			m_lblTitle.setOpacity((nCount % 30) * 10);
			m_lblTitle.setScale(1.f + (30 - (nCount % 30)) * 0.01f);
			
		}	
		
		
	}
	public void drawLevel(GL10 gl) {
		m_sprLevel.visit(gl);
		
	}
	/**
	 * Moves the popup up 3 units per frame for frames 1 to 19. At frame 20 it hides the popup and
	 * puts it back 20 units above the score label, which ends the popup and, with it, the score
	 * roll in drawCurrentScore.
	 */
	public void drawPlusScore() {
		if(m_bPlusScore) {
			m_nPlusScore++;
			if(m_nPlusScore < 20) {
				// update position
				m_lblPlusScore.setPosition(m_lblPlusScore.getPosition().x, m_lblPlusScore.getPosition().y += 3.f);
			}
			else {
				m_lblPlusScore.setVisible(false);
				//
				m_lblPlusScore.setPosition(m_lblCurScore.getPosition().x, m_lblCurScore.getPosition().y + 20.f);
				m_bPlusScore = false;
				m_nPlusScore = 0;
			}
			
		}
	}
	/**
	 * Counts the displayed score toward Global.m_nTotalScore in steps of an eighth of the last
	 * gain, clamped at the total. Example: shown 100, total 180 and gain 80 step by 10 per frame
	 * and arrive in 8 frames, within the 20-frame popup. m_nPreTotalScore is held in Engine.
	 */
	public void drawCurrentScore() {
		if(m_bPlusScore) {
			if(m_Engine.m_nPreTotalScore < Global.m_nTotalScore) {
				m_Engine.m_nPreTotalScore += m_Engine.m_nPlusScore / 8;
				if(m_Engine.m_nPreTotalScore > Global.m_nTotalScore )
					m_Engine.m_nPreTotalScore = Global.m_nTotalScore;
			}
			m_lblCurScore.setString("" + m_Engine.m_nPreTotalScore);
		}
	
	}
	public void drawPause(GL10 gl) {
		m_sprPause.visit(gl);
	}
	/**
	 * Only cells inside the current grid size are drawn.
	 */
	public void drawDot(GL10 gl)
	{
		for(int    idx = 0; idx < Global.m_nCurrentRow; idx++)
			for(int    jdy = 0; jdy < Global.m_nCurrentCol; jdy++) {
				// The shared m_sprDot is repositioned and drawn once per dot. A state other than
				// DOTSTATE_NORMAL..DOTSTATE_SELECTED reuses the sprite left from the previous dot.
				switch(m_nDotState[idx][jdy]) {
				case Global.DOTSTATE_NORMAL:
					m_sprDot = Global.m_sprDotNormal;
					break;	
					
				case Global.DOTSTATE_PRESSED:
					m_sprDot = Global.m_sprDotPressed;
					break;	
					
				case Global.DOTSTATE_SELECTED:
					m_sprDot = Global.m_sprDotSelected;
					break;	

				}
				
				m_sprDot.setPosition(m_ptDot[idx][jdy]);
				m_sprDot.visit(gl);
			}
	}
	/**
	 * Draws a user-style arrow line between each consecutive pair of dots in the engine's user
	 * path. A path of n dots gives n-1 lines, and a single dot gives none.
	 */
	public void drawUserThinking(GL10 gl) {
		if(m_bUserDrawing == true && !m_Engine.m_aryUserDotData.isEmpty()) {
			for(short idx = 0; idx < m_Engine.m_aryUserDotData.size() - 1; idx++) { 
				drawDirectLine(gl, m_ptDot[m_Engine.m_aryUserDotData.get(idx).m_nRow][m_Engine.m_aryUserDotData.get(idx).m_nCol], 
						m_ptDot[m_Engine.m_aryUserDotData.get(idx + 1).m_nRow][m_Engine.m_aryUserDotData.get(idx + 1).m_nCol], DIRECT_USER);
			}
		}
		
	}
	
	/**
	 * Replays the engine's sequence at one dot every 10 frames, counting from the
	 * Global.m_nCounter reset in the worker thread. With 3 dots, dot 0 lights at frame 1, dot 1 at
	 * 10 and dot 2 at 20. The line idx appears once the counter reaches 10 + 10*idx. The user may
	 * trace from the frame after the last dot lights; after frame 30 the replay ends.
	 */
	public void drawEngineThinking(GL10 gl) {
		if(m_bEngineDrawing == true && m_Engine.m_bSearched) {
			if(Global.m_nCounter > 10 * (Global.m_nCurrentDotCount - 1) && m_bUserDrawing == false)
				m_bUserDrawing = true;
			
			int nGapFrame = 10;
			if(Global.m_nCounter <= nGapFrame * Global.m_nCurrentDotCount) {
				for(short idx = 0; idx < Global.m_nCurrentDotCount - 1; idx++) {
					if(Global.m_nCounter < nGapFrame)
						break;
					if(idx <= (Global.m_nCounter - nGapFrame) / nGapFrame)
					{
						drawDirectLine(gl, m_ptDot[m_Engine.m_pDotData[idx].getRow()][m_Engine.m_pDotData[idx].getCol()], 
								m_ptDot[m_Engine.m_pDotData[idx + 1].getRow()][m_Engine.m_pDotData[idx + 1].getCol()], DIRECT_ENGINE);
					}
				}
				
				if(Global.m_nCounter == 1) {
					drawDotParticle(m_ptDot[m_Engine.m_pDotData[0].getRow()][m_Engine.m_pDotData[0].getCol()]);

					setDotState(m_Engine.m_pDotData[0].getRow(), m_Engine.m_pDotData[0].getCol(), Global.DOTSTATE_SELECTED); 
				}
				// Multiples of 10 light dot counter/10, and the bound stops counter 30 with 3 dots
				// from indexing past the last dot.
				if(Global.m_nCounter % nGapFrame == 0 && Global.m_nCounter / nGapFrame < Global.m_nCurrentDotCount ) {
						drawDotParticle(m_ptDot[m_Engine.m_pDotData[Global.m_nCounter / nGapFrame].getRow()][m_Engine.m_pDotData[Global.m_nCounter / nGapFrame].getCol()]);
					setDotState(m_Engine.m_pDotData[Global.m_nCounter / nGapFrame].getRow(), 
							m_Engine.m_pDotData[Global.m_nCounter / nGapFrame].getCol(), Global.DOTSTATE_SELECTED);
				}
			}
			else {
				// resetEngineDotState sees m_bUserDrawing already true, so it stops at any dot the
				// user pressed while the replay was still running.
				Global.m_nCounter = 0;
				m_bEngineDrawing = false;
				
				// reset dot state
				resetEngineDotState();
				
				// user play.
				m_bUserDrawing = true;

			}
		}
	}
	
	/**
	 * Returns the point nDotWidth along the straight line from ptStart toward ptDest, using the
	 * unit direction (cos, sin) of the difference vector. Example: start (0,0), dest (30,40) and
	 * width 10 give (6,8).
	 */
	public CGPoint calculateStartPOS(CGPoint ptStart, CGPoint ptDest, double nDotWidth) {
		double x1 = ptDest.x - ptStart.x;
		double y1 = ptDest.y - ptStart.y;
		
		double rSinA = y1 / (Math.pow((Math.pow(x1, 2) + Math.pow(y1, 2)), .5) );
		double rCosA = x1 / (Math.pow((Math.pow(x1, 2) + Math.pow(y1, 2)), .5) );
		
		
		
		return (CGPoint.make((float)(ptStart.x + nDotWidth * rCosA ), (float)(ptStart.y + nDotWidth * rSinA)));
	}
	
	/**
	 * Draws a path segment as copies of m_sprDirect stamped about every 2 units between the two
	 * dot edges, then an arrowhead near the start. nKind picks the engine or user arrow sprite.
	 * Both ends are pulled in by 52*scaled_height along the direction of travel.
	 */
	public void drawDirectLine(GL10 gl, CGPoint ptStart, CGPoint ptDest, int nKind) {
		double fDotWidth = 52 * Global.scaled_height;		
		
		double fJuli = Math.pow( (Math.pow(ptDest.x - ptStart.x, 2) + Math.pow(ptDest.y - ptStart.y, 2)), .5 );
		// asin only gives -90 to 90 degrees, and cocos2d rotations run clockwise. So rightward
		// segments use 360-a and leftward ones a+180, both the clockwise form of the segment's
		// direction.
		float fAngle = (float) Math.asin((ptDest.y - ptStart.y) / fJuli) / 3.141592f * 180f;
		
		double x1 = ptDest.x - ptStart.x;
		double y1 = ptDest.y - ptStart.y;		
		double rSinA = y1 / (Math.pow((Math.pow(x1, 2) + Math.pow(y1, 2)), .5) );
		double rCosA = x1 / (Math.pow((Math.pow(x1, 2) + Math.pow(y1, 2)), .5) );
		
		// line runs between the dot edges, not the dot centers
		CGPoint ptDirectStart = CGPoint.make((float)(ptStart.x + fDotWidth * rCosA ), (float)(ptStart.y + fDotWidth * rSinA));
		CGPoint ptDirectEnd = CGPoint.make((float)(ptDest.x - fDotWidth * rCosA ), (float)(ptDest.y - fDotWidth * rSinA));
		
		
		
		
		double fDirectJuli = Math.pow( (Math.pow(ptDirectEnd.x - ptDirectStart.x, 2) + Math.pow(ptDirectEnd.y - ptDirectStart.y, 2)), .5 );
		// About one stamp per 2 units: a 200-unit gap between the edges gives 100 stamps, each
		// nGap apart.
		int  nCount = (int)(fDirectJuli / 2.f);
		double nGapX = 0;
		double nGapY = 0;
		nGapX = (ptDirectEnd.x - ptDirectStart.x) / nCount;
		nGapY = (ptDirectEnd.y - ptDirectStart.y) / nCount;
		if (ptDest.x < ptStart.x)
			fAngle += 180;
		else
			fAngle = 360f - fAngle;
		// The line sprite needs a further 90 degrees on top of the direction angle; the arrow
		// below uses the direction angle alone.
		fAngle -= 90;
		
		// Horizontal and vertical segments use exact steps of 2 and the fixed rotations 90 and 0.
		// Example: (100,500) to (300,500) with scaled_height 1 leaves 96 units between the edges,
		// which gives 48 stamps.
		if(ptStart.y == ptDest.y) {
			nGapY = 0;
			if(ptDest.x > ptStart.x)
				nGapX = 2.f;
			else
				nGapX = -2.f;
			nCount  =(int)(Math.abs(ptDirectStart.x - ptDirectEnd.x)/ 2.f);	
			fAngle = 90.f;
		}
		else if(ptStart.x == ptDest.x) {
			nGapX = 0;
			if(ptDest.y > ptStart.y)
				nGapY = 2.f;
			else
				nGapY = -2.f;
			nCount = (int)(Math.abs(ptDirectStart.y - ptDirectEnd.y)/ 2.f);
			fAngle = 0.f;
			
		}
		
		for(short idx = 0; idx < nCount; idx++)
		{	
			m_sprDirect.setPosition((float)(ptDirectStart.x + idx * nGapX), (float)(ptDirectStart.y + idx * nGapY));
			m_sprDirect.setRotation(fAngle);
			m_sprDirect.visit(gl);
		}
		
		// draw Triangle
		fAngle = (float) Math.asin((ptDest.y - ptStart.y) / fJuli) / 3.141592f * 180f;
		if (ptDest.x < ptStart.x)
			fAngle += 180;
		else
			fAngle = 360f - fAngle;
		
		
		
		//
		if(nKind == DIRECT_USER)
			m_sprDirectTraSpriteUser.setRotation(fAngle);
		else
			m_sprDirectTriangle.setRotation(fAngle);
		
		
		// The arrow sits nCalc stamp steps from the start dot's center, scaled by scaled_width.
		// For a horizontal rightward segment at scale 1 that is 17*2 = 34 units.
		int nCalc = 18;
		if(ptStart.x == ptDest.x || ptStart.y == ptDest.y )
			nCalc = 17;
		
		
		if(nKind == DIRECT_ENGINE) {
			m_sprDirectTriangle.setPosition(ptStart.x + (float)nGapX * nCalc * Global.scaled_width,
					ptStart.y + (float)nGapY * nCalc * Global.scaled_width);
			m_sprDirectTriangle.visit(gl);
		}
		else {
			m_sprDirectTraSpriteUser.setPosition(ptStart.x + (float)nGapX * nCalc * Global.scaled_width,
					ptStart.y + (float)nGapY * nCalc * Global.scaled_width);
			m_sprDirectTraSpriteUser.visit(gl);
		}
	}
	/**
	 * Adds two short fire bursts that emit for 0.2 s and remove themselves when done: one tinted
	 * and offset slightly left and down, one with default colors. Their positions come from
	 * m_lblTitle, which sits where m_lblLevelUp does.
	 */
	public void drawTitleParticle(CGPoint pt) {
		{

			CCParticleFire emitterRed = CCParticleFire.node();
			emitterRed.setLifeVar(0.2f);
			emitterRed.setLife(1.f);
			emitterRed.setDuration(0.2f);
			emitterRed.setStartSize(150.f);
			emitterRed.setStartSizeVar(100.f);
			emitterRed.setEndSize(100.f);
			emitterRed.setEndSizeVar(100.f);
			emitterRed.setSpeed(100.f);
			emitterRed.setPosition(m_lblTitle.getPosition().x - 20.f, m_lblTitle.getPosition().y - 5.f);
			ccColor4F startColorRed = new ccColor4F();
			startColorRed.r = 0.76f;
			startColorRed.g = 0.25f; 
			startColorRed.b = 0.12f; 
			startColorRed.a = 1.0f;
			
			ccColor4F startColorVarRed = new ccColor4F();
			startColorVarRed.r = 0.0f;
			startColorVarRed.g = 0.0f;
			startColorVarRed.b = 0.0f;
			startColorVarRed.a = 0.0f;
			emitterRed.setStartColor(startColorRed);
			emitterRed.setStartColorVar(startColorVarRed);
			
			
	
			emitterRed.setAutoRemoveOnFinish(true);
			addChild(emitterRed, 2);
		}	
		{
			CCParticleFire emitter = CCParticleFire.node();
			emitter.setLifeVar(0.2f);
			emitter.setLife(0.6f);
			emitter.setDuration(0.2f);
			emitter.setStartSize(100.f);
			emitter.setStartSizeVar(100.f);
			emitter.setEndSize(300.f);
			emitter.setEndSizeVar(100.f);
			emitter.setSpeed(200.f);

			emitter.setPosition(m_lblTitle.getPosition());
			emitter.setAutoRemoveOnFinish(true);
			addChild(emitter, 2);			
		}
	}	
	/**
	 * Adds a red-toned and a blue-toned fire burst at pt that fade to black and remove themselves
	 * when finished. It is called when a dot lights in the replay or is touched.
	 */
	public void drawDotParticle(CGPoint pt) {
		{
			CCParticleFire emitterRed = CCParticleFire.node();
			
			emitterRed.setLifeVar(0.2f);
			emitterRed.setLife(0.6f);
			emitterRed.setDuration(0.2f);
			emitterRed.setStartSize(50.f);
			emitterRed.setStartSizeVar(10.f);
			emitterRed.setEndSize(100.f);
			emitterRed.setEndSizeVar(50.f);
			ccColor4F startColorRed = new ccColor4F();
			startColorRed.r = 0.76f;
			startColorRed.g = 0.25f; 
			startColorRed.b = 0.12f; 
			startColorRed.a = 1.0f;
			
			ccColor4F startColorVarRed = new ccColor4F();
			startColorVarRed.r = 0.0f;
			startColorVarRed.g = 0.0f;
			startColorVarRed.b = 0.0f;
			startColorVarRed.a = 0.0f;
			
			ccColor4F endColorRed= new ccColor4F();
			endColorRed.r = 0.0f;
			endColorRed.g = 0.0f;
			endColorRed.b = 0.0f;
			endColorRed.a = 1.0f;
			
			ccColor4F endColorVarRed = new ccColor4F();
			endColorVarRed.r = 0.0f;
			endColorVarRed.g = 0.0f;
			endColorVarRed.b = 0.0f;
			endColorVarRed.a = 0.0f;

			emitterRed.setStartColor(startColorRed);
			emitterRed.setStartColorVar(startColorVarRed);
			
			emitterRed.setEndColor(endColorRed);
			emitterRed.setEndColorVar(endColorVarRed);
			
			
			emitterRed.setSpeed(50.f);
			emitterRed.setSpeedVar(25.f);
			emitterRed.setPosition(pt);
			emitterRed.setAutoRemoveOnFinish(true);
			addChild(emitterRed, 2);
		}
		
		{
			CCParticleFire emitter = CCParticleFire.node();
			
			emitter.setLifeVar(0.2f);
			emitter.setLife(0.4f);
			emitter.setDuration(0.2f);
			emitter.setStartSize(150.f);
			emitter.setStartSizeVar(10.f);
			emitter.setEndSize(100.f);
			emitter.setEndSizeVar(50.f);
			
			ccColor4F startColor = new ccColor4F();
			startColor.r = 0.12f;
			startColor.g = 0.25f; 
			startColor.b = 0.76f; 
			startColor.a = 1.0f;
			
			ccColor4F startColorVar = new ccColor4F();
			startColorVar.r = 0.0f;
			startColorVar.g = 0.0f;
			startColorVar.b = 0.0f;
			startColorVar.a = 0.0f;
			
			ccColor4F endColor= new ccColor4F();
			endColor.r = 0.0f;
			endColor.g = 0.0f;
			endColor.b = 0.0f;
			endColor.a = 1.0f;
			
			ccColor4F endColorVar = new ccColor4F();
			endColorVar.r = 0.0f;
			endColorVar.g = 0.0f;
			endColorVar.b = 0.0f;
			endColorVar.a = 0.0f;

			
			emitter.setStartColor(startColor);
			emitter.setStartColorVar(startColorVar);
			
			
			emitter.setEndColor(endColor);
			emitter.setEndColorVar(endColorVar);
			
			emitter.setSpeed(150.f);
			emitter.setSpeedVar(75.f);
			emitter.setPosition(pt);
			emitter.setAutoRemoveOnFinish(true);
			addChild(emitter, 2);
			
		}
	}
	
	/**
	 * Runs on the worker that startThread creates, so the engine's sequence search happens outside
	 * the draw loop.
	 */
	public void getEngineThinkingPOS() {
		
		m_Engine.getEngineThinkingPOS();
	}
	public void startMainThread() {
	}
	//UI
	public GameLayer()
	{
		// Hides the ad view, enables touches and marks the game view as current before any state
		// is built.
		StarterActivity.app.setHideAdView(true);
		
		this.setIsTouchEnabled( true );
		
		Global.m_nCurrentView = Global.VIEW_GAME; 
 
		// Allocates the point arrays and fresh rows for the static m_nDotState, whose rows a
		// previous layer's onExit sets to null.
		for(short idx = 0; idx < 4; idx++)
			for(short jdy = 0; jdy < 4; jdy++) 
				m_ptDot[idx][jdy] = new CGPoint();
		for(int i =0; i<4; i++) {
			m_nDotState[i] = new short[4]; 
		}
		
		// Attention the order; start mode or play mode
		Global.m_nCounter = 0;
		
		// A new game runs initGame and the countdown. Any other entry goes straight to engine
		// thinking with the level and score already in Global.
		if(Global.m_nGameState == Global.GAME_STATE_NEWGAME) {
			initGame();
			Global.m_nGameState = Global.GAME_STATE_STARTCOUNTTIME;
			
		}
		else {
			Global.m_nGameState = Global.GAME_STATE_ENGINE_THINKING;
		}
		
		m_Engine = new Engine();
		
		  m_sprDirect = CCSprite.sprite("dot_line.png");
		  m_sprDirect.setScaleX(Global.scaled_width);
		  m_sprDirectTriangle = CCSprite.sprite("dot_arrow_user.png");
		  m_sprDirectTriangle.setScale(Global.scaled_width);
		  m_sprDirectTraSpriteUser = CCSprite.sprite("dot_arrow_user.png");
		  m_sprDirectTraSpriteUser.setScale(Global.scaled_width);
		
		  m_nTitleCounter = 0;
		  m_nLevelUpCounter = 0;
		  m_nTitleState  = 30;
		  m_fEndLevelPro = 0;
		  
		  Global.m_nTimer = 0;
		
		  // initDotPoint depends on the grid size set by initGame or left in Global, and the
		  // sprites created below depend on the scale globals.
		  initDotState();
		  initDotPoint();
		  
		  createSprite();
		
		  createMovingFlash();
		  createDots();
		  createLabelStartCounter();
		  createScoreLabel();
		  createCurLevelLabel();
		
		  setSpriteScale();
		
	}

	/**
	 * Static, so initDotState can be static and the state outlives one layer. Indexes are
	 * [row][col], 4x4 whatever the grid.
	 */
	public static short[][] m_nDotState = new short[4][4];  
	/**
	 * The dot sprite chosen in the most recent drawDot step.
	 */
	public CCSprite m_sprDot; 
	
	//
	private CCSprite m_sprLevel;          // LevelUp
	private CCSprite m_sprPause;          //Pause Button
	
	//
	CCSprite m_sprDirect; 
	CCSprite m_sprDirectTriangle;
	CCSprite m_sprDirectTraSpriteUser; 
	
	private CCLabel m_lblTitle;
	private CCLabel m_lblCurScore;
	private CCLabel m_lblLevel;
	private CCLabel m_lblPlusLevel;	
	private CCLabel m_lblPlusScore;
	private CCLabel m_lblLevelUp;
	

	//
	float m_fStartLevelPro;
	/**
	 * Degrees of the level ring currently drawn; drawLevelProSchedule moves it toward its target.
	 */
	float m_fEndLevelPro;
	private short m_nLevelUpCounter;
	/**
	 * Frames since the current title started; drawTitle and drawPlusLevel read it.
	 */
	private int m_nTitleCounter;
	
	
	
	/**
	 * Kind codes that decide which arrow sprite drawDirectLine uses.
	 */
	public final int DIRECT_USER = 40;
	public final int DIRECT_ENGINE = 41;
	
	public  MovingPoint m_movingFlash[];
	public int m_nMovingPointCount = 20;

	public  Engine m_Engine;
	//
	public  boolean m_bPlusScore;
	/**
	 * Frame count of the score popup, from 0 to 20.
	 */
	public  byte m_nPlusScore;
	/**
	 * Set when a level-up changes the grid. It freezes the timer and delays the next sequence
	 * until counter 140.
	 */
	public boolean m_bNewMatrix;
	/**
	 * Round-phase flags written by draw, the touch handlers and the worker: the first marks an
	 * engine replay in progress, the second that user input is accepted.
	 */
	public boolean  m_bUserDrawing,  m_bEngineDrawing; 
	
	private CGPoint m_ptDot[][] = new CGPoint[4][4];
	
	/**
	 * Title code: 30 none, 31 success, 33 miss.
	 */
	private short m_nTitleState;
	
	/**
	 * Worker started by startThread; onExit joins it.
	 */
	private Thread m_mainThread = null;
	/**
	 * True while a worker runs, so startThread does not start a second one; the worker clears it
	 * when done.
	 */
	protected   boolean m_bThreadFlag = false; 
	
	/**
	 * Worker loop: it computes the engine sequence, then resets the counter before setting
	 * m_bEngineDrawing, so drawEngineThinking starts from frame 0.
	 */
	private void run_main() {
		while (m_bThreadFlag) {
			try {
				if(!m_bEngineDrawing) {
					getEngineThinkingPOS();
					
					Global.m_nCounter = 0;
					m_bEngineDrawing = true;
				}
				
				killThread();
			} catch (Exception e) {
				//
			}
		}
	}

	/**
	 * Sleeps and ignores any interruption.
	 */
	protected final static void sleep(long lTime) {
		try {
			Thread.sleep(lTime);
		} catch (InterruptedException ex) {
			//
		}
	}

	/**
	 * Starts a one-shot worker that gets the next engine sequence, zeroes Global.m_nCounter and
	 * sets m_bEngineDrawing, in that order, so drawEngineThinking counts from the reset.
	 * m_bThreadFlag stays true until the worker ends, so calls from draw in the meantime do
	 * nothing.
	 */
	private void startThread() {
		if (m_bThreadFlag == false) {
			m_bThreadFlag = true;

			m_mainThread = new Thread(new Runnable() {
				  @Override 
                  public void run() {
					  if(!m_bEngineDrawing) {
							getEngineThinkingPOS();
							
							Global.m_nCounter = 0;
							m_bEngineDrawing = true;
						}
					  m_bThreadFlag = false;
				  }
				  
		
			});
			m_mainThread.start();
		}
	}

	@Override
	public final void run() {
		run_main();
	}

	/**
	 * Drops the worker reference, and through the overload also clears m_bThreadFlag.
	 */
	protected final boolean killThread() {
		// kill play main thread
		if (m_mainThread != null) {
			this.killThread(m_mainThread);
			m_mainThread = null;
		}
		return true;
	}

	/**
	 * Clears the running flag. A thread is stopped only when it is the calling thread, and true is
	 * returned only in that case.
	 */
	protected final boolean killThread(Thread thread) {

		if (thread != null) {
			m_bThreadFlag = false;
			if (thread == Thread.currentThread()) {
				thread.stop();

				return true;
			} else {
				return false;
			}
		} else
			return false;

	}
	
	/**
	 * m_bTouched marks a path in progress from a dot touch until release. m_ptPrev is the last
	 * touch point, used to tell staying on a dot from entering one.
	 */
	boolean m_bTouched;
	CGPoint m_ptPrev; 
	/**
	 * Touches are converted to GL coordinates, with the origin at the bottom left, before hit
	 * testing. The pause button wins first, using a 100x100 unscaled box around its sprite. Dot
	 * touches count only while m_bUserDrawing is set, using a 100*scaled_width square around each
	 * dot center, and a hit starts the path with that dot.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touchPoint= CGPoint.ccp(event.getX(), event.getY());
				

		touchPoint= CCDirector.sharedDirector().convertToGL(touchPoint);
		
		// pause button
		CGRect rtPause = CGRect.make(m_sprPause.getPosition().x - 50, m_sprPause.getPosition().y - 50, 100, 100);
		if(rtPause.contains(touchPoint.x, touchPoint.y)) {
			Global.m_nGameState = Global.VIEW_PAUSE;
			GotoPause();
			return true;
		}
		//-------------
		
		
		if(m_bUserDrawing==false)
			return true;
		
		for(short idx = 0; idx < Global.m_nCurrentRow; idx++) {
			for(short jdy = 0; jdy < Global.m_nCurrentCol; jdy++) {
				CGRect rtDot = CGRect.make(m_ptDot[idx][jdy].x - 50 * Global.scaled_width, m_ptDot[idx][jdy].y - 50 * Global.scaled_width, 
						100 * Global.scaled_width, 100 * Global.scaled_width);
				
				if(rtDot.contains(touchPoint.x, touchPoint.y) ) {
					m_bUserDrawing = true;
					m_bTouched = true;
					
					m_ptPrev = touchPoint;
					
					m_Engine.addUserDotData(idx, jdy);
					setDotState(idx, jdy, Global.DOTSTATE_PRESSED);
					
					drawDotParticle(m_ptDot[idx][jdy]);
					Global.m_mediaDotMove[0].start();
					Global.m_mediaDotMove[0].setVolume(Global.fEffectVolume, Global.fEffectVolume);
					return true;
				}
			}
		}
		
		return true;
	}

	/**
	 * While a path is in progress, finds the dot under the finger. If the previous point was
	 * inside that same dot, the finger has not left it and nothing is added. Otherwise the engine
	 * decides: USERDOT_ADDONE lights the new dot, and USERDOT_REMOVELAST clears the dot the engine
	 * reports as removed. The move sound is chosen by the current path length.
	 */
	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touchPoint= CGPoint.ccp(event.getX(), event.getY());

		touchPoint= CCDirector.sharedDirector().convertToGL(touchPoint);
		
		if(m_bTouched) { 
			for(short idx = 0; idx < Global.m_nCurrentRow; idx++) {
				for(short jdy = 0; jdy < Global.m_nCurrentCol; jdy++) {
					CGRect rtDot = CGRect.make(m_ptDot[idx][jdy].x - 50 * Global.scaled_width, m_ptDot[idx][jdy].y - 50 * Global.scaled_width, 
							100 * Global.scaled_width, 100 * Global.scaled_width);
					
					if(rtDot.contains( touchPoint.x, touchPoint.y)) {
						
					
						// user flowing ..
						if(rtDot.contains( m_ptPrev.x, m_ptPrev.y)) {
							m_ptPrev = touchPoint;
							return true;
						}
						
						int nState = m_Engine.addUserDotData(idx, jdy);
						if(nState == Global.USERDOT_ADDONE) {
							drawDotParticle(m_ptDot[idx][jdy]);
							
							setDotState(idx, jdy, Global.DOTSTATE_PRESSED);
						}
						else if(nState == Global.USERDOT_REMOVELAST) {
							setDotState(m_Engine.m_nRowRemoved, m_Engine.m_nColRemoved, Global.DOTSTATE_NORMAL);
						}
						
						Global.m_mediaDotMove[m_Engine.m_aryUserDotData.size() -1 ].start();
						Global.m_mediaDotMove[m_Engine.m_aryUserDotData.size() -1 ].setVolume(Global.fEffectVolume, Global.fEffectVolume);

						m_ptPrev = touchPoint;
						return true; 
					}
				}
			}
			// Points outside every dot are still recorded, so re-entering a dot later counts as
			// entering it.
			m_ptPrev = touchPoint;
		}
		return true; 
	}

	/**
	 * On release the engine judges the path. Success records it, shows the success title, zeroes
	 * the timer and returns to engine thinking, or ends the game at Global.FREE_LASTLEVEL. Failure
	 * shows Miss and switches to GAME_STATE_MISSING without touching the timer. In both cases the
	 * dot states and user path are cleared and the counter zeroed, so draw starts the next
	 * sequence at counter 10.
	 */
	public boolean ccTouchesEnded(MotionEvent event) {
		CGPoint touchPoint= CGPoint.ccp(event.getX(), event.getY());

		touchPoint= CCDirector.sharedDirector().convertToGL(touchPoint);
		
		if(m_bTouched) {
			m_bTouched = false;
			
			// check!!
			if(m_Engine.checkCurrentUserDot() == Global.GAME_STATE_SUCCESS) {
				// Success!
				m_Engine.addCurrentSuccess();
				startTitleDrawing((short) 31);
				Global.m_nTimer = 0;
				m_bEngineDrawing = false;
				m_bUserDrawing = false;
				
				Global.m_nGameState = Global.GAME_STATE_ENGINE_THINKING;
				if(Global.m_nLevel == Global.FREE_LASTLEVEL) {
					Global.m_nGameState = Global.VIEW_GAMEOVER;
					GotoGameOver();
					return true;
				}
			}
			else {
				// Fail!
				startTitleDrawing((short) 33);
				Global.m_nGameState = Global.GAME_STATE_MISSING;
				m_bEngineDrawing = false;
				m_bUserDrawing = false;
			}
			
			// 
			initDotState();
			m_Engine.initUserDotData();
			Global.m_nCounter = 0;
			
		}
		return true; 
	}

	
	private CCSprite m_sprBack;
	
	/**
	 * Draws one radial tick of a ring between fSmallRadius and fLargeRadius, at fAngle degrees
	 * measured from the top and turning counterclockwise: 0 is the top, 90 the left and 270 the
	 * right. Adding 90 moves the start to the top, and subtracting 360 when the angle is positive
	 * changes the number but not the point.
	 */
	public void drawCircle(float fAngle, CGPoint ptCenter, GL10 g, float fSmallRadius, float fLargeRadius) {
		fAngle+=90;
		if(fAngle > 0)
			fAngle -= 360f;
		
		CGPoint ptStart = CGPoint.make(0, 0);
	    CGPoint ptEnd = CGPoint.make(0, 0);
		// outer point
		ptStart.x = (float) ( (fLargeRadius) * Math.cos( fAngle * 3.141592f / 180f) + ptCenter.x);
		ptStart.y = (float) ( fLargeRadius * Math.sin( fAngle * 3.141592f / 180f) + ptCenter.y);

		// inner point
		ptEnd.x = (float) ( (fSmallRadius) * Math.cos( fAngle * 3.141592f / 180f) + ptCenter.x);
		ptEnd.y = (float) ( fSmallRadius * Math.sin( fAngle * 3.141592f / 180f) + ptCenter.y);
		
		g.glLineWidth(1.5f);
		g.glPointSize(1);	
		CCDrawingPrimitives.ccDrawLine(g, ptStart, ptEnd);
		g.glLineWidth(1);
		g.glPointSize(1);

	}

	/**
	 * Draws one tick per degree around the pause sprite, up to 360 * timer / limit degrees.
	 * Example: limit 245 and timer 49 give 72 ticks, and the ring closes as draw reaches the
	 * game-over limit.
	 */
	public  void drawTimeProCircle(GL10 g) {
		//draw current time
		CGPoint ptCenter;
		ptCenter = m_sprPause.getPosition();
		for(float fAngle = 0; fAngle < 360f / (Global.GAME_PLAY_LIMIT_TIME + Global.m_nCurrentDotCount * 15) * Global.m_nTimer  ; fAngle++)
		   drawCircle(fAngle,ptCenter , g, 30f * Global.scaled_width , 43.f * Global.scaled_width);			
	}

	/**
	 * Grows the ring around the level sprite by 20 degrees per frame toward 360 / dot count per
	 * engine success, or toward a full 360 during a level-up. Example: 3 dots and 2 successes
	 * target 240 degrees, reached in 12 frames from 0.
	 */
	public  void drawLevelProSchedule(GL10 g) {
		//draw level progress
		
		float nLastAngle ;
		
		if(Global.m_bLevelUp)
			nLastAngle = 360f;
		else
			nLastAngle = 360f / Global.m_nCurrentDotCount * m_Engine.m_nCurrentSuccess;
		if(m_fEndLevelPro < nLastAngle ) {
			m_fEndLevelPro += 20;
			if(m_fEndLevelPro > nLastAngle )
				m_fEndLevelPro = nLastAngle;
		}
		for(float fAngle = 0; fAngle < m_fEndLevelPro; fAngle++)
			drawCircle(fAngle, m_sprLevel.getPosition(), g, 30f * Global.scaled_width , 43.f * Global.scaled_width);	
		
	}
	
	//
	public void GotoGameOver()
	{
		// Sends level, combo and score to the engine's leaderboard methods, then fades for 0.1 s
		// into a GamePauseLayer, the same layer used for pause. Callers set Global.m_nGameState to
		// VIEW_GAMEOVER before calling.
		m_Engine.addLeaderboardHighLevel();
		m_Engine.addLeaderboardHighCombo();
		m_Engine.addLeaderboardHighScore();
		
		Global.m_nPrevView = Global.VIEW_GAME;
		
		CCScene pScene = CCScene.node();
		GamePauseLayer layer = new GamePauseLayer();
	    pScene.addChild(layer, 0);
	    CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.1f, pScene, ccColor3B.ccBLACK));
	}
	
	public void GotoPause()
	{
		// Plays the click, stores VIEW_GAME in Global.m_nPrevView and fades to GamePauseLayer.
		// ccTouchesBegan sets VIEW_PAUSE first, which also stops draw's game logic.
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		Global.m_nPrevView = Global.VIEW_GAME;
		CCScene pScene = CCScene.node();
	    GamePauseLayer layer = new GamePauseLayer();
	    pScene.addChild(layer, 0);
	    CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.1f, pScene, ccColor3B.ccBLACK));
	}
	
	
}
