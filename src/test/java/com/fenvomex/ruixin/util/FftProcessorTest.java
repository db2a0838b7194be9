/*
 * Feeds a pure tone to each of two FFT classes, both of which write their spectrum back into the
 * input array, and checks where the peak lands.
 */
package com.fenvomex.ruixin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FftProcessorTest {

    @Test
    public void aPureTonePeaksAtItsBinInBothTransforms() {
        float[] samples = new float[512];
        for (int i = 0; i < samples.length; i++) {
            // 20 whole cycles across 512 samples put all the tone's energy in bin 20.
            samples[i] = (float) (10000 * Math.sin(2 * Math.PI * 20 * i / 512));
        }
        new FftProcessor().computePowerSpectrum(samples);
        int loudest = 0;
        for (int i = 1; i < 256; i++) {
            if (samples[i] > samples[loudest]) {
                loudest = i;
            }
        }
        // Bin k's power lands at index k - 1.
        assertEquals(19, loudest);

        double[] block = new double[256];
        for (int i = 0; i < block.length; i++) {
            // 12 cycles over 256 samples peak at bin 12 with magnitude 0.5 × 256 / 2 = 64.
            block[i] = 0.5 * Math.cos(2 * Math.PI * 12 * i / 256);
        }
        new fft.FftProcessor(256).process(block);
        int best = 0;
        for (int i = 1; i < 128; i++) {
            if (block[i] > block[best]) {
                best = i;
            }
        }
        assertEquals(12, best);
        assertEquals(64, block[12], 1e-6);
    }
}
