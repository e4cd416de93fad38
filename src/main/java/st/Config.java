/*
 * A mutable static flag that is on by default and can be changed at run time.
 */
package st;

public class Config {
	// 是否开启 TalkingData 统计
	public static boolean enableTalkingData = true;
}
