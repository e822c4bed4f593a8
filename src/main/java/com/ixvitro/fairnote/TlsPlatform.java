package com.ixvitro.fairnote;

import okhttp3.internal.platform.Platform;

/**
 * The app's name for OkHttp's Platform: current is the served one for this runtime.
 */
public interface TlsPlatform {
    Platform current = Platform.get();
}
