/*
 * Builds a header file by hand, opens it with FontHeader.open and checks the names, counts and
 * tick values it reports. It then checks that toByteArray gives back the same size with each
 * content byte decoded. A second file, whose length prefix claims more bytes than follow, must
 * make open throw with a message naming that length.
 */
package app.font.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FontHeaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one length byte and then the ASCII bytes; the cast keeps only the low 8 bits, so
     * strings here must stay under 256 characters.
     */
    private static void string(ByteBuffer b, String s) {
        b.put((byte) s.length()).put(s.getBytes(StandardCharsets.US_ASCII));
    }

    /** A made-up header in the file's format: XORed length, then XORed little-endian content. */
    private File file(long ticks) throws IOException {
        // The whole layout must fit in these 256 bytes.
        ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 1).putInt(800).putInt(-200).putInt(90).putInt(1000);   // metrics
        b.put((byte) 2).putInt(64);
        string(b, "loca");
        b.put((byte) 3).putInt(1033);
        string(b, "ASCII");
        b.putInt(2);
        string(b, "one");
        string(b, "two");
        b.put(new byte[6]).put("glyf".getBytes(StandardCharsets.US_ASCII)).putInt(0x1234);
        b.put((byte) 0).putInt(4);
        string(b, "Made");
        b.putInt(321).putLong(ticks).putInt(5).putInt(2048);
        b.put((byte) 0).putInt(8);
        string(b, "MadeSans");
        // content is sized to the bytes written, and flip rewinds the buffer so get copies exactly
        // those bytes.
        byte[] content = new byte[b.position()];
        b.flip();
        b.get(content);
        for (int i = 0; i < content.length; i++) {
            content[i] ^= 0x33;
        }
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        // The prefix is the content length XORed with 0x33 in each of its four bytes, the same
        // byte used on the content.
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(content.length ^ 0x33333333).array());
        out.write(content);
        out.close();
        return file;
    }

    @Test
    public void readsTheHeaderBackFromItsBytes() throws IOException {
        // 2020-01-01T00:00:00Z in .NET ticks, with the kind bits set on top.
        long ticks = (1577836800000L * 10000L + 621355968000000000L) | 0x4000000000000000L;
        File file = file(ticks);
        FileInputStream in = new FileInputStream(file);
        FontHeader header = FontHeader.open(in);
        in.close();
        assertEquals("Made", header.getFamilyName());
        assertEquals("MadeSans", header.getPostScriptName());
        assertEquals(321, header.getGlyphCount());
        assertEquals(2048, header.getUnitsPerEm());
        // The raw value comes back with bit 62 still set, while getModifiedDate has to drop that
        // bit and the added offset to return the original milliseconds.
        assertEquals(ticks, header.getModifiedTicks());
        assertEquals(1577836800000L, header.getModifiedDate().getTime());

        // Encoding gives the length and the decoded content back, at the size that was read.
        byte[] stored = Files.readAllBytes(file.toPath());
        byte[] encoded = header.toByteArray();
        assertEquals(stored.length, encoded.length);
        // Starts at 4 to skip the length prefix, so only the content bytes are compared here.
        for (int i = 4; i < stored.length; i++) {
            assertEquals(stored[i] ^ 0x33, encoded[i]);
        }

        // A length larger than the file is refused.
        File bad = folder.newFile();
        FileOutputStream out = new FileOutputStream(bad);
        // XORing with 0x33 in each of the first four bytes decodes them to length 100, but only 2
        // bytes follow.
        out.write(new byte[] { 100 ^ 0x33, 0x33, 0x33, 0x33, 1, 2 });
        out.close();
        in = new FileInputStream(bad);
        try {
            FontHeader.open(in);
            fail();
        } catch (IOException expected) {
            assertEquals("Invalid header length: 100", expected.getMessage());
        } finally {
            in.close();
        }
    }
}
