/*
 * Passes a Context and AppConfig straight to the BaseHolder constructor, adding no behaviour.
 */
package com.ixvitro.fairnote;

import android.content.Context;

public final class ContextWrapperImpl extends BaseHolder {
    public ContextWrapperImpl(final Context context, final AppConfig appConfig) {
        super(context, appConfig);
    }
}
