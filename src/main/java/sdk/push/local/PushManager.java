/*
 * Static entry points called from Unity. They turn seconds into milliseconds, build PushInfo
 * entries with fixed icon names, and pass them to the DateTimeService singleton using the current
 * activity's application context.
 */
package sdk.push.local;

import com.unity3d.player.UnityPlayer;

import java.util.Date;

import sdk.UnityReflection;

public abstract class PushManager{
	private final static String APP_ICON = "app_icon";
	private final static String NOTIFY_ICON = "notify_icon";
	
	@UnityReflection
	public static void stopPush(int id)
	{
		DateTimeService.getInstance().delInfoSet(id, UnityPlayer.currentActivity.getApplicationContext());
	}
	
	@UnityReflection	
	public static void stopAll()
	{
		DateTimeService.getInstance().stopAll(UnityPlayer.currentActivity.getApplicationContext());
	}
	
	/**
	 * For example, firstDelay 60, delay 3600 and count 3 give a first push 60000 ms from now, then
	 * two more 3600000 ms apart. A count of 0 repeats without end.
	 */
	@UnityReflection
	public static void startPush(int id, long firstDelay, long delay, String title, String description, int count)
	{
		long pushMoment = new Date().getTime() + firstDelay * 1000L;
		PushInfo info = new PushInfo(pushMoment,id,title,description,NOTIFY_ICON,APP_ICON,count,delay * 1000L);
		DateTimeService.getInstance().addInfoSet(info, UnityPlayer.currentActivity.getApplicationContext());
	}
}
