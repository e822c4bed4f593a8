/*
 * Puts four unrelated actions behind one get() call, chosen by a type code fixed at construction.
 * These are: report an activity as fully drawn, call another supplier with an empty-list fallback
 * on SSLPeerUnverifiedException, return the stored list, or write a frame on an HTTP/2 connection.
 */
package com.ixvitro.fairnote;

import androidx.activity.ComponentActivity;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ValueSupplier implements BackAction {

   public final byte type;
   public final Object value;

   public ValueSupplier(Object value, byte type) {
      this.type = type;
      this.value = value;
   }

   @Override
   public final Object get() {
      switch(this.type) {
         case 0: {
            ((ComponentActivity) this.value).reportFullyDrawn();
            return null;
         }
         case 1: {
            BackAction supplier = (BackAction) this.value;
            List list;
            try {
               // the supplier may throw this without declaring it; this throw lets the catch compile
               if (false) {
                  throw (SSLPeerUnverifiedException) null;
               }
               list = (List) supplier.get();
            } catch (SSLPeerUnverifiedException e) {
               list = Lists.EMPTY;
            }
            return list;
         }
         case 2:
            return (List) this.value;
         // Any type other than 0 to 2 treats the value as an Http2Connection.
         default: {
            Http2Connection connection = (Http2Connection) this.value;
            // getClass() throws NullPointerException on a null connection before any write is
            // tried.
            connection.getClass();
            try {
               connection.writer.writeFrame(2, 0, false);
            } catch (IOException e) {
               ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
               // A failed write closes the connection, passing PROTOCOL_ERROR for both codes along
               // with the cause.
               connection.close(errorCode, errorCode, e);
            }
            return kotlin.Unit.INSTANCE;
         }
      }
   }
}
