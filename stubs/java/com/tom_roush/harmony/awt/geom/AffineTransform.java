/*
 * Stand-in for com.tom_roush.harmony.awt.geom.AffineTransform of PdfBox-Android (not served here):
 * only the constructor that app.graphics.util.Matrix calls. It holds the six affine entries
 * m00 m10 m01 m11 m02 m12, mapping (x, y) to (m00*x + m01*y + m02, m10*x + m11*y + m12).
 */
package com.tom_roush.harmony.awt.geom;

public class AffineTransform
{
   private final double m00;
   private final double m10;
   private final double m01;
   private final double m11;
   private final double m02;
   private final double m12;


   public AffineTransform( float m00, float m10, float m01, float m11, float m02, float m12 )
   {
      this.m00 = m00;
      this.m10 = m10;
      this.m01 = m01;
      this.m11 = m11;
      this.m02 = m02;
      this.m12 = m12;
   }
}
