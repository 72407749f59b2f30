/*
 * Checks Matrix product order, point transforms, multiplyInto with one matrix as every argument,
 * and translateBy, using six-entry matrices printed as [a,b,c,d,e,f].
 */
package app.graphics.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.graphics.objects.PdfArray;
import app.graphics.objects.PdfNumber;

public class MatrixTest {

    @Test
    public void multipliesAndTransformsPoints() {
        Matrix scale = new Matrix(new PdfArray(new PdfNumber(2), new PdfNumber(0), new PdfNumber(0),
                new PdfNumber(3), new PdfNumber(0), new PdfNumber(0)));
        Matrix move = Matrix.translation(5, 3);

        // Row vectors: scale first, then move.
        Matrix product = scale.multiply(move);
        assertEquals("[2.0,0.0,0.0,3.0,5.0,3.0]", product.toString());
        // Point (1, 1) maps to 1*2+5 = 7 and 1*3+3 = 6.
        Point p = product.transformPoint(new Point(1, 1));
        assertEquals(7f, p.getX(), 0f);
        assertEquals(6f, p.getY(), 0f);

        // The other order moves first: (1+5)*2, (1+3)*3.
        p = move.multiply(scale).transformPoint(new Point(1, 1));
        assertEquals(12f, p.getX(), 0f);
        assertEquals(12f, p.getY(), 0f);

        // multiplyInto with itself as the result works on a copy.
        Matrix rotate = new Matrix(0, 1, -1, 0, 0, 0);
        rotate.multiplyInto(rotate, rotate);
        // Squaring the quarter turn gives a = 0*0+1*(-1) = -1 and d = -1*1+0*0 = -1, with b and c
        // equal to 0.
        assertEquals("[-1.0,0.0,0.0,-1.0,0.0,0.0]", rotate.toString());

        scale.translateBy(new Point(1, 0));
        // The point goes through the linear part first, 1*2 = 2; getting 2 rather than 7 also
        // shows that the earlier multiplies left scale without a translation.
        assertEquals(2f, scale.getTranslateX(), 0f);
        assertEquals(0f, scale.getTranslateY(), 0f);
    }
}
