/*
 * Converts numbers and strings to and from big-endian bytes for a simple binary layout. writeInt,
 * writeLong and writeString append to a ByteArrayOutputStream, and readInt, readLong, readString
 * and bytesToString read the same layout back. Numbers are stored most significant byte first. A
 * string is a 2-byte length followed by that many bytes. Nothing in the stream marks where a field
 * starts or ends, so a reader must take fields in exactly the order the writer appended them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BinaryIO {
    
    /**
     * Fills the array from the last slot backwards, taking the low byte each round and then
     * shifting right by 8. For example, 0x0102 gives 00 00 00 00 00 00 01 02. All eight bytes are
     * taken from the original value before any shift could matter, so negative values keep their
     * two's-complement bytes.
     */
    public static byte[] longToBytes (long x) {
        
        byte[] buffer = new byte[8];
        
        for (int i=0; i<8; i++) {
            
            buffer[7-i] = (byte)(x & 0xFF);
            x >>= 8;
            
        }
        
        return buffer;
        
    }
    
    /**
     * Keeps only the low 32 bits of x, written big-endian. writeInt passes an int, so nothing is
     * lost on that path.
     */
    private static byte[] intToBytes (long x) {
        
        byte[] buffer = new byte[4];
        
        for (int i=0; i<4; i++) {
            
            buffer[3-i] = (byte)(x & 0xFF);
            x >>= 8;
            
        }
        
        return buffer;
        
    }
    
    private static byte[] shortToBytes (short x) {
        
        byte[] buffer = new byte[2];
        
        for (int i=0; i<2; i++) {
            
            buffer[1-i] = (byte)(x & 0xFF);
            x >>= 8;
            
        }
        
        return buffer;
        
    }
    
    public static long bytesToLong (byte[] x, int offset, int length) {
        
        long buffer = 0;
        // This is the shift for the first byte, and it drops by 8 for each byte after it. With
        // length 4, bytes 12 34 56 78 at the offset become 0x12345678. The 0xFF mask stops a
        // negative byte from filling the high bits with ones.
        long shiftMask = (length-1)*8;
        
        for (int i=0; i<length; i++) {
            
            buffer |= ((long)x[i+offset] & 0xFF) << shiftMask;
            shiftMask -= 8;
            
        }
        
        return buffer;
        
    }
    
    private static int bytesToInt (byte[] x, int offset, int length) {
        
        int buffer = 0;
        // Builds the value the same big-endian way as bytesToLong. The compound assignment narrows
        // the long to int, so 80 00 00 00 reads back as a negative int, matching what intToBytes
        // wrote.
        long shiftMask = (length-1)*8;
        
        for (int i=0; i<length; i++) {
            
            buffer |= ((long)x[i+offset] & 0xFF) << shiftMask;
            shiftMask -= 8;
            
        }
        
        return buffer;
        
    }
    
    private static short bytesToShort (byte[] x, int offset, int length) {
        
        short buffer = 0;
        long shiftMask = (length-1)*8;
        
        for (int i=0; i<length; i++) {
            
            // Same narrowing to short: 0x80,0x00 gives -32768, which the string readers take as
            // the unsigned 32768.
            buffer |= ((long)x[i+offset] & 0xFF) << shiftMask;
            shiftMask -= 8;
            
        }
        
        return buffer;
        
    }
    
    // Reads a string from a buffer - be aware that no bounds checking is performed.
    public static String bytesToString(byte[] buffer) {
    
        // The prefix is an unsigned 16-bit length, so lengths up to 65535 read back.
        int strLen = bytesToShort(buffer, 0, 2) & 0xFFFF;

        // After masking, strLen is never negative, so this branch only handles a zero length. It
        // returns without reading past the 2-byte prefix.
        if (0 >= strLen) {
            return "";
        }
        return new String(buffer, 2, strLen);
    }
    
    // Reads a length-prefixed string from a stream
    public static String readString(ByteArrayInputStream stream) throws IOException
    {
        byte[] lenBuffer = new byte[2];
        // Reads the 2-byte length prefix that writeString put in front of the string bytes.
        stream.read(lenBuffer, 0, 2);
        
        int strLen = bytesToShort(lenBuffer, 0, 2) & 0xFFFF;

        if (0 >= strLen) {
            return "";
        }

        byte[] strBuffer = new byte[strLen];
        stream.read(strBuffer, 0, strLen);

        return new String(strBuffer);
    }

    public static ByteArrayOutputStream writeString(ByteArrayOutputStream stream, String input) throws IOException
    {
        // Uses the platform default encoding on both write and read. The short cast keeps the low
        // 16 bits, which readers take as unsigned: 40000 is written as -25536 and read as 40000.
        byte[] strbytes = input.getBytes();

        short strLen = (short)strbytes.length;

        // The length is written first so a reader knows how many bytes to take. An empty string
        // writes only two zero bytes, and the branch below then skips writing the body.
        stream.write(shortToBytes(strLen));
        
        if (0 < strbytes.length) {
            stream.write(strbytes);
        }
 
        return stream;
    }    
    
    public static ByteArrayOutputStream writeInt(ByteArrayOutputStream stream, int n) throws IOException
    {
        stream.write(intToBytes(n));
        return stream;
    }    
    
    public static ByteArrayOutputStream writeLong(ByteArrayOutputStream stream, long n) throws IOException
    {
        stream.write(longToBytes(n));
        return stream;
    }    

    /**
     * Reads the 4 bytes that writeInt appends and rebuilds the int, including its sign.
     */
    public static int readInt(InputStream stream) throws IOException
    {
        byte[] buffer = new byte[4];
        stream.read(buffer,0,4);
        return bytesToInt(buffer, 0, 4);
    }

    public static long readLong(InputStream stream) throws IOException
    {
        byte[] buffer = new byte[8];
        stream.read(buffer,0,8);
        return bytesToLong(buffer, 0, 8);
    }
    
}
