package com.ixvitro.fairnote;

import android.view.View;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** View lookups of the activities' layouts, and a value as a list (an array or iterable). */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }

    public static <T extends View> T findViewById(View root, int id) {
        return root.findViewById(id);
    }

    public static <T extends View> T findChildViewById(View root, int id) {
        return root.findViewById(id);
    }

    /** An Iterable as it is; an array's elements as a list. */
    public static Iterable<?> toList(Object value) {
        if (value instanceof Iterable) {
            return (Iterable<?>) value;
        }
        int length = Array.getLength(value);
        List<Object> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            list.add(Array.get(value, i));
        }
        return list;
    }
}
