// Stand-in for tess-two's Leptonica ReadFile: makes a Pix from an image file or a Bitmap.
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ReadFile {
    private ReadFile() {
    }

    public static Pix readFile(File file) {
        try {
            BufferedImage image = ImageIO.read(file);
            return image == null ? null : new Pix(image);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Any Bitmap config is accepted here, whereas tess-two's readBitmap rejects configs other than
     * ARGB_8888.
     */
    public static Pix readBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return new Pix(image);
    }
}
