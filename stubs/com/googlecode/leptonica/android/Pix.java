// Stand-in for tess-two's Leptonica Pix: an image held in a BufferedImage.
package com.googlecode.leptonica.android;

import java.awt.image.BufferedImage;

public class Pix {
    private BufferedImage mImage;

    Pix(BufferedImage image) {
        mImage = image;
    }

    public BufferedImage getImage() {
        return mImage;
    }

    public void recycle() {
        mImage = null;
    }
}
