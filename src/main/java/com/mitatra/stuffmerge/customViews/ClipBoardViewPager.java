package com.mitatra.stuffmerge.customViews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.adapters.ClipBoardData;
import com.mitatra.stuffmerge.adapters.ClipBoardViewPagerAdapter;
import com.mitatra.stuffmerge.database.GroupItem;
import com.mitatra.stuffmerge.database.StuffMergeDBHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Control for transactional manage clipboard items.
 * It is set of GridView and PagerTitleStrip tools 
 * with some instruments for custom adapter building
 */
public class ClipBoardViewPager extends ViewPager {
	
	/**
	 * Created with the strip in onFinishInflate, so it stays null until inflation has finished.
	 */
	private PagerTabStrip mPagerTabStrip = null;
	private StuffMergeDBHelper mStuffMergeDBHelper = null;
	private ClipBoardViewPagerAdapter mClipBoardViewPagerAdapter = null;
	private List<GroupItem> mPageTitles = new LinkedList<GroupItem>();
	/**
	 * Keys are group indexes 0..NUM_OF_GROUPS-1, appended in order, so a key always equals its
	 * position in the array.
	 */
	private SparseArray<ClipBoardGridView> mBindedViews = null;
	
	/**
	 * Static, so the reduction to 2 made in init carries over to every later instance and to every
	 * reader of this field.
	 */
	public static int NUM_OF_GROUPS = 6;
	
	public ClipBoardViewPager(Context _context){
		super(_context);
		
		init();
	}
	
	public ClipBoardViewPager(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		
		init();
	}
	
	private void init(){
		// calculates number of clip boards groups
		mBindedViews = new SparseArray<ClipBoardGridView>(NUM_OF_GROUPS);
		// The array is sized for 6 before this line, but without the pro version only 2 groups are
		// built in initialize.
		if (!MainActivity.mIsProVersion) NUM_OF_GROUPS  = 2;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mPagerTabStrip = (PagerTabStrip)findViewById(R.id.tabStripTitle);
		mPagerTabStrip.setDrawFullUnderline(true);
		mPagerTabStrip.setTabIndicatorColorResource(R.color.button_selector);
		mPagerTabStrip.setOnTouchListener(new View.OnTouchListener() {
			
			// Set by a long press. Once set, the rest of that gesture is swallowed so the strip
			// does not also treat the release as a tap. It is reset on the next ACTION_DOWN.
			private volatile boolean mConsumedEvent = false;
			
			private final GestureDetector mGestureDetector = new GestureDetector(getContext(), 
					new GestureDetector.SimpleOnGestureListener() {

				@Override
				public void onLongPress(MotionEvent e) {
					mConsumedEvent = true;
					showInputDialog();
				}
			});
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN)
					mConsumedEvent = false;
				if (mConsumedEvent) return true;
				
				return mGestureDetector.onTouchEvent(event);
			}
			
			private void showInputDialog(){
				
				final EditText input = new EditText(getContext());
				// The field is prefilled with the title of the page shown when the long press
				// happened.
				input.setText(mPageTitles.get(getCurrentItem()).getTitle());
				input.setGravity(Gravity.CENTER);
				
				FrameLayout container = new FrameLayout(getContext());
				container.setPadding(50, 10, 50, 10);
				container.addView(input);
				
				AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				        .setCancelable(true)
				        .setTitle(R.string.info_change_group_name)
				        .setIcon(R.drawable.ic_launcher)
				        .setView(container)
				        .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
							
							@Override
				            public void onClick(DialogInterface dialog, int which) {
								// An empty name is ignored, so the current title is kept.
								if (input.getText().length() > 0){
									setPageTitle(input.getText().toString());
								}
				            }
				        })
				        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				alertDialog.show();
			}
		});
	}
	
	public PagerTabStrip getPagerTabStrip() {
		return mPagerTabStrip;
	}
	
	/**
	 * Initializes instance with database access, and ClipBoardGridControl as parent control.
	 * @param _stuffMergeDBHelper - database helper
	 * @param _gridControl - parent view
	 */
	public void initialize(StuffMergeDBHelper _stuffMergeDBHelper, ClipBoardGridControl _gridControl){
		
		mStuffMergeDBHelper = _stuffMergeDBHelper;
		String groupName = getResources().getString(R.string.group_name);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Each group gets a grid page and a GroupItem, and both share the index i.
		for (int i = 0; i < NUM_OF_GROUPS; i++) {
			// initializes control, binds to database and parent view
			ClipBoardGridView gridView = (ClipBoardGridView) 
					inflater.inflate(R.layout.custom_grid_view, this, false);
			gridView.initialize(i, _stuffMergeDBHelper, _gridControl);
			mBindedViews.append(i, gridView);
			
			GroupItem groupItem = GroupItem.getGroupItem(_stuffMergeDBHelper, i);
			// If no row exists for this group yet, one is stored with a 1-based default name. For
			// example, i = 0 gives "<group_name> 1".
			if (groupItem == null) {
				groupItem = new GroupItem(-1, i, groupName + " " + (i + 1));
				groupItem.addGroupItem(mStuffMergeDBHelper);
			}
			
			mPageTitles.add(groupItem);
		}
		mClipBoardViewPagerAdapter = new ClipBoardViewPagerAdapter(mPageTitles, mBindedViews);
		setAdapter(mClipBoardViewPagerAdapter);
	}
	
	/**
	 * Getter for page titles
	 * @param _excludeActivePage - flag for excluding name of the current page
	 * @return array of page titles
	 */
	public String[] getPageTitles(boolean _excludeActivePage){
		
		int counter = 0;
		// The array length assumes mPageTitles holds NUM_OF_GROUPS entries. With 6 groups and
		// exclusion on, it returns the 5 other titles in page order.
		String[] result = new String[_excludeActivePage ? NUM_OF_GROUPS - 1 : NUM_OF_GROUPS];
		for (int i = 0; i < mPageTitles.size(); i++) {
			if (_excludeActivePage && (getCurrentItem() == i)) continue;
			result[counter++] = mPageTitles.get(i).getTitle();
		}
		return result;
	}
	
	/**
	 * Sets title of the current page 
	 * @param _pageTitle - new title for the active page
	 */
	public void setPageTitle(String _pageTitle){
		
		setPageTitle(getCurrentItem(), _pageTitle);
	}
	
	/**
	 * Sets page title on specified position, and notify adapter
	 * @param _position - page number
	 * @param _pageTitle - new title of the page
	 */
	public void setPageTitle(final int _position, final String _pageTitle){
		
		// A null title is ignored. An empty string is stored as is.
		if (_pageTitle == null) return;
		
		// retrieve the group item from the list
		GroupItem gi = mPageTitles.get(_position);
		gi.setTitle(_pageTitle);

		// update the group item
		gi.updateGroupItem(mStuffMergeDBHelper);
		// Notifying the adapter makes the tab strip pick up the new title.
		mClipBoardViewPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Method to move clipboard item between groups of ClipBoardViewPager
	 * @param _clipItem - the item you would like to move
	 * @param _fromGroup - the from group you would like to put item from
	 * @param _toGroup - the group you would like to put item to
	 * @return false if move operation failed, true otherwise
	 */
	public boolean moveClipBoardItem(ClipBoardData _clipItem,
			final int _fromGroup, final int _toGroup){
		
		boolean result = false;
		// Moving within the same group is refused and returns false.
		if (_fromGroup == _toGroup) return result;
		
		ClipBoardGridView adapterTo = mBindedViews.get(_toGroup);
		ClipBoardGridView adapterFrom = mBindedViews.get(_fromGroup);
		// The copy has id -1 and carries only the merged flag and the text of the original.
		ClipBoardData newClipItem = new ClipBoardData(-1, 0, false, _clipItem.isMerged(), _clipItem.getText());
		// The copy is added to the target first. If it cannot be removed from the source, it is
		// taken back out of the target, so the item never ends up in both groups.
		if (adapterTo.addClipBoardItem(newClipItem)){
			if (adapterFrom.removeClipBoardItem(_clipItem)){
				result = true;
			} else {
				adapterTo.removeClipBoardItem(newClipItem);
			}
		}
		return result;
	}
		
	public boolean isEmpty(){
		
		return mClipBoardViewPagerAdapter.isEmpty();
	}
	
	public void clear(boolean _isClearAll){
		
		// -1 here stands for all groups. Otherwise only the current page index is passed.
		mClipBoardViewPagerAdapter.clear(_isClearAll ? -1 : getCurrentItem());
	}
	
	public ClipBoardGridView getCurrentClipBoardView(){
		
		return mClipBoardViewPagerAdapter.getItem(getCurrentItem());
	}
	
	public void registerClipBoardObserver(DataSetObserver observer){
		
		mClipBoardViewPagerAdapter.registerClipBoardObserver(observer);
	}
	
	public void unregisterClipBoardObserver(DataSetObserver observer){
		
		mClipBoardViewPagerAdapter.unregisterClipBoardObserver(observer);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		// Each bound grid is destroyed because i matches its key. After this, mBindedViews is
		// null.
		for (int i = 0; i < mBindedViews.size(); i++) {
			mBindedViews.get(i).onDestroy();
		}
		mBindedViews = null;
		super.onDetachedFromWindow();
	}
}
