/*
 * Encodes and decodes the protobuf wire format by hand. A builder instance appends tagged fields
 * to its own byte buffer and nests a message by serializing a child builder into a
 * length-delimited field. The static readDelimited and writeDelimited move whole messages over a
 * stream with a varint length prefix. Reader splits a message body into values grouped by field
 * number for lookup.
 */
package com.sollara.remotelg.wifi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 최소 protobuf 와이어 코덱.
 * varint / length-delimited 필드 쓰기·읽기, 중첩 message, 반복 필드만 지원해요.
 * string/bytes 는 같은 length-delimited 와이어라, 필드에 쓰는 타입(String/Reader)은 호출부가 정해요.
 */
public final class ProtoBuf {
    /**
     * Holds the encoded fields in call order; toByteArray returns a copy of them.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public static ProtoBuf create() {
        return new ProtoBuf();
    }

    // ---------- writer ----------
    private void writeVarint(long value) {
        // Base-128 varint, low 7 bits first, with the high bit set on every byte but the last; for
        // example, 300 becomes 0xAC 0x02. The unsigned shift makes a negative value end after 10
        // bytes.
        while ((value & ~0x7FL) != 0) {
            buffer.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.write((int) value);
    }

    /** varint 필드. wire type 0. */
    public ProtoBuf putVarint(int field, long value) {
        // The key joins the field number with wire type 0, so field 1 gives 0x08.
        writeVarint(((long) field << 3) | 0);
        writeVarint(value);
        return this;
    }

    /** value(string) 필드. wire type 2. */
    public ProtoBuf putString(int field, String value) {
        return putBytes(field, value.getBytes(StandardCharsets.UTF_8));
    }

    /** bytes 필드. wire type 2. */
    public ProtoBuf putBytes(int field, byte[] bytes) {
        // Writes the key with wire type 2, then the byte length, then the bytes; field 2 holding
        // "hi" gives 0x12 0x02 'h' 'i'.
        writeVarint(((long) field << 3) | 2);
        writeVarint(bytes.length);
        buffer.write(bytes, 0, bytes.length);
        return this;
    }

    /** 중첩 message 필드(length-delimited). wire type 2. */
    public ProtoBuf putMessage(int field, ProtoBuf message) {
        // The child is serialized at this call, so fields added to it later are not included.
        return putBytes(field, message.toByteArray());
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    // ---------- reader ----------
    /** [varint 길이][본문] 한 메시지를 읽어 본문만 돌려줘요. */
    public static byte[] readDelimited(InputStream in) throws IOException {
        // End of stream at any point throws. Up to six prefix bytes are accepted, since the error
        // fires once shift passes 35, and lengths above 1 << 20 (1,048,576) are refused before
        // allocating.
        long len = 0;
        int shift = 0;
        while (true) {
            int b = in.read();
            if (b < 0) throw new IOException("끊김");
            len |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) break;
            shift += 7;
            if (shift > 35) throw new IOException("길이 오류");
        }
        if (len > 1 << 20) throw new IOException("너무 큼");
        byte[] out = new byte[(int) len];
        int off = 0;
        // read may return fewer bytes than asked, so the loop continues until the body is full.
        while (off < len) {
            int n = in.read(out, off, (int) len - off);
            if (n < 0) throw new IOException("끊김");
            off += n;
        }
        return out;
    }

    /** 본문을 [varint 길이] 프레이밍으로 감싸 써요. */
    public static void writeDelimited(OutputStream out, byte[] body) throws IOException {
        // Building the frame first sends the prefix and the body in one write, followed by a
        // flush.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        long n = body.length;
        while ((n & ~0x7FL) != 0) {
            frame.write((int) ((n & 0x7F) | 0x80));
            n >>>= 7;
        }
        frame.write((int) n);
        frame.write(body, 0, body.length);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** message 를 field number 별 값 목록으로 읽기. varint=Long, length-delimited=byte[]. */
    public static final class Reader {
        /**
         * Values per field number in the order they appear, so a repeated field keeps every entry
         * while the getters read only the first.
         */
        private final Map<Integer, List<Object>> fields = new HashMap<>();

        public Reader(byte[] data) {
            int pos = 0;
            // Each pass reads a key varint and splits it into field number (key >>> 3) and wire
            // type (key & 7). Fixed32 and fixed64 values are skipped without being stored, and any
            // other unknown wire type ends parsing, keeping the fields read so far.
            while (pos < data.length) {
                long[] key = readVarint(data, pos);
                pos = (int) key[1];
                int field = (int) (key[0] >>> 3);
                int wire = (int) (key[0] & 7);
                Object value;
                if (wire == 0) { // varint
                    long[] v = readVarint(data, pos);
                    value = v[0];
                    pos = (int) v[1];
                } else if (wire == 2) { // length-delimited
                    long[] l = readVarint(data, pos);
                    int len = (int) l[0];
                    pos = (int) l[1];
                    byte[] b = new byte[len];
                    System.arraycopy(data, pos, b, 0, len);
                    value = b;
                    pos += len;
                } else if (wire == 5) {
                    pos += 4;
                    continue;
                } else if (wire == 1) {
                    pos += 8;
                    continue;
                } else break;
                List<Object> list = fields.get(field);
                if (list == null) { list = new ArrayList<>(); fields.put(field, list); }
                list.add(value);
            }
        }

        /**
         * Returns the value and the position after it; running off the end of data stops with
         * whatever bits were read.
         */
        private static long[] readVarint(byte[] data, int pos) {
            long r = 0; int shift = 0;
            while (pos < data.length) {
                int b = data[pos++] & 0xFF;
                r |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) break;
                shift += 7;
            }
            return new long[]{r, pos};
        }

        public boolean has(int field) { return fields.containsKey(field); }

        /**
         * Returns def when the field is absent or its first value was length-delimited.
         */
        public long getLong(int field, long def) {
            List<Object> list = fields.get(field);
            return (list == null || !(list.get(0) instanceof Long)) ? def : (Long) list.get(0);
        }

        /** bytes 필드를 다시 Reader 로(중첩 message). */
        public Reader getMessage(int field) {
            List<Object> list = fields.get(field);
            if (list == null || !(list.get(0) instanceof byte[])) return null;
            return new Reader((byte[]) list.get(0));
        }
    }
}
