/*
 * Fills a work array in bit-reversed order, then runs nine radix-2 butterfly stages using
 * precomputed twiddle tables, and finally squares each bin's magnitude. The work arrays are
 * instance fields reused on every call, so one instance must not be used by two threads at once.
 */
package com.fenvomex.ruixin.util;

/**
 * 512-point FFT; writes the power spectrum of the first 256 bins back into the input array.
 */
public class FftProcessor
{
    /**
     * About 2896.3 (512 × 4 × √2). A bin whose real and imaginary parts both lie strictly inside
     * ±this value is written as 0.
     */
    private static final float windowScale = (float)(512 * 4 * Math.sqrt(2));
    private float[]            imagPart    = new float[512];
    private float[]            realPart    = new float[512];
    private float[]            sinTable    = new float[256];
    private float[]            cosTable    = new float[256];
    private int[]              bitReverse  = new int[512];

    public FftProcessor()
    {
        for(int index = 0; index < 512; index++)
        {
            int bits = index;
            int reversed = 0;
            for(int bit = 0; bit != 9; bit++)
            {
                // Moves the lowest bit of bits into reversed nine times, so 1 (000000001) maps to
                // 256 (100000000).
                reversed = reversed << 1 | bits & 1;
                bits >>>= 1;
            }
            this.bitReverse[index] = reversed;
        }
        for(int i = 255; i >= 0; i--)
        {
            // The step is 2π/512, so the 256 entries cover angles from 0 up to just under π, which
            // is every index the butterflies use.
            double angle = i * 0.01227184630308513D;
            this.cosTable[i] = (float)Math.cos(angle);
            this.sinTable[i] = (float)Math.sin(angle);
        }
    }

    /**
     * data must hold at least 512 samples. Only its first 256 entries are overwritten.
     */
    public void computePowerSpectrum(float[] data)
    {
        for(int i = 0; i != 512; i++)
        {
            this.realPart[i] = data[this.bitReverse[i]];
            this.imagPart[i] = 0f;
        }
        int numIterations = 1;
        int stages = 9;
        for(int shift = 8; stages != 0; shift--)
        {
            for(int group = 0; group != numIterations; group++)
            {
                // With numIterations = 2^s and shift = 8 − s, group << shift stays below 256; e.g.
                // in the last stage shift is 0 and group runs from 0 to 255.
                float cos = this.cosTable[group << shift];
                float sin = this.sinTable[group << shift];
                for(int index = group; index < 512; index += numIterations << 1)
                {
                    int pair = index + numIterations;
                    float tempReal = cos * this.realPart[pair] - this.imagPart[pair] * sin;
                    float tempImag = cos * this.imagPart[pair] + this.realPart[pair] * sin;
                    this.realPart[pair] = this.realPart[index] - tempReal;
                    this.imagPart[pair] = this.imagPart[index] - tempImag;
                    this.realPart[index] += tempReal;
                    this.imagPart[index] += tempImag;
                }
            }
            numIterations <<= 1;
            stages--;
        }
        float upper = windowScale;
        float lower = -windowScale;
        // Reads bins 256 down to 1 and stores bin k at data[k − 1], so bin 0 is not written out.
        for(int bin = 256; bin != 0; bin--)
        {
            float real = this.realPart[bin];
            float imag = this.imagPart[bin];
            if((real > lower) && (real < upper) && (imag > lower) && (imag < upper))
            {
                data[(bin - 1)] = 0f;
            }
            else
            {
                data[(bin - 1)] = (real * real + imag * imag);
            }
        }
    }
}
