package com.pribetec.smartscore;

/**
 * Enumeration of the access mode of a TIFF image (see {@link TiffImage})
 * 
 *
 */

public enum AccessMode{
	/**
	 * TiffImage maps READ to 0 and any other value to 1.
	 */
	READ,
	WRITE;

}
