package app.font.tables;

/**
 * A value that a HashTable can place: hash returns its bucket index, from 0 to capacity - 1.
 */
interface Hashable
{
   /**
    * For the capacity passed in, the result must lie in 0 to capacity - 1.
    */
   int hash( int capacity );
}
