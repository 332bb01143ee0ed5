/*
 * Shows a full-screen splash image, then, after a fixed number of scheduled ticks, replaces the
 * scene with the main menu through a fade. It also builds the shared sparkle sprites that the main
 * menu's moving flashes later draw from Global. tick is scheduled in onEnter and unscheduled in
 * onExit.
 */
package moin.brain;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LogLayer extends CCLayer 
{
   private  int nGoNextSceneInterval;
	   
	/**
	 * Wraps tick so that schedule can call it each frame; onExit passes the same instance to
	 * unschedule.
	 */
	private UpdateCallback tickCallback = new UpdateCallback() {
        @Override
        public void update(float delta) {
            tick(delta);
        }
	};
    
    public LogLayer()
    {
    	// tell this layer we want touch events
        setIsTouchEnabled( true );

        CGSize s = CCDirector.sharedDirector().winSize();
        
        //background
        CCSprite infiAppsSprite = CCSprite.sprite("splash.png");
        infiAppsSprite.setPosition(CGPoint.make(s.width / 2, s.height / 2));
        // Scaled to twice Global's scale factors, which must already be set when this layer is
        // constructed.
        infiAppsSprite.setScaleX(Global.scaled_width * 2);
        infiAppsSprite.setScaleY(Global.scaled_height * 2);
        addChild(infiAppsSprite);
        
        nGoNextSceneInterval = 0;
        createSpriteSparkle();
        Global.m_nPrevView	= Global.VIEW_LOGO;
    }
    
    public void onEnter() {
        super.onEnter();
        schedule(tickCallback);
    }

    public synchronized void tick(float delta) {
    	
    	nGoNextSceneInterval++;
    	// Tested for equality so that the scene is replaced once, on the 20th tick, even if ticks
    	// keep arriving during the 1 s fade before onExit unschedules them.
    	if (nGoNextSceneInterval == 20)
    	{
    		 // Init Main Scene and the related Layer. 
            CCScene s = CCScene.node();            
            s.addChild(new MainLayer(), 0);
            
            // Replace Scene with fade transition on splash screen.
            CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1f, s, ccColor3B.ccBLACK));
    	}
    }
    public void onExit() {
        super.onExit();
        unschedule(tickCallback);
    }

    public void createSpriteSparkle()
	{
		// Eight sprites loaded from "01.png" to "08.png"; the count matches MovingPoint's color
		// kinds 0 to 7.
		Global.m_sprSparkle = new CCSprite[8];
		
		for (int i = 0; i < 8; i++)
		{
			String str	= "0" + (i + 1) + ".png";
			
			Global.m_sprSparkle[i] = CCSprite.sprite(str);			
		}
	}

}
