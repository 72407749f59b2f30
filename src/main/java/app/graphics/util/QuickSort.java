/*
 * Sorts a List in place with recursive quicksort, using the last element of each range as the
 * pivot and swapping through get and set.
 */
package app.graphics.util;

import java.util.Comparator;
import java.util.List;

public class QuickSort
{
   private static <T> void sortRange( List<T> items, Comparator<T> cmp, int leftPos, int rightPos )
   {
      if( leftPos < rightPos )
      {
         // partition returns the pivot's final index, so both recursive ranges exclude it.
         int pivot = partition( items, cmp, leftPos, rightPos );
         sortRange( items, cmp, leftPos, (pivot - 1) );
         sortRange( items, cmp, (pivot + 1), rightPos );
      }
   }


   public static <T> void sort( List<T> items, Comparator<T> cmp )
   {
      int length = items.size();
      if( length < 2 ) return;
      sortRange( items, cmp, 0, (length - 1) );
   }


   /**
    * i scans right for an item greater than the pivot, and j scans left for one less than it; each
    * such pair is swapped until the scans meet. Example: [3,1,2] swaps to [1,3,2], then the pivot
    * 2 swaps with 3 at i=1, giving [1,2,3] and returning 1.
    */
   private static <T> int partition( List<T> items, Comparator<T> cmp, int leftPos, int rightPos )
   {
      int i = leftPos;
      int j = rightPos - 1;
      T pivot = items.get( rightPos );

      while( true )
      {
         while( cmp.compare( items.get( i ), pivot ) <= 0 && i < rightPos )
         {
            i++;
         }
         while( cmp.compare( pivot, items.get( j ) ) <= 0 && j > leftPos )
         {
            j--;
         }

         if( i < j )
         {
            swap( items, i, j );
         }
         else
         {
            break;
         }
      }

      // The pivot moves only when the item at i is greater than it. When no item exceeds the
      // pivot, i stops at rightPos and nothing moves.
      if( i >= j && cmp.compare( pivot, items.get( i ) ) < 0 ) swap( items, i, rightPos );

      return i;
   }


   private static <T> void swap( List<T> items, int pointerA, int pointerB )
   {
      T tmp = items.get( pointerA );
      items.set( pointerA, items.get( pointerB ) );
      items.set( pointerB, tmp );
   }

}
