/*
 * Runtime-visible annotation holding one primary name plus optional alternate names.
 */
package com.ixvitro.fairnote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NamedValue {
    String[] alternate() default {};
    String value();
}
