/*
 * Runs MainActivity under Robolectric with a replacement ActivityManager whose free memory grows
 * by a set step on every background-process close, then checks the toast text, the list of closed
 * process names and the ending of the activity and of its own process. Each test first registers
 * app labels with install, then calls launch, which seeds the running processes and memory before
 * the activity is created.
 */
package jp.gartenia.android.appkiller2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowMemory.class)
public class MainActivityTest {
	/**
	 * Bytes in one megabyte, used to turn the MB figures in the tests into the byte values that
	 * memory info holds.
	 */
	static final long MB = 1024 * 1024;

	/** Records every close and changes the free memory by {@code step} on each. */
	@Implements(ActivityManager.class)
	public static class ShadowMemory extends ShadowActivityManager {
		/**
		 * These fields are static and outlive a single test, so launch resets killed and step each
		 * time.
		 */
		static final List<String> killed = new ArrayList<>();
		static long avail;
		static long step;

		/**
		 * With n closes at step s, free memory rises by n times s; for example three closes at
		 * 20MB lift 1536MB to 1596MB.
		 */
		@Implementation
		protected void killBackgroundProcesses(String name) {
			killed.add(name);
			setAvail(avail + step);
		}

		void setAvail(long bytes) {
			MemoryInfo info = new MemoryInfo();
			// Keeps avail equal to the reported figure, so the next close adds its step to the
			// latest value.
			info.availMem = avail = bytes;
			setMemoryInfo(info);
		}
	}

	/**
	 * Processes and memory are set before create because the toast checked afterwards is already
	 * there once create returns.
	 */
	MainActivity launch(long availMb, long stepMb, String... processes) {
		Context app = RuntimeEnvironment.getApplication();
		ShadowMemory shadow = (ShadowMemory) shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> list = new ArrayList<>();
		for (String name : processes) {
			list.add(new RunningAppProcessInfo(name, 0, null));
		}
		shadow.setProcesses(list);
		// Cleared here so names closed in an earlier test do not show up in this one.
		ShadowMemory.killed.clear();
		ShadowMemory.step = stepMb * MB;
		shadow.setAvail(availMb * MB);
		return Robolectric.buildActivity(MainActivity.class).create().get();
	}

	static void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// This label is the name the toast prints under Apps closed.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void launchClosesOtherProcessesListsTheirAppsAndEndsItsOwnProcess() throws Exception {
		install("com.example.mail", "Mail");
		install("com.example.maps", "Maps");
		MainActivity activity = launch(1536, 20, "com.example.mail", "jp.gartenia.android.appkiller2",
				"com.example.mail:sync", "com.example.maps");

		// Three closes at 20MB give 60MB freed, the sync process adds no second Mail line, and the
		// activity's own process is not closed.
		assertEquals("Memory freed: 60MB\nFree memory before: 1536MB, after: 1596MB\n\nApps closed:\n"
				+ "==================================\n- Mail\n- Maps", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("com.example.mail", "com.example.mail:sync", "com.example.maps"), ShadowMemory.killed);
		assertTrue(activity.isFinishing());
		// The own process is still alive right after launch and counts as killed only after the
		// five-second sleep.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		Thread.sleep(5000);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void onlyItselfRunningListsNoAppAndClosesNothing() {
		// Cancels the activity's timer right after launch, so this test does not wait on the
		// own-process kill.
		launch(800, 0, "jp.gartenia.android.appkiller2").timer.cancel();

		assertEquals("Memory freed: 0MB\nFree memory before: 800MB, after: 800MB\n\nNo other app was running.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMemory.killed.isEmpty());
	}

	@Test
	public void memoryThatDropsShowsNothingFreed() {
		install("com.example.mail", "Mail");
		// A step of minus 30MB drops memory from 1000MB to 970MB, and the toast shows 0MB freed
		// rather than a negative figure.
		launch(1000, -30, "com.example.mail").timer.cancel();

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Memory freed: 0MB\nFree memory before: 1000MB, after: 970MB\n"));
	}
}
