/*
 * Converts between byte arrays and standard Base64 text, using the A–Z, a–z, 0–9, '+', '/'
 * alphabet with '=' padding. A static initializer builds two tables that encode and decode both
 * read: one indexed by 6-bit value, one indexed by ASCII code. encode walks the input three bytes
 * at a time, emits four characters per group and pads the last partial group. decode strips
 * whitespace, rebuilds three bytes from every four characters and checks padding only in the final
 * group. Malformed text makes decode return null.
 */
package qhzc.zendalia.com.mylibrary.imageutil;

import android.text.TextUtils;

public final class Base64Util {

    private static final int BASE64_GROUP_SIZE = 64;//Base64字符表长度
    private static final int ASCII_LIMIT = 128;//ASCII上限
    private static char PAD_CHAR = '=';
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for any character outside the alphabet. The
     * '=' pad also stays -1, so padding has to be tested separately.
     */
    private static byte DECODE_TABLE[] = new byte[ASCII_LIMIT];
    /**
     * Inverse of DECODE_TABLE: the index is a 6-bit value from 0 to 63, and the entry is its
     * character.
     */
    private static char ENCODE_TABLE[] = new char[BASE64_GROUP_SIZE];
    private static final int BYTE_BITS = 8;//1个byte=8bit
    private static final int BITS_PER_TRIPLET = BYTE_BITS * 3;//Base64编码后最小组,单位bit
    private static final int HIGH_BIT_MASK = -128;//原始数据二进制高位
    private static final int BITS_4 = BYTE_BITS / 2;//1/2 byte
    private static final int BITS_16 = BYTE_BITS * 2;//2个byte

    static {//初始化base64编码字典
        // Every slot starts at -1, so only the letters, digits, '+' and '/' filled in below count
        // as valid.
        for (int i = ASCII_LIMIT - 1; i >= 0; i--) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
    /**
     * 是否是填充字符
     * @param c
     * @return
     */
    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }
    /**
     * 是否是base64编码字符
     * @param c
     * @return
     */
    private static boolean isBase64Char(char c) {
        // The bound check comes first, so a char of 128 or more is rejected without indexing past
        // the 128-entry table.
        return (c < ASCII_LIMIT && DECODE_TABLE[c] != -1);
    }
    /**
     * bytes编码为Base64
     * @param binaryData
     * @return
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null)
            return null;

        int lengthDataBits = binaryData.length * BYTE_BITS;
        if (lengthDataBits == 0)
            return "";

        // This can only be 0, 8 or 16, because the input is whole bytes; it picks the padding
        // branch after the loop.
        int fewerThan24bits = lengthDataBits % BITS_PER_TRIPLET;
        int numberTriplets = lengthDataBits / BITS_PER_TRIPLET;
        // Four characters per started 3-byte group. For example, 4 bytes are 32 bits, which is 1
        // full triplet plus 8 bits, so (1+1)*4 = 8 characters.
        int dataLength = (fewerThan24bits != 0 ? (1+numberTriplets) : numberTriplets) * BITS_4;
        char encodedData[] = new char[dataLength];

        int encodedIndex = 0;
        int dataIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            // Bytes widen to int with sign extension, so values 0x80–0xFF arrive here as negative
            // numbers.
            int val1 = binaryData[dataIndex++];
            int val2 = binaryData[dataIndex++];
            int val3 = binaryData[dataIndex++];

            byte b1 = (byte) (val2 & 0x0f);
            byte b2 = (byte) (val1 & 0x03);

            // For a negative value the arithmetic shift fills the top bits with ones, and XOR with
            // 0xc0 (0xf0 and 0xfc on the next lines) clears them in the low byte. For example,
            // byte 0xFF gives -1>>2 = -1, and -1^0xc0 cast to byte is 0x3F = 63.
            byte temp1 = (byte) ((val1 & ~0x7f) == 0 ? val1 >> 2 : (val1>>2)^0xc0);
            byte temp2 = (byte) ((val2 & ~0x7f) == 0 ? val2 >> 4 : (val2>>4)^0xf0);
            byte temp3 = (byte) ((val3 & ~0x7f) == 0 ? val3 >> 6 : (val3>>6)^0xfc);

            // Each group splits as 6 | 2+4 | 4+2 | 6 bits. 'Man' (77, 97, 110) gives indexes 19,
            // 1<<4|6 = 22, 1<<2|1 = 5 and 46, which is "TWFu".
            encodedData[encodedIndex++] = ENCODE_TABLE[temp1];
            encodedData[encodedIndex++] = ENCODE_TABLE[b2<<4 | temp2];
            encodedData[encodedIndex++] = ENCODE_TABLE[b1<<2 | temp3];
            encodedData[encodedIndex++] = ENCODE_TABLE[val3 & 0x3f];
        }

        //处理剩余不足24bit的数据
        if (fewerThan24bits == BYTE_BITS) {
            // One leftover byte becomes two characters plus "==", with its low 2 bits moved to the
            // top of the second index. 'M' (77) gives 19 and 16, which is "TQ==".
            int val1 = binaryData[dataIndex];

            byte b2 = (byte) (val1 & 0x03);
            byte temp1 = (byte) ((val1 & ~0x7f) == 0 ? val1 >> 2 : (val1>>2)^0xc0);

            encodedData[encodedIndex++] = ENCODE_TABLE[temp1];
            encodedData[encodedIndex++] = ENCODE_TABLE[b2<<4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == BITS_16) {
            // Two leftover bytes give three characters and one '='. The third index holds val2's
            // low 4 bits shifted up by 2.
            int val1 = binaryData[dataIndex];
            int val2 = binaryData[dataIndex+1];

            byte b1 = (byte) (val2 & 0x0f);
            byte b2 = (byte) (val1 & 0x03);

            byte temp1 = (byte) ((val1 & ~0x7f) == 0 ? val1 >> 2 : (val1>>2)^0xc0);
            byte temp2 = (byte) ((val2 & ~0x7f) == 0 ? val2 >> 4 : (val2>>4)^0xf0);
            encodedData[encodedIndex++] = ENCODE_TABLE[temp1];
            encodedData[encodedIndex++] = ENCODE_TABLE[b2<<4 | temp2];
            encodedData[encodedIndex++] = ENCODE_TABLE[b1<<2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        String result = new String(encodedData);
        return result;
    }

    /**
     * 将base64编码字符串解码为bytes
     * @param encoded
     * @return
     */
    public static byte[] decode(String encoded) {
        // A null or empty string gives an empty array, not null.
        if (android.text.TextUtils.isEmpty(encoded))
            return "".getBytes();

        char[] base64Data = encoded.toCharArray();
        // remove white spaces
        int len = removeWhitespace(base64Data);

        // Whitespace has already been compacted out in place, so len counts only the kept
        // characters. A count that is not a multiple of 4 is rejected.
        if (len % 4 != 0) {
            return null;
        }

        int numberQuadruple = len / 4;
        // Reached only when the input was nothing but whitespace.
        if (numberQuadruple == 0)  {
            return new byte[0];
        }
        char d1, d2, d3, d4;
        byte data[] = new byte[numberQuadruple*3];
        int dataIndex = 0;
        int lastData;
        int encodedIndex = 0;
        // Every group except the last is decoded here, because only the last may carry padding.
        for (lastData = 0; lastData < numberQuadruple - 1; lastData++) {
            d1 = base64Data[encodedIndex++];
            d2 = base64Data[encodedIndex++];
            d3 = base64Data[encodedIndex++];
            d4 = base64Data[encodedIndex++];
            // '=' fails isBase64Char, so padding before the final group makes the result null.
            if (!isBase64Char(d1) || !isBase64Char(d2) ||
                    !isBase64Char(d3) || !isBase64Char(d4)) {
                return null;
            }

            int b1 = DECODE_TABLE[d1];
            int b2 = DECODE_TABLE[d2];
            int b3 = DECODE_TABLE[d3];
            int b4 = DECODE_TABLE[d4];
            // Rebuilds three bytes from four 6-bit values: b1 with b2's top 2 bits, then b2's low
            // 4 with b3's top 4, then b3's low 2 with b4. The byte casts drop everything above the
            // low 8 bits.
            data[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
            data[dataIndex++] = (byte) (((b2 & 0xf) << 4) | 0x0f & b3 >> 2);
            data[dataIndex++] = (byte) (b3 <<6 | b4);
        }

        d1 = base64Data[encodedIndex++];
        d2 = base64Data[encodedIndex++];
        if (!isBase64Char(d1) || !isBase64Char(d2)) {
            return null;
        }

        int b1 = DECODE_TABLE[d1];
        int b2 = DECODE_TABLE[d2];
        d3 = base64Data[encodedIndex++];
        d4 = base64Data[encodedIndex++];

        // If the third or fourth char of the final group is outside the alphabet, only the forms
        // "xx==" and "xxx=" are accepted; any other mix returns null.
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            if (isPadChar(d3) && isPadChar( d4)) {
                // With "==" only 8 bits carry data, so the 4 spare low bits of the second char
                // must be zero. "TQ==" passes because Q is 16, and it gives 19<<2 | 16>>4 = 77.
                if ((b2 & 0xf) != 0) {
                    return null;
                }
                // The result is trimmed to the full groups already decoded plus one byte. At this
                // point dataIndex equals lastData*3.
                byte[] tmp = new byte[lastData * 3 + 1];
                System.arraycopy(data, 0, tmp, 0, lastData * 3);
                tmp[dataIndex] = (byte) (b1 <<2 | b2 >> 4);
                return tmp;
            } else if (!isPadChar(d3) && isPadChar( d4)) {
                int b3 = DECODE_TABLE[d3];
                // With a single '=' 16 bits carry data, so the 2 spare low bits of the third char
                // must be zero.
                if ((b3 & 3 ) != 0) {
                    return null;
                }
                byte[] tmp = new byte[lastData * 3 + 2];
                System.arraycopy(data, 0, tmp, 0, lastData * 3);
                tmp[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[dataIndex] = (byte) (((b2 & 0xf) << 4) | (0x0f & b3 >> 2));
                return tmp;
            } else {
                return null;
            }
        } else {
            // With no padding, the final group fills the last three slots of data, which was sized
            // for exactly numberQuadruple*3 bytes.
            int b3 = DECODE_TABLE[d3];
            int b4 = DECODE_TABLE[d4];
            data[dataIndex++] = (byte) (b1 <<2 | b2 >> 4 );
            data[dataIndex++] = (byte) (((b2 & 0xf) << 4) | (0x0f & b3 >> 2));
            data[dataIndex++] = (byte) (b3 << 6 | b4);
        }
        return data;
    }

    /**
     * 去除空格
     * @param data Input characters
     * @return int Length of the array with white spaces removed.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null)
            return 0;
        // Moves the non-whitespace chars toward the front of the same array and returns how many
        // were kept. Slots past that count keep their old contents.
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }


    private static boolean isWhitespace(char octect) {
        // Only space, CR, LF and tab count as whitespace; any other char is left for the Base64
        // check to accept or reject.
        return (octect == 0x20 || octect == 0xd || octect == 0xa || octect == 0x9);
    }
}
