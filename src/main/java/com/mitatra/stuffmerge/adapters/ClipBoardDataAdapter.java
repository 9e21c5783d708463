/*
 * Binds a list of ClipBoardData items to card rows in a grid, reusing row views through a
 * ViewHolder stored as the row's tag. For each row, getView fills in the text and card color,
 * writes the row position into every button's tag, applies the item's collapsed state through
 * collapseItem, and starts a thumbnail via displayThumbnail. Thumbnails come from the URL
 * downloader when the text holds links; otherwise constructThumbnail renders one symbol into a
 * square bitmap using a single shared off-screen TextView. The square's side is measured from the
 * first inflated row and kept for the adapter's lifetime.
 */
package com.mitatra.stuffmerge.adapters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.customViews.ClipBoardGridView;
import com.mitatra.stuffmerge.customViews.CollapsibleRelativeLayout;
import com.mitatra.stuffmerge.customViews.ProgressImageControl;
import com.mitatra.stuffmerge.utilities.UrlDownloader;

import java.util.List;

public class ClipBoardDataAdapter extends BaseAdapter {

    /**
     * Stays -1 until the first row is inflated in getView; constructThumbnail needs it positive,
     * since Bitmap.createBitmap rejects non-positive sizes.
     */
    private int mThumbnailDimension = -1;
    /**
     * One detached TextView reused for every generated thumbnail; each call sets its text and
     * color and draws it immediately.
     */
    private TextView mThumbnailGenerator = null;
    private LayoutInflater mLayoutInflater = null;
    private UrlDownloader mImageDownloader = null;
    private ClipBoardGridView mCustomGridView = null;
    private List<ClipBoardData> mClipBoardDataItems = null;
    private View.OnClickListener mActiveClipboardItemListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @SuppressLint("NewApi")
        @Override
        public void onClick(final View v) {
            // put the item's text into the system clipboard
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The tag is the row position written in getView, so it indexes
                // mClipBoardDataItems directly.
                int pos = (Integer) (v.getTag());
                ClipboardManager clipboard = (ClipboardManager) MainActivity.mClipboardManager;
                ClipData clip = ClipData.newPlainText("", mClipBoardDataItems.get(pos).getText()); // we do not need
                                                                                                   // label
                clipboard.setPrimaryClip(clip);
                Toast.makeText(v.getContext(), R.string.info_active_clipboard_item, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private View.OnClickListener mCollapseItemListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // findViewHolder walks up from the button's container until it reaches the row root,
            // whose tag is the ViewHolder set in getView.
            ViewHolder viewHolder = ViewHolder.findViewHolder((View) v.getParent()); // button is embedded
                                                                                            // into container
            // however we should take holder from the parent
            if (viewHolder != null) {
                int pos = (Integer) (v.getTag());
                ClipBoardData item = (ClipBoardData) getItem(pos);
                // The stored flag is flipped first, so the animated change and any later rebind of
                // this row agree on the state.
                item.setIsCollapsed(!item.isCollapsed());
                collapseItem(viewHolder, item.isCollapsed(), true);
            }
        }
    };

    public ClipBoardDataAdapter(ClipBoardGridView customGridView, List<ClipBoardData> clipBoardData) {
        super();
        mCustomGridView = customGridView;
        mClipBoardDataItems = clipBoardData;
        Context applicationContext = customGridView.getContext();
        mImageDownloader = new UrlDownloader(customGridView);
        mLayoutInflater = LayoutInflater.from(applicationContext);
        constructThumbnailGenerator(applicationContext);
    }

    private void constructThumbnailGenerator(Context applicationContext) {
        mThumbnailGenerator = new TextView(applicationContext);
        mThumbnailGenerator.setDrawingCacheEnabled(true);
        mThumbnailGenerator.setGravity(Gravity.CENTER);
        mThumbnailGenerator.setBackgroundColor(Color.WHITE);
        mThumbnailGenerator.setTypeface(MainActivity.mIconFontTypeFace);
    }

    public void collapseItem(ViewHolder viewHolder, boolean isCollapsed, boolean isAnimated) {
        if (isCollapsed) {
            // Setting a non-null click listener also makes an Android view clickable again, which
            // undoes the setClickable(false) calls of the other branch.
            viewHolder.mBtnBin.setOnClickListener(mCustomGridView.getRemoveItemListener());
            viewHolder.mBtnEdit.setOnClickListener(mCustomGridView.getEditItemListener());
            viewHolder.mBtnMoveItem.setOnClickListener(mCustomGridView.getMoveItemListener());
            viewHolder.mBtnActiveClipboard.setOnClickListener(mActiveClipboardItemListener);
            viewHolder.mCollapsibleParent.collapse(true, isAnimated);
            viewHolder.mBtnCollapse.setText(R.string.button_right);
        } else {
            // disable buttons
            viewHolder.mBtnBin.setOnClickListener(null);
            // Removing the listener alone leaves the view clickable, so clickability is switched
            // off explicitly.
            viewHolder.mBtnBin.setClickable(false);
            viewHolder.mBtnEdit.setOnClickListener(null);
            viewHolder.mBtnEdit.setClickable(false);
            viewHolder.mBtnMoveItem.setOnClickListener(null);
            viewHolder.mBtnMoveItem.setClickable(false);
            viewHolder.mBtnActiveClipboard.setOnClickListener(null);
            viewHolder.mBtnActiveClipboard.setClickable(false);
            // final stage is creating animation of collapsing ClipBoard Item
            viewHolder.mCollapsibleParent.collapse(false, isAnimated);
            viewHolder.mBtnCollapse.setText(R.string.button_left);
        }
    }

    @Override
    public int getCount() {
        return mClipBoardDataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mClipBoardDataItems.get(position);
    }

    public int getThumbnailDimension() {
        return mThumbnailDimension;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    public void constructThumbnail(UrlDownloader.UrlData data, ClipBoardData clipBoardData, ProgressImageControl imgPic) {
        boolean isTextData = false;
        String mimeType = "";
        // A missing result, or one without a MIME type, is treated as text, and the symbol then
        // comes from the item's own text.
        if (data == null || (mimeType = data.getMimeType()) == null)
            isTextData = true;
        CharSequence thumbnailSymbol = "";
        // if it is empty => either nothing found or data is being downloaded right now
        imgPic.setUpCornerTriangle(clipBoardData.isMerged() ? clipBoardData.getColor().getColor() : Color.TRANSPARENT);
        if (isTextData) {
            String trimmed = clipBoardData.getText().toString().trim();
            if (trimmed.length() > 0) // ignore empty strings
                thumbnailSymbol = trimmed.substring(0, 1).toUpperCase();
        } else {
            if (mimeType.startsWith("image/")) {
                // if it is an image => handling it in a separate way
                imgPic.setImageView(data.getData(), mThumbnailDimension);
                imgPic.doProgress(false);
                return;
            } else {
                // otherwise display symbol
                if (mimeType.startsWith("audio/")) {
                    thumbnailSymbol = imgPic.getResources().getText(R.string.thumbnail_audio);
                } else if (mimeType.startsWith("video/")) {
                    thumbnailSymbol = imgPic.getResources().getText(R.string.thumbnail_video);
                } else if (mimeType.startsWith("application/")) {
                    thumbnailSymbol = imgPic.getResources().getText(R.string.thumbnail_application);
                } else
                    thumbnailSymbol = imgPic.getResources().getText(R.string.thumbnail_link);
            }
        }
        // create bitmap
        Bitmap temporary = Bitmap.createBitmap(mThumbnailDimension, mThumbnailDimension,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temporary);
        mThumbnailGenerator.setText(thumbnailSymbol);
        mThumbnailGenerator.setTextColor(clipBoardData.getColor().getColor());
        mThumbnailGenerator.draw(canvas);
        imgPic.setImageView(temporary, mThumbnailDimension);
        imgPic.doProgress(false);
    }

    private void displayThumbnail(int pos, ClipBoardData clipBoardData, ProgressImageControl imgPic) {
        // display thumbnail
        imgPic.setTag(0); // bind(indicate) to view that we are going to process only zero image
        // let's check if the text contains urls
        URLSpan[] imageURLSpans = clipBoardData.getImageURLSpans();
        // Spans were gathered from the text when the item was built, so an item without links gets
        // its thumbnail synchronously here.
        if (imageURLSpans.length == 0) {
            // if we cannot find url inside - build the thumbnail from the text content
            constructThumbnail(null, clipBoardData, imgPic);
        } else {
            // else just put this url in the request queue +
            // downloader/processor will look inside generated views
            for (URLSpan urlSpan : imageURLSpans) {
                // we are searching for an image
                UrlDownloader.UrlData urlData = mImageDownloader.loadDataFromUrl(urlSpan.getURL(), imgPic, pos);
                if (urlData != null) { // if we get something instantly manually update the view
                    constructThumbnail(urlData, clipBoardData, imgPic);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ClipBoardData clipBoardData = (ClipBoardData) getItem(position);
        ViewHolder viewHolder;
        if (view == null) {
            // start instantiating from zero
            view = mLayoutInflater.inflate(R.layout.clipboard_list_item, null);
            View llControls = view.findViewById(R.id.llControls);
            LayerDrawable layerDrawable = (LayerDrawable) llControls.getBackground();
            BitmapDrawable bitmapDrawable = (BitmapDrawable) layerDrawable.findDrawableByLayerId(R.id.strips);
            // set tile of background
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // recycle item and bind view
            viewHolder = new ViewHolder();
            viewHolder.mCollapsibleParent = (CollapsibleRelativeLayout) view.findViewById(R.id.llContent);
            viewHolder.mContent = (TextView) view.findViewById(R.id.tvContentItem);
            viewHolder.mBtnBin = (TextView) view.findViewById(R.id.tvRemoveItem);
            viewHolder.mBtnEdit = (TextView) view.findViewById(R.id.tvEditItem);
            viewHolder.mBtnMoveItem = (TextView) view.findViewById(R.id.tvMoveItem);
            viewHolder.mBtnActiveClipboard = (TextView) view.findViewById(R.id.tvActiveClipBoard);
            // enable/disable modifying active clipboard feature
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                viewHolder.mBtnActiveClipboard.setVisibility(View.GONE);
            viewHolder.mBtnCollapse = (TextView) view.findViewById(R.id.tvCollapseRow);
            viewHolder.mImgThumbnail = (ProgressImageControl) view.findViewById(R.id.imgThumb);
            // estimate height by 0
            view.measure(0, 0);
            // this action will be equal for different viewPagers
            if (mThumbnailDimension < 0) {
                // The content view's height becomes the thumbnail side for every row, and the
                // symbol is drawn at 70 percent of it, so a side of 100 px gives 70 px text.
                mThumbnailDimension = viewHolder.mContent.getMeasuredHeight();
                mThumbnailGenerator.setWidth(mThumbnailDimension); // set initial dimension
                mThumbnailGenerator.setHeight(mThumbnailDimension); // set initial dimension
                // set text size
                mThumbnailGenerator.setTextSize(TypedValue.COMPLEX_UNIT_PX, mThumbnailDimension * 0.7f);
                mThumbnailGenerator.setLayoutParams(new ViewGroup.LayoutParams(mThumbnailDimension,
                        mThumbnailDimension)); // this one is mandatory
                int measureSpecThumbDimension = View.MeasureSpec.makeMeasureSpec(mThumbnailDimension,
                        View.MeasureSpec.EXACTLY);
                // The generator is never attached to a window, so it gets no layout pass; it is
                // measured and laid out by hand, otherwise it would have zero size when drawn.
                mThumbnailGenerator.measure(measureSpecThumbDimension, measureSpecThumbDimension);
                mThumbnailGenerator.layout(0, 0, mThumbnailDimension, mThumbnailDimension);
            }
            ViewGroup.LayoutParams params = viewHolder.mImgThumbnail.getLayoutParams();
            params.height = params.width = mThumbnailDimension;
            viewHolder.mImgThumbnail.setLayoutParams(params);
            viewHolder.mBtnBin.setTypeface(MainActivity.mIconFontTypeFace);
            viewHolder.mBtnEdit.setTypeface(MainActivity.mIconFontTypeFace);
            viewHolder.mBtnMoveItem.setTypeface(MainActivity.mIconFontTypeFace);
            viewHolder.mBtnActiveClipboard.setTypeface(MainActivity.mIconFontTypeFace);
            viewHolder.mBtnCollapse.setTypeface(MainActivity.mIconFontTypeFace);
            viewHolder.mBtnCollapse.setOnClickListener(mCollapseItemListener);
            // The threshold is the collapse button's width from the measure pass above.
            viewHolder.mCollapsibleParent.setThreshold(viewHolder.mBtnCollapse.getMeasuredWidth());
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The steps below run for both new and recycled rows, because a recycled view still holds
        // the previous item's text, color, tags and collapsed state.
        viewHolder.mContent.setText(clipBoardData.getText());
        viewHolder.mCollapsibleParent.setBackgroundColor(clipBoardData.getColor().getColor());
        // bind ALL at the current step
        viewHolder.mBtnBin.setTag(position);
        viewHolder.mBtnEdit.setTag(position);
        viewHolder.mBtnMoveItem.setTag(position);
        viewHolder.mBtnActiveClipboard.setTag(position);
        viewHolder.mBtnCollapse.setTag(position); // to notify which view toggle
        // necessarily call isCollapsed even here
        collapseItem(viewHolder, clipBoardData.isCollapsed(), false);
        // display thumbnail / initiate task
        displayThumbnail(position, clipBoardData, viewHolder.mImgThumbnail);
        return view;
    }

    public enum CARD_COLOR {
        BLUE, GREEN, ORANGE, TYRKIS, RED, BROWN;

        public int getColor() {
            // Every constant has a case, so TRANSPARENT is only a fallback.
            int result = Color.TRANSPARENT;
            switch (this) {
                case BLUE:
                    result = Color.rgb(102, 158, 255);
                    break;
                case GREEN:
                    result = Color.rgb(96, 191, 8);
                    break;
                case ORANGE:
                    result = Color.rgb(255, 182, 10);
                    break;
                case TYRKIS:
                    result = Color.rgb(0, 174, 237);
                    break;
                case RED:
                    result = Color.rgb(245, 75, 42);
                    break;
                case BROWN:
                    result = Color.rgb(160, 143, 95);
                    break;
            }
            return result;
        }
    }

    public final static class ViewHolder {
        public TextView mContent;
        public TextView mBtnActiveClipboard;
        public TextView mBtnBin;
        public TextView mBtnEdit;
        public TextView mBtnMoveItem;
        public TextView mBtnCollapse;
        public CollapsibleRelativeLayout mCollapsibleParent;
        public ProgressImageControl mImgThumbnail;

        /**
         * Returns the first ViewHolder found among v and its ancestors' tags, or null when none
         * carries one.
         */
        public static ViewHolder findViewHolder(View v) {
            while (v != null) {
                Object tag = v.getTag();
                if (tag instanceof ViewHolder) {
                    return (ViewHolder) tag;
                }
                v = (View) v.getParent();
            }
            return null; // we are not able to find any proper viewHolder
        }
    }
}
