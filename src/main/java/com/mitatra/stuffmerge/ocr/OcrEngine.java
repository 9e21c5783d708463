package com.mitatra.stuffmerge.ocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.googlecode.leptonica.android.Convert;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.mitatra.stuffmerge.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Wraps one Tesseract instance that is initialized on a background thread; OCR work is meant to go
 * through executeOnThread, which waits for that initialization. Init, recognition and dispose hold
 * this object's lock, so the engine is never freed while another thread uses it.
 */
public final class OcrEngine {

	public static final String OCR_LANGUAGE = "deu+spa+ita+fra+slk";
	public static final int MAX_IMAGE_DIMENSION_DP = 600;

	public static final String ASSET_DIRECTORY = "tessdata";
	
	private Context mContext = null;
	private WaitThread mThread = null;
	private TessBaseAPI mBaseApi = new TessBaseAPI();
	private CountDownLatch mInitTrigger = new CountDownLatch(1);
	private boolean mInitialized = false;
	
	public OcrEngine(Context context) {
		mContext = context;
		final String appDirectory = mContext.getFilesDir().getAbsolutePath();
		// Copied synchronously before the init thread starts, so the trained data files are on
		// disk when init reads them.
		copyAssets(ASSET_DIRECTORY, appDirectory + "/" + ASSET_DIRECTORY);
		
		Thread t = new Thread(new Runnable() {			
			@Override
			public void run() {
				synchronized (OcrEngine.this) {
					try {
						// Disposed before init could start: there is no engine left to set up.
						if (mBaseApi == null)
							return;
						// The path passed is the parent of the tessdata directory, with a trailing
						// slash.
						mInitialized = mBaseApi.init(appDirectory + "/", OCR_LANGUAGE,
								TessBaseAPI.OEM_TESSERACT_ONLY);
						mBaseApi.setVariable("load_system_dawg", "F");
						mBaseApi.setVariable("load_freq_dawg", "F");
						mBaseApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_AUTO_OSD);
					} finally {
						// Counted down in finally so waiting tasks are released even when init
						// throws; they then fail in recognition, which checks mInitialized.
						mInitTrigger.countDown();
					}
				}
			}
		});
		t.start();
	}
	
	public void executeOnThread(Runnable runnable) {
		// Only one task runs at a time; a request made while one is still alive is dropped with a
		// toast, not queued.
		if (mThread != null && mThread.isAlive()) 
			Toast.makeText(mContext, R.string.notif_ocr_in_progress, Toast.LENGTH_LONG).show();
		else {
			mThread = new WaitThread(runnable);
			mThread.start();
		}
	}
	
	// runs the task only after the engine initialization has finished
	private class WaitThread extends Thread{
		
		public WaitThread(Runnable r) {
			super(r);			
		}
		@Override
		public void run() {
			try {
				mInitTrigger.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt, as sent by dispose, skips the task entirely.
				return;
			}
			super.run();
		}
	}
	
	private boolean copyAssets(String assetDirectory, String appDirectory) { 
        File dir = new File(appDirectory); 
        final AssetManager assetManager = mContext.getAssets();
        if (dir.exists() || dir.mkdir()) {
	        String[] files;
			try {
				files = assetManager.list(assetDirectory);
			} catch (IOException e) {
				return false;
			}
			
		        
	        for (String file:files) {
	        	// Existing files are never overwritten, so an asset with the same name is not
	        	// copied again. The copy is written under a temporary name and renamed once whole,
	        	// so a copy cut short is made anew on the next run.
	        	File outFile = new File(appDirectory + "/" + file);
	        	if (outFile.exists()) continue;
	        	File partFile = new File(appDirectory + "/" + file + ".part");
	        	InputStream in = null;
	        	OutputStream out = null;
				try {
					in = assetManager.open(assetDirectory + "/" + file);
					out  = new FileOutputStream(partFile);
					copyFile(in, out);
					in.close();
					out.flush();
			        out.close();
				} catch (Exception e) {
					closeStream(in);
					closeStream(out);
					return false;
				}
				if (!partFile.renameTo(outFile))
					return false;
		        
	        }
	        return true;
        } else 
        	return false;
    } 
	
	private void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		    byte[] buffer = new byte[2048];
		    int read;
		    while ((read = in.read(buffer)) != -1) {
		      out.write(buffer, 0, read);
		    }
	}
	
	public synchronized String fromImageToTextRecognition(Bitmap image) {
		if (!mInitialized)
			throw new IllegalStateException("OCR engine not initialized");
		// Drops the previous image and result before the new image is set.
		mBaseApi.clear();
		Pix tmpPix = ReadFile.readBitmap(image);
		Pix bwPix = Convert.convertTo8(tmpPix);
		tmpPix.recycle();
		mBaseApi.setImage(bwPix);
		bwPix.recycle();
		return mBaseApi.getUTF8Text();
	}
	
	public synchronized String fromImageToTextRecognition(File imgFile) {
		if (!mInitialized)
			throw new IllegalStateException("OCR engine not initialized");
		mBaseApi.clear();
		Pix tmpPix = ReadFile.readFile(imgFile);
		Pix bwPix = Convert.convertTo8(tmpPix);
		tmpPix.recycle();
		mBaseApi.setImage(bwPix);
		bwPix.recycle();
		return mBaseApi.getUTF8Text();
	}
	
	/**
	 * Waits for an init or recognition in progress to end. After this mBaseApi is null, so any
	 * later recognition call on this instance throws.
	 */
	public void dispose() {
		if (mThread != null && mThread.isAlive()) 
			mThread.interrupt();
		synchronized (this) {
			mBaseApi.end();
			mBaseApi = null;
		}
	}

}
