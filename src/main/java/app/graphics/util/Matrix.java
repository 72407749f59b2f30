/*
 * Represents a 2D affine transform as a 3x3 row-major float matrix. The PDF-style coefficients a,
 * b, c, d, e, f sit at indices 0, 1, 3, 4, 6 and 7, with the translation in the bottom row. Points
 * are treated as row vectors, so x' = a*x + c*y + e and y' = b*x + d*y + f. multiplyInto computes
 * every product, while multiply and preConcatenate choose the operand order and where the result
 * is stored.
 */
package app.graphics.util;

import android.graphics.PointF;

import com.tom_roush.harmony.awt.geom.AffineTransform;

import app.graphics.objects.PdfArray;
import app.graphics.objects.PdfNumber;

public final class Matrix
implements Cloneable
{
   /**
    * Always nine entries. The coefficient constructors leave indices 2 and 5 at 0 and set index 8
    * to 1.
    */
   private final float[] values;
   static final float[] identity = new float[]{ 1.0f, 0.0f, 0.0f,
                                                0.0f, 1.0f, 0.0f,
                                                0.0f, 0.0f, 1.0f };


   public Matrix()
   {
      values = new float[ identity.length ];
      System.arraycopy( identity, 0, values, 0, identity.length );
   }


   /**
    * Only the translation row changes, so points move by (tx, ty).
    */
   public static Matrix translation( float tx, float ty )
   {
      Matrix m = new Matrix();
      m.values[6] = tx;
      m.values[7] = ty;
      return m;
   }


   @Override
   public Matrix clone()
   {
      Matrix m = new Matrix();
      System.arraycopy( values, 0, m.values, 0, 9 );
      return m;
   }


   /**
    * Sets this to t * this. With row vectors, a point is then transformed by t first and by the
    * old matrix second.
    */
   public void preConcatenate( Matrix t )
   {
      t.multiplyInto( this, this );
   }


   public AffineTransform toAffineTransform()
   {
      return new AffineTransform( values[0], values[1], values[3], values[4], values[6], values[7] );
   }


   public float getScaleX()
   {
      return values[0];
   }


   public float getScaleY()
   {
      return values[4];
   }


   /**
    * With no shear entries this is the raw values[0], sign included. Otherwise it is the length of
    * the first row, so a 90-degree rotation (0, 1, -1, 0) gives 1.
    */
   public float getScaleXLength()
   {
      float ret = values[0];
      if( values[1] != 0 || values[3] != 0 )
      {
         ret = (float)Math.sqrt( Math.pow( values[0], 2 ) + Math.pow( values[1], 2 ) );
      }
      return ret;
   }


   public float getScaleYLength()
   {
      float ret = values[4];
      if( values[1] != 0 || values[3] != 0 )
      {
         ret = (float)Math.sqrt( Math.pow( values[3], 2 ) + Math.pow( values[4], 2 ) );
      }
      return ret;
   }


   public float getShearX()
   {
      return values[3];
   }


   public float getShearY()
   {
      return values[1];
   }


   public float getTranslateX()
   {
      return values[6];
   }


   public float getTranslateY()
   {
      return values[7];
   }


   public Matrix multiply( Matrix t )
   {
      return multiplyInto( t, new Matrix() );
   }


   /**
    * Computes this * t into result, or into a new matrix when result is null. A null t leaves
    * result unchanged and returns it. Example: translation(2,3) times translation(1,1) gives row
    * 6..8 as 2+1, 3+1, 1, which is translation (3,4).
    */
   public Matrix multiplyInto( Matrix t, Matrix result )
   {
      Matrix ret = ( result == null ? new Matrix() : result );
      if( t != null && t.values != null )
      {
         float[] v = values;
         float[] o = t.values;

         // Work on copies when an operand is also the result.
         if( this == ret )
         {
            float[] copy = new float[v.length];
            System.arraycopy( v, 0, copy, 0, v.length );
            v = copy;
         }

         if( t == ret )
         {
            o = new float[t.values.length];
            System.arraycopy( t.values, 0, o, 0, t.values.length );
         }

         ret.values[0] = (v[0]*o[0]) + (v[1]*o[3]) + (v[2]*o[6]);
         ret.values[1] = (v[0]*o[1]) + (v[1]*o[4]) + (v[2]*o[7]);
         ret.values[2] = (v[0]*o[2]) + (v[1]*o[5]) + (v[2]*o[8]);
         ret.values[3] = (v[3]*o[0]) + (v[4]*o[3]) + (v[5]*o[6]);
         ret.values[4] = (v[3]*o[1]) + (v[4]*o[4]) + (v[5]*o[7]);
         ret.values[5] = (v[3]*o[2]) + (v[4]*o[5]) + (v[5]*o[8]);
         ret.values[6] = (v[6]*o[0]) + (v[7]*o[3]) + (v[8]*o[6]);
         ret.values[7] = (v[6]*o[1]) + (v[7]*o[4]) + (v[8]*o[7]);
         ret.values[8] = (v[6]*o[2]) + (v[7]*o[5]) + (v[8]*o[8]);
      }
      return ret;
   }


   public Point transformPoint( Point pin )
   {
      float a = values[0];
      float b = values[1];
      float c = values[3];
      float d = values[4];
      float e = values[6];
      float f = values[7];
      float x = pin.getX();
      float y = pin.getY();

      return new Point( ( a*x )+( c*y )+e, ( b*x )+( d*y )+f );
   }


   public PointF transformToPointF( double x, double y )
   {
      float a = values[0];
      float b = values[1];
      float c = values[3];
      float d = values[4];
      float e = values[6];
      float f = values[7];

      return new PointF( (float)( ( a*x )+( c*y )+e ), (float)( ( b*x )+( d*y )+f ) );
   }


   /**
    * Translates in the space before this transform, because the offset is applied to points ahead
    * of the existing matrix.
    */
   public void translateBy( Point p )
   {
      preConcatenate( translation( p.getX(), p.getY() ) );
   }


   /**
    * Lists only the six affine coefficients, in a,b,c,d,e,f order.
    */
   @Override
   public String toString()
   {
      return ( new StringBuffer( "" ) )
         .append( "[" )
         .append( values[0] + "," )
         .append( values[1] + "," )
         .append( values[3] + "," )
         .append( values[4] + "," )
         .append( values[6] + "," )
         .append( values[7] + "]" ).toString();
   }


   /**
    * Reads the first six array entries as a, b, c, d, e, f; a non-number entry throws
    * ClassCastException.
    */
   public Matrix( PdfArray array )
   {
      values = new float[identity.length];
      values[0] = ( (PdfNumber) array.getObject( 0 ) ).floatValue();
      values[1] = ( (PdfNumber) array.getObject( 1 ) ).floatValue();
      values[3] = ( (PdfNumber) array.getObject( 2 ) ).floatValue();
      values[4] = ( (PdfNumber) array.getObject( 3 ) ).floatValue();
      values[6] = ( (PdfNumber) array.getObject( 4 ) ).floatValue();
      values[7] = ( (PdfNumber) array.getObject( 5 ) ).floatValue();
      values[8] = 1;
   }


   public Matrix( float a, float b, float c, float d, float tx, float ty )
   {
      values = new float[identity.length];
      values[0] = a;
      values[1] = b;
      values[3] = c;
      values[4] = d;
      values[6] = tx;
      values[7] = ty;
      values[8] = 1;
   }

}
