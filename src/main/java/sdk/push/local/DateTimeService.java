/*
 * Keeps a process-wide list of scheduled local pushes, saves it to a line-based file in the cache
 * directory, and keeps one exact wake-up alarm aimed at the entry with the smallest time.
 * addInfoSet, delInfoSet and stopAll change the in-memory set and id map together and then rewrite
 * the file. Every write and every real load ends by rescheduling the alarm. When the alarm fires,
 * DateTimePushReceiver shows the first entry of the set if it is due, then drops it or moves it
 * forward by its delay and adds it again. Every method that touches the set holds the singleton's
 * lock.
 */
package sdk.push.local;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import sdk.MyApplication;

public class DateTimeService{
	
	public final static String TAG = "[Unity]";
	/**
	 * Changed together with IDintoObj. Both stay null until loadSetFromFile or stopAll creates
	 * them, which is how the code tells that nothing has been loaded yet.
	 */
	private Set<PushInfo> pushInfoSet = null;
	private Map<Integer, PushInfo> IDintoObj = null;
	private final static String CHANNEL_ID = "CHANNEL_ID_000";
	private static DateTimeService _instance;
	
	/**
	 * Lazily created singleton, guarded by the class lock, so every caller shares the same set,
	 * map and monitor.
	 */
	public static synchronized DateTimeService getInstance() 
	{
		if (_instance == null)
		{
			_instance = new DateTimeService();
		}
		return _instance;
    } 
	public synchronized void addInfoSet(PushInfo info, Context context)
	{
	    if(pushInfoSet == null)
	    {
			loadSetFromFile(context);
	    }
		// An id already present is ignored: the old entry stays and nothing is written. To change
		// an entry, delete it first.
		if(!IDintoObj.containsKey(info.id))
		{
                IDintoObj.put(info.id, info);
                pushInfoSet.add(info); 
			writeSetInFile(context);
		}
	}
	public synchronized void delInfoSet(int id, Context context)
	{
	    if(pushInfoSet == null)
	    {
			loadSetFromFile(context);
	    }
		if(IDintoObj.containsKey(id))
		{
			pushInfoSet.remove(IDintoObj.get(id));
			IDintoObj.remove(id);
			writeSetInFile(context);
		}
	}
	/**
	 * Rewrites the whole file from the current set, then reschedules the alarm. Write errors are
	 * ignored, and the alarm is still rescheduled.
	 */
	private synchronized void writeSetInFile(Context context)
	{

		final String FILENAME = new File(context.getCacheDir(), "setFile.dat").getPath();
		BufferedWriter bw = null;
		try 
		{
			File f = new File(FILENAME);
			f.deleteOnExit();
			bw = new BufferedWriter(new FileWriter(FILENAME));
			StringBuilder str = new StringBuilder();
			// The layout is a count line, then eight lines per entry, in the order loadSetFromFile
			// reads them back.
			str.append(pushInfoSet.size());
			str.append("\n");
			for(PushInfo pInfo : pushInfoSet)
			{
				str.append(pInfo.time);
				str.append("\n");
				str.append(pInfo.title);
				str.append("\n");
				str.append(pInfo.description);
				str.append("\n");
				str.append(pInfo.icon);
				str.append("\n");
				str.append(pInfo.iconBig);
				str.append("\n");
				str.append(pInfo.id);
				str.append("\n");
				str.append(pInfo.delay);
				str.append("\n");
				str.append(pInfo.countLeft);
				str.append("\n");
			}
			bw.write(str.toString());
		} 
		catch(Exception ex)
		{
			
		} 
		finally
		{
		 	if(bw != null)
		 	{
				try 
				{
					bw.close();
				} 
				catch (Exception ex) 
				{
					
				}
			}		
		}
		createNextNotification(context);
	}
	
	/**
	 * On an empty set createNextNotification does nothing, so an alarm set earlier is not
	 * cancelled. When it fires, the receiver finds an empty set and stops.
	 */
	public synchronized void stopAll(Context context)
	{
		pushInfoSet = new TreeSet<PushInfo>();
		IDintoObj  = new TreeMap<Integer, PushInfo>();
		writeSetInFile(context);
	}
	public synchronized void loadSetFromFile(Context context)
	{
		// Returns before touching the file or the alarm when the set already exists, even if it is
		// empty.
		if(pushInfoSet != null)
			return;
		IDintoObj = new TreeMap<Integer, PushInfo>();
		pushInfoSet = new TreeSet<PushInfo>();
		final String FILENAME = new File(context.getCacheDir(), "setFile.dat").getPath();
		File f = new File(FILENAME);
		if(f.exists())
		{
			BufferedReader br = null;

			try
			{
					br = new BufferedReader(new FileReader(FILENAME));
					// For a file starting with "2", sixteen more lines are read. If any parse
					// fails, the entries read before it are kept.
					int setSize = Integer.parseInt(br.readLine());
					for(int i = 0;i < setSize;i++)
					{
						PushInfo tempObj = new PushInfo();
						tempObj.time = Long.parseLong(br.readLine());
						tempObj.title = br.readLine();
						tempObj.description = br.readLine();
						tempObj.icon = br.readLine();
						tempObj.iconBig = br.readLine();
						tempObj.id = Integer.parseInt(br.readLine());
						tempObj.delay = Long.parseLong(br.readLine());
						tempObj.countLeft = Integer.parseInt(br.readLine());
						IDintoObj.put(tempObj.id, tempObj);
						pushInfoSet.add(tempObj);
					}
			} 			
			catch(Exception ex)
			{
			 
			} 
			finally
			{
			 	if(br != null)
			 	{
					try
					{
						br.close();
					}
					catch(Exception ex)
					{
						
					}
				}		
			}
		}
		createNextNotification(context);
	}
	// Schedules the alarm for the earliest push, which fires at once if its time has passed.
	private synchronized void createNextNotification(Context context)
	{
		if(pushInfoSet != null && pushInfoSet.size() > 0)
		{
			PushInfo info = null;
			long nearest = Long.MAX_VALUE;
                        for(PushInfo temp: pushInfoSet)
			{
				if(temp.time < nearest)
				{
					nearest = temp.time;
					info = temp;
				}
			}
			if(info != null)
			{
				try {
					AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					// The fixed request code and the same Intent give back the same PendingIntent
					// each time, so cancel removes the previous alarm and at most one is pending.
					PendingIntent sp = PendingIntent.getBroadcast(context, 1488, new Intent(context,
							DateTimePushReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
					am.cancel(sp);
					// From API 23 the alarm also fires during Doze idle. API 19 to 22 use an exact
					// alarm, and older versions use plain set.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
					{
						am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, info.time, sp);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
					{
						am.setExact(AlarmManager.RTC_WAKEUP, info.time, sp);
					}
					else
					{
						am.set(AlarmManager.RTC_WAKEUP, info.time, sp);
					}
				} catch (Throwable e) {
				}
			}
		}
	}
	public static class DateTimePushReceiver extends BroadcastReceiver
	{

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		    // Locks the same monitor as the synchronized instance methods, so calls into them
		    // below re-enter without blocking.
		    synchronized(DateTimeService.getInstance()) {
			if(DateTimeService.getInstance().pushInfoSet == null || DateTimeService.getInstance().pushInfoSet.size() == 0)
			{
				// Because loadSetFromFile returns at once on an existing set, the file is only
				// read here when the process started with no loaded state.
				DateTimeService.getInstance().loadSetFromFile(context);
			}
			if(DateTimeService.getInstance().pushInfoSet != null)
			{
				if(DateTimeService.getInstance().pushInfoSet.size() > 0)
				{
					// Takes the first entry in the set's own ordering. It does not rescan for the
					// smallest time the way createNextNotification does.
					PushInfo currentInfo = DateTimeService.getInstance().pushInfoSet.iterator().next();
					long nowTime = new Date().getTime();
					// If that entry is not yet due, nothing changes and no new alarm is set.
					if(nowTime >= currentInfo.time)
					{
						try 
						{                               
                                            		int resourceId = context.getResources().getIdentifier(currentInfo.icon, "drawable", context.getPackageName());    
							int bigIcon = context.getResources().getIdentifier(currentInfo.iconBig, "drawable", context.getPackageName());    
							
							// A missing drawable skips the notification; the entry still moves on below.
							if(resourceId == 0 || bigIcon == 0)
								throw new Resources.NotFoundException(currentInfo.icon + " " + currentInfo.iconBig);
							NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
							// Clears any notification still shown under this id before posting the
							// new one.
							manager.cancel(currentInfo.id);
                                            			Intent notificationIntent = new Intent(context, MyApplication.getActivityClass());
							notificationIntent.setAction(MyApplication.getActivityName());
                                            			notificationIntent.putExtra("PUSH_INFO", currentInfo.id);
                                            			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	                                    		// The push id as request code gives each notification its own
	                                    		// PendingIntent, so PUSH_INFO holds the tapped push's id.
	                                    		PendingIntent contentIntent = PendingIntent.getActivity(context,currentInfo.id,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(context)
                                                                							.setSmallIcon(resourceId)
											.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), bigIcon)) // large icon
	                                                                 							.setContentTitle(currentInfo.title)
						                                                                                        .setContentText(currentInfo.description);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								if(manager.getNotificationChannel(CHANNEL_ID) == null)
								{
									// Created only once, at low importance. Later pushes reuse the
									// existing channel.
									NotificationChannel channel = new NotificationChannel(CHANNEL_ID, MyApplication.getAppName(context), NotificationManager.IMPORTANCE_LOW);
									channel.enableVibration(true);
									manager.createNotificationChannel(channel);
								}
								builder.setChannelId(CHANNEL_ID);
							}
                                            					builder.setContentIntent(contentIntent);
						        		manager.notify(currentInfo.id, builder.build());
						        } catch (Throwable e)
				 			{
				        	} 
						// The entry must leave the map before it is added back, since addInfoSet
						// skips ids it already holds.
						DateTimeService.getInstance().pushInfoSet.remove(currentInfo);
						DateTimeService.getInstance().IDintoObj.remove(currentInfo.id);
						// With countLeft 3, the push fires, then gets countLeft 2, then 1, and on
						// the third firing it is dropped. So it shows three times. With 0 it is
						// never decremented and repeats on every delay.
						if(currentInfo.countLeft == 1)
						{
							// Only the write is needed here. It saves the smaller set and
							// reschedules the alarm for whatever entry remains.
							DateTimeService.getInstance().writeSetInFile(context);
						}
						else
						{
                                            		// The next time counts from the scheduled time, not
                                            		// from now. Re-adding writes the file and sets the
                                            		// alarm again.
                                            		currentInfo.time += currentInfo.delay;
							if(currentInfo.countLeft != 0)
								currentInfo.countLeft--;
					        	DateTimeService.getInstance().addInfoSet(currentInfo,context);
						}
	        			}
				}	
			}
		    }
		}
	}
}
