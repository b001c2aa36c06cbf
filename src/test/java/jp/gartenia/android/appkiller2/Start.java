package jp.gartenia.android.appkiller2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts MainActivity in Robolectric, its host here, and prints its toast: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Robolectric.buildActivity(MainActivity.class).create();
		System.out.println(ShadowToast.getTextOfLatestToast());
	}
}
