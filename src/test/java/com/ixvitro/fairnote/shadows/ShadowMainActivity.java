package com.ixvitro.fairnote.shadows;

import com.ixvitro.fairnote.activity.MainActivity;

import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tests begin behind MainActivity's package integrity check: for a test's own run it replaces
 * setupThemeConfiguration, which ends the process for any rebuilt package.
 */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    @Implementation
    protected static void setupThemeConfiguration(Context context) {
    }
}
