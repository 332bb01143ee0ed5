/*
 * Android entry activity that hosts the cocos2d GL view, creates the MediaPlayers used by the
 * game, computes screen scale factors and loads saved settings and records into Global, then
 * starts the first scene with LogLayer. Lifecycle callbacks pause and restart the background music
 * together with the GL director, and onDestroy releases every player and texture. writeGameInfo
 * and readGameInfo share one SharedPreferences file, so volumes and high scores survive restarts.
 * The back key from any view other than the main one goes straight to MainLayer.
 */
package moin.brain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.ccColor3B;

public class StarterActivity extends Activity {

	/**
	 * Static handle to the running activity, assigned first in onCreate; SettingLayer reaches
	 * setHideAdView through it.
	 */
	public static StarterActivity app;
	/**
	 * Private copies of the screen size and scale factors; getScaledCoordinate also copies them
	 * into Global, where the layers read them.
	 */
	private static int camera_height, camera_width;
	private static float scaled_height, scaled_width;
	
	
	/**
	 * False between onStart and onStop, true once the activity is no longer visible.
	 */
	protected static boolean isFinished;
	private CCGLSurfaceView mGLSurfaceView;
	
	/**
	 * Created on the main thread during construction, so it receives the 0 or 1 codes that
	 * setHideAdView posts on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	app = this;
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        System.gc();
		
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        
        mGLSurfaceView = new CCGLSurfaceView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layout.addView(mGLSurfaceView);

      	setContentView(layout);
        // The director must know this activity first: Global's sprites load their images through it
        // and readGameInfo reads the preferences through it.
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
        // The players must exist before onResume, which follows onCreate and starts the background
        // music at once.
        initMediaPlayer ();
        // Fills Global's screen size and scale factors before any scene is started; SettingLayer
        // positions and scales its sprites from them.
        getScaledCoordinate ();
        readGameInfo ();
        CCScene scene = CCScene.node();
        scene.addChild(new LogLayer());
        CCDirector.sharedDirector().runWithScene(scene);
        
        // Set only after the first scene is running, so nothing reached during this method can
        // read Global.m_context yet.
        Global.m_context = this;
    }

    @Override
    protected void onStart() {
		super.onStart();
		isFinished = false;
	}

    @Override
    protected void onStop() {
		isFinished = true;
		super.onStop();
	}
    
    @Override
    public void onPause() {
        super.onPause();
        // Music stops whenever the activity leaves the foreground. It is paused, not stopped, since
        // a stopped player refuses start() in onResume until it is prepared again.
        Global.m_mediaBGM.pause();
        CCDirector.sharedDirector().onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (Global.m_mediaBGM.isPlaying()) {
        	Global.m_mediaBGM.stop();
            }
        // Restarts the music looping at the saved BGM volume each time the activity comes to the
        // foreground.
        Global.m_mediaBGM.start();
        Global.m_mediaBGM.setLooping(true);
        Global.m_mediaBGM.setVolume(Global.fBGMVolume, Global.fBGMVolume);
        CCDirector.sharedDirector().onResume();
    }
    @Override
    public void onDestroy () {
    	super.onDestroy();
    	
		Global.m_mediaBGM.stop();
		// Each player is released after the music stops; a released MediaPlayer cannot be used
		// again, so nothing may touch Global's players after this point.
		for (MediaPlayer player : Global.m_mediaDotMove) player.release();
		for (MediaPlayer player : new MediaPlayer[] { Global.m_mediaBGM, Global.m_mediaBtnClick, Global.m_mediaSMove, Global.m_mediaBoo,
				Global.m_mediaRecovery, Global.m_mediaTimeCounter, Global.m_mediaLevelUp, Global.m_mediaTitle }) player.release();
        CCDirector.sharedDirector().end();	
		CCTextureCache.sharedTextureCache().removeAllTextures();
    }
    
    private void getScaledCoordinate () {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	camera_width = displayMetrics.widthPixels;
    	camera_height = displayMetrics.heightPixels;
    	Global.camera_width = camera_width;
    	Global.camera_height = camera_height;
    	
    	// Scale factors compare the real screen to a 640 by 960 layout; a 720 by 1280 screen gives
    	// scaled_width 1.125 and scaled_height about 1.333.
    	scaled_width = camera_width/640.0f;
    	scaled_height = camera_height/960.0f;
    	
    	Global.scaled_width = scaled_width;
    	Global.scaled_height = scaled_height;
    }
    
    
    /* read current game info such as highest score */
    private void readGameInfo () {
    	// The file name and keys must match writeGameInfo.
    	SharedPreferences p = CCDirector.sharedDirector().getActivity().getSharedPreferences("GameInfo", MODE_PRIVATE);
    	// Every key defaults to 1 when nothing is saved, so a first run starts at full volume with
    	// records of 1.
    	Global.fEffectVolume = p.getFloat("EffectVolume", 1);
    	Global.fBGMVolume = p.getFloat("BGMVolume", 1);
    	Global.m_nHighestCombo = p.getInt("HighCombo", 1);
    	Global.m_nHighLevel = p.getInt("HighLevel", 1);
    	Global.m_nHighScore = p.getInt("HighScore", 1);
    	
    }
    
    /* write currrent score and highest score... and so on */
    public static void writeGameInfo () {
    	SharedPreferences p = CCDirector.sharedDirector().getActivity().getSharedPreferences("GameInfo", MODE_PRIVATE);
    	SharedPreferences.Editor et = p.edit();
    	
    	et.putFloat("EffectVolume", Global.fEffectVolume);
    	et.putFloat("BGMVolume", Global.fBGMVolume);
    	et.putInt("HighCombo", Global.m_nHighestCombo);
    	et.putInt("HighLevel", Global.m_nHighLevel);
    	et.putInt("HighScore", Global.m_nHighScore);
    	// commit writes to storage on the calling thread before it returns.
    	et.commit();
    }
    
    /**
     * Fills the same Global fields as initMediaPlayer apart from the background music, replacing
     * whatever players they held.
     */
    public void createMediaPlayer () {
    	Global.m_mediaDotMove = new MediaPlayer[Global.COUNT_DOT];
    	
    	for (int i = 0; i < Global.COUNT_DOT; i++)
    		Global.m_mediaDotMove[i] = MediaPlayer.create(this, R.raw.dotmovesound01+i);
    		
        Global.m_mediaTimeCounter = MediaPlayer.create(this, R.raw.s_boo);
        Global.m_mediaTitle = MediaPlayer.create(this, R.raw.i_heal);
        Global.m_mediaRecovery = MediaPlayer.create(this, R.raw.i_recovery);
        Global.m_mediaBoo = MediaPlayer.create(this, R.raw.s_boo);
        Global.m_mediaBtnClick = MediaPlayer.create(this, R.raw.s_goods);
        Global.m_mediaLevelUp = MediaPlayer.create(this, R.raw.s_levelup);
        Global.m_mediaSMove = MediaPlayer.create(this, R.raw.s_move);
        
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key outside the main view returns to the main menu
		if (Global.m_nCurrentView != Global.VIEW_MAIN && keyCode == KeyEvent.KEYCODE_BACK) {
			CCScene scene = CCScene.node();
		
			scene.addChild(new MainLayer (), 0);
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, scene, ccColor3B.ccBLACK));
			
		} else {
			// The home key ends the whole process.
			if (keyCode == KeyEvent.KEYCODE_HOME) {
	    		// The process is killed here, ending the game and all of its players together.
	    		int pid = android.os.Process.myPid();
	    		android.os.Process.killProcess(pid);
	    		Runtime r = Runtime.getRuntime();
	    		r.gc();       
	    		System.gc();
	    	}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	public void initMediaPlayer () {
		System.gc();
		// MediaPlayer.create returns an already prepared player, so each can be started without a
		// prepare call.
		Global.m_mediaBtnClick = MediaPlayer.create(this, R.raw.s_goods);
        Global.m_mediaBoo = MediaPlayer.create(this, R.raw.s_boo);
        Global.m_mediaLevelUp = MediaPlayer.create(this, R.raw.s_levelup);
        Global.m_mediaRecovery = MediaPlayer.create(this, R.raw.i_recovery);
        Global.m_mediaSMove = MediaPlayer.create(this, R.raw.s_move);
        Global.m_mediaTimeCounter = MediaPlayer.create(this, R.raw.ed6se015);
        Global.m_mediaTitle = MediaPlayer.create(this, R.raw.i_heal);
        Global.m_mediaBGM = MediaPlayer.create(this, R.raw.bgm);
        
        Global.m_mediaDotMove = new MediaPlayer[Global.COUNT_DOT];
    	for (int i = 0; i < Global.COUNT_DOT; i++)
    		Global.m_mediaDotMove[i] = MediaPlayer.create(this, R.raw.dotmovesound01+i);    		
        
	}
	
	/**
	 * Posts message code 0 to hide the ad view and code 1 to show it.
	 */
	public void setHideAdView(boolean bHide) {
		if (bHide) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(1);
		}
	}
}
