/*
 * Static wrappers for unrelated platform calls: window bar contrast, accessibility timeouts,
 * service binding with an executor, TLS session tickets, saving attribute data for a
 * CoordinatorLayout, and gesture exclusion on a RecyclerView. Each method makes a single call with
 * fixed or passed-through values and keeps no state.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.net.ssl.SSLSockets;
import android.util.AttributeSet;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;

public abstract class MiscCompatHelper {

    public static void enableNavigationBarContrast(Window window) {
        window.setNavigationBarContrastEnforced(true);
    }

    public static int getRecommendedTimeout(AccessibilityManager accessibilityManager) {
        // 10000 ms is the starting timeout for content that has both text and controls; the
        // platform returns a longer value when the user's accessibility timeout setting asks for
        // one.
        return accessibilityManager.getRecommendedTimeoutMillis(10000, AccessibilityManager.FLAG_CONTENT_TEXT | AccessibilityManager.FLAG_CONTENT_CONTROLS);
    }

    public static boolean bindServiceBasic(Context context, Intent intent, ExecutorService executorService, ServiceConnection serviceConnection) {
        // BIND_AUTO_CREATE starts the service if it is not already running, and connection
        // callbacks run on the given executor. Returns false when the bind cannot be started.
        return context.bindService(intent, Context.BIND_AUTO_CREATE, executorService, serviceConnection);
    }

    public static boolean bindServiceConnection(Context context, Intent intent, Executor executor, ServiceBindingConnection serviceBindingConnection) {
        // Combined bind flags value 0x1081
        return context.bindService(intent, 4225, executor, serviceBindingConnection);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        // Turns on TLS session ticket use for this one socket.
        SSLSockets.setUseSessionTickets(socket, true);
    }

    public static void saveAttributeDataTrailing(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int i) {
        // The two saveAttributeData methods differ only in argument order: here 0 is the default
        // style attribute and i the default style resource, and saveAttributeDataLeading swaps
        // them.
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, 0, i);
    }

    public static void saveAttributeDataLeading(CoordinatorLayout coordinatorLayout, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int i) {
        coordinatorLayout.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, i, 0);
    }

    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void clearSystemGestureExclusionRects(RecyclerView recyclerView) {
        // An empty list removes any gesture exclusion areas set earlier on the view.
        recyclerView.setSystemGestureExclusionRects(Collections.EMPTY_LIST);
    }

}
