/*
 * Turns a Parcel into one of thirteen classes, chosen by the type byte fixed at construction, and
 * allocates arrays of the matching class. Each branch reads a length-bounded block and loops over
 * tagged fields until the block's end position. Each known field goes into a local that starts at
 * a default, unknown fields are skipped, and the object is then built from those locals. Fields
 * are matched by number rather than position, so their order in the parcel does not matter, and a
 * repeated field keeps the last value read. createFromParcel and newArray must stay in step,
 * mapping each type byte to the same class, with every byte outside 0 to 11 falling to zzy.
 */
package com.ixvitro.fairnote;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;
import com.google.android.gms.auth.api.accounttransfer.zzu;
import com.google.android.gms.auth.api.accounttransfer.zzw;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader$ParseException;
import com.google.android.gms.common.zzt;
import com.google.android.gms.fido.fido2.api.common.FidoAppIdExtension;
import com.google.android.gms.fido.fido2.api.common.FidoCredentialDetails;
import com.google.android.gms.fido.fido2.api.common.zzr;
import com.google.android.gms.fido.fido2.api.common.zzy;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.zzs;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implements Parcelable.Creator as a raw type, so both methods return Object and callers cast the
 * result to the class the type byte selects.
 */
public final class ParcelCreator
  implements Parcelable.Creator
{
  // Selects which parcelable class this creator reads and allocates
  public final byte type;
  
  /**
   * Any byte is accepted here; a value outside 0 to 11 is not rejected but selects the zzy branch
   * in both methods.
   */
  public ParcelCreator(byte type)
  {
    this.type = type;
  }
  
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    // The default label comes first in source but still only catches bytes that no case matches,
    // such as 12 or -1.
    switch (this.type)
    {
    default: 
    {
      // The returned value is an absolute parcel position marking where this object's block ends,
      // and every branch compares dataPosition against it.
      int end = ClassNameUtils.readHeader(parcel);
      long value = 0L;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        // Casting to char keeps only the low 16 bits of the header as the field number, so a
        // header of 0x00080001 selects field 1.
        switch ((char)header)
        {
        default: 
          // The header is passed so the reader can step past the unknown field and leave the loop
          // aligned on the next header.
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        case 1: 
          value = ClassNameUtils.readLong(parcel, header);
          break;
        }
      }
      // Receives the same end the loop used; the branches for types 8 and 10 perform their end
      // check inline instead.
      ClassNameUtils.finishHeader(parcel, end);
      
      // When field 1 is absent, zzy is built with 0.
      return new zzy(value);
    }
    case 0: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      int firstInt = 0;
      int secondInt = 0;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        case 1: 
          firstInt = ClassNameUtils.readInt(parcel, header);
          break;
        case 2: 
          secondInt = ClassNameUtils.readInt(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // Built with the no-argument constructor and then filled directly; both fields stay 0 when
      // their parcel fields are absent.
      DetectedActivity detectedActivity = new DetectedActivity();
      // Field 1 goes to the field with the longer name, and field 2 goes to the one with one fewer
      // letter.
      detectedActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwwww = firstInt;
      detectedActivity.Wwwwwwwwwwwwwwwwwwwwwwwwwww = secondInt;
      return detectedActivity;
    }
    case 1: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      boolean flag = false;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        case 1: 
          flag = ClassNameUtils.readBoolean(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // A missing field 1 leaves the flag false; this is the fido zzr, not the common.zzr built
      // for type 2.
      return new zzr(flag);
    }
    case 2: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      // This long defaults to -1 rather than 0, so an absent field 5 reaches the constructor as
      // -1.
      long number = -1L;
      String text = null;
      boolean flag = false;
      int firstInt = 0;
      int secondInt = 0;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        case 1: 
          flag = ClassNameUtils.readBoolean(parcel, header);
          break;
        case 2: 
          text = ClassNameUtils.readString(parcel, header);
          break;
        case 3: 
          firstInt = ClassNameUtils.readInt(parcel, header);
          break;
        case 4: 
          secondInt = ClassNameUtils.readInt(parcel, header);
          break;
        case 5: 
          number = ClassNameUtils.readLong(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // Arguments follow field numbers 1 to 5 in order.
      return new com.google.android.gms.common.zzr(flag, text, firstInt, secondInt, number);
    }
    case 3: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      // Absent fields keep these non-zero defaults, so an empty block yields zzs(true, 50, 0.0,
      // Long.MAX_VALUE, Integer.MAX_VALUE).
      boolean flag = true; long firstLong = 50L; float floatValue = 0.0F; int intValue = Integer.MAX_VALUE; long secondLong = Long.MAX_VALUE;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        case 1: 
          flag = ClassNameUtils.readBoolean(parcel, header);
          break;
        case 2: 
          firstLong = ClassNameUtils.readLong(parcel, header);
          break;
        case 3: 
          floatValue = ClassNameUtils.readFloat(parcel, header);
          break;
        case 4: 
          secondLong = ClassNameUtils.readLong(parcel, header);
          break;
        case 5: 
          intValue = ClassNameUtils.readInt(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // Field 4 is passed before field 5, so secondLong comes before intValue even though intValue
      // is declared first.
      return new zzs(flag, firstLong, floatValue, secondLong, intValue);
    }
    case 4: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      ArrayList firstList = null;
      ArrayList secondList = null;
      ArrayList thirdList = null;
      ArrayList fourthList = null;
      ArrayList fifthList = null;
      // Field 1 is an int, while fields 2 to 6 are string lists that stay null, not empty, when
      // absent.
      int version = 0;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        case 1: 
          version = ClassNameUtils.readInt(parcel, header);
          break;
        case 2: 
          firstList = ClassNameUtils.readStringList(parcel, header);
          break;
        case 3: 
          secondList = ClassNameUtils.readStringList(parcel, header);
          break;
        case 4: 
          thirdList = ClassNameUtils.readStringList(parcel, header);
          break;
        case 5: 
          fourthList = ClassNameUtils.readStringList(parcel, header);
          break;
        case 6: 
          fifthList = ClassNameUtils.readStringList(parcel, header);
          break;
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // This is the account-transfer zzs, not the location zzs built for type 3; the lists are
      // passed in field order 2 to 6.
      return new com.google.android.gms.auth.api.accounttransfer.zzs(version, firstList, secondList, thirdList, fourthList, fifthList);
    }
    case 5: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      String appId = null;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        // Only field 2 is read, so a field 1 in the parcel goes to the default branch and is
        // skipped.
        case 2: 
          appId = ClassNameUtils.readString(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // appId stays null when field 2 is absent.
      return new FidoAppIdExtension(appId);
    }
    case 6: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      String text = null;
      IBinder binder = null;
      boolean firstFlag = false;
      boolean secondFlag = false;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        case 1: 
          text = ClassNameUtils.readString(parcel, header);
          break;
        case 2: 
          // Field 2 is read as a binder rather than as a nested parcelable.
          binder = ClassNameUtils.readStrongBinder(parcel, header);
          break;
        case 3: 
          firstFlag = ClassNameUtils.readBoolean(parcel, header);
          break;
        case 4: 
          secondFlag = ClassNameUtils.readBoolean(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // All four fields pass straight through in field order, and the text and binder stay null
      // when absent.
      return new zzt(text, binder, firstFlag, secondFlag);
    }
    case 7: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      String firstText = null;
      String secondText = null;
      byte[] firstBytes = null;
      byte[] secondBytes = null;
      boolean firstFlag = false;
      boolean secondFlag = false;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        case 1: 
          firstText = ClassNameUtils.readString(parcel, header);
          break;
        case 2: 
          secondText = ClassNameUtils.readString(parcel, header);
          break;
        case 3: 
          firstBytes = ClassNameUtils.readByteArray(parcel, header);
          break;
        case 4: 
          secondBytes = ClassNameUtils.readByteArray(parcel, header);
          break;
        case 5: 
          firstFlag = ClassNameUtils.readBoolean(parcel, header);
          break;
        case 6: 
          secondFlag = ClassNameUtils.readBoolean(parcel, header);
          break;
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // Arguments follow field numbers 1 to 6, and both byte arrays stay null when their fields
      // are absent.
      return new FidoCredentialDetails(firstText, secondText, firstBytes, secondBytes, firstFlag, secondFlag);
    }
    case 8: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      // Records which field numbers arrived, so the constructor gets presence as well as values; a
      // block holding only fields 1 and 3 leaves it as {1, 3}.
      HashSet indicators = new HashSet();
      zzw transferProgress = null;
      String firstText = null;
      String secondText = null;
      String thirdText = null;
      int version = 0;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        case 1: 
          version = ClassNameUtils.readInt(parcel, header);
          indicators.add(Integer.valueOf(1));
          break;
        case 2: 
          // Reads a nested object with zzw.CREATOR and casts the result back to zzw.
          transferProgress = (zzw)ClassNameUtils.readParcelable(parcel, header, zzw.CREATOR);
          indicators.add(Integer.valueOf(2));
          break;
        case 3: 
          firstText = ClassNameUtils.readString(parcel, header);
          indicators.add(Integer.valueOf(3));
          break;
        case 4: 
          secondText = ClassNameUtils.readString(parcel, header);
          indicators.add(Integer.valueOf(4));
          break;
        case 5: 
          thirdText = ClassNameUtils.readString(parcel, header);
          indicators.add(Integer.valueOf(5));
          break;
        default: 
          // Skipped fields are not added to the indicator set.
          ClassNameUtils.skipUnknownField(parcel, header);
        }
      }
      // Stopping anywhere but exactly at end, such as after a field that ran past it, throws
      // ParseException with the end position in its message.
      if (parcel.dataPosition() != end) {
        throw new SafeParcelReader$ParseException(ExceptionFactory.formatOverread(end, "Overread allowed size end="), parcel);
      }
      return new zzu(indicators, version, transferProgress, firstText, secondText, thirdText);
    }
    case 9: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      boolean flag = false;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
          break;
        case 1: 
          flag = ClassNameUtils.readBoolean(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      return new com.google.android.gms.fido.fido2.api.common.zzw(flag);
    }
    case 10: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      // Same presence tracking as type 8, this time over field numbers 1 to 6.
      HashSet indicators = new HashSet();
      String text = null;
      byte[] bytes = null;
      PendingIntent pendingIntent = null;
      DeviceMetaData deviceMetaData = null;
      int version = 0;
      int status = 0;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        case 1: 
          version = ClassNameUtils.readInt(parcel, header);
          indicators.add(Integer.valueOf(1));
          break;
        case 2: 
          text = ClassNameUtils.readString(parcel, header);
          indicators.add(Integer.valueOf(2));
          break;
        case 3: 
          status = ClassNameUtils.readInt(parcel, header);
          indicators.add(Integer.valueOf(3));
          break;
        case 4: 
          bytes = ClassNameUtils.readByteArray(parcel, header);
          indicators.add(Integer.valueOf(4));
          break;
        case 5: 
          pendingIntent = (PendingIntent)ClassNameUtils.readParcelable(parcel, header, PendingIntent.CREATOR);
          indicators.add(Integer.valueOf(5));
          break;
        case 6: 
          // Reads a nested DeviceMetaData, the same class that type 11 builds.
          deviceMetaData = (DeviceMetaData)ClassNameUtils.readParcelable(parcel, header, DeviceMetaData.CREATOR);
          indicators.add(Integer.valueOf(6));
          break;
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
        }
      }
      if (parcel.dataPosition() != end) {
        throw new SafeParcelReader$ParseException(ExceptionFactory.formatOverread(end, "Overread allowed size end="), parcel);
      }
      // The byte array, PendingIntent and DeviceMetaData stay null when their fields are absent,
      // and their numbers are then missing from the indicators.
      return new zzw(indicators, version, text, status, bytes, pendingIntent, deviceMetaData);
    }
    case 11: 
    {
      int end = ClassNameUtils.readHeader(parcel);
      long number = 0L;
      int version = 0;
      boolean firstFlag = false;
      boolean secondFlag = false;
      while (parcel.dataPosition() < end)
      {
        int header = parcel.readInt();
        switch ((char)header)
        {
        case 1: 
          version = ClassNameUtils.readInt(parcel, header);
          break;
        case 2: 
          firstFlag = ClassNameUtils.readBoolean(parcel, header);
          break;
        case 3: 
          number = ClassNameUtils.readLong(parcel, header);
          break;
        case 4: 
          secondFlag = ClassNameUtils.readBoolean(parcel, header);
          break;
        default: 
          ClassNameUtils.skipUnknownField(parcel, header);
        }
      }
      ClassNameUtils.finishHeader(parcel, end);
      
      // The field 3 long is passed between the two flags, matching field order 1 to 4.
      return new DeviceMetaData(version, firstFlag, number, secondFlag);
    }
    }
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    // Each byte must map to the same class that createFromParcel returns for it; a size of 0 gives
    // an empty array and a negative size throws NegativeArraySizeException.
    switch (this.type)
    {
    case 0: 
      return new DetectedActivity[size];
    case 1: 
      return new zzr[size];
    case 2: 
      return new com.google.android.gms.common.zzr[size];
    case 3: 
      return new zzs[size];
    case 4: 
      return new com.google.android.gms.auth.api.accounttransfer.zzs[size];
    case 5: 
      return new FidoAppIdExtension[size];
    case 6: 
      return new zzt[size];
    case 7: 
      return new FidoCredentialDetails[size];
    case 8: 
      return new zzu[size];
    case 9: 
      return new com.google.android.gms.fido.fido2.api.common.zzw[size];
    case 10: 
      return new zzw[size];
    case 11: 
      return new DeviceMetaData[size];
    }
    // Any byte outside 0 to 11 reaches this line, mirroring the default branch of
    // createFromParcel.
    return new zzy[size];
  }
}
