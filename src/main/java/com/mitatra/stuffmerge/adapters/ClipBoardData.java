/*
 * Wraps one clipboard entry's text for display, along with its database row and session keys, a
 * collapsed flag, a merged flag and a card color. The constructor scans the text once with
 * customURLPattern and keeps the resulting URL spans, which the adapter later reads to fetch
 * thumbnails. Card colors are assigned lazily from a class-wide counter, so an item's color
 * depends on the order in which items call generateColor. Equality, hashing and ordering look only
 * at the text, not at keys or flags.
 */
package com.mitatra.stuffmerge.adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.mitatra.stuffmerge.database.ClipBoardItem;

import java.util.regex.Pattern;

public final class ClipBoardData implements Comparable<ClipBoardData> {
    /**
     * Matches an http, ftp, https or rtsp scheme and a host of at least two dot-separated parts,
     * then an optional path whose last character cannot be a period, comma or colon, so sentence
     * punctuation after a link stays outside it.
     */
    public final static Pattern customURLPattern = Pattern.compile(
            "(http|ftp|https|rtsp):\\/\\/[\\w\\-_$]+(\\.[\\w\\-_$]+)+([\\w\\-\\.,@$?^=%&amp;:/~\\+#]*[\\w\\-\\@$?^=%&amp;/~\\+#])?",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    // shared across items so that consecutive cards get different colors
    private static volatile int mCounter = 0;
    private long mPrimaryKey = -1;
    private long mSessionKey = -1;
    private CharSequence mText = null;
    private URLSpan[] mUrlSpans = null;
    private boolean mIsMerged = false;
    private boolean mIsCollapsed = false;
    /**
     * Null until generateColor runs; getView and constructThumbnail call getColor().getColor(), so
     * generateColor must be called before an item is shown.
     */
    private ClipBoardDataAdapter.CARD_COLOR mColor = null;

    public ClipBoardData(ClipBoardItem item) {
        // Items built from a database row are never merged; the stored collapsed flag is an int
        // where 1 means collapsed.
        this(item.getId(), item.getSessionId(), item.isCollapsed() == 1, false, item.getContent());
    }

    public ClipBoardData(long pKey, long sessionKey, boolean isCollapsed, boolean isMerged, CharSequence content) {
        super();
        mText = content;
        mIsMerged = isMerged;
        mPrimaryKey = pKey;
        mSessionKey = sessionKey;
        mIsCollapsed = isCollapsed;
        mUrlSpans = gatherImageURLSpans(mText);
    }

    public static URLSpan[] gatherImageURLSpans(CharSequence text) {
        Spannable spanContent = new SpannableString(text);
        Linkify.addLinks(spanContent, customURLPattern, null);
        // gather corresponding url-spans
        return spanContent.getSpans(0, spanContent.length(), URLSpan.class);
    }

    public URLSpan[] getImageURLSpans() {
        return mUrlSpans;
    }

    public void setText(CharSequence charSequence) {
        mText = charSequence;
    }

    public void generateColor() {
        // Only the first call picks a color; later calls keep it.
        if (mColor == null) {
            int len = ClipBoardDataAdapter.CARD_COLOR.values().length;
            // Resets at a multiple of the color count (600 for six colors), so the cycle stays in
            // step: counter 7 gives index 1, GREEN, and the next item gets ORANGE.
            if (ClipBoardData.mCounter == len * 100)
                ClipBoardData.mCounter = 0;
            mColor = ClipBoardDataAdapter.CARD_COLOR.values()[(ClipBoardData.mCounter++ % len)];
        }
    }

    public void setPrimaryKey(long pKey) {
        mPrimaryKey = pKey;
    }

    public long getPrimaryKey() {
        return mPrimaryKey;
    }

    public void setSessionKey(long key) {
        mSessionKey = key;
    }

    public long getSessionKey() {
        return mSessionKey;
    }

    public boolean isMerged() { return mIsMerged; }

    public ClipBoardDataAdapter.CARD_COLOR getColor() {
        return mColor;
    }

    public CharSequence getText() {
        return mText;
    }

    public boolean isCollapsed() {
        return mIsCollapsed;
    }

    public void setIsCollapsed(boolean isCollapsed) {
        mIsCollapsed = isCollapsed;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Yields 31 plus the text hash, or 31 for null text, matching equals, which compares only
        // the text.
        result = prime * result + ((mText == null) ? 0 : mText.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        ClipBoardData other = (ClipBoardData) obj;
        if (mText == null) {
            if (other.mText != null) return false;
        } else if (!mText.equals(other.mText)) return false;
        return true;
    }

    @Override
    public int compareTo(ClipBoardData data) {
        // just sort items by comparison of strings
        if (mText == null)
            return -1;
        if (data == null || data.mText == null)
            return 1;
        return mText.toString().compareTo(data.mText.toString());
    }
}
