/*
 * Base provider whose random() returns the calling thread's ThreadLocalRandom; the constructor
 * passes 0 to PlatformFactory.
 */
package com.ixvitro.fairnote;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public abstract class RandomProvider extends PlatformFactory {
    public Random random() {
        Random current = ThreadLocalRandom.current();
        return current;
    }

    public RandomProvider() {
        super(0);
    }
}
