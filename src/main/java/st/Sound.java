/*
 * Global music state, a switch and a volume, read through bMusicOn and written through
 * setMusicVolume with no clamping.
 */
package st;

public class Sound {
	// 玩家的音乐开关，游戏关掉之前一直开着
	public static boolean musicOn = true;
	// 游戏音乐播放的音量（0..1）
	public static float musicVolume = 1;

	public static boolean bMusicOn() {
		return musicOn;
	}

	public static void setMusicVolume(float volume) {
		musicVolume = volume;
	}
}
