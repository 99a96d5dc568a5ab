package com.pribetec.smartscore;

import android.graphics.Bitmap;

/**
* <p>TiffImage is a class that allows the user to create and read TIFF images.</p>
* <p> Example of use :
* 
* <code>TiffImage ti = new TiffImage("/sdcard/input.tif", AccessMode.READ);
* Bitmap bmp = ti.readBitmap(0);
* ti.close( );</code></p>
* 
* @see Bitmap
*
*/

public class TiffImage
{
  private String path;
  /**
   * 0 means no file is open.
   */
  private long handle;
  private AccessMode mode;
  
  private native long openImage(String path, int mode);
  private native Bitmap readImage(long handle, int pageNb);
  private native Bitmap readImageScaledKeepRatio(long handle, int pageNb, int wantedWidth, int wantedHeight);
  private native boolean writeImage(long handle, Bitmap bmp, int dpi, boolean compression);
  private native void closeImage(long handle);
  private native int getNImages(long handle);

  /**
   * Constructor that opens a TIFF image file according the requested access mode.
   * 
   * @param path input : Name of the TIFF file.
   * @param mode input : AccessMode.READ or AccessMode.WRITE
   * 
   * @see com.pribetec.smartscore.TiffImage#open(String, AccessMode)
   */
  public TiffImage(String path, AccessMode mode)
  {
    // The boolean from open is not kept; a failed open leaves handle at 0.
    open(path, mode);
  }

  /**
   * Reads a page from a multi-page TIFF file and returns a {@link Bitmap}. Works in access mode READ only.
   * 
   * @param pageNumber input : The page to be read
   * @return The decoded Bitmap, or null if not in access mode READ
   * 
   * @see com.pribetec.smartscore.TiffImage#open(String, AccessMode)
   */
  public Bitmap readBitmap(int pageNumber)
  {
    return mode == AccessMode.READ ? readImage(handle, pageNumber) : null;
  }
  
  /**
   * Reads a page from a multi-page TIFF file, scaled keeping its ratio. Works in access mode READ only.
   * @param pageNumber input : The page to be read
   * @param wantedWidth input : Requested width
   * @param wantedHeight input : Requested height
   * @return The decoded Bitmap, or null if not in access mode READ
   * 
   * @see com.pribetec.smartscore.TiffImage#open(String, AccessMode)
   */
  public Bitmap readScaledBitmap(int pageNumber, int wantedWidth, int wantedHeight)
  {
    return mode == AccessMode.READ ? readImageScaledKeepRatio(handle, pageNumber, wantedWidth, wantedHeight) : null;
  }
  
  /**
   * Closes the current image. Works in both access modes.
   * 
   * @see com.pribetec.smartscore.TiffImage#open(String, AccessMode)
   */
  public void close( )
  {
    closeImage(handle);
    // Resetting handle to 0 stops finalize from closing the same native handle again.
    handle = 0;
    path = null;
  }

  /**
   * Writes a page in the current TIFF file. Works in access mode WRITE only.
   * 
   * @param bmp input : The Bitmap to be written
   * @param dpi input : Resolution of the page to be written
   * @param compression input : true to compress the page, false no
   * @return true if it succeeded, false otherwise
   * @see com.pribetec.smartscore.TiffImage#open(String, AccessMode)
   */
  public boolean writeBitmap(Bitmap bmp, int dpi, boolean compression)
  {
    // In READ mode this returns false without reaching native code.
    return this.mode == AccessMode.WRITE && writeImage(handle, bmp, dpi, compression);
  }

  /**
   * Opens a TIFF image file according to the access mode.
   * 
   * @param path input : Name of the TIFF file.
   * @param mode input : AccessMode.READ or AccessMode.WRITE
   * @return true if the file was opened, false otherwise
   */
  public boolean open(String path, AccessMode mode)
  {
    // A file that is still open is closed first, so its handle is not lost.
    if (handle != 0)
      close( );
    // The native side takes 0 for READ and 1 for WRITE.
    handle = openImage(path, mode == AccessMode.READ ? 0 : 1);
    
    if (handle != 0)
      this.path = path;
    else
      this.path = null;
    
    // mode is stored even when opening fails, so the mode checks do not prove a file is open;
    // check the return value.
    this.mode = mode;
    
    return handle != 0;
  }
 
  /**
   * Gets the number of pages in the current image.
   * @return The number of pages in the image. -1 if the file is not in read mode
   */
  public int getImageCount( )
  {
	// Returns -1 in WRITE mode without reaching native code.
	return this.mode == AccessMode.READ ? getNImages(handle) : -1;
  }
  
  @Override
  protected void finalize( ) throws Throwable
  {
    // Closes only if the image is still open, so an explicit close first avoids a second native
    // close.
    if (handle != 0) 
      close( );
    
    super.finalize( );
  }
}
