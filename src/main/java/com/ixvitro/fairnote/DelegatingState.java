/*
 * Final MessageBuilder subclass whose one constructor only hands its z02 message to the
 * superclass.
 */
package com.ixvitro.fairnote;

public final class DelegatingState extends MessageBuilder {

    public DelegatingState(z02 message) {

        super(message);

    }

}
