/*
 * Turns a real block of n samples into its magnitude spectrum in place, using an iterative radix-2
 * transform. The samples are first reordered by bit reversal, then combined in butterfly passes of
 * doubling length, and finally each bin is replaced by its modulus. The imaginary parts live in
 * one scratch array that the instance keeps between calls. Both arrays are indexed up to n, so
 * data must hold at least n values.
 */
package fft;

/**
 * In-place FFT of a real block whose length is a power of two: process leaves the magnitude of
 * bin k in data[k] (the second half mirrors the first).
 */
public class FftProcessor {
    private final int n;
    private final double[] imag;

    public FftProcessor(int n) {
        this.n = n;
        this.imag = new double[n];
    }

    public void process(double[] data) {
        // Clears the imaginary parts left from the previous call, because the input is treated as
        // purely real.
        java.util.Arrays.fill(imag, 0);
        // In the bit-reversal permutation, j follows i with its bits reversed; for n = 8, i = 1 is
        // paired with 4 and i = 3 with 6.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
            // Swapping only when i < j exchanges each pair once instead of twice.
            if (i < j) {
                double t = data[i];
                data[i] = data[j];
                data[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            // The negative angle gives the forward transform's twiddle factors for this butterfly
            // length.
            double angle = -2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    double cos = Math.cos(angle * k);
                    double sin = Math.sin(angle * k);
                    int a = start + k;
                    int b = a + len / 2;
                    double re = data[b] * cos - imag[b] * sin;
                    double im = data[b] * sin + imag[b] * cos;
                    data[b] = data[a] - re;
                    imag[b] = imag[a] - im;
                    data[a] += re;
                    imag[a] += im;
                }
            }
        }
        // The modulus of each complex bin replaces the sample in data.
        for (int k = 0; k < n; k++) {
            data[k] = Math.hypot(data[k], imag[k]);
        }
    }
}
