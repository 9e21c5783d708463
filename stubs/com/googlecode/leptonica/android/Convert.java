// Stand-in for tess-two's Leptonica Convert: converts a Pix to 8-bit grey.
package com.googlecode.leptonica.android;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public final class Convert {
    private Convert() {
    }

    public static Pix convertTo8(Pix pix) {
        BufferedImage src = pix.getImage();
        BufferedImage grey = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        WritableRaster raster = grey.getRaster();
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                // Luma of the colour channels; alpha is ignored.
                int rgb = src.getRGB(x, y);
                raster.setSample(x, y, 0, (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000);
            }
        }
        return new Pix(grey);
    }
}
