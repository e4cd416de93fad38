/*
 * Mutable static flag shared across the app, false at start.
 */
package st;

public class SDKLogin {
	// 用户取消登录，游戏退出
	public static boolean bQuit = false;
}
