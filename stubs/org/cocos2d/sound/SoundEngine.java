// Stand-in for the cocos2d-android engine (no registry serves it): plays a raw resource with
// android.media.MediaPlayer, one player per resource, reused.
package org.cocos2d.sound;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine {
	private static final SoundEngine sharedEngine_ = new SoundEngine();
	private final Map<Integer, MediaPlayer> effects = new HashMap<Integer, MediaPlayer>();

	public static SoundEngine sharedEngine() {
		return sharedEngine_;
	}

	public void playEffect(Context context, int resId) {
		MediaPlayer player = effects.get(resId);
		if (player == null) {
			player = MediaPlayer.create(context, resId);
			effects.put(resId, player);
		} else
			player.seekTo(0);
		player.start();
	}
}
