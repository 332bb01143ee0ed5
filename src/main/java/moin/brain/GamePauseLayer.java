/*
 * Shows the pause or game-over screen, chosen by Global.m_nGameState when the layer enters: a
 * background, moving flashes, a column of seven score labels and buttons that lead to other
 * layers. onEnter builds everything in a fixed order. draw then paints the background and flashes
 * by hand each frame and counts the score labels up one at a time, driven by m_nScoreCount and
 * seven done-flags. The button callbacks play a click, update the shared Global state fields and
 * replace the scene with a half-second fade to black. On a free version's last level, an offer
 * overlay is stacked on top, and both of its buttons remove it again.
 */
package moin.brain;

import android.content.Intent;
import android.net.Uri;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class GamePauseLayer extends CCLayer {
	/**
	 * Running value shown on whichever label is being counted. It is reset to 0 each time a label
	 * finishes, so the next label starts counting from zero.
	 */
	private int m_nScoreCount = 0;
	
	/**
	 * Done-flags in display order. draw works only on the first flag that is still false, so
	 * setting one to true early would skip that label's count-up and jump to the next.
	 */
	private boolean 	m_bLevelScore = false;
	private boolean 	m_bHighestComboScore = false;
	private boolean 	m_bClearScore = false;
	private boolean 	m_bTimeBonusScore = false;
	private boolean 	m_bComboBonusScore = false;
	private boolean 	m_bLevelBonusScore = false;
	private boolean 	m_bTotalScore = false;
	
	/**
	 * Value labels, created in addLabel and rewritten from draw. They are null before onEnter and
	 * again after onExit.
	 */
	public CCLabel 		m_lblLevel;
	public CCLabel 		m_lblHighCombo;
	public CCLabel 		m_lblClearScore;
	public CCLabel 		m_lblTimerBonus;
	public CCLabel 		m_lblComboBonus;
	public CCLabel 		m_lblLevelBonus;
	public CCLabel 		m_lblTotalScore;
	
	/**
	 * m_sprBack is visited inside draw rather than added as a child. Because the layer's own draw
	 * runs before its children are visited, the background stays behind the labels and buttons.
	 */
	public CCSprite		m_sprBack;
	/**
	 * m_sprAlph, m_sprText, m_menuOK and m_menuCancel are only assigned when addLabel builds the
	 * full-version overlay.
	 */
	public CCSprite		m_sprAlph;
	public CCSprite		m_sprText;
	public CCMenu		m_menuOK, m_menuCancel;
	/**
	 * Sized to Global.MOVINGFLASH_COUNT in createMovingFlash. draw and onExit index it up to that
	 * same count, so the array and the constant must agree.
	 */
	private MovingPoint		m_movingFlash[];

	/**
	 * Sets Global.m_nCurrentView to VIEW_GAMEOVER in both pause and game-over mode. The mode
	 * itself is read later from Global.m_nGameState.
	 */
	public GamePauseLayer() {
		StarterActivity.app.setHideAdView(true);
		setIsTouchEnabled( true );
		Global.m_nCurrentView = Global.VIEW_GAMEOVER;
	}

	public void onEnter() {
		// The order matters: the background, flashes and labels must exist before the first draw
		// call dereferences them. Labels come after buttons, so the overlay built at the end of
		// addLabel sits above everything else.
		super.onEnter();
		createSprite();
    	createMovingFlash();
		addButtons();
		addLabel();
	}
	
	/**
	 * Drops references to the sprites, menus and flashes so they can be collected, then asks for a
	 * collection before handing off to CCLayer.onExit.
	 */
	public void onExit() {
		m_sprBack		= null;
		m_sprAlph		= null;
		m_sprText		= null;
		m_menuCancel	= null;
		m_menuOK		= null;
		m_lblClearScore		= null;
		m_lblComboBonus		= null;
		m_lblHighCombo		= null;
		m_lblLevel			= null;
		m_lblLevelBonus		= null;
		m_lblTimerBonus		= null;
		m_lblTotalScore		= null;
		if ( m_movingFlash != null )
		{
			for ( int i = 0; i < Global.MOVINGFLASH_COUNT; i++ )
				m_movingFlash[i] = null;
		}
		System.gc();
	    super.onExit();
	}
	
	/**
	 * Runs every frame. It paints the background and each flash, then advances exactly one
	 * unfinished score label.
	 */
	public void draw(GL10 gl) {
		super.draw(gl);
		m_sprBack.visit(gl);
		for ( int i = 0; i < Global.MOVINGFLASH_COUNT; i++ )
			m_movingFlash[i].drawMovingFlash(gl);
		// Count the score labels up one after another, each in about 15 frames
		if ( m_bLevelScore == false ) {
			// Values under 15 rise by 1 per frame, and larger ones by a fifteenth of the target.
			// For example, level 7 takes 7 frames, while 3000 rises by 200 and takes 15 frames.
			// Integer division gives 20 a step of 1, so it takes 20 frames.
			if ( Global.m_nLevel < 15 )
				m_nScoreCount = m_nScoreCount + 1;
			else
				m_nScoreCount = m_nScoreCount + Global.m_nLevel / 15;
			// On overshoot the value is clamped to the exact target, so the final text is always
			// the real number. For example, 100 rises by 6 per frame, reaches 102 on frame 17 and
			// is shown as 100. A target of 0 or below finishes on the first frame.
			if ( m_nScoreCount >= Global.m_nLevel ) {
				m_bLevelScore = true;
				m_nScoreCount = Global.m_nLevel;
				m_lblLevel.setString( "" + m_nScoreCount );
				m_nScoreCount = 0;
	    		// The sound plays once per label, at the moment that label finishes.
	    		SoundEngine.sharedEngine().playEffect( Global.m_context, R.raw.s_move );
			}
			else
				m_lblLevel.setString( "" + m_nScoreCount );
		}
		else if ( m_bHighestComboScore == false ) {
			if ( Global.m_nHighestCombo < 15 )
				m_nScoreCount = m_nScoreCount + 1;
			else
				m_nScoreCount = m_nScoreCount + Global.m_nHighestCombo / 15;
			if ( m_nScoreCount >= Global.m_nHighestCombo ) {
				m_bHighestComboScore = true;
				m_nScoreCount = Global.m_nHighestCombo;
				m_lblHighCombo.setString( "" + m_nScoreCount );
				m_nScoreCount = 0;
	    		SoundEngine.sharedEngine().playEffect( Global.m_context, R.raw.s_move );
			}
			else
				m_lblHighCombo.setString( "" + m_nScoreCount );
		}
		else if ( m_bClearScore == false ) {
			if ( Global.m_nClearScore < 15 )
				m_nScoreCount = m_nScoreCount + 1;
			else
				m_nScoreCount = m_nScoreCount + Global.m_nClearScore / 15;
			if ( m_nScoreCount >= Global.m_nClearScore ) {
				m_bClearScore = true;
				m_nScoreCount = Global.m_nClearScore;
				m_lblClearScore.setString( "" + m_nScoreCount );
				m_nScoreCount = 0;
	    		SoundEngine.sharedEngine().playEffect( Global.m_context, R.raw.s_move );
			}
			else
				m_lblClearScore.setString( "" + m_nScoreCount );
		}
		else if ( m_bTimeBonusScore == false ) {
			if ( Global.m_nTimeBonus < 15 )
				m_nScoreCount = m_nScoreCount + 1;
			else
				m_nScoreCount = m_nScoreCount + Global.m_nTimeBonus / 15;
			if ( m_nScoreCount >= Global.m_nTimeBonus ) {
				m_bTimeBonusScore = true;
				m_nScoreCount = Global.m_nTimeBonus;
				m_lblTimerBonus.setString( "" + m_nScoreCount );
				m_nScoreCount = 0;
	    		SoundEngine.sharedEngine().playEffect( Global.m_context, R.raw.s_move );
			}
			else
				m_lblTimerBonus.setString( "" + m_nScoreCount );
		}
		else if ( m_bComboBonusScore == false ) {
			if ( Global.m_nComboBonus < 15 )
				m_nScoreCount = m_nScoreCount + 1;
			else
				m_nScoreCount = m_nScoreCount + Global.m_nComboBonus / 15;
			if ( m_nScoreCount >= Global.m_nComboBonus ) {
				m_bComboBonusScore = true;
				m_nScoreCount = Global.m_nComboBonus;
				m_lblComboBonus.setString( "" + m_nScoreCount );
				m_nScoreCount = 0;
	    		SoundEngine.sharedEngine().playEffect( Global.m_context, R.raw.s_move );
			}
			else
				m_lblComboBonus.setString( "" + m_nScoreCount );
		}
		else if ( m_bLevelBonusScore == false ) {
			if ( Global.m_nLevelBonus < 15 )
				m_nScoreCount = m_nScoreCount + 1;
			else
				m_nScoreCount = m_nScoreCount + Global.m_nLevelBonus / 15;
			if ( m_nScoreCount >= Global.m_nLevelBonus ) {
				m_bLevelBonusScore = true;
				m_nScoreCount = Global.m_nLevelBonus;
				m_lblLevelBonus.setString( "" + m_nScoreCount );
				m_nScoreCount = 0;
	    		SoundEngine.sharedEngine().playEffect( Global.m_context, R.raw.s_move );
			}
			else
				m_lblLevelBonus.setString( "" + m_nScoreCount );
		}
		else if ( m_bTotalScore == false ) {
			// The total is the last label in the chain. Once m_bTotalScore is true, draw only
			// paints the background and flashes.
			if ( Global.m_nTotalScore < 15 )
				m_nScoreCount = m_nScoreCount + 1;
			else
				m_nScoreCount = m_nScoreCount + Global.m_nTotalScore / 15;
			if ( m_nScoreCount >= Global.m_nTotalScore ) {
				m_bTotalScore = true;
				m_nScoreCount = Global.m_nTotalScore;
				m_lblTotalScore.setString( "" + m_nScoreCount );
				m_nScoreCount = 0;
	    		SoundEngine.sharedEngine().playEffect( Global.m_context, R.raw.s_move );
			}
			else
				m_lblTotalScore.setString( "" + m_nScoreCount );
		}
	}
	
	public void drawPlusingScore() {
		if ( Global.m_nGameState == Global.VIEW_PAUSE) {
			
		}
	}

    public void createSprite() {
    	// VIEW_PAUSE picks the pause background and VIEW_GAMEOVER the game-over one. Any other state
    	// leaves m_sprBack unassigned before the scale calls below. In that case draw() has no
    	// background to visit.
    	if (Global.m_nGameState == Global.VIEW_GAMEOVER){
    		m_sprBack		= CCSprite.sprite( "gameover_bg.png" );
    	} else if (Global.m_nGameState == Global.VIEW_PAUSE){
    		m_sprBack		= CCSprite.sprite( "pause_bg.png" );
    	}
		// The background is scaled by twice the shared scale factors and centred on the camera.
		m_sprBack.setScaleX( Global.scaled_width * 2 );
		m_sprBack.setScaleY( Global.scaled_height * 2 );
		m_sprBack.setPosition( Global.camera_width / 2,  Global.camera_height / 2);
    }
    
	/**
	 * Builds a fresh array on each onEnter, so re-entering the layer replaces any earlier flashes.
	 */
	public void createMovingFlash () {
		m_movingFlash = new MovingPoint[Global.MOVINGFLASH_COUNT];
		int i;
		for ( i = 0; i < Global.MOVINGFLASH_COUNT; i++ )
			m_movingFlash[i] = new MovingPoint();
	}
	
	/**
	 * Pause mode places four buttons at 1/5, 2/5, 3/5 and 4/5 of the camera width. Game-over mode
	 * places only Main at 1/5 and Replay at 4/5. All of them sit at 100 scaled units of height.
	 */
	public void addButtons() {
		
		if (Global.m_nGameState == Global.VIEW_PAUSE){
			// The selector string names the public method, taking one Object, that runs on a tap.
			// Renaming actionBack or the others requires changing these strings to match.
			CCMenuItemSprite menuItem_BACK_BTN = CCMenuItemSprite.item(CCSprite.sprite("button_back_normal.png"),
					CCSprite.sprite("button_back_pressed.png"),
					this,
					"actionBack");
			// Both axes use scaled_width, so the button keeps its aspect ratio whatever the
			// screen's height ratio is.
			menuItem_BACK_BTN.setScaleX( Global.scaled_width );
			menuItem_BACK_BTN.setScaleY( Global.scaled_width );
			CCMenu menu_BACK_BTN = CCMenu.menu(menuItem_BACK_BTN);
			menu_BACK_BTN.setPosition(Global.camera_width / 5.0f  * 1, 100 * Global.scaled_height);
			// With the item at the menu's origin, the menu's position alone decides where the
			// button appears.
			menuItem_BACK_BTN.setPosition(0,0);
			addChild(menu_BACK_BTN);
			
			CCMenuItemSprite menuItem_SETTING_BTN = CCMenuItemSprite.item(CCSprite.sprite("button_setting_normal.png"),
					CCSprite.sprite("button_setting_pressed.png"),
					this,
					"actionSetting");
			menuItem_SETTING_BTN.setScaleX( Global.scaled_width );
			menuItem_SETTING_BTN.setScaleY( Global.scaled_width );
			CCMenu menu_SETTING_BTN = CCMenu.menu(menuItem_SETTING_BTN);
			menu_SETTING_BTN.setPosition(Global.camera_width / 5.0f  * 2, 100 * Global.scaled_height);
			menuItem_SETTING_BTN.setPosition(0,0);
			addChild(menu_SETTING_BTN);
		}
		CCMenuItemSprite menuItem_MAIN_BTN = CCMenuItemSprite.item(CCSprite.sprite("button_main_normal.png"),
				CCSprite.sprite("button_main_pressed.png"),
				this,
				"actionMain");
		menuItem_MAIN_BTN.setScaleX( Global.scaled_width );
		menuItem_MAIN_BTN.setScaleY( Global.scaled_width );
		CCMenu menu_MAIN_BTN = CCMenu.menu(menuItem_MAIN_BTN);
		
		CCMenuItemSprite menuItem_REPLAY_BTN = CCMenuItemSprite.item(CCSprite.sprite("button_retry_normal.png"),
				CCSprite.sprite("button_retry_pressed.png"),
				this,
				"actionReplay");
		menuItem_REPLAY_BTN.setScaleX( Global.scaled_width );
		menuItem_REPLAY_BTN.setScaleY( Global.scaled_width );
		CCMenu menu_REPLAY_BTN = CCMenu.menu(menuItem_REPLAY_BTN);
		
		// Main and Replay are created in both modes, but only positioned here. Their position
		// depends on whether the back and setting buttons were added above.
		if (Global.m_nGameState == Global.VIEW_PAUSE){
			menu_MAIN_BTN.setPosition(Global.camera_width / 5.0f  * 3, 100 * Global.scaled_height);
			menuItem_MAIN_BTN.setPosition(0,0);
			menu_REPLAY_BTN.setPosition(Global.camera_width / 5.0f  * 4, 100 * Global.scaled_height);
			menuItem_REPLAY_BTN.setPosition(0,0);
		} else if (Global.m_nGameState == Global.VIEW_GAMEOVER){
			menu_MAIN_BTN.setPosition(Global.camera_width / 5.0f  * 1, 100 * Global.scaled_height);
			menuItem_MAIN_BTN.setPosition(0,0);
			menu_REPLAY_BTN.setPosition(Global.camera_width / 5.0f  * 4, 100 * Global.scaled_height);
			menuItem_REPLAY_BTN.setPosition(0,0);
		}
		addChild(menu_MAIN_BTN);
		addChild(menu_REPLAY_BTN);
	}
	/**
	 * Builds the score image and seven left-anchored value labels going down the screen. The first
	 * label sits at half the camera width plus 110 scaled units, 660 scaled units high.
	 */
	public void addLabel() {
		CCSprite sprScore = CCSprite.sprite( "score.png" );
		sprScore.setScaleX( Global.scaled_width );
		sprScore.setScaleY( Global.scaled_height );
		sprScore.setAnchorPoint( 0.0f, 1.0f );
		sprScore.setPosition( 65 * Global.scaled_width, 680 * Global.scaled_height );
		addChild( sprScore, 1 );
		// A font size of 48 scaled by width and cast to int. For example, a scaled_width of 0.5
		// gives 24.
		int nFontSize = (int)( 48.0f * Global.scaled_width );
		CGPoint ptValue = CGPoint.make( Global.camera_width / 2 + 110 * Global.scaled_width, 660 * Global.scaled_height );
		float fYInterval = 52.0f * Global.scaled_height;
		String strValue;
		
		// In state VIEW_PAUSE the labels start at their final values. Otherwise they start at "0".
		// In both cases draw() still counts them up from the start.
		if(Global.m_nGameState == Global.VIEW_PAUSE) strValue = "" + Global.m_nLevel;
		else strValue = "0";
		
		m_lblLevel = CCLabel.makeLabel( strValue, "BRITANIC.TTF", nFontSize );
		m_lblLevel.setAnchorPoint( 0.0f, 0.5f );
		m_lblLevel.setPosition( ptValue );
		addChild( m_lblLevel, 1 );

		// Rows are 52 scaled units apart, with an extra 35 after Level, after Highest Combo and
		// before Total. This groups the labels as 2, 4 and 1.
		ptValue.y = ptValue.y - fYInterval - 35 * Global.scaled_height;
		
		if(Global.m_nGameState == Global.VIEW_PAUSE) strValue = "" + Global.m_nHighestCombo;
		else strValue = "0";
		
		m_lblHighCombo = CCLabel.makeLabel( strValue, "BRITANIC.TTF", nFontSize );
		m_lblHighCombo.setAnchorPoint( 0.0f, 0.5f );
		m_lblHighCombo.setPosition( ptValue );
		addChild( m_lblHighCombo, 1 );

        ptValue.y = ptValue.y - fYInterval - 35 * Global.scaled_height;
        
        if(Global.m_nGameState == Global.VIEW_PAUSE) strValue = "" + Global.m_nClearScore;
		else strValue = "0";

		m_lblClearScore = CCLabel.makeLabel( strValue, "BRITANIC.TTF", nFontSize );
		m_lblClearScore.setAnchorPoint( 0.0f, 0.5f );
		m_lblClearScore.setPosition( ptValue );
		addChild( m_lblClearScore, 1 );

        ptValue.y -= fYInterval;
        
        if(Global.m_nGameState == Global.VIEW_PAUSE) strValue = "" + Global.m_nTimeBonus;
		else strValue = "0";
		
		m_lblTimerBonus = CCLabel.makeLabel( strValue, "BRITANIC.TTF", nFontSize );
		m_lblTimerBonus.setAnchorPoint( 0.0f, 0.5f );
		m_lblTimerBonus.setPosition( ptValue );
		addChild( m_lblTimerBonus, 1 );

        ptValue.y -= fYInterval;
        
        if(Global.m_nGameState == Global.VIEW_PAUSE) strValue = "" + Global.m_nComboBonus;
		else strValue = "0";
		
		m_lblComboBonus = CCLabel.makeLabel( strValue, "BRITANIC.TTF", nFontSize );
		m_lblComboBonus.setAnchorPoint( 0.0f, 0.5f );
		m_lblComboBonus.setPosition( ptValue );
		addChild( m_lblComboBonus, 1 );

        ptValue.y -= fYInterval;
        
        if(Global.m_nGameState == Global.VIEW_PAUSE) strValue = "" + Global.m_nLevelBonus;
		else strValue = "0";
        
		m_lblLevelBonus = CCLabel.makeLabel( strValue, "BRITANIC.TTF", nFontSize );
		m_lblLevelBonus.setAnchorPoint( 0.0f, 0.5f );
		m_lblLevelBonus.setPosition( ptValue );
		addChild( m_lblLevelBonus, 1 );

        ptValue.y = ptValue.y - fYInterval - 35 * Global.scaled_height;
        
        if(Global.m_nGameState == Global.VIEW_PAUSE) strValue = "" + Global.m_nTotalScore;
		else strValue = "0";
		
		m_lblTotalScore = CCLabel.makeLabel( strValue, "BRITANIC.TTF", nFontSize );
		m_lblTotalScore.setAnchorPoint( 0.0f, 0.5f );
		m_lblTotalScore.setPosition( ptValue );
		addChild( m_lblTotalScore, 1 );

	    // Free version on its last level: offer the full version over the game-over screen
	    if ( Global.m_bFreeVersion == true && Global.m_nLevel == Global.FREE_LASTLEVEL && Global.m_nGameState == Global.VIEW_GAMEOVER ) {
	    	// The dimming sprite and text use z 2 and the OK and Cancel menus use z 3. They cover
	    	// the labels (z 1) and the buttons added in addButtons.
	    	m_sprAlph = CCSprite.sprite( "black_alpha.png" );
	    	m_sprAlph.setPosition( Global.camera_width / 2, Global.camera_height / 2 );
	    	m_sprAlph.setScaleX( Global.scaled_width * 2 );
	    	m_sprAlph.setScaleY( Global.scaled_height * 2 );
	    	addChild( m_sprAlph, 2 );
	    	
	    	m_sprText = CCSprite.sprite( "fullversion.png" );
	    	m_sprText.setPosition( Global.camera_width / 2, 500 * Global.scaled_height );
	    	m_sprText.setScaleX( Global.scaled_width );
	    	m_sprText.setScaleY( Global.scaled_width );
	    	addChild( m_sprText, 2 );
	    	
			CCMenuItemSprite menuItemOk = CCMenuItemSprite.item( CCSprite.sprite("btn_ok_1.png"),
					CCSprite.sprite("btn_ok_2.png"),
					this,
					"actionOk" );
			menuItemOk.setScaleX( Global.scaled_width );
			menuItemOk.setScaleY( Global.scaled_width );
			m_menuOK = CCMenu.menu( menuItemOk );
			// OK sits at 200 and Cancel at 440 scaled units across, both 400 scaled units high.
			m_menuOK.setPosition(200 * Global.scaled_width, 400 * Global.scaled_height);
			menuItemOk.setPosition( 0, 0 );
			addChild( m_menuOK, 3 );
			
			CCMenuItemSprite menuItemCancel = CCMenuItemSprite.item( CCSprite.sprite("btn_cancel_1.png"),
					CCSprite.sprite("btn_cancel_2.png"),
					this,
					"actionCancel" );
			menuItemCancel.setScaleX( Global.scaled_width );
			menuItemCancel.setScaleY( Global.scaled_width );
			m_menuCancel = CCMenu.menu( menuItemCancel );
			m_menuCancel.setPosition( 440 * Global.scaled_width, 400 * Global.scaled_height );
			menuItemCancel.setPosition( 0, 0 );
			addChild( m_menuCancel, 3 );
	    }
	}
	
	/**
	 * Only reachable in pause mode, because addButtons adds the back button only for VIEW_PAUSE.
	 * It sets m_nPrevView to VIEW_PAUSE and starts a new GameLayer.
	 */
	public void actionBack (Object sender) {
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		// The state is set before GameLayer is constructed, so its constructor sees it.
		Global.m_nGameState = Global.GAME_STATE_ENGINE_THINKING;
		Global.m_nPrevView = Global.VIEW_PAUSE;
		
		CCScene pScene = CCScene.node();
		pScene.addChild( new GameLayer(), 0);
		CCDirector.sharedDirector().replaceScene( CCFadeTransition.transition(0.5f, pScene, ccColor3B.ccBLACK));
	}
	
	/**
	 * The SettingLayer is constructed before m_nPrevView is set to VIEW_PAUSE below, so its
	 * constructor still sees the earlier value.
	 */
	public void actionSetting (Object sender) {
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		CCScene pScene = CCScene.node();
		pScene.addChild( new SettingLayer(), 0);
		CCDirector.sharedDirector().replaceScene( CCFadeTransition.transition(0.5f, pScene, ccColor3B.ccBLACK));
		
		Global.m_nPrevView = Global.VIEW_PAUSE;
	}
	
	public void actionMain (Object sender) {
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		CCScene pScene = CCScene.node();
		pScene.addChild( new MainLayer(), 0);
		CCDirector.sharedDirector().replaceScene( CCFadeTransition.transition(0.5f, pScene, ccColor3B.ccBLACK) );
		
		// This records VIEW_PAUSE or VIEW_GAMEOVER for the screen being left. It is assigned after
		// MainLayer was constructed, so that constructor still sees the earlier value.
		Global.m_nPrevView = Global.m_nGameState;
	}
	
	public void actionReplay (Object sender) {
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		Global.m_nGameState = Global.GAME_STATE_NEWGAME;
		// The state was just set, so this always stores GAME_STATE_NEWGAME.
		Global.m_nPrevView = Global.m_nGameState;
		
		CCScene pScene = CCScene.node();
		pScene.addChild( new GameLayer(), 0);
		CCDirector.sharedDirector().replaceScene( CCFadeTransition.transition(0.5f, pScene, ccColor3B.ccBLACK) );
	}
	
	/**
	 * Opens the market URI with an ACTION_VIEW intent through Global.m_context, then tears down
	 * the overlay exactly as actionCancel does.
	 */
	public void actionOk( Object pSender ) {
		Uri uri = Uri.parse( "market://details?id=com.example.fullgame" );
		Intent it = new Intent( Intent.ACTION_VIEW, uri );
		Global.m_context.startActivity( it );
		
		// All four overlay nodes are removed with cleanup, which leaves the score screen
		// underneath usable again.
		m_sprAlph.removeFromParentAndCleanup( true );
		m_sprText.removeFromParentAndCleanup( true );
		m_menuCancel.removeFromParentAndCleanup( true );
		m_menuOK.removeFromParentAndCleanup( true );
	}
	
	/**
	 * Only reachable from the overlay's Cancel button, so the four overlay fields are assigned
	 * whenever this runs.
	 */
	public void actionCancel( Object pSender ) {
		m_sprAlph.removeFromParentAndCleanup( true );
		m_sprText.removeFromParentAndCleanup( true );
		m_menuCancel.removeFromParentAndCleanup( true );
		m_menuOK.removeFromParentAndCleanup( true );
	}
}
