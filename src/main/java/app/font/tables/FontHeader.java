/*
 * Reads an XOR-masked, little-endian binary font header from a file stream, parses it into nested
 * records, and can serialise those records back to bytes. The constructor reads a 4-byte length
 * and then that many content bytes, unmasks both, and passes the content to readHeader. The result
 * becomes data, which every getter, setter and encodeHeader uses. encodeHeader writes the same
 * fields in the same order that readHeader reads them, so toByteArray reproduces the layout, and
 * the two methods must be changed together.
 */
package app.font.tables;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Date;

class FontHeader
{
   /**
    * Length in bytes of the unmasked header content, not counting the 4-byte length prefix;
    * toByteArray sizes its output from it.
    */
   public int contentLength;
   /**
    * Parsed fields, set once by the constructor and then read or changed through the getters,
    * setters and encodeHeader.
    */
   private FontTables data;


   private FontHeader(FileInputStream reader) throws IOException
   {
      //--------
      // Read
      //--------
      byte[] lengthBytes = new byte[4];

      // A short read, fewer than 4 bytes or -1 at end of stream, fails here rather than parsing a
      // partial length.
      int bytesRead = reader.read( lengthBytes );
      if(bytesRead != 4)
         throw new IOException("Failed to read header length: Read bytes = " + bytesRead);

      // Example: stored bytes 37 33 33 33 read little-endian give 0x33333337, and the XOR below
      // leaves a length of 4.
      contentLength = ByteBuffer.wrap(lengthBytes)
              .order(ByteOrder.LITTLE_ENDIAN)
              .getInt();

      //--------
      // Decrypt the header using XOR cipher
      //--------
      contentLength ^= 0x33333333; // 00110011 00110011 00110011 00110011

      // The unmasked length is checked against the bytes left in the file before allocating, so a
      // negative or oversized value throws IOException instead of sizing a huge array.
      long remaining = reader.getChannel().size() - reader.getChannel().position();
      if( contentLength < 0 || contentLength > remaining )
         throw new IOException("Invalid header length: " + contentLength);

      byte[] headerContent = new byte[contentLength];

      // read may return fewer bytes than requested, and that is treated as failure.
      bytesRead = reader.read( headerContent );
      if(bytesRead != contentLength)
         throw new IOException("Failed to read header content.");

      // Each content byte is unmasked with the same 0x33 value used for each byte of the length
      // prefix.
      for( int i = 0; i < contentLength; ++i )
      {
         headerContent[i] = (byte)(headerContent[i] ^ 0x33);
      }

      // A field running past the end of the content makes readHeader throw
      // BufferUnderflowException, which is unchecked and not an IOException.
      data = readHeader( ByteBuffer.wrap( headerContent ).order( ByteOrder.LITTLE_ENDIAN ) );
   }


   /**
    * Reads from the stream's current position and leaves the stream just after the header content.
    */
   static FontHeader open(FileInputStream reader)
   throws IOException
   {
      return new FontHeader(reader);
   }


   /**
    * Fields are declared in the order that readHeader fills them.
    */
   private class FontTables
   {
      Metrics metrics = new Metrics();
      LocationRecord locations = new LocationRecord();
      GlyphTable glyphs = new GlyphTable();
      NameRecord familyName = new NameRecord();

      int glyphCount;
      long modifiedTicks;
      int fontRevision;
      int unitsPerEm;

      NameRecord postScriptName = new NameRecord();

      byte formatVersion;
   }


   private class Metrics
   {
      byte flags;
      int ascender;
      int descender;
      int lineGap;
      int advanceWidthMax;
   }


   private class LocationRecord
   {
      byte type;
      int offset;
      String name;
   }


   private class GlyphTable
   {
      byte version;
      StringTable strings = new StringTable();
      TableEntry entry = new TableEntry();
   }


   private class StringTable
   {
      int languageId;
      String encodingName;
      int count;
      String[] values;
   }


   private class TableEntry
   {
      byte[] reserved;
      byte[] tag;
      int checksum;
   }


   private class NameRecord
   {
      byte format;
      int length;
      String text;
   }


   /**
    * Reads a length-prefixed ASCII string: one length byte, then that many bytes. For example, 03
    * 41 42 43 yields "ABC".
    */
   private String readString( ByteBuffer buffer )
   {
      byte count = buffer.get( );
      byte[] chars = new byte[count];
      buffer.get( chars );
      return new String( chars, Charset.forName( "ASCII" ) );
   }


   /**
    * Writes the inverse of readString: the string length as a single byte, then its ASCII bytes.
    */
   private ByteBuffer writeString( ByteBuffer buffer, String s )
   {
      buffer.put( (byte)s.length() );
      try{ buffer.put( s.getBytes( "ASCII" ) ); }catch( Exception e ){}
      return buffer;
   }


   /**
    * Reads fields strictly in sequence from the buffer's position, so the order of these reads is
    * the file layout.
    */
   private FontTables readHeader( ByteBuffer reader )
   {
      FontTables ret = new FontTables();

      // Get font metrics.
      ret.metrics.flags = reader.get( );
      ret.metrics.ascender = reader.getInt( );
      ret.metrics.descender = reader.getInt( );
      ret.metrics.lineGap = reader.getInt( );
      ret.metrics.advanceWidthMax = reader.getInt( );

      // Get location record.
      ret.locations.type = reader.get( );
      ret.locations.offset = reader.getInt( );
      ret.locations.name = readString( reader );

      // Get glyph table record.
      ret.glyphs.version = reader.get( );
      ret.glyphs.strings.languageId = reader.getInt( );
      ret.glyphs.strings.encodingName = readString( reader );
      // Each string needs at least its one length byte, so a count larger than the bytes left
      // cannot be valid and is rejected before the array is sized.
      ret.glyphs.strings.count = reader.getInt( );

      // Get string array.
      if( ret.glyphs.strings.count < 0 || ret.glyphs.strings.count > reader.remaining() )
         throw new BufferUnderflowException();
      ret.glyphs.strings.values = new String[ret.glyphs.strings.count];
      for( int i = 0; i < ret.glyphs.strings.values.length; i++ )
      {
         ret.glyphs.strings.values[i] = readString( reader );
      }

      // Get glyph table entry.
      ret.glyphs.entry.reserved = new byte[6];
      // These fields are fixed width, 6 reserved bytes and a 4-byte tag, with no length prefix.
      reader.get( ret.glyphs.entry.reserved );
      ret.glyphs.entry.tag = new byte[4];
      reader.get( ret.glyphs.entry.tag );
      ret.glyphs.entry.checksum = reader.getInt( );

      // Get font family name.
      ret.familyName.format = reader.get( );
      ret.familyName.length = reader.getInt( );
      ret.familyName.text = readString( reader );

      // Get glyph count.
      ret.glyphCount = reader.getInt( );

      // Get modified date.
      ret.modifiedTicks = reader.getLong( );

      // Get font revision.
      ret.fontRevision = reader.getInt( );

      // Get units per em.
      ret.unitsPerEm = reader.getInt( );

      // Get post script name.
      ret.postScriptName.format = reader.get( );
      ret.postScriptName.length = reader.getInt( );
      ret.postScriptName.text = readString( reader );

      // Get format version.
      ret.formatVersion = 11;


      return ret;
   }


   /**
    * Expects writer to be positioned just after the 4-byte length prefix, and returns the whole
    * backing array with the prefix included.
    */
   private byte[] encodeHeader( ByteBuffer writer )
   {
      // Write font metrics.
      writer.put( data.metrics.flags )
            .putInt( data.metrics.ascender )
            .putInt( data.metrics.descender )
            .putInt( data.metrics.lineGap )
            .putInt( data.metrics.advanceWidthMax );

      // Write location record.
      writer.put( data.locations.type )
            .putInt( data.locations.offset );
      writeString( writer, data.locations.name );

      // Write glyph table record.
      writer.put( data.glyphs.version )
            .putInt( data.glyphs.strings.languageId );
      writeString( writer, data.glyphs.strings.encodingName );
      writer.putInt( data.glyphs.strings.count );

      // Write string array.
      for( String s : data.glyphs.strings.values )
      {
         writeString( writer, s );
      }

      // Write glyph table entry.
      writer.put( data.glyphs.entry.reserved );
      writer.put( data.glyphs.entry.tag );
      writer.putInt( data.glyphs.entry.checksum );

      // Write font family name.
      writer.put( data.familyName.format )
            .putInt( data.familyName.length );
      writeString( writer, data.familyName.text );

      // Write glyph count.
      writer.putInt( data.glyphCount );

      // Write modified date.
      writer.putLong( data.modifiedTicks );

      // Write font revision.
      writer.putInt( data.fontRevision );

      // Write units per em.
      writer.putInt( data.unitsPerEm );

      // Write post script name.
      writer.put( data.postScriptName.format )
            .putInt( data.postScriptName.length );
      writeString( writer, data.postScriptName.text );

      // The format version is not part of the content, so it is not written.
      return writer.array();
   }


   Date getModifiedDate()
   {
      // The value holds .NET ticks (100 ns units since 0001-01-01) with two kind bits on top.
      // Mask those bits off, shift to the Java epoch and convert to milliseconds.
      long sinceEpoch = ( data.modifiedTicks & 0x3FFFFFFFFFFFFFFFL ) - 621355968000000000L;
      // Example: ticks equal to the epoch offset give 0 ms, or Date(0). Ticks 10000 past it give 1
      // ms, because the two divisions remove 10000 ticks per millisecond.
      sinceEpoch = sinceEpoch / 1000;
      sinceEpoch = sinceEpoch / 10;

      return new Date(sinceEpoch);
   }


   int getUnitsPerEm()
   {
      return data.unitsPerEm;
   }


   String getPostScriptName()
   {
      return data.postScriptName.text;
   }


   String getFamilyName()
   {
      return data.familyName.text;
   }


   long getModifiedTicks()
   {
      return data.modifiedTicks;
   }


   /**
    * Returns 0 when data is unset, unlike the other getters, which dereference data directly.
    */
   int getGlyphCount()
   {
      return data != null ? data.glyphCount : 0;
   }


   /**
    * Writes contentLength and the content without reapplying the 0x33 mask that the constructor
    * removed. The buffer holds exactly 4 + contentLength bytes, so bytes left unfilled stay zero
    * and longer content throws BufferOverflowException.
    */
   byte[] toByteArray()
   {
      ByteBuffer buffer = ByteBuffer.allocate( contentLength + 4 ).order( ByteOrder.LITTLE_ENDIAN );
      buffer.putInt( contentLength );
      return encodeHeader( buffer );
   }


   void setModifiedTicks( long ticks )
   {
      data.modifiedTicks = ticks;
   }


   void setGlyphCount( int count )
   {
      data.glyphCount = count;
   }
}
