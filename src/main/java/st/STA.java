/*
 * Runs the game as a libGDX Android activity and keeps static hooks that the rest of the game
 * reads. onCreate builds the GameCore, stores the activity in active, starts the channel SDK, and
 * caches the audio service and the device fields. Each lifecycle callback forwards to the matching
 * Channel hook. Window focus changes drive the music volume through volume2 and the hasFocus
 * field.
 */
package st;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.cndcolor.m4.DK.R;
import com.digitalcolor.device.DeviceInfo;
import com.digitalcolor.pub.Debug;
import com.digitalcolor.pub.GameCore;
import com.tendcloud.tenddata.TalkingDataGA;

import st.channel.Channel;

public class STA extends AndroidApplication {
	 
    /**
     * Set in onCreate; getLayout and Channel read it, so they need onCreate to have run, and
     * before that each reads null.
     */
    public static Activity active = null;
    public static float volume2=0;
    private int api_level;
	private boolean hasFocus;
	public static int SurfaceViewID=R.id.surface;
	public static int SurfaceView=R.layout.video_layout;
	
	public static ViewGroup getLayout(){
		return (ViewGroup) active.findViewById(android.R.id.content);
	};
	
	public static void setTitle(String str){
	};
	
	//获取当前系统音量
	//创建音频管理类
	public static AudioManager AM=null;
	public static int AMMAX=1;
	/**
	 * Returns the music stream volume as a fraction of AMMAX, for example level 6 of 15 gives 0.4;
	 * it needs AM, which onCreate sets.
	 */
	public static float getNowVolumn(){
		return (float)AM.getStreamVolume(AudioManager.STREAM_MUSIC)/AMMAX;
	}
	
	private boolean inited=false;
	private View view=null;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	if(inited){
    		return;
    	}else{
    		inited=true;
    	}
    	super.onCreate(savedInstanceState);
    	// This must come before the log calls below, since initialize sets up Gdx.app.
    	initialize(new GameCore(new AndroidFunction(STA.this)), true);    	
    	
    	// Assigned before Channel.onCreate, which passes STA.active to the SDK init.
    	active = this;
    	getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);      
		api_level = android.os.Build.VERSION.SDK_INT;
		Gdx.app.log("this.getClass().getSimpleName()", "API Level ======= " + api_level);    	
		
		//初始渠道（多酷）
		Channel.onCreate();
		
    	AM =(AudioManager)active.getSystemService(Context.AUDIO_SERVICE);
    	AMMAX=AM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		//获取设备号码
    	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	DeviceInfo.model=android.os.Build.MODEL; // 设备型号
    	DeviceInfo.osVersion=android.os.Build.VERSION.RELEASE; // 系统版本
    	DeviceInfo.deviceId=tm.getDeviceId(); // 设备编号
    	
    	
    	// From here on, Gdx.app log, error and debug calls print nothing, including those in the
    	// lifecycle callbacks.
    	Gdx.app.setLogLevel(Application.LOG_NONE);
    	Gdx.app.error("packageName",getApplicationInfo().packageName);
    }
    
    @Override
    protected void onDestroy() {
    	Gdx.app.log("STA", "onDestroy");
    	Channel.onDestroy();
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断按键类型
		Debug.print("keyCode:"+keyCode);
		// Back returns false, so the key is reported as not handled; every other key returns true
		// and is consumed here without reaching the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Debug.print("keyCode:"+keyCode);
			return false;
		}
	return true;
}
    
    
    
    
    @Override
    protected void onPause() {
       
    	Gdx.app.log("STA", "onPause");
    	Channel.onPause();
    	super.onPause();   	    	
    	
    	if (Config.enableTalkingData) {
    	    TalkingDataGA.onPause(this);    	     	            
    	}	    	
    }
   
    
    @Override
    protected void onRestart() {
    	Gdx.app.log("STA", "onRestart");
    	super.onRestart();
    	
    	// If the window was last reported unfocused, music is set to 0 so it stays silent until
    	// focus returns.
    	if(!hasFocus){
	    	//声音处理,当要最小化时，最小化声音
			Sound.setMusicVolume(0);
    	}
    }
    
    
    
    @Override
    protected void onResume() {
    	Gdx.app.log("STA", "onResume");
    	Channel.onResume();
        super.onResume();
        if (Config.enableTalkingData) {       	    
            TalkingDataGA.onResume(this);
        }	
        
        
    	if(!hasFocus){
        	//声音处理,当要最小化时，最小化声音
    		Sound.setMusicVolume(0);
    	}
        
    }
    
    @Override
	protected void onStart() {
		Channel.onStart();
		super.onStart();
	}
    @Override
	protected void onStop() {
		Channel.onStop();
		super.onStop();
	}
	
	/**
	 * 获取焦点事件
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		Gdx.app.error("STA", "onWindowFocus");
		Gdx.app.log("STA", "hasFocus === " + hasFocus);
		
		// On focus loss the current volume fraction is saved, or 0 if music is off, so that
		// regaining focus knows whether to turn music back on.
		if(!hasFocus){
			volume2=getNowVolumn();
			Gdx.app.error("STA_onWindowFocusChanged", ""+volume2);
			if(!Sound.bMusicOn())volume2=0;
		}
		this.hasFocus=hasFocus;
		if(hasFocus){
			//当游戏在音乐播放的时候
			if(GSPlay.mode!= 10){
				if(Sound.bMusicOn()&&volume2>0){
					Gdx.app.log("onFocusChanged", ""+volume2);
					Sound.setMusicVolume(1);				
				}
			}else{ //当游戏处于暂停的时候，
				Sound.setMusicVolume(0);
			}
		}
	}
}
