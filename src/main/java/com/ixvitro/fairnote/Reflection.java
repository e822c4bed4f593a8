/*
 * Holds a singleton INSTANCE and a UNIT constant bound to AuthPolicy.DEFAULT. Loading the class
 * also resolves InspectedClass through ReflectionFactory. It then derives that class's simple
 * name, branching on whether the class is anonymous, local, a primitive array or ordinary.
 */
package com.ixvitro.fairnote;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class Reflection {

    public static final Reflection INSTANCE = new Reflection();
    public static final AuthPolicy UNIT;

    static {
        // Works out the simple name of the class the way Kotlin does; the result is not kept
        final KotlinClass kotlinClass = ReflectionFactory.getOrCreateKotlinClass(InspectedClass.class);
        final Class clazz = kotlinClass.jClass;
        // Anonymous classes skip every branch.
        if (!clazz.isAnonymousClass()) {
            if (clazz.isLocalClass()) {
                String simpleName = clazz.getSimpleName();
                Method enclosingMethod = clazz.getEnclosingMethod();
                // A local class's name is cut after its enclosing method's name plus "$". If there
                // is no enclosing method, it is cut after the enclosing constructor's name.
                // Otherwise it is cut after the '$' position StringUtils2.indexOf returns, when
                // that is not -1.
                if (enclosingMethod != null) {
                    StringUtils2.substringAfter(simpleName, enclosingMethod.getName() + "$");
                } else {
                    Constructor enclosingConstructor = clazz.getEnclosingConstructor();
                    if (enclosingConstructor != null) {
                        StringUtils2.substringAfter(simpleName, enclosingConstructor.getName() + "$");
                    } else {
                        int separatorIndex = StringUtils2.indexOf(simpleName, '$', 0, 6);
                        if (separatorIndex != -1) {
                            simpleName.substring(separatorIndex + 1, simpleName.length());
                        }
                    }
                }
            } else if (clazz.isArray()) {
                Class componentType = clazz.getComponentType();
                // Only primitive component types get a name here, formed by adding "Array" to the
                // KotlinNames result when that is non-null; other arrays produce nothing.
                if (componentType.isPrimitive()) {
                    String name = KotlinNames.simpleNameOf(componentType.getName());
                    if (name != null) {
                        name.concat("Array");
                    }
                }
            } else {
                KotlinNames.simpleNameOf(clazz.getName());
            }
        }
        UNIT = AuthPolicy.DEFAULT;
    }
}
