/*
 * Abstract holder of a single DEFAULT constant equal to zero.
 */
package com.ixvitro.fairnote;

public abstract class DefaultFlags extends FlagBase {

        public final static int DEFAULT = 0;
}
