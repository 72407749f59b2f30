package app.graphics.objects;

/**
 * A number entry of a PDF array.
 */
public class PdfNumber
{
   /**
    * The value is stored as a float, so large integers lose precision. For example, 16777217 reads
    * back as 16777216.
    */
   private final float value;


   public PdfNumber( float value )
   {
      this.value = value;
   }


   public float floatValue()
   {
      return value;
   }
}
