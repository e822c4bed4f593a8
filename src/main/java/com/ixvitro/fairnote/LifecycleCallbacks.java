/*
 * Declares three no-argument void callbacks that an implementing class must provide.
 */
package com.ixvitro.fairnote;

public interface LifecycleCallbacks {
    void stepOne();
    void stepTwo();
    void stepThree();
}
