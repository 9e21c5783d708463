/*
 * Switches between a clipboard grid and an in-place text editor for one clipboard item. A grid
 * view calls showNext with itself, the tapped view and the item's text. The OK button writes the
 * edited text back through that grid's updateClipBoardItemView, and Cancel discards it; both then
 * return through showPrevious, which forgets the target and hides the keyboard. initialize must
 * run after construction and before any switch, because editMode dereferences the pager and the
 * edit control it supplies.
 */
package com.mitatra.stuffmerge.customViews;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.database.StuffMergeDBHelper;

public class ClipBoardGridControl extends ViewSwitcher {
	/**
	 * Duration in milliseconds applied to both the in and out animations in init.
	 */
	public final static int EDIT_SWITCHER_ANIMATION_DURATION = 230;
	
	private View							 mUpdatedView						= null;
	private EditText						 mEditContent						= null;
	private ClipBoardGridView 				 mUpdatedClipBoardGridView			= null;
	private InputMethodManager				 mInputManager						= null;
	private ClipBoardViewPager 				 mClipBoardViewPager	  			= null;
	private ClipBoardEditControl			 mClipBoardEditControl				= null;
	private OnClickListener					 mEditOnClickOkListener				= new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mUpdatedClipBoardGridView != null && mUpdatedView != null) {
				// This has to run before showPrevious, which nulls both references that identify
				// the item being edited.
				mUpdatedClipBoardGridView.updateClipBoardItemView(mUpdatedView, mEditContent.getText());
			}
			
			showPrevious();
		}
	};
	private OnClickListener					 mEditOnClickCancelListener			= new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the text leaves no old item's text in the editor for the next session.
			mEditContent.getText().clear();
			showPrevious();
		}
	};

	public void showNext(
		ClipBoardGridView 	updatedGridView,
		View               	updatedView,
		CharSequence        text
	){
		mUpdatedView = updatedView;
		mUpdatedClipBoardGridView = updatedGridView;
		mEditContent.setText(text);
		
		// While editing, both the pager and the external edit control are set to GONE;
		// editMode(false) shows both again.
		editMode(true);
		super.showNext();
	}
	
	private void editMode(boolean started) {
		mClipBoardViewPager.setVisibility(started ? View.GONE : View.VISIBLE);
		mClipBoardEditControl.setVisibility(!started ? View.VISIBLE : View.GONE);
	}
	
	public void showPrevious() {
		mUpdatedView = null;
		mUpdatedClipBoardGridView = null;
		
		editMode(false);
		hideSoftKeyboard();
		super.showPrevious();
	}
	
	public ClipBoardEditControl getClipBoardEditControl() {
		return mClipBoardEditControl;
	}
	
	public ClipBoardViewPager getClipBoardViewPager(){
		return mClipBoardViewPager;
	}

	private void init(Context context) {
		if (!isInEditMode()) {
			mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			LayoutInflater.from(context).inflate(R.layout.custom_grid_control, this, true);
			
			// This needs both animations to be set already, either from XML attributes or by the
			// attribute-less constructor.
			this.getInAnimation().setDuration(EDIT_SWITCHER_ANIMATION_DURATION);
			this.getOutAnimation().setDuration(EDIT_SWITCHER_ANIMATION_DURATION);
			
			mEditContent = (EditText) findViewById(R.id.etEditContent);
			
			// The cast assumes the edit panel's background is a bitmap, which is then tiled in
			// both directions rather than stretched.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) findViewById(R.id.editClipBoardItem).getBackground();
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			
			Button btnOk = (Button) findViewById(R.id.btnOk);
			btnOk.setOnClickListener(mEditOnClickOkListener);
			
			Button btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(mEditOnClickCancelListener);
			
			mClipBoardViewPager = (ClipBoardViewPager) findViewById(R.id.clipBoardViewPager);
		}
	}
	
	public void initialize(StuffMergeDBHelper stuffMergeDBHelper, ClipBoardEditControl editControl) {
		mClipBoardEditControl = editControl;
		// The pager receives this control, so its grids can call showNext and the getters here.
		mClipBoardViewPager.initialize(stuffMergeDBHelper, this);
	}

	public ClipBoardGridControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ClipBoardGridControl(Context context) {
		super(context);
		// Without attributes, the layout's fade animations are set here before init uses them.
		setInAnimation(context, android.R.anim.fade_in);
		setOutAnimation(context, android.R.anim.fade_out);
		init(context);
	}
	
	public void showSoftKeyboard() {
		mInputManager.showSoftInput(mEditContent, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void hideSoftKeyboard() {
		// The editor's window token is used, so the keyboard is hidden for the window that holds
		// the edit field.
		mInputManager.hideSoftInputFromWindow(mEditContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
