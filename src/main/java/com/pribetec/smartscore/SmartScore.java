package com.pribetec.smartscore;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * SmartScore is an abstract class that is the entry point into the SmartScore engine.
 * <p>Typical use :
 * 
 * <code>SmartScore ss = SmartScore.acquire(this, MySmartScore.class);
 * ss.runRecognition("/sdcard/input.png", "/sdcard/output.mxl", "mxl.quantization=highestRate", null, listener);
 * SmartScore.release( );</code>
 * 
 *
 */

public abstract class SmartScore
{
  private ProgressListener listener;
  private Context context;
  
  private int refCount;
  
  private static SmartScore instance;
  private static Object lock;

  /**
   * Loaded once per process, before any static method can run, so lock is never null. The C++
   * runtime library is loaded ahead of the engine library; keep this order.
   */
  static
  {
    System.loadLibrary("stlport_shared");
    System.loadLibrary("smartscore");
    lock = new Object( );
  }

  /**
   * Acquires a SmartScore object. 
   * <p> The first call creates the instance and subsequent calls return the same object.
   * Releasing an acquired object is done with calling {@link com.pribetec.smartscore.SmartScore#release}.
   * 
   * @param context context of the caller 
   * @param cls A class type that extends {@link com.pribetec.smartscore.SmartScore}.
   * @return An object that extends {@link com.pribetec.smartscore.SmartScore}.
   * @throws RuntimeException Thrown if {@code cls} could not be instantiated.
   * 
   * @see java.lang.Class
   * @see com.pribetec.smartscore.SmartScore#getInstance
   * @see com.pribetec.smartscore.SmartScore#release
   */
  @SuppressWarnings("rawtypes")
  public static SmartScore acquire(Context context, Class cls)
  {
    // Creation and counting share one lock, so concurrent first calls create a single instance.
    synchronized (lock)
    {
      if (instance == null)
      {
        try
        {
          // cls needs an accessible no-argument constructor; a failure, including a class that is
          // not a SmartScore, is rethrown as RuntimeException.
          instance = (SmartScore) cls.newInstance( );
        }
        catch (Throwable e)
        {
          throw new RuntimeException(e);
        }

        // The application context is kept so the long-lived instance never holds the caller's
        // component. Only the first acquire sets it; later contexts are ignored.
        instance.setContext(context.getApplicationContext( ));
      }

      synchronized (instance)
      {
        // Every acquire must be matched by exactly one release.
        instance.refCount++;
      }

      return instance;
    }
  }

  /**
   * Releases the SmartScore object. The object will be released only if it is the last reference.
   * 
   */
  public static void release( )
  {
    synchronized (lock)
    {
      // Calling release without a prior acquire leaves instance null here. At zero, shutdown runs
      // under the lock and the next acquire builds a fresh instance.
      if (--instance.refCount == 0)
      {
        instance.shutdown( );
        instance = null;
      }
    }
  }

  /**
   * Gets the SmartScore instance.  
   * 
   * @return An object that extends {@link com.pribetec.smartscore.SmartScore}, or null if none is acquired.
   */
  public static SmartScore getInstance( )
  {
    synchronized (lock)
    {
      return instance;
    }
  }

  /**
   * Called once, when the last reference is released.
   */
  protected abstract void shutdown( );
  private native void recognize(String imageOrPdfPath, String docOut, String exportParams, String pgOut);
  private native void preventMethodShrinking(ShrinkGuard guard);

  protected void setContext(Context context)
  {
    this.context = context;
  }

  /**
   * Runs the recognition of a music score.
   * <p> This method is blocking during the recognition.
   * <p> Progression is reported to the given {@link ProgressListener}.
   *
   * @param input            The path to the source image file (where the music score will be extracted), or PDF music score.
   * @param output           The output document path.
   * @param options          Export parameters.
   * @param outputPdfp       The second output path.
   * @param listener         Progress listener to recognition.
   *
   * @see com.pribetec.smartscore.ProgressListener
   */
  public void runRecognition(String input, String output, String options, String outputPdfp, ProgressListener listener)
  {
    // The native engine calls reportProgressMessage and reportProgressPosition during recognize,
    // so listener must be set and non-null before the call.
    this.listener = listener;
    // ShrinkGuard calls the callbacks, so the listener first receives onMessage("") and
    // onPosition(0).
    preventMethodShrinking(new ShrinkGuard(this));
    recognize(input, output, options, outputPdfp);
    this.listener = null;
  }

  /**
   * Gets the Android application context.
   * @return Android application context.
   */
  public final Context getContext( )
  {
    return context;
  }

  /**
   * Retrieves the binary content of an asset.
   * 
   * @param fileName The name of the file relative to the assets folder. 
   * @return A byte array containing the binary content of the asset file, or null if it could not be read.
   */
  public byte[] readAssetContent(String fileName)
  {
    byte[] data = null;
    AssetManager assetManager = context.getResources( ).getAssets( );

    // The stream is closed whether the read succeeds or fails.
    try (InputStream inputStream = assetManager.open(fileName))
    {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
      byte buf[] = new byte[16384];
      int len;

      // read may return fewer bytes than the 16384-byte buffer, so only len bytes are copied each
      // pass.
      while ( (len = inputStream.read(buf, 0, buf.length)) != -1)
        outputStream.write(buf, 0, len);

      outputStream.flush( );
      data = outputStream.toByteArray( );
    }
    catch (Throwable e)
    {
    }

    return data;
  }

  /**
   * Callback for {@link #runRecognition(String, String, String, String, ProgressListener) runRecognition(String, String, String, String, ProgressListener)}.
   *
   * @param caption  Message to be displayed
   *
   */
  public void reportProgressMessage(String caption)
  {
    // Valid only while runRecognition is running; outside it listener is null.
    listener.onMessage(caption);
  }

  /**
   * Callback for {@link #runRecognition(String, String, String, String, ProgressListener) runRecognition(String, String, String, String, ProgressListener)}.
   * 
   * @param pos  level of progression
   * 
   */
  public void reportProgressPosition(int pos)
  {
    listener.onPosition(pos);
  }
}
