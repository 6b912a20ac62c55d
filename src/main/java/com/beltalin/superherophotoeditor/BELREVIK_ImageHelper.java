/*
 * Applies a 3x3 convolution kernel to a bitmap's RGB channels. Callers create the helper with a
 * kernel size of at least 3, copy weights in with applyConfig, set Factor as the divisor, then
 * pass it to computeConvolution3x3, which returns a new bitmap.
 */
package com.beltalin.superherophotoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BELREVIK_ImageHelper {

    public double[][] Matrix;
    /**
     * Divisor for each weighted sum: 1 leaves sums as they are, while 9 with an all-ones kernel
     * gives a box blur.
     */
    public double Factor = 1;

    public BELREVIK_ImageHelper(int size) {
        Matrix = new double[size][size];
    }

    public void applyConfig(double[][] config) {
        // Copies only the first size rows and columns, so config must be at least that large.
        for (int x = 0; x < Matrix.length; ++x) {
            for (int y = 0; y < Matrix.length; ++y) {
                Matrix[x][y] = config[x][y];
            }
        }
    }

    public static Bitmap computeConvolution3x3(Bitmap src, BELREVIK_ImageHelper matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        // The output starts as a copy so the one-pixel border, which the loop never reaches, keeps
        // its source pixels.
        int[] out = pixels.clone();

        // x,y is the window's top-left corner and the result goes to the center at x+1,y+1; sums
        // read the untouched source array, so earlier outputs never feed later ones.
        for (int y = 0; y < height - 2; ++y) {
            for (int x = 0; x < width - 2; ++x) {
                double sumR = 0, sumG = 0, sumB = 0;
                for (int i = 0; i < 3; ++i) {
                    for (int j = 0; j < 3; ++j) {
                        int pixel = pixels[(y + i) * width + x + j];
                        sumR += Color.red(pixel) * matrix.Matrix[i][j];
                        sumG += Color.green(pixel) * matrix.Matrix[i][j];
                        sumB += Color.blue(pixel) * matrix.Matrix[i][j];
                    }
                }
                // Alpha comes from the center pixel; only RGB are filtered.
                int center = pixels[(y + 1) * width + x + 1];
                out[(y + 1) * width + x + 1] = Color.argb(Color.alpha(center),
                        clamp(sumR / matrix.Factor),
                        clamp(sumG / matrix.Factor),
                        clamp(sumB / matrix.Factor));
            }
        }
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(double value) {
        // Values outside 0..255 are clamped and fractions truncated: -12 becomes 0 and 300.7
        // becomes 255.
        return (int) Math.max(0, Math.min(255, value));
    }
}
