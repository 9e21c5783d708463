// Stand-in for tess-two's TessBaseAPI: runs Debian's tesseract program on the image.
package com.googlecode.tesseract.android;

import com.googlecode.leptonica.android.Pix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class TessBaseAPI {
    // Engine mode is left to tesseract: Debian's models carry only the LSTM engine.
    public static final int OEM_TESSERACT_ONLY = 0;

    public static final class PageSegMode {
        public static final int PSM_AUTO_OSD = 1;
    }

    private String mTessdataDir = null;
    private String mLanguages = null;
    private int mPageSegMode = 3; // tesseract's own default
    private final List<String> mVariables = new ArrayList<String>();
    private File mImageFile = null;

    public boolean init(String datapath, String language, int ocrEngineMode) {
        File tessdata = new File(datapath, "tessdata");
        for (String lang : language.split("\\+")) {
            if (!new File(tessdata, lang + ".traineddata").isFile())
                return false;
        }
        mTessdataDir = tessdata.getPath();
        mLanguages = language;
        return true;
    }

    /**
     * The library's setVariable returns a boolean saying whether the name was accepted; this one
     * returns nothing and never rejects a name.
     */
    public void setVariable(String var, String value) {
        mVariables.add(var + "=" + value);
    }

    public void setPageSegMode(int mode) {
        mPageSegMode = mode;
    }

    public void setImage(Pix pix) {
        // Written out now: the caller may recycle the Pix before asking for the text.
        clear();
        try {
            mImageFile = File.createTempFile("ocr", ".png");
            ImageIO.write(pix.getImage(), "png", mImageFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getUTF8Text() {
        List<String> command = new ArrayList<String>();
        command.add("tesseract");
        command.add(mImageFile.getPath());
        command.add("stdout");
        command.add("--tessdata-dir");
        command.add(mTessdataDir);
        command.add("-l");
        command.add(mLanguages);
        command.add("--psm");
        command.add(String.valueOf(mPageSegMode));
        for (String variable : mVariables) {
            command.add("-c");
            command.add(variable);
        }
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text;
            try (InputStream in = process.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int exit = process.waitFor();
            if (exit != 0)
                throw new RuntimeException("tesseract exited with " + exit);
            return text.trim();
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void clear() {
        if (mImageFile != null)
            mImageFile.delete();
        mImageFile = null;
    }

    /**
     * Only deletes the temporary image and keeps the settings, whereas tess-two's end frees the
     * native engine.
     */
    public void end() {
        clear();
    }
}
