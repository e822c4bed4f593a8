/*
 * Stores a growable bit sequence as a chain of 64-bit blocks, or, in mode 1, reads header lines
 * from a LineSource. Bit index i lives in this block when below 64; otherwise the call recurses
 * into the overflow block with i - 64. Insert and remove shift later bits up or down and carry the
 * boundary bit across blocks, so the chain acts like one long list. In mode 1 the same two fields
 * hold a byte budget and the source instead.
 */
package com.ixvitro.fairnote;

import java.io.EOFException;
import java.util.ArrayList;

public final class BitSet64 {
   // 0: chained 64-bit set; 1: header line reader over a source
   public final byte mode;
   // Mode 0: the bits of this block; mode 1: the remaining byte limit for header lines
   public long bits;
   // Mode 0: the next block of 64 bits; mode 1: the line source
   public Object overflow;

   public BitSet64() {
      mode = 0;
      bits = 0L;
   }

   public BitSet64(LineSource source) {
      mode = 1;
      overflow = source;
      // Each header read charges its line length against this 262144 limit.
      bits = 262144L;
   }

   public void set(int index) {
      if (index >= 64) {
         // Setting a bit past this block creates the next block on demand.
         allocateOverflow();
         ((BitSet64) overflow).set(index - 64);
         return;
      }
      bits |= 1L << index;
   }

   public void clearAll() {
      bits = 0L;
      BitSet64 next = (BitSet64) overflow;
      if (next != null) {
         next.clearAll();
      }
   }

   /**
    * Deletes a bit and shifts every higher bit down by one. For example, bits 0b1011 with
    * remove(1) become 0b101, and the return value is true.
    */
   public boolean remove(int index) {
      if (index >= 64) {
         allocateOverflow();
         return ((BitSet64) overflow).remove(index - 64);
      }
      long mask = 1L << index;
      long current = bits;
      boolean wasSet = (current & mask) != 0L;
      long cleared = current & ~mask;
      bits = cleared;
      long lowMask = mask - 1L;
      // Bits below index stay put; the bits above are rotated right by one. The cleared bit at
      // index is what wraps into bit 63, so bit 63 ends up zero.
      bits = cleared & lowMask | Long.rotateRight(~lowMask & cleared, 1);
      BitSet64 next = (BitSet64) overflow;
      if (next != null) {
         // The next block's lowest bit moves into bit 63 here, and that block then shifts down
         // too.
         if (next.get(0)) {
            set(63);
         }
         ((BitSet64) overflow).remove(0);
      }
      return wasSet;
   }

   /**
    * Collects header lines as alternating name and value entries until an empty line ends the
    * list.
    */
   public HeaderList readHeaders() throws EOFException {
      ArrayList<String> list = new ArrayList<>(20);
      while (true) {
         String line = ((LineSource) overflow).readLine(bits);
         // The remaining budget is passed to every readLine call and shrinks by each line's
         // length.
         bits -= (long) line.length();
         if (line.length() == 0) {
            return new HeaderList(list.toArray(new String[0]));
         }
         int colon = StringUtil.indexOf(line, ':', 1, 4);
         if (colon != -1) {
            String name = line.substring(0, colon);
            colon++;
            String value = line.substring(colon);
            list.add(name);
            list.add(StringUtil.trim(value).toString());
            continue;
         }
         // A line that begins with ':' gets an empty name, and the rest of the line becomes the
         // value.
         if (line.charAt(0) == ':') {
            String value = line.substring(1);
            list.add("");
            list.add(StringUtil.trim(value).toString());
            continue;
         }
         // A line with no colon is kept as an unnamed value.
         list.add("");
         list.add(StringUtil.trim(line).toString());
      }
   }

   /**
    * Shifts bits at index and above up by one and stores value at index. For example, bits 0b101
    * with insert(1, true) become 0b1011.
    */
   public void insert(int index, boolean value) {
      if (index >= 64) {
         allocateOverflow();
         ((BitSet64) overflow).insert(index - 64, value);
         return;
      }
      long current = bits;
      boolean lastBit;
      // Bit 63 would be lost by the shift, so it is saved and carried into position 0 of the next
      // block.
      if ((0x8000000000000000L & current) != 0L) {
         lastBit = true;
      } else {
         lastBit = false;
      }
      long lowMask = (1L << index) - 1L;
      bits = (current & ~lowMask) << 1 | current & lowMask;
      if (value) {
         set(index);
      } else {
         clear(index);
      }
      // A new block is only created when a set bit has to be carried over.
      if (!lastBit && (BitSet64) overflow == null) {
         return;
      }
      allocateOverflow();
      ((BitSet64) overflow).insert(0, lastBit);
   }

   public boolean get(int index) {
      if (index >= 64) {
         // Reading past the end also allocates empty blocks.
         allocateOverflow();
         return ((BitSet64) overflow).get(index - 64);
      }
      return (1L << index & bits) != 0L;
   }

   public void allocateOverflow() {
      if ((BitSet64) overflow == null) {
         overflow = new BitSet64();
      }
   }

   /**
    * Counts the set bits below index across the chain. For example, bits 0b1011 with index 2 give
    * 2.
    */
   public int countOnesBefore(int index) {
      BitSet64 next = (BitSet64) overflow;
      if (next == null) {
         long current = bits;
         if (index >= 64) {
            // With no further block, any index of 64 or more counts the whole block.
            return Long.bitCount(current);
         }
         return Long.bitCount((1L << index) - 1L & current);
      }
      if (index < 64) {
         return Long.bitCount((1L << index) - 1L & bits);
      }
      int rest = next.countOnesBefore(index - 64);
      return Long.bitCount(bits) + rest;
   }

   public void clear(int index) {
      // Unlike the other methods, clearing beyond the chain does not allocate blocks.
      if (index >= 64) {
         BitSet64 next = (BitSet64) overflow;
         if (next != null) {
            next.clear(index - 64);
         }
         return;
      }
      bits &= ~(1L << index);
   }

   @Override
   public String toString() {
      switch (mode) {
         case 0:
            // Higher blocks are printed first, joined by "xx"; leading zeros of each block are
            // dropped.
            return (BitSet64) overflow == null
                    ? Long.toBinaryString(bits)
                    : ((BitSet64) overflow).toString() + "xx" + Long.toBinaryString(bits);
         default:
            return super.toString();
      }
   }
}
