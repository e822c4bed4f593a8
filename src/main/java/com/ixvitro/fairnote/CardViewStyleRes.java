/*
 * Holds four named int values as public static fields that are not final, so any code can reassign
 * them.
 */
package com.ixvitro.fairnote;

public abstract class CardViewStyleRes {
    public static int Base_CardView = 2132017175;
    public static int CardView = 2132017463;
    public static int CardView_Dark = 2132017464;
    public static int CardView_Light = 2132017465;
}
