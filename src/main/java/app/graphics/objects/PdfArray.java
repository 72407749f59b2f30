package app.graphics.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A PDF array: its entries in order, each any PDF object (e.g. a PdfNumber).
 */
public class PdfArray
{
   private final List<Object> objects;


   public PdfArray( Object... objects )
   {
      // The varargs are copied into a new ArrayList, so later changes to the caller's array don't
      // show here.
      this.objects = new ArrayList<Object>( Arrays.asList( objects ) );
   }


   public Object getObject( int index )
   {
      // An index outside 0 to size - 1 throws IndexOutOfBoundsException.
      return objects.get( index );
   }
}
