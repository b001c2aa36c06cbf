/*
 * Kills the background processes of other running apps when the activity opens, then reports in a
 * toast how much memory that freed. onCreate samples available memory, walks the running-process
 * list, adds each app's label to toast_text and asks the system to kill it, then samples memory
 * again and builds the message from string resources.
 */
package jp.gartenia.android.appkiller2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ListActivity {
	String toast_text = null;
	int syorimae_mem = 0;
	int syorigo_mem = 0;
	int freed_mem = 0;
	Timer timer = new Timer();
	int i = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem_info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mem_info);
		// Two integer divisions turn bytes into whole megabytes, truncating, e.g. 1,572,864,000
		// bytes gives 1500.
		syorimae_mem = (int)((mem_info.availMem / 1024) / 1024);
		
		
		ActivityManager mActiviyManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> lst = mActiviyManager.getRunningAppProcesses();     
		Iterator<RunningAppProcessInfo> it = lst.iterator();
		while(it.hasNext()) {
		     RunningAppProcessInfo target = it.next();
		     try {
				PackageManager pm = getPackageManager();
				ApplicationInfo applicationInfo = pm.getApplicationInfo(target.processName, 0);
				// The first named app starts the list after a separator line, and each later one
				// goes on a new line with "- ". A process name with no matching package throws
				// NameNotFoundException and is left out of the list, yet it is still passed to
				// killBackgroundProcesses below.
				if(!(target.processName.equals("jp.gartenia.android.appkiller2"))&&!(toast_text==null)){
					toast_text = toast_text+"\n"+"- "+(String)pm.getApplicationLabel(applicationInfo);
				}
				if(!(target.processName.equals("jp.gartenia.android.appkiller2"))&&(toast_text==null)){
					toast_text = "==================================\n"+"- "+(String)pm.getApplicationLabel(applicationInfo);
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

		     // The app's own process is skipped so it can still show the result.
		     if(!(target.processName.equals("jp.gartenia.android.appkiller2")))
		     {
		         mActiviyManager.killBackgroundProcesses(target.processName);
		     }
		}
		
		ActivityManager activityManager2 = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem_info2 = new ActivityManager.MemoryInfo();
		activityManager2.getMemoryInfo(mem_info2);
		syorigo_mem = (int)((mem_info2.availMem / 1024) / 1024);
		
		freed_mem = syorigo_mem - syorimae_mem;
		
		// If memory dropped meanwhile, 0 is reported: 1500 before and 1480 after shows 0 MB.
		if(freed_mem<0){freed_mem =0;}
		
		String freed_mem2 = String.valueOf(freed_mem);
		
		Resources res = this.getResources();
		
		String text2 = res.getString(R.string.text2);
		String text3 = res.getString(R.string.text3);
		String text4 = res.getString(R.string.text4);
		String text5 = res.getString(R.string.text5);
		String text6 = res.getString(R.string.text6);

		
		// text5 heads the list when any app was named; otherwise text6 stands alone.
		if(!(toast_text==null)){
			toast_text=text2+freed_mem2+"MB"+"\n"+text3+syorimae_mem+text4+syorigo_mem+"MB\n\n"+text5+toast_text;
		}
		if(toast_text==null){
			toast_text=text2+freed_mem2+"MB"+"\n"+text3+syorimae_mem+text4+syorigo_mem+"MB\n\n"+text6;
		}
			
		Toast.makeText(this, toast_text, Toast.LENGTH_LONG).show();
		// Kill our own process a few seconds later, once the toast has been shown
		timer = new Timer();
		// Runs at once and then every 500 ms; i first exceeds 7 on the ninth run, about 4 seconds
		// in.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if(i>7){
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				i++;
			}
		}, 0, 500);
		// The activity closes at once, while the timer thread keeps running until the process is
		// killed.
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
