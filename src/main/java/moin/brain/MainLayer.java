/*
 * Main menu layer: each frame it draws a scaled background and seventy drifting sparkle points,
 * and its buttons lead to the game or settings scene. The constructor only records the view and
 * shows the ad view. Sprites, flashes and buttons are built in onEnter and released in onExit, so
 * draw depends on onEnter having run. The sparkles reuse the sprites that LogLayer stored in
 * Global.m_sprSparkle, and each button action plays the shared click sound before replacing the
 * scene with a fade.
 */
package moin.brain;

import android.content.Intent;
import android.net.Uri;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

class MainLayer extends CCLayer 
{
	private CCSprite m_sprBack;
	
	private MovingPoint[] m_movingFlash;
	
	public MainLayer()
	{
		
		// Passes false before anything else, so StarterActivity.app must already exist when this
		// layer is built.
		StarterActivity.app.setHideAdView(false);
		
		setIsTouchEnabled( true );

		Global.m_nPrevView	= Global.VIEW_MAIN;
		Global.m_nCurrentView	= Global.VIEW_MAIN;
	}
	
	//create sprites of moving flash
	public void createMovingFlash()
	{
		m_movingFlash	= new MovingPoint[Global.MOVINGFLASH_COUNT];

		for (int i = 0; i < Global.MOVINGFLASH_COUNT; i++)
			m_movingFlash[i]	= new MovingPoint();
	}
	
	public void onEnter()
	{
		super.onEnter();
		
		// Sets the touch flag directly, on top of the setIsTouchEnabled call in the constructor.
		isTouchEnabled_	= true;
		
		createSprite();
		
		createMovingFlash();
		
		addBackground();
		
		addButtons();
	}
	
	public void onExit()
	{
		m_sprBack	= null;

		if (m_movingFlash != null)
		{
			for (int i = 0; i < Global.MOVINGFLASH_COUNT; i++)
				m_movingFlash[i]	= null;
		}
		System.gc();
		
		super.onExit();
	}
	
	/**
	 * The background is not a child node, so it is positioned and visited here by hand after
	 * super.draw; the flashes are then visited over it, and each call also moves its point on by
	 * one frame.
	 */
	public void draw(GL10 gl) {
		
		super.draw(gl);

		//draw background
		m_sprBack.setPosition(Global.camera_width / 2, Global.camera_height / 2);
		m_sprBack.visit(gl);

		//draw moving flash
		for(int i = 0; i < Global.MOVINGFLASH_COUNT; i++)
			m_movingFlash[i].drawMovingFlash(gl);
	}
	
	public void createSprite()
	{
		m_sprBack	= CCSprite.sprite("main_bg.png");
		// Each axis uses its own factor so the background fills the screen, unlike the buttons
		// below.
		m_sprBack.setScaleX(Global.scaled_width * 2);
		m_sprBack.setScaleY(Global.scaled_height * 2);
		m_sprBack.setPosition(Global.camera_width / 2, Global.camera_height / 2);
	}
	
	public void addBackground()
	{
		//copyright
		CCSprite sprCopyright	= CCSprite.sprite("main_copyright.png");
		// Both axes use scaled_width so the image keeps its aspect ratio; the y value of 40 is a
		// design-space coordinate scaled by the height factor.
		sprCopyright.setScaleX(Global.scaled_width);
		sprCopyright.setScaleY(Global.scaled_width);
		sprCopyright.setPosition(Global.camera_width / 2, 40 * Global.scaled_height);
		addChild(sprCopyright, 1);
	}
	
	public void addButtons()
	{
		//start button
		CCMenuItemImage btnStart	= CCMenuItemImage.item("btn_start_1.png", "btn_start_2.png", this, "actionStart");
		btnStart.setScaleX(Global.scaled_width);
		btnStart.setScaleY(Global.scaled_width);
		// Each button starts 50 points off center and moves 50 back over 3 s with bounce easing
		// (start and more-apps from the right, settings from the left), so all three end at x =
		// camera_width / 2.
		btnStart.setPosition(Global.camera_width / 2 + 50, 540 * Global.scaled_height);
		
		CCMoveBy dropStartBtn = CCMoveBy.action(3.f, CGPoint.make(-50, 0));
		CCEaseBounceOut easeDropStartBtn = CCEaseBounceOut.action(dropStartBtn);
		btnStart.runAction(easeDropStartBtn);
		
		//setting button
		CCMenuItemImage btnSelect	= CCMenuItemImage.item("btn_setting_1.png", "btn_setting_2.png", this, "actionSelect");
		btnSelect.setScaleX(Global.scaled_width);
		btnSelect.setScaleY(Global.scaled_width);
		btnSelect.setPosition(Global.camera_width / 2 - 50, 400 * Global.scaled_height);
		
		CCMoveBy dropSelectBtn = CCMoveBy.action(3.f, CGPoint.make(50, 0));
		CCEaseBounceOut easeDropSelectBtn = CCEaseBounceOut.action(dropSelectBtn);
		btnSelect.runAction(easeDropSelectBtn);
		
		//more apps button
		CCMenuItemImage btnMoreApps	= CCMenuItemImage.item("btn_moreapps_1.png", "btn_moreapps_2.png", this, "actionMoreApps");
		btnMoreApps.setScaleX(Global.scaled_width);
		btnMoreApps.setScaleY(Global.scaled_width);
		btnMoreApps.setPosition(Global.camera_width / 2 + 50, 260 * Global.scaled_height);
		
		CCMoveBy dropMoreAppsBtn = CCMoveBy.action(3.f, CGPoint.make(-50, 0));
		CCEaseBounceOut easeDropMoreAppsBtn = CCEaseBounceOut.action(dropMoreAppsBtn);
		btnMoreApps.runAction(easeDropMoreAppsBtn);
		
		// Built and animated like the other buttons, but hidden.
		btnMoreApps.setVisible(false);
		
		//add buttons 
		CCMenu menu	= CCMenu.menu(btnStart, btnSelect, btnMoreApps);
		// Placing the menu at the origin makes the item positions above act as layer coordinates.
		menu.setPosition(0, 0);
		
		addChild(menu, 3);
	}
	
	public void actionStart(Object sender)
	{
		// Tells the game scene to begin a new game rather than continue one.
		Global.m_nPrevView	= Global.VIEW_MAIN;
		Global.m_nGameState	= Global.GAME_STATE_NEWGAME;
		
		//play button click effect!
		Global.m_mediaBtnClick.start();
		// The effect volume is applied to both channels right after playback starts.
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		//create game scene.
		CCScene s	= CCScene.node();
		s.addChild(new GameLayer(), 0);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, s, ccColor3B.ccBLACK));
	}

	public void actionSelect(Object sender)
	{
		Global.m_nPrevView	= Global.VIEW_MAIN;
		
		//play buton click effect!
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		//create setting scene.
		CCScene s	= CCScene.node();
		s.addChild(new SettingLayer(), 0);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1.0f, s, ccColor3B.ccBLACK));
	}
	
	/**
	 * Plays the click sound and records the view, but changes no scene.
	 */
	public void actionLeaderboards(Object sender)
	{
		//play button click effect!
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		Global.m_nPrevView	= Global.VIEW_MAIN;
		System.gc();
	}
	
	public void actionArchievements(Object sender)
	{
		//play button click effect!
		Global.m_mediaBtnClick.start();
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		System.gc();
		
		Global.m_nPrevView	= Global.VIEW_MAIN;
	}
	
	public void actionMoreApps(Object sender)
	{
		// Opens a store listing through an ACTION_VIEW intent on Global.m_context, which must be
		// set before this runs.
		Uri uri = Uri.parse("market://details?id=com.DotLocker");
		Intent intent	= new Intent(Intent.ACTION_VIEW, uri);
	    Global.m_context.startActivity(intent);
	}
}
