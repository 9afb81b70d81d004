/*
 * Checks SPUtil's boolean storage: a missing key returns the given default, a stored false then
 * wins over the default true, and the value lands in private preferences named after the package.
 */
package com.Brarerio.LiveWallpaper;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {

    @Test
    public void storesBooleansInAFileNamedAfterThePackageAndGivesTheDefaultForAMissingKey() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SPUtil.get(context, "seen", true));
        SPUtil.put(context, "seen", false);
        assertFalse(SPUtil.get(context, "seen", true));
        assertFalse(context.getSharedPreferences("com.Brarerio.LiveWallpaper", Context.MODE_PRIVATE).getBoolean("seen", true));
    }
}
