/*
 * Global game mode and SDK-ready flag. mode starts at 0, startGame moves it to MODE_PLAY (1), and
 * InitSDK starts false.
 */
package st;

public class GSPlay {
	public static final int MODE_PLAY = 1;

	// 10 是暂停
	public static int mode = 0;
	// 渠道 SDK 初始化完成
	public static boolean InitSDK = false;

	public static void setMode(int m) {
		mode = m;
	}

	public static void startGame() {
		setMode(MODE_PLAY);
	}
}
