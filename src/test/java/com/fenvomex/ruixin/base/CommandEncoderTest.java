/*
 * Pins CommandEncoder's bytes for command 15 with no values and command 22 with three values, and
 * its code lookup for 24, which gives -1, and 17, which gives 13.
 */
package com.fenvomex.ruixin.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandEncoderTest {
    @Test
    public void fixedAndValuedCommandsAndTheirCodes() {
        assertArrayEquals(new byte[]{(byte) 0xAA, 0, 0, 0}, CommandEncoder.encodeCommand(15, new byte[4]));
        assertArrayEquals(new byte[]{(byte) 0xEA, 1, 2, 3}, CommandEncoder.encodeCommand(22, new byte[4], 1, 2, 3));
        assertEquals(-1, CommandEncoder.getCodeValue(24));
        assertEquals(13, CommandEncoder.getCodeValue(17));
    }
}
