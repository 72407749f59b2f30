/*
 * Appends each Hashable to the tail of its bucket's HashNode chain and counts insertions.
 */
package app.font.tables;

/**
 * A fixed-size hash table that chains colliding entries; it never resizes.
 */
class HashTable implements HashContainer
{
   private int count;
   private int capacity;

   private HashNode[] buckets;


   HashTable( int size )
   {
      capacity = size;
      count = 0;
      buckets = new HashNode[capacity];
   }


   @Override
   public void add( Hashable value )
   {
      if( value != null ) insert( value );
   }


   /**
    * value.hash(capacity) must give an index from 0 to capacity-1. Duplicates are not detected, so
    * each call adds a node and raises count. A null value throws NullPointerException, which add
    * avoids by skipping nulls.
    */
   @Override
   public void insert( Hashable value )
   {
      count++;

      int i = value.hash( capacity );

      if( buckets[i] != null )
      {
         HashNode current = buckets[i];
         while( current.next != null )
         {
            current = current.next;
         }

         current.next = new HashNode( value );
      }
      else
      {
         buckets[i] = new HashNode( value );
      }
   }


   @Override
   public int getCount()
   {
      return count;
   }

}
