/*
 * Looks up ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy once by reflection at class load.
 * The shared field is left null when that lookup throws.
 */
package com.ixvitro.fairnote;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ExecutorCompat
{
    public static final Method removeOnCancelPolicyMethod;

    static
    {
        Method m = null;

        try
        {
            m = ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        }
        catch (Throwable ignore)
        {}

        removeOnCancelPolicyMethod = m;
    }
}
