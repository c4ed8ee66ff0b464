/*
 * Round-trips ProtoBuf's writer and Reader, and its length-delimited stream framing, in plain
 * JUnit without Robolectric. The first test checks the wire bytes of the first field and lookups
 * by field number, including absent fields and fields of the wrong type. The second test writes
 * two frames, reads them back, and expects an IOException when the stream is cut short.
 */
package com.sollara.remotelg.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ProtoBufTest {

    @Test
    public void writerIsReadBackByReader() {
        byte[] bytes = ProtoBuf.create()
                .putVarint(1, 300)
                .putMessage(2, ProtoBuf.create().putVarint(3, -1).putString(4, "리모콘"))
                .putVarint(5, 7)
                .toByteArray();
        // Field 1 as a varint has the tag 1 << 3 | 0 = 0x08. 300 is binary 1_0010_1100, so it goes
        // out as its low seven bits 0x2C with the continuation bit set (0xAC), then 300 >> 7 = 2.
        assertEquals((byte) 0x08, bytes[0]);
        assertEquals((byte) 0xAC, bytes[1]);
        assertEquals((byte) 0x02, bytes[2]);

        ProtoBuf.Reader reader = new ProtoBuf.Reader(bytes);
        assertEquals(300, reader.getLong(1, 0));
        assertEquals(7, reader.getLong(5, 0));
        assertFalse(reader.has(9));
        // Field 2 holds a message, not a varint, so getLong falls back to 99; likewise getMessage
        // on the varint field 1 gives null.
        assertEquals(99, reader.getLong(2, 99));
        assertNull(reader.getMessage(1));
        ProtoBuf.Reader inner = reader.getMessage(2);
        assertEquals(-1, inner.getLong(3, 0));
        assertTrue(inner.has(4));
    }

    @Test
    public void delimitedFramesReadBackAndAStreamCutShortFails() throws IOException {
        // 200 is above 127, so a varint length prefix for this frame takes two bytes; the stream
        // therefore has both a one-byte and a two-byte prefix.
        byte[] big = new byte[200];
        Arrays.fill(big, (byte) 5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ProtoBuf.writeDelimited(out, new byte[] {1, 2, 3});
        ProtoBuf.writeDelimited(out, big);
        byte[] stream = out.toByteArray();

        ByteArrayInputStream in = new ByteArrayInputStream(stream);
        assertArrayEquals(new byte[] {1, 2, 3}, ProtoBuf.readDelimited(in));
        assertArrayEquals(big, ProtoBuf.readDelimited(in));

        ByteArrayInputStream cut = new ByteArrayInputStream(Arrays.copyOf(stream, stream.length - 1));
        // The first frame is whole and still reads; only the second one lost its last byte.
        ProtoBuf.readDelimited(cut);
        try {
            ProtoBuf.readDelimited(cut);
            fail("a frame cut short must not read");
        } catch (IOException expected) {
        }
    }
}
