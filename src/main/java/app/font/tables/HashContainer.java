package app.font.tables;

/**
 * A container of Hashable values that counts what it holds.
 */
interface HashContainer
{
   void add( Hashable value );

   void insert( Hashable value );

   /**
    * Reports how many values the container holds.
    */
   int getCount();
}
