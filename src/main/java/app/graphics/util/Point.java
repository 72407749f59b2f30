package app.graphics.util;

/**
 * A point in the plane, as Matrix reads and writes it.
 */
public final class Point
{
   /**
    * Both coordinates are final, so a Point never changes once it is built.
    */
   private final float x;
   private final float y;


   public Point( float x, float y )
   {
      this.x = x;
      this.y = y;
   }


   public float getX()
   {
      return x;
   }


   public float getY()
   {
      return y;
   }
}
