package sdsu.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class ASCIIInputStreamTest {

    /** Tokens, a failed number read leaving its word, raw characters, lines, and the end. */
    @Test
    public void tokenRules() throws Exception {
        ASCIIInputStream in = new ASCIIInputStream(new ByteArrayInputStream(
                "  12 -3.5e1\tword 7.5 \"a b\" rest of line\r\nskipped line\n 2.5 \n".getBytes()));
        assertEquals(12, in.readInt());
        assertEquals(-35., in.readDouble(), 0.);
        try {
            in.readFloat();
            fail();
        } catch (NumberFormatException e) {
        }
        assertEquals("word", in.readWord());
        try {
            in.readInt();
            fail();
        } catch (NumberFormatException e) {
        }
        assertEquals(7.5f, in.readFloat(), 0.f);
        assertEquals("\"a", in.readWord());
        assertEquals(' ', in.readChar());
        assertEquals('b', in.readChar());
        assertEquals("\" rest of line", in.readLine());
        in.flushLine();
        assertFalse(in.eof());
        assertEquals(2.5f, in.readFloat(), 0.f);
        assertTrue(in.eof());
        try {
            in.readWord();
            fail();
        } catch (IOException e) {
        }
    }

}
