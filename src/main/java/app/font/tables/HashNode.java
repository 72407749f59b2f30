/*
 * Links one entry to the next in a HashTable bucket chain.
 */
package app.font.tables;

class HashNode
{
   HashNode next;

   HashNode( Hashable value )
   {
   }
}
