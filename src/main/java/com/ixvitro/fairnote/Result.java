package com.ixvitro.fairnote;

import java.io.Serializable;

/**
 * Serializable holder for a single value.
 */
 public final class Result implements Serializable {

     /**
      * Wraps the given value.
      */
     public Result(Object value) {
         this.value = value;
         tag = 0;
     }

     /**
      * The encapsulated value.
      */
     public Object value;

     /**
      * Records which constructor built the object: 0 when given a value, 1 when empty.
      */
     public final byte tag;

     public Result() {
         tag = 1;
     }

     /**
      * Returns a string representation of the value.
      */
     @Override
     public final String toString() {
         // Both tags print String.valueOf(value), so an empty Result prints "null".
         switch (tag) {
             default:
                 return String.valueOf(value);
             case 0:
                 return String.valueOf(value);
         }
     }
 }
