/*
 * Builds frames with FrameCodec.buildFrame and parses them back with parseResponse. Command 0x21
 * with payload 0x00 must decode as a successful unlock. Command 0x22 with payload 0x01 must decode
 * as a failed lock with the door-not-closed text. A frame whose last byte is altered must decode
 * as STATUS_FAIL.
 */
package cn.com.gallelia.fszl.ble.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The car box frames behind job 24: replies decode to the right result, damaged frames to none. */
public class FrameCodecTest {

    @Test
    public void decodesRepliesAndRejectsDamagedFrames() {
        ParseResult opened = FrameCodec.parseResponse(FrameCodec.buildFrame(0x21, new byte[]{0x00}, 3));
        assertEquals(ParseResult.STATUS_UNLOCK, opened.getStatus());
        assertTrue(opened.isSuccess());

        ParseResult doorOpen = FrameCodec.parseResponse(FrameCodec.buildFrame(0x22, new byte[]{0x01}, 3));
        assertEquals(ParseResult.STATUS_LOCK, doorOpen.getStatus());
        assertFalse(doorOpen.isSuccess());
        assertEquals("锁门失败，车门未关闭", doorOpen.getText());

        byte[] damaged = FrameCodec.buildFrame(0x21, new byte[]{0x00}, 3);
        // XOR with 0x5A changes only the final byte, and that alone must be enough for
        // parseResponse to reject the frame.
        damaged[damaged.length - 1] ^= 0x5A;
        assertEquals(ParseResult.STATUS_FAIL, FrameCodec.parseResponse(damaged).getStatus());
    }
}
