/*
 * Keeps a process-wide AssetManager, taken from the application context, so static code can open
 * bundled assets by path.
 */
package app.graphics.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader
{
   private static AssetManager assets = null;
   private static Context appContext;
   private static boolean warned = false;

   /**
    * init must run first; before that, assets is null and this throws NullPointerException.
    */
   public static InputStream open( String path ) throws IOException
   {
      return assets.open( path );
   }


   public static void init( Context context )
   {
      // Only the first call takes effect, and later contexts are ignored.
      if( appContext == null )
      {
         appContext = context.getApplicationContext();
         assets = appContext.getAssets();
      }
   }


   public static boolean isInitialized()
   {
      if( assets == null && !warned )
      {
         warned = true;
      }
      return assets != null;
   }


   public enum Mode
   {
      FULL,
      MINIMUM,
      NONE
   }

   public static Mode loadMode = Mode.MINIMUM;

}
