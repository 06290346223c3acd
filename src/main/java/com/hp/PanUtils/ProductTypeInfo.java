package com.hp.PanUtils;

import java.util.Arrays;

/**
 *	ProductTypeInfo tells the array family of a SCSI product:
 *	Virtual Array (the VA 7100 / 7400 / 7410 models) or
 *	Enterprise Virtual Array (the HSV controllers).
 **/

public class ProductTypeInfo {

    private static final String VA_PRODUCTS[] =
	{ "A6188A", "A6189A", "A6189B", "A7293A", "A6218A" };
    private static final String EVA_PRODUCTS[] =
	{ "HSV100", "HSV110", "HSV200", "HSV210" };

    private String m_productId;
    private String m_vendorId;

    public ProductTypeInfo (String productId, String vendorId) {
	// Trimming lets space-padded fields match, e.g. "HSV110  ". A null id throws
	// NullPointerException.
	m_productId = productId.trim();
	m_vendorId = vendorId.trim();
    }

    public boolean isVirtualArray () {
	// The match is exact and case-sensitive, so a vendor of "hp" or "HPQ" is not a Virtual Array.
	return m_vendorId.equals ("HP")
	    && Arrays.asList (VA_PRODUCTS).contains (m_productId);
    }

    public boolean isEnterpriseVirtualArray () {
	// EVAs also come as COMPAQ, and this match is case-sensitive too.
	return (m_vendorId.equals ("HP") || m_vendorId.equals ("COMPAQ"))
	    && Arrays.asList (EVA_PRODUCTS).contains (m_productId);
    }
}
