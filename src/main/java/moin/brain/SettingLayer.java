/*
 * Builds the settings screen: a full-screen background, a back button and two horizontal sliders
 * whose thumbs set the sound-effect and background-music volumes kept in Global. onEnter creates
 * every sprite, and draw paints the background and the moving flashes each frame. The touch
 * handlers share a small drag state: ccTouchesBegan picks which thumb was hit, ccTouchesMoved
 * slides that thumb along its track, and ccTouchesEnded turns both thumb positions back into
 * volumes. The back button saves the settings and returns to the main menu or the pause screen,
 * depending on Global.m_nPrevView.
 */
package moin.brain;

import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class SettingLayer extends CCLayer {

	/**
	 * Never added as a child; draw visits it directly, so it paints before the children at z 1 and
	 * 2 and stays beneath the sliders and the back button.
	 */
	private CCSprite m_sprBack;
	private CCSprite m_sprSliderBGMBack;		// part of ruler
	private CCSprite m_sprSliderEffBack;		// part of ruler
	private CCSprite m_sprBGMSliderBtn;		// slide to adjust sound of background music
	private CCSprite m_sprEffSliderBtn;		// slide to adjust sound of effect
	
	/**
	 * Drag flags: ccTouchesBegan sets at most one of them, and each is cleared when its drag
	 * leaves the track or when the touch ends.
	 */
	private boolean m_bTouchedEff;
	private boolean m_bTouchedBGM;
	
	/**
	 * One MovingPoint per Global.MOVINGFLASH_COUNT, drawn over the background in draw.
	 */
	private MovingPoint m_movingFlash[];
	/**
	 * Runs before onEnter, so it only sets flags and the view id; asking the activity to hide its
	 * ad view posts message code 0 to its handler.
	 */
	public SettingLayer () {
		StarterActivity.app.setHideAdView(true);
		this.setIsTouchEnabled(true);
		this.setIsKeyEnabled(true);
		// setting view id
		Global.m_nCurrentView = Global.VIEW_SETTING;
	}
	
	public void createSprite () {
		m_sprBack = CCSprite.sprite("setting_bg.png");
		// The background is scaled by twice the screen scale factors on both axes, so it is
		// stretched to the screen's aspect rather than keeping its own.
		m_sprBack.setScaleX(Global.scaled_width*2);
		m_sprBack.setScaleY(Global.scaled_height*2);
		m_sprBack.setPosition(Global.camera_width/2.0f, Global.camera_height/2.0f);
	}
	
	public void createMovingFlash () {
		// onExit empties these entries, and onEnter calls this again on the next entry to refill
		// them.
		m_movingFlash = new MovingPoint[Global.MOVINGFLASH_COUNT];
		for (int i = 0; i < Global.MOVINGFLASH_COUNT; i++)
			m_movingFlash[i] = new MovingPoint();
	}
	
	@Override
	public void onEnter () {
		super.onEnter();
		// Must run before the first draw and the first touch, since draw and the touch handlers
		// dereference these sprites and the flash points.
		createSprite ();
		addBackground ();
		addSlider ();
		createMovingFlash ();
		m_bTouchedBGM = false;
		m_bTouchedBGM = false;
	}
	
	@Override
	public void onExit () {
		// Dropping the sprite references, then running a GC once the layer has exited, lets their
		// memory be reclaimed.
		m_sprSliderBGMBack = null;
		m_sprSliderEffBack = null;
		m_sprBGMSliderBtn = null;
		m_sprEffSliderBtn = null;
		m_sprBack = null;
		
		if (m_movingFlash != null) {
			for (int i = 0; i < Global.MOVINGFLASH_COUNT; i++)
				m_movingFlash[i] = null;	
		}
		super.onExit();
		System.gc();
	}
	
	@Override
	public void draw (GL10 gl) {
		super.draw(gl);
		// Re-centred on every frame from Global's camera size rather than only when it is created.
		m_sprBack.setPosition(Global.camera_width/2.0f, Global.camera_height/2.0f);
		m_sprBack.visit(gl);
		
		for (int i = 0; i < Global.MOVINGFLASH_COUNT; i++)
			m_movingFlash[i].drawMovingFlash(gl);
	}
	
	
	/* add background of this layer */
	public void addBackground () {
		
		// The selector is looked up by name, so renaming actionBack without updating this string
		// breaks the back button.
		CCMenuItemSprite menuItemBack = CCMenuItemSprite.item(CCSprite.sprite("button_back_normal.png"), CCSprite.sprite("button_back_pressed.png"), this, "actionBack");
		menuItemBack.setScaleX(Global.scaled_width);
		menuItemBack.setScaleY(Global.scaled_width);
		CCMenu menuBack = CCMenu.menu(menuItemBack);
		menuItemBack.setPosition(0.0f*Global.scaled_width, 0*Global.scaled_height);
		// The item sits at the menu's origin, so the menu position alone places the button at 128
		// by 100 design units, scaled to the screen.
		menuBack.setPosition(128.0f*Global.scaled_width, 100.0f*Global.scaled_height);
		addChild (menuBack, 1);
		
	}
	

	/* add slider things to control sound volume; the slider track is 226 units wide */
	public void addSlider () {
		CCSprite sprSFX = CCSprite.sprite("sfx.png");
		sprSFX.setScaleX(Global.scaled_width);
		sprSFX.setScaleY(Global.scaled_width);
		sprSFX.setPosition(Global.camera_width*0.25f, Global.scaled_height*415);
		addChild(sprSFX, 1);
		
		m_sprSliderEffBack = CCSprite.sprite("setting_slider_background.png");
		m_sprSliderEffBack.setScaleX(Global.scaled_width);
		m_sprSliderEffBack.setScaleY(Global.scaled_width);
		// Both tracks share the x of 410 scaled units; setSoundVolumes depends on this when it
		// measures both thumbs from the music track's left end.
		m_sprSliderEffBack.setPosition(410*Global.scaled_width, Global.scaled_height*415);
		addChild(m_sprSliderEffBack, 1);
		
		m_sprEffSliderBtn = CCSprite.sprite("setting_slider_thumb_normal.png");
		m_sprEffSliderBtn.setScaleX(Global.scaled_width);
		m_sprEffSliderBtn.setScaleY(Global.scaled_width);
		
		// Maps a volume to a thumb x as the track's left end plus volume times the track width.
		// With scaled_width 1: volume 0 gives 297, volume 0.5 gives 410 (the centre) and volume 1
		// gives 523.
		float fXpos = m_sprSliderEffBack.getPosition().x - Global.scaled_width*226.0f/2 + Global.scaled_width*226.0f*Global.fEffectVolume;
		m_sprEffSliderBtn.setPosition(fXpos, Global.scaled_height*415);
		// Z order 2 keeps the thumb above its track at z 1.
		addChild(m_sprEffSliderBtn, 2);
		
		CCSprite sprBGM = CCSprite.sprite("bgm.png");
		sprBGM.setScaleX(Global.scaled_width);
		sprBGM.setScaleY(Global.scaled_width);
		sprBGM.setPosition(Global.camera_width*0.25f, Global.scaled_height*555);
		addChild(sprBGM, 1);
		
		m_sprSliderBGMBack = CCSprite.sprite("setting_slider_background.png");
		m_sprSliderBGMBack.setScaleX(Global.scaled_width);
		m_sprSliderBGMBack.setScaleY(Global.scaled_width);
		m_sprSliderBGMBack.setPosition(410*Global.scaled_width, Global.scaled_height*555);
		addChild(m_sprSliderBGMBack, 1);
		
		m_sprBGMSliderBtn = CCSprite.sprite("setting_slider_thumb_normal.png");
		m_sprBGMSliderBtn.setScaleX(Global.scaled_width);
		m_sprBGMSliderBtn.setScaleY(Global.scaled_width);
		fXpos = m_sprSliderBGMBack.getPosition().x - Global.scaled_width*226.0f/2 + Global.scaled_width*226.0f*Global.fBGMVolume;
		m_sprBGMSliderBtn.setPosition(fXpos, Global.scaled_height*555);		
		addChild(m_sprBGMSliderBtn, 2);
	}
	
	/* 'back' button action on SettingLayer */
	public void actionBack (Object sender) {
		
		// for play click sound
		Global.m_mediaBtnClick.start();
		// The click plays at the effect volume, the same value the slider sets.
		Global.m_mediaBtnClick.setVolume(Global.fEffectVolume, Global.fEffectVolume);
		
		// VIEW_MAIN returns to MainLayer and VIEW_PAUSE to GamePauseLayer. Any other previous view
		// leaves the scene unchanged, but the settings are still saved.
		if (Global.m_nPrevView == Global.VIEW_MAIN) {
			CCScene scene = CCScene.node();

			scene.addChild(new MainLayer(), 0);
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene, ccColor3B.ccBLACK));
		} else if (Global.m_nPrevView == Global.VIEW_PAUSE) {
			CCScene scene = CCScene.node();

			scene.addChild(new GamePauseLayer(), 0);
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene, ccColor3B.ccBLACK));
		}
		
		/* save current game info */
		StarterActivity.writeGameInfo();
		// Recorded after saving so that the next screen can tell it was opened from settings.
		Global.m_nPrevView = Global.VIEW_SETTING;
	}
	
	public void setEffSpriteBtnImage (boolean bTouched) {
		// The shared texture cache loads each thumb image once and returns the cached texture on
		// later calls, so swapping images while dragging does not reload files.
		if (bTouched == true)
			m_sprEffSliderBtn.setTexture(CCTextureCache.sharedTextureCache().addImage("setting_slider_thumb_pressed.png"));
		else
			m_sprEffSliderBtn.setTexture(CCTextureCache.sharedTextureCache().addImage("setting_slider_thumb_normal.png"));
	}
	public void setBGMSpriteBtnImage (boolean bTouched) {
		if (bTouched == true)
			m_sprBGMSliderBtn.setTexture(CCTextureCache.sharedTextureCache().addImage("setting_slider_thumb_pressed.png"));
		else
			m_sprBGMSliderBtn.setTexture(CCTextureCache.sharedTextureCache().addImage("setting_slider_thumb_normal.png"));
	}
	
	@Override
	public boolean ccTouchesBegan (MotionEvent event) {
		CGPoint touchPoint = CGPoint.ccp(event.getX(), event.getY());
		// Android reports y from the top of the screen; convertToGL flips it into cocos2d's
		// bottom-left coordinates that the sprite positions use.
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);		
		
		// Hit box is a square centred on the thumb whose side is the thumb's texture width times
		// scaled_width; the width is used for the height too.
		CGRect rtContainer = CGRect.make(m_sprEffSliderBtn.getPosition().x - m_sprEffSliderBtn.getTextureRect().size.width*Global.scaled_width/2, m_sprEffSliderBtn.getPosition().y - m_sprEffSliderBtn.getTextureRect().size.width*Global.scaled_width/2, m_sprEffSliderBtn.getTextureRect().size.width*Global.scaled_width, m_sprEffSliderBtn.getTextureRect().size.width*Global.scaled_width);
		// The effect thumb is tested first, and the music thumb only when the effect thumb misses,
		// so one touch starts at most one drag.
		if (rtContainer.contains(touchPoint.x, touchPoint.y)) {
			m_bTouchedEff = true;
			setEffSpriteBtnImage(true);
		} else {
			rtContainer = CGRect.make(m_sprBGMSliderBtn.getPosition().x - m_sprBGMSliderBtn.getTextureRect().size.width*Global.scaled_width/2, m_sprBGMSliderBtn.getPosition().y - m_sprBGMSliderBtn.getTextureRect().size.width*Global.scaled_width/2, m_sprBGMSliderBtn.getTextureRect().size.width*Global.scaled_width, m_sprBGMSliderBtn.getTextureRect().size.width*Global.scaled_width);
			if (rtContainer.contains(touchPoint.x, touchPoint.y)) {
				m_bTouchedBGM = true;
				setBGMSpriteBtnImage(true);
			}
		}
		// Returning true claims the touch so moves and the end reach this layer.
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved (MotionEvent event) {
		CGPoint touchPoint = CGPoint.ccp(event.getX(), event.getY());
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
		// Only the thumb's x follows the finger; its y stays on its row.
		if (m_bTouchedBGM == true) {
			// Leaving the track's span (its centre plus or minus half its scaled texture width)
			// ends the drag: the thumb stays where it was last placed, and later moves are ignored
			// until a new touch-begin.
			if (touchPoint.x < m_sprSliderBGMBack.getPosition().x - m_sprSliderBGMBack.getTextureRect().size.width*Global.scaled_width/2 || touchPoint.x > m_sprSliderBGMBack.getPosition().x + m_sprSliderBGMBack.getTextureRect().size.width*Global.scaled_width/2)
				m_bTouchedBGM = false;
			else
				m_sprBGMSliderBtn.setPosition(touchPoint.x, m_sprBGMSliderBtn.getPosition().y);
		} else if (m_bTouchedEff == true) {
			if (touchPoint.x < m_sprSliderEffBack.getPosition().x - m_sprSliderEffBack.getTextureRect().size.width*Global.scaled_width/2 || touchPoint.x > m_sprSliderEffBack.getPosition().x + m_sprSliderEffBack.getTextureRect().size.width*Global.scaled_width/2)
				m_bTouchedEff = false;
			else
				m_sprEffSliderBtn.setPosition(touchPoint.x, m_sprEffSliderBtn.getPosition().y);
		}	
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded (MotionEvent event) {
		// Both flags and images reset whether or not a thumb was dragged, and the volumes are
		// recomputed from wherever the thumbs now rest.
		m_bTouchedBGM = false;
		m_bTouchedEff = false;
		setEffSpriteBtnImage(false);
		setBGMSpriteBtnImage(false);
		setSoundVolumes();
		return true;
	}
	
	/* set sound of bgm and effect with current value of slider 'thumb' */
	public void setSoundVolumes () {
		// The inverse of the mapping in addSlider. With scaled_width 1 the left end is 297, so a
		// thumb at 410 gives (410 - 297) / 226 = 0.5.
		float xFirstPOS = m_sprSliderBGMBack.getPosition().x - Global.scaled_width*226.0f/2;
		
		Global.fBGMVolume = (m_sprBGMSliderBtn.getPosition().x - xFirstPOS)/(Global.scaled_width*226.0f);
		Global.fEffectVolume = (m_sprEffSliderBtn.getPosition().x - xFirstPOS)/(Global.scaled_width*226.0f);
		
		// Only the music player is updated here; the effect volume is stored in Global and applied
		// when an effect is played, as actionBack does for its click.
		Global.m_mediaBGM.setVolume(Global.fBGMVolume, Global.fBGMVolume);
	}
}
