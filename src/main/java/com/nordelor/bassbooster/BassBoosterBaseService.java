/*
 * Keeps a global bass boost and equalizer on audio session 0 in step with shared preferences, and
 * shows a status notification that describes them. onCreate fetches the preferences and system
 * services, then registers a receiver for headset plug and becoming-noisy broadcasts. Each start
 * command, that broadcast and onDestroy run applyBassBoost(3) and then applyEqualizer.
 * onStartCommand then uses the two enabled flags and run_in_background to decide whether to arm a
 * one-shot alarm six seconds ahead that starts BassBoosterService, or to cancel it. Subclasses
 * supply updateWidget.
 */
package com.nordelor.bassbooster;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norvilia.utils.notification.NotificationUtil;
import com.norvilia.utils.notification.Sheduler;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public abstract class BassBoosterBaseService extends Service 
{
	protected SharedPreferences preferences = null;
	
	private PendingIntent alarmIntent = null, activityIntent = null;
	private NotificationManager notificationManager = null;
	private AlarmManager alarmManager = null;
	private AudioManager audioManager = null;
	private Calendar calendar = null;
	
	/**
	 * Each field holds the one live effect instance, or null if it was never built or a call on it
	 * failed. When an effect is enabled, the apply methods release the old instance and build a
	 * new one instead of reconfiguring it.
	 */
	private Equalizer equalizer = null;
	private BassBoost bassBoost = null;
	private Virtualizer virtualizer = null;
	private PresetReverb presetReverb = null;
	

	/**
	 * Passes outcome 3, so when force_bass_boost_everywhere is off, bass boost follows whether
	 * wired, A2DP or SCO output is currently on.
	 */
	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			applyBassBoost(3);
			applyEqualizer();
		}
	};
	

	private void scheduleSelf() 
	{
		scheduleService(getApplicationContext(),0L);
	}
	
	
	/**
	 * Returns the equalizer part, a separator when both effects are on, then the bass boost
	 * percentage, or an empty string when both are off. Example: equalizer on with preset 0 and
	 * strength 855 gives eqActivated + "  -  " + bb + "85%", because 855 / 10 is integer division.
	 */
	private CharSequence buildStatusText() 
	{
		boolean equalizerActivated = preferences.getBoolean("equalizer_enabled_key", false);
		boolean bassBoostActivated = preferences.getBoolean("bassboost_enabled_key", false);
		String textShown = "";
		
		if (equalizerActivated) 
		{
			int selectedPresetNumber = preferences.getInt("equalizer_selected_preset_key", 0);
			if(selectedPresetNumber <= 0) 
			{
				textShown = textShown + getString(R.string.eqActivated);
			}
			else 
			{
				// The selectable names are the built-in resource array followed by the saved
				// custom names. With an array of length L, number L picks the name stored under
				// equalizer_custom_values_key1_name, which falls back to "Custom Preset #1".
				String[] presets = getResources().getStringArray(R.array.preset_array);
				ArrayList presetNames = new ArrayList();
				int index = 0;
				for (index = 0; index < presets.length; index++) 
				{
					presetNames.add(presets[index]);
				}
				for (index = 0; index < preferences.getInt("number_of_saved_custom_presets", 0); index++) 
				{
					presetNames.add(preferences.getString("equalizer_custom_values_key" + String.valueOf(index + 1) + "_name", "Custom Preset #"    + (index + 1)));
				}
				textShown   = textShown   + getString(R.string.eqPreset) + presetNames.get(selectedPresetNumber);
			}
			if (bassBoostActivated)
        	{
				textShown = textShown + "  -  ";
        	}
		}
		if (bassBoostActivated)
		{
			textShown = textShown + getString(R.string.bb) + preferences.getInt("bassboost_strength_key", 800) / 10 + "%";
		}
		return textShown;
	}


	/**
	 * When disabled, only an existing instance is switched off. When enabled, a new Equalizer on
	 * session 0 is built on every call and the previous one is released. An equalizer the device
	 * cannot create leaves the field null.
	 */
	public void applyEqualizer() 
	{
		if (!preferences.getBoolean("equalizer_enabled_key", false)) 
		{
			if(equalizer != null) 
			{
				equalizer.setEnabled(false);
			}
		}
		else 
		{
			if(equalizer != null)
			{
				equalizer.release();
			}
			try
			{
				// Priority 0. Band i gets equalizer_value_key plus i, default 0, cast to short.
				// Only as many bands as the device reports are set, so stored values past that
				// count are ignored.
				equalizer = new Equalizer(0,0);
				
				for(short i=0; i<equalizer.getNumberOfBands(); i++)
				{
					equalizer.setBandLevel(i, (short)preferences.getInt("equalizer_value_key"+String.valueOf(i), 0));
				}
				equalizer.setEnabled(true);
			}
			catch(RuntimeException e)
			{
				equalizer = null;
				Log.e("BassBoosterService", "Equalizer not supported in service : " + e);
			}
		}
	}


	/**
	 * Decides whether bass boost should sound, then either rebuilds it at the stored strength or
	 * silences the current instance. With force_bass_boost_everywhere at its default of true, the
	 * argument is ignored. Otherwise outcome 0 and unlisted values allow it, 1 blocks it, and 3
	 * allows it only while wired, A2DP or SCO output is on. Example: force off, outcome 3 and
	 * speaker only give noBass true.
	 */
	public void applyBassBoost(int bluetoothOutcome) 
	{
		boolean noBass = true;
		if (!preferences.getBoolean("force_bass_boost_everywhere", true))
		{
			switch(bluetoothOutcome) 
			{
				case 0:
        	    {
					noBass = false;
					break;
        	    }
                case 1:
                {
                	break;
                }
                case 3:
                {
                	if(audioManager.isWiredHeadsetOn() 
                		|| audioManager.isBluetoothA2dpOn()
                		|| audioManager.isBluetoothScoOn())
                	{
                		noBass = false;
                	}
                	break;
                }
                default:
                {
                	noBass = false;
                }
			}
		}
		else
		{
			noBass = false;
		}
		// Both the enabled flag and the routing decision must pass. The previous instance is
		// released before a new one is built on session 0 with priority 0, and strength defaults
		// to 800.
		if((preferences.getBoolean("bassboost_enabled_key", false)) && (noBass==false))
		{
			if(bassBoost != null)
			{
				bassBoost.release();
			}
			try 
			{
				bassBoost = new BassBoost(0,0);
				bassBoost.setStrength((short)preferences.getInt("bassboost_strength_key", 800));
				bassBoost.setEnabled(true);
			}
			catch(IllegalArgumentException e)
			{
				// Any failure while building leaves bassBoost null. The two narrower catches sit
				// above RuntimeException because Java requires subclasses to be caught first, and
				// the handlers differ only in the logged text.
				bassBoost = null;
				Log.e("BassBoosterService", "BassBoost not supported in service : IllegalArgumentException.");
			}
			catch(UnsupportedOperationException e)
			{
				bassBoost = null;
				Log.e("BassBoosterService", "BassBoost not supported in service : UnsupportedOperationException.");
			}
			catch(RuntimeException e)
			{
				bassBoost = null;
				Log.e("BassBoosterService", "BassBoost not supported in service : IllegalStateException (RuntimeException).");
			}
			catch(Exception e)
			{
				bassBoost = null;
				Log.e("BassBoosterService", "BassBoost not supported in service : Exception.");
			}
		}
		else
		{
			if(bassBoost != null)
			{
				try 
				{
					// Silencing takes two steps: strength 0, then disable. If setting the strength
					// fails, the field is nulled and the null check below skips the disable step.
					bassBoost.setStrength((short)0);
				}
				catch(IllegalArgumentException e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : IllegalArgumentException.");
				}
				catch(UnsupportedOperationException e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : UnsupportedOperationException.");
				}
				catch(RuntimeException e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : IllegalStateException (RuntimeException).");
				}
				catch(Exception e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : Exception.");
				}
				try
				{
					if(bassBoost != null)
					{
						bassBoost.setEnabled(false);
					}
				}
				catch(IllegalArgumentException e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : IllegalArgumentException.");
				}
				catch(UnsupportedOperationException e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : UnsupportedOperationException.");
				}
				catch(RuntimeException e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : IllegalStateException (RuntimeException).");
				}
				catch(Exception e)
				{
					bassBoost = null;
					Log.e("BassBoosterService", "BassBoost not supported in service : Exception.");
				}
			}
		}
	}


	/**
	 * Cancels every notification of this app when show_status_icon (default true) is off or when
	 * neither effect is enabled. Otherwise it posts buildStatusText under ID 100.
	 */
	public void showStatusNotification() 
	{
		boolean equalizerActivated = preferences.getBoolean("equalizer_enabled_key", false);
		boolean bassBoostActivated = preferences.getBoolean("bassboost_enabled_key", false);
		
		if (preferences.getBoolean("show_status_icon", true)) 
		{
			if (!bassBoostActivated && !equalizerActivated) 
			{
				notificationManager.cancelAll();
			}
			else 
			{
                //  initialize the notification
                final int NOTIFY_ME_ID = 100;
                NotificationUtil notificationUtility = new NotificationUtil();
                
                Intent notifyIntent = new Intent(this, HomeActivity.class);
                // Request code 50 with FLAG_UPDATE_CURRENT reuses one PendingIntent on each
                // refresh instead of stacking new ones. Tapping the notification opens
                // HomeActivity.
                PendingIntent activityIntent = PendingIntent.getActivity(this, 50, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                
                notificationUtility.notifyText   ( 
                								   this, 
                								   getResources(), 
                								   NOTIFY_ME_ID, 
                								   R.drawable.ic_notify, 
                								   R.mipmap.ic_launcher, 
                								   getString(R.string.app_name), 
                								   "" + buildStatusText(), 
                								   activityIntent
                								 );
			}
		}
		else 
		{
			notificationManager.cancelAll();
		}
	}

	
	/**
	 * The lifecycle runs this before any start command, so the preferences and managers read by
	 * the other methods are set by then.
	 */
	@Override
	public void onCreate() 
	{
		// Setup all services so we can use them
		Log.d("Services Boost", "on create");
		activityIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		calendar = Calendar.getInstance();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Intent intent = new Intent(getApplicationContext(), BassBoosterBaseService.class);
	    intent.setAction("repeat");
	    intent.putExtra("no_notif", true);
	    alarmIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
	    
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	    filter.addAction(Intent.ACTION_HEADSET_PLUG);
	    registerReceiver(headsetReceiver, filter);
	}

	/**
	 * Both scheduleService and stopSchedule build this identically (BassBoosterService, request
	 * code 0), so the PendingIntent passed to cancel matches the one the alarm was set with.
	 */
	private static PendingIntent getPendingIntent(Context context) 
    {
        //　　获取PendingIntent
    	return PendingIntent.getService(context, 0,
                new Intent(context, BassBoosterService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleService(final Context context, final long time) 
    {
        new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                // Cancels any pending alarm, then sets a one-shot RTC alarm six seconds ahead. RTC
                // does not wake a sleeping device. The work runs on a new thread, so the alarm may
                // not be set yet when scheduleService returns.
                stopSchedule(context);
                Calendar calendar = Calendar.getInstance();        //　　获取日历
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.SECOND, 6);        //　　计算多久后启动
                AlarmManager alarmManager = Sheduler.getAlarmManager(context);
                //　　添加定时任务
                alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), getPendingIntent(context));
            }
        }).start();
    }

    public static void stopSchedule(Context context) 
    {
        PendingIntent pendingIntent = getPendingIntent(context);
        AlarmManager alarmManager = Sheduler.getAlarmManager(context);
        alarmManager.cancel(pendingIntent);
    }

	/**
	 * Reapplies both effects from the current preferences, then unregisters the receiver.
	 * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
	 * only logged.
	 */
	@Override
	public void onDestroy() 
	{
		applyBassBoost(3);
		applyEqualizer();
		try
		{
			unregisterReceiver(headsetReceiver);
		}
		catch(IllegalArgumentException e)
		{
			Log.d("BassBoosterService", "unregisterReceiver called more than once or on uninitialized receiver in BassBoosterService. Please ignore.");
		}
	}

	/**
	 * The enabled flags are read once at the start and drive the scheduling at the end. A null
	 * intent skips the widget and notification steps. The no_notif extra suppresses the
	 * notification by its presence alone, whatever its value.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.d("Services Boost Started", "on start");
		boolean equalizerActivated = preferences.getBoolean("equalizer_enabled_key", false);
		boolean bassBoostActivated = preferences.getBoolean("bassboost_enabled_key", false);
		applyBassBoost(3);
		applyEqualizer();
		boolean triggeredByWidget = false;
		boolean noNotificationShown = false;
		
		if (intent != null) 
		{
   			triggeredByWidget = intent.hasExtra("appwidget");
   			noNotificationShown = intent.hasExtra("no_notif");
			
	    	if (triggeredByWidget) 
	    	{
	    		this.updateWidget();
	    	}
	    	if (!noNotificationShown) 
	    	{
	    		this.showStatusNotification();
	    	}
		}
		// Both effects off cancels the alarm. Otherwise run_in_background (default true) re-arms
		// the six-second alarm, and false cancels it.
		if ((!bassBoostActivated) && (!equalizerActivated)) 
		{
			stopSchedule(getApplicationContext());
		}
		else if (preferences.getBoolean("run_in_background", true)) 
		{
            scheduleSelf();
        }
        else 
        {
        	stopSchedule(getApplicationContext());
        }
		return START_NOT_STICKY;
	}
	
	/**
	 * Called from onStartCommand when the start intent carries the appwidget extra.
	 */
	public abstract void updateWidget();
}
