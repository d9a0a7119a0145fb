/*
 * Writes two bytes to the statistic file before loading it, and checks that the loader then
 * reports zero games played and zero won instead of failing.
 */
package com.fentador.android.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class TestStatisticLoader {

	@Test
	public void anUnreadableFileCountsFromZero() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Under Robolectric the file goes to the application's private storage, from which the
		// loader reads it by the same name.
		OutputStream output = context.openFileOutput("ao-statistic.data", Context.MODE_PRIVATE);
		output.write(new byte[] {0, 7});
		output.close();
		Statistic statistic = StatisticLoader.getStatistic(context);
		assertEquals(0, statistic.getGamesPlayed());
		assertEquals(0, statistic.getGamesWon());
	}
}
