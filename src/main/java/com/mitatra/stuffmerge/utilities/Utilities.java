/*
 * Static helpers with no shared state: pending intents that reopen MainActivity, store and video
 * links, the version name, emptying a folder, two bitmap resizers, releasing an ImageView's
 * bitmap, and building a styled icon-font spannable.
 */
package com.mitatra.stuffmerge.utilities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;

import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.TypefaceSpan;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Helpers shared by the activity and the views: intents, the package version, files, bitmaps and iconic text.
 */
public class Utilities {

    /**
     * Brings MainActivity forward; a null action starts it with no action.
     */
    public static PendingIntent launcherIntent(Context context, String action) {
        return activityIntent(context, action, 0);
    }

    /**
     * Request code 1 keeps these apart from launcherIntent's 0, so the two never resolve to the
     * same PendingIntent even with the same action.
     */
    public static PendingIntent commandIntent(Context context, String action) {
        return activityIntent(context, action, 1);
    }

    private static PendingIntent activityIntent(Context context, String action, int requestCode) {
        // NEW_TASK lets the intent start from outside an activity. REORDER_TO_FRONT brings a
        // running MainActivity forward instead of stacking a new one.
        Intent intent = new Intent(context, MainActivity.class).setAction(action)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showGooglePlay(MainActivity activity, boolean pro) {
        // The pro flag adds ".pro", so package name p opens the store page for p.pro.
        String packageName = activity.getPackageName() + (pro ? ".pro" : "");
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void showYoutubeVideo(MainActivity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void deleteFiles(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles returns null when the path is not a readable directory, and then nothing
        // happens.
        if (files == null) return;
        for (File file : files) {
            // Only direct entries are deleted. A non-empty subfolder stays, and failures are
            // ignored.
            file.delete();
        }
    }

    /**
     * Decodes with the largest power-of-two sample that keeps the image at least width x height,
     * and encodes it again as PNG.
     */
    public static byte[] decodeBitmapData(byte[] data, int width, int height) {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. If the data is not an image the sizes are -1, the loop never runs,
        // and the full decode below returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Example: a 4000x3000 image asked for at 1000x700 accepts 2 (2000x1500) and 4 (1000x750),
        // then stops because 8 would give 500x375. It decodes at sample 4.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Frees the pixels once they are encoded, since only the PNG bytes are returned.
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * A new width x height bitmap that the source fills, centred and cropped; null for no source.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        if (source == null) return null;
        // The larger scale makes the image cover both sides. Example: 400x200 into 100x100 takes
        // 0.5, giving 200x100 with left at -50, so 50 px are cut from each side.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return result;
    }

    public static void recycle(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Detached first, so the view never draws the bitmap after it is recycled.
            view.setImageDrawable(null);
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }

    public static void clearImageView(ImageView view, boolean recycle) {
        if (recycle) recycle(view);
        view.setImageDrawable(null);
    }

    public static Spannable createIconicSpannable(Context context, String text, Typeface typeface, int styleId) {
        SpannableString spannable = new SpannableString(text);
        // Both spans cover the whole text: the typeface span picks the icon font, and the
        // appearance span adds the style's size, colour and text style.
        spannable.setSpan(new TypefaceSpan(typeface), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(context, styleId), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
