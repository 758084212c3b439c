/*
 * Checks that the app's resources load under Robolectric by resolving `app_name` to its expected
 * string.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void resourcesLoad() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Talbevia Live", c.getString(R.string.app_name));
    }
}
