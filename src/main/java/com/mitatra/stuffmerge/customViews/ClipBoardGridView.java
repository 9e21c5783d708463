/*
 * Shows the clipboard items of one group as a grid and keeps them in step with the CLIPBOARD_ITEMS
 * table. onFinishInflate binds an adapter to mClipBoardData, and initialize then fills that same
 * list from the database for the group. Adding, editing, removing and clearing each change the
 * list and the matching rows together, then refresh the adapter. The item's position in the list,
 * stored as a view tag, connects the row buttons to their data. As a download listener, it decodes
 * fetched images into two caches and draws thumbnails only into rows that are visible.
 */
package com.mitatra.stuffmerge.customViews;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.adapters.ClipBoardData;
import com.mitatra.stuffmerge.adapters.ClipBoardDataAdapter;
import com.mitatra.stuffmerge.customViews.interfaces.DownloaderListener;
import com.mitatra.stuffmerge.database.ClipBoardItem;
import com.mitatra.stuffmerge.database.StuffMergeDBHelper;
import com.mitatra.stuffmerge.utilities.PhotoCache;
import com.mitatra.stuffmerge.utilities.UrlDownloader;
import com.mitatra.stuffmerge.utilities.Utilities;

import java.util.LinkedList;
import java.util.List;

public class ClipBoardGridView extends GridView 
							   implements DownloaderListener {
	/**
	 * Without the pro flag, addClipBoardItem refuses an item once the list holds this many; with 3
	 * items, a fourth add shows a toast and returns false.
	 */
	public final static int MAX_TRIAL_ITEMS = 3;
	/**
	 * Shared by every instance. append copies its characters, so the instance itself is never
	 * changed.
	 */
	public final static Editable SPACE = new SpannableStringBuilder("\r\n\r\n");
	
	private int								   mGroupId						  	  = -1;
	private StuffMergeDBHelper 				   mStuffMergeDBHelper				  = null;
	private ClipBoardGridControl			   mClipBoardGridControl			  = null;
	private ClipBoardDataAdapter 	   		   mClipBoardDataAdapter		  	  = null;
	private List<ClipBoardData> 			   mClipBoardData 				  	  = new LinkedList<ClipBoardData>();
	/**
	 * Every instance requests these pools under the same two names, one for larger decoded images
	 * and one for thumbnails.
	 */
	private PhotoCache.PhotoCachePool 		   mPhotoCache						  = PhotoCache.getPhotoCachePool(ClipBoardGridControl.class.getSimpleName());
	private PhotoCache.PhotoCachePool		   mPhotoCacheThumbnail				  = PhotoCache.getPhotoCachePool(
																					ClipBoardGridControl.class.getSimpleName() + 
																					"_thumbnail"
																				   );
	private OnClickListener					   mMoveItemListener				  = new OnClickListener() {
		@Override
		public void onClick(final View view) {
			final ClipBoardViewPager clipBoardViewPager = mClipBoardGridControl.getClipBoardViewPager();

			AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				 .setCancelable(true)
				 .setTitle(R.string.info_move_item_title)
				 .setIcon(R.drawable.ic_launcher)
				 .setItems(clipBoardViewPager.getPageTitles(true), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int id = (Integer) view.getTag();
						// This maps the picked index back to a group id that skips the current
						// one; with mGroupId 1, index 0 stays 0 and index 1 becomes 2.
						int newId = which >= mGroupId ? which + 1 : which;
						clipBoardViewPager.moveClipBoardItem(mClipBoardData.get(id), mGroupId, newId);
					}
				 })
				 .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int which) {}
				 })
				 .create();
			 
			 alertDialog.show();
		}
	};
	private OnClickListener					   mEditItemListener				  = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = (Integer) view.getTag();
			mClipBoardGridControl.showNext(ClipBoardGridView.this,
										   view,
										   mClipBoardData.get(id).getText());
		}
	};
	private OnClickListener					   mRemoveItemListener				  = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			removeClipBoardItem(mClipBoardData.get(id));
		}
	};
	private OnItemLongClickListener			   mOnClipBoardItemLongClickListener  = new OnItemLongClickListener(){
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ClipBoardDataAdapter.ViewHolder vh = (ClipBoardDataAdapter.ViewHolder) view.getTag();
			ClipBoardData clipBoardData = mClipBoardData.get(position);
			
			// A long press only collapses an expanded item and never expands it again. Returning
			// true consumes the press, so the item click does not fire as well.
			if (!clipBoardData.isCollapsed()) {
				clipBoardData.setIsCollapsed(!clipBoardData.isCollapsed());
				mClipBoardDataAdapter.collapseItem(vh, true, true);
			}
			
			return true;
		}
	};
	private OnItemClickListener				   mOnClipBoardItemClickListener 	 = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ClipBoardData cbd = mClipBoardData.get(position);
			Editable editable = new SpannableStringBuilder(cbd.getText());
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(cbd.getColor().getColor());
			
			// With an exclusive-exclusive span, the blank lines appended next stay uncoloured.
			editable.setSpan(colorSpan, 0, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			EditText content = mClipBoardGridControl.getClipBoardEditControl().getStuffMergeContent();
			content.getText().insert(
				Math.max(content.getSelectionStart(), 0), 
				editable.append(SPACE)
			);
		}
	};
	
	public OnClickListener getRemoveItemListener() {
		return mRemoveItemListener;
	}
	
	public OnClickListener getEditItemListener() {
		return mEditItemListener;
	}
	
	public View.OnClickListener getMoveItemListener() {
		return mMoveItemListener;
	}

	public ClipBoardGridView(Context context) {
		super(context);
	}

	public ClipBoardGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipBoardGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The column count comes from resources and is reapplied in onConfigurationChanged, since
		// it can differ from one configuration to another.
		final int cols = getResources().getInteger(R.integer.gridview_columns);
		setNumColumns(cols);
	}

	public boolean addClipBoardData(CharSequence text, boolean isMerged) {
		boolean result = false;
		
		if (text != null) {
			String trimmedText = text.toString().trim();
			
			// Null or blank text is not added, and the method returns false; otherwise the trimmed
			// text is added.
			if (trimmedText.length() != 0) {
				final ClipBoardData clipBoardData = new ClipBoardData(-1L, 
								  									  0L, 
								  									  false, 
								  									  isMerged, 
								  									  trimmedText);
				result = addClipBoardItem(clipBoardData);
			}
		}
		
		return result;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getBackground();
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		
		setOnItemClickListener(mOnClipBoardItemClickListener);
		
		setOnItemLongClickListener(mOnClipBoardItemLongClickListener);
		
		mClipBoardDataAdapter = new ClipBoardDataAdapter(this,
														 mClipBoardData);
		setAdapter(mClipBoardDataAdapter);
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final int cols = getResources().getInteger(R.integer.gridview_columns);
		setNumColumns(cols);
	}

	public void initialize(int groupId, StuffMergeDBHelper stuffMergeDBHelper, ClipBoardGridControl gridControl) {
		mGroupId = groupId;
		mClipBoardGridControl = gridControl;
		mStuffMergeDBHelper = stuffMergeDBHelper;
		
		loadClipBoardItems();
	}
	
	public boolean isEmpty() {
		return mClipBoardData.isEmpty();
	}
	
	public boolean addClipBoardItem(ClipBoardData item) {
		boolean result = false;
		
		// Duplicates are detected with the list's contains, so they depend on ClipBoardData's
		// equality; a rejected duplicate returns false without a toast.
		if (item != null && !mClipBoardData.contains(item)) {
			if (MainActivity.mIsProVersion || mClipBoardData.size() < MAX_TRIAL_ITEMS) {
				item.generateColor();
				mClipBoardData.add(item);
				
				// The key returned by the insert is stored on the item, since the later update and
				// delete calls find the row by it.
				long pkey = new ClipBoardItem(mGroupId, item).addClipBoardItem(mStuffMergeDBHelper);
				item.setPrimaryKey(pkey);
				
				scheduleLayoutAnimation();
				mClipBoardDataAdapter.notifyDataSetChanged();
				result = true;
			} else {
				Toast.makeText(getContext(), 
							   getResources().getString(R.string.info_free_version, MAX_TRIAL_ITEMS), 
							   Toast.LENGTH_SHORT).show();
			}
		}
		
		return result;
	}
	
	public boolean removeClipBoardItem(ClipBoardData item) {
		boolean result = false;
		
		if (item == null) {
			return result;
		}
		
		// The database row is deleted only when the item was actually in the list.
		result = mClipBoardData.remove(item);
		
		if (result) {
			if (mStuffMergeDBHelper != null) {
				mStuffMergeDBHelper.deleteItem("CLIPBOARD_ITEMS", 
											   item.getPrimaryKey());
			}
			
			scheduleLayoutAnimation();
			mClipBoardDataAdapter.notifyDataSetChanged();
		}
		
		return result;
	}
	
	public void updateClipBoardItemView(View view, CharSequence text) {
		// Empty or blank text removes the item instead of saving it. The remove listener reads
		// the same position tag.
		if (text == null || text.toString().trim().length() == 0) {
			// The item is removed through the same listener the remove button uses.
			mRemoveItemListener.onClick(view);
			return;
		}

		
		// find ClipBoardData first
		int id = (Integer) view.getTag();
		ClipBoardData clipBoardData = mClipBoardData.get(id);
		
		// then trim and update it
		String formattedText = text.toString().trim();
		clipBoardData.setText(formattedText);
		
		// prepare database update record
		ContentValues values = new ContentValues();
		values.put("_CONTENT", formattedText);
		
		if (mStuffMergeDBHelper != null) {
			mStuffMergeDBHelper.updateItem("CLIPBOARD_ITEMS",
													 clipBoardData.getPrimaryKey(),
													 values);
		}
		
		// find the item's view holder and update its content text
		ClipBoardDataAdapter.ViewHolder vh = ClipBoardDataAdapter.ViewHolder.findViewHolder((View) view.getParent());
		if (vh != null) {
			vh.mContent.setText(formattedText);
		}
	}

	public void clear() {
		mClipBoardData.clear();
		// This deletes every stored row of the group, not only the rows that are loaded.
		ClipBoardItem.deleteItems(mStuffMergeDBHelper, mGroupId);
		mClipBoardDataAdapter.notifyDataSetChanged();
	}
	
	@Override
	public UrlDownloader.UrlData loadData(String url) {
		return mPhotoCacheThumbnail.getDataByUrl(url);
	}

	@Override
	public UrlDownloader.UrlData storeData(UrlDownloader.UrlData urlData, int driverId, String url) {
		int sizeXY = mClipBoardDataAdapter.getThumbnailDimension();
		// For a thumbnail size of 100, the first cache keeps the image decoded to 300 by 300, and
		// the thumbnail is then decoded to 100 by 100 from that cached copy.
		int sizeXY3 = sizeXY * 3;
		mPhotoCache.putDataFromUrl(url, new UrlDownloader.UrlData(Utilities.decodeBitmapData(urlData.getData(), sizeXY3, sizeXY3), urlData.getMimeType()));
		
		// The raw download is dropped before the second decode, which reads from the cache and not
		// from this buffer.
		urlData.setData(null); // release data from memory

		urlData.setData(Utilities.decodeBitmapData(mPhotoCache.getDataByUrl(url).getData(), sizeXY, sizeXY));
		
		mPhotoCacheThumbnail.putDataFromUrl(url, urlData);
		
		return urlData;
	}

	@Override
	public void useData(UrlDownloader.UrlData urlData, int driverId, String url) {
		int firstPosition 	= this.getFirstVisiblePosition();
		// driverId is an item position. With visible positions 4 to 9, anything from 4 to 10
		// passes the check, and position 7 maps to child 3.
		int lastPosition	= this.getLastVisiblePosition() + 1;
		
		// skip positions that are not currently visible
		if (driverId < firstPosition || driverId > lastPosition) {
			return;
		}
		
		View row = getChildAt(driverId - firstPosition);
		// A position just past the last visible item has no child, so a null row is skipped here.
		if (row != null && row.getTag() != null) {
			ClipBoardDataAdapter.ViewHolder vh = (ClipBoardDataAdapter.ViewHolder) row.getTag();
			ClipBoardData 					clipBoardData = mClipBoardData.get(driverId);
			
			mClipBoardDataAdapter.constructThumbnail(urlData, clipBoardData, vh.mImgThumbnail);
		}
	}
	
	private void loadClipBoardItems() {
		List<ClipBoardItem> items = ClipBoardItem.getAllClipBoardItems(mStuffMergeDBHelper, mGroupId);
		
		for (ClipBoardItem item : items) {
			// Items are added to the list the adapter already holds, and a new color is generated
			// on each load.
			ClipBoardData clipBoardData = new ClipBoardData(item); 
			clipBoardData.generateColor();
			mClipBoardData.add(clipBoardData);
		}
	}
	
	private void storeClipBoardItems() {
		for (ClipBoardData item : mClipBoardData) {
			ContentValues values = new ContentValues();
			values.put("_IS_COLLAPSED", item.isCollapsed());
			
			if (mStuffMergeDBHelper != null) {
				mStuffMergeDBHelper.updateItem("CLIPBOARD_ITEMS",
														 item.getPrimaryKey(),
														 values);
			}
		}
	}
	
	public void onDestroy() {
		// Only the collapsed flag is written back here; text and membership changes were saved
		// when they happened.
		storeClipBoardItems();
		mPhotoCache.reset();
		mPhotoCacheThumbnail.reset();
	}
}
