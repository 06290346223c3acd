package com.hp.PanUtils.CBitOps;

/**
 *	CBitOps reads big-endian fields of SCSI data buffers.
 **/

public class CBitOps {

    /**
     *	The bit field from bit msBit of byte msByte down to bit lsBit
     *	of byte lsByte.
     **/

    public static int getInt (byte[] buf, int msByte, int msBit,
			      int lsByte, int lsBit) {
	// Bits 7 of byte 2 down to bit 0 of byte 3 give width (3-2)*8+7-0+1 = 16.
	int width = (lsByte - msByte) * 8 + msBit - lsBit + 1;
	return (int) ((getLong (buf, msByte, lsByte) >>> lsBit)
		      & ((1L << width) - 1));
    }

    /**
     *	Bytes firstByte to lastByte as one big-endian number.
     **/

    public static long getLong (byte[] buf, int firstByte, int lastByte) {
	long value = 0;
	for (int i = firstByte; i <= lastByte; i++) {
	    // The mask keeps a negative byte such as 0x80 from filling the upper bits. With more than
	    // eight bytes, the first ones shift out.
	    value = (value << 8) | (buf[i] & 0xff);
	}
	return value;
    }
}
