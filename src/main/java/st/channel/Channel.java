/*
 * Connects the game to the DkPlatform SDK through static methods and fields. onCreate configures
 * and starts the SDK. SDKInit runs the login, and a successful login stores uid and sessionid,
 * starts the game and registers a logout listener. initLua copies those values into Lua globals,
 * so it carries the login result only when it is called after a successful login. wantCharge turns
 * a Lua request into a payment call on the UI thread.
 */
package st.channel;

import android.util.Log;

import com.digitalcolor.pub.os.UiThread;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;

import org.keplerproject.luajava.LuaState;

import java.util.UUID;

import st.GSPlay;
import st.STA;
import st.SDKLogin;

public class Channel {
	public static String[] IMAGE_FILE = new String[]{"0.xpg", "1.xng", "2.xng"};
	public static int[] BG_COLOR = new int[]{0xffffff, 0xffffff, 0xffffff};
	public static int LogoIndex = 0;

    // 多酷 SDK 登录信息
    public static String uid="";
    public static String sessionid="";
    
	/**
	 * Needs STA.active to be set, as STA.onCreate does before calling this; GSPlay.InitSDK is set
	 * once the SDK init call returns.
	 */
	public static void onCreate() {
		DkPlatformSettings dp = new DkPlatformSettings();
		dp.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		dp.setmAppid(bridetraAppId);
		dp.setmAppkey(bridetraAppKey);
		DkPlatform.getInstance().init(STA.active, dp);
		int screenOri = DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE;// 横屏
		DkPlatform.getInstance().dkSetScreenOrientation(screenOri);
		GSPlay.InitSDK=true;
		System.out.println("多酷渠道初始化完成！！！！！！");
	}
    
    /****************************************************************************/
    public static final String bridetraAppId="YOUR_BRIDETRA_APP_ID";//多酷
    public static final String bridetraAppKey="YOUR_BRIDETRA_APP_KEY";
    
    public static void SDKInit() {
    	System.out.println("多酷渠道 开始执行登录");
    	DkPlatform.getInstance().dkLogin(STA.active, new DkProCallbackListener.OnLoginProcessListener() {
    		@Override
    		public void onLoginProcess(int code) {
    			switch (code) {
    			case DkPlatform.LOGIN_SUCCESS:// 登录成功
    				uid=DkPlatform.getInstance().dkGetLoginUid();// 获取uid，用以识别用户身份
    				sessionid=DkPlatform.getInstance().dkGetSessionId();
    				System.out.println("多酷渠道 登陆成功获取uid===============" + uid);
    				GSPlay.startGame();
    				//当被踢除时，我们的游戏就要暂停
    				DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
    					@Override
    					public void onUserLogout() {
    						// After a logout the game is put in mode 10, which the focus handler
    						// in STA keeps muted.
    						GSPlay.setMode(10);
    					}
    				});
    				break;
    			case DkPlatform.LOGIN_CANCELLED:// 用户取消登录
    				System.out.println("多酷渠道 用户取消登录");
    				SDKLogin.bQuit=true;
    				break;
    			default:
    				System.out.println("多酷渠道 登陆失败");
    				break;
    			}
    		}
    	});
    }
    
    /**
     * Passed to every payment call; it only logs the returned order id.
     */
    public static DkProCallbackListener.OnExitChargeCenterListener mOnExitChargeCenterListener = new DkProCallbackListener.OnExitChargeCenterListener() {
    	@Override
    	public void doOrderCheck(boolean hasOrder, String orderId) {
    		Log.d("test","orderid == "+orderId);
    	}
    };
    
    /**
     * Sets three string globals; uid and sessionid are pushed as they stand at the time of the
     * call.
     */
    public static void initLua(LuaState L){
    	L.pushString("BRIDETRA");
		L.setGlobal("Chunnel");
    	//多酷之UID
    	L.pushString(uid);
    	L.setGlobal("DUOKUUID");
    	
    	L.pushString(sessionid);
    	L.setGlobal("DUOKUSESSIONID");
    	System.out.println("数据发送lua层");
    	System.out.println("DUOKU渠道 uid:"+uid);
    }
	
	public static void Exit() {
		// Does nothing when no activity has been stored yet.
		if(STA.active != null)STA.active.finish();
	}
	
	public static void onStart() {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	// 以下不需要动
	public static int wantCharge(LuaState L) {
		// Reads the top three stack slots, with money on top; the numbers are truncated to int,
		// for example 12.7 gives 12.
		final int ServerID = (int) L.toNumber(-3);// 服务器ID
		final String UserID = L.toString(-2);// 用户ID
		final int money = (int) L.toNumber(-1);// 金元宝数目
		
		// The values are copied off the Lua stack before posting because the Runnable runs later
		// on the UI thread, while wantCharge returns 0 at once without waiting for the payment.
		UiThread.uiThread.post(new Runnable() {
			@Override
			public void run() {
				// With server 3 and user "abc" this gives "BRIDETRA#3#abc#1".
				String luaOrderId="BRIDETRA#"+ServerID+"#"+UserID+"#"+"1";
				System.out.println("我们自己用的订单号:"+luaOrderId);
				// A fresh UUID on each call gives the SDK a unique order id, while luaOrderId
				// carries the server and user.
				String orderId=UUID.randomUUID().toString();
				System.out.println("传给多酷的订单号:"+orderId);
				DkPlatform.getInstance().dkUniPayForCoin(
						STA.active, 10, "元宝", orderId, money, luaOrderId, mOnExitChargeCenterListener);//根据sdk自己设置进行修改单位，面值，货币类型等
			}
		});
		return 0;
	}

	/**
	 * Each of these returns 0 and touches neither the Lua stack nor the SDK.
	 */
	public static int sdkFunEx1(LuaState L) {
		return 0;
	}

	public static int sdkFunEx2(LuaState L) {
		return 0;
	}

	public static int sdkFunEx3(LuaState L) {
		return 0;
	}
}
