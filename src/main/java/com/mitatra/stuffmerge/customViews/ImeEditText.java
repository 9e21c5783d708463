/*
 * EditText that attaches a TextViewUndoRedo helper at construction, forwards its undo, redo and
 * history calls, and lets an optional listener see each pre-IME key event. saveState and loadState
 * are a pair: saveState detaches the helper and snapshots scroll, cursor, movement method and
 * styled text; loadState restores them and reattaches it.
 */
package com.mitatra.stuffmerge.customViews;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mitatra.stuffmerge.customViews.interfaces.ImeEditTextListener;
import com.mitatra.stuffmerge.utilities.TextViewUndoRedo;

/**
 * Edit text that forwards pre-IME key events to a listener
 * and implements undo/redo functionality
 */
public class ImeEditText extends EditText {

	private int mScrollPosition = 0;
	/**
	 * -1 means no cursor position was saved, so loadState leaves the selection alone.
	 */
	private int mCursorPosition = -1;
	private MovementMethod mMovementMethod = null;
	private Editable mEditable = null;
	private TextViewUndoRedo mTextViewUndoRedo = null;
	private ImeEditTextListener mImeEditTextListener = null; 
	
	public ImeEditText(Context context) {
		super(context);
		init();
	}

	public ImeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
				
		setScrollContainer(true);
		mTextViewUndoRedo = new TextViewUndoRedo(this);
		connect();
	}
	
	public void undo(){
		
		mTextViewUndoRedo.undo();
	}
	
	public void redo(){
		
		mTextViewUndoRedo.redo();
	}
	
	public void connect(){
		
		mTextViewUndoRedo.connect();
	}
	
	public void disconnect(){
		
		mTextViewUndoRedo.disconnect();
	}
	
	public void clearHistory(){
		
		mTextViewUndoRedo.clearHistory();
	}
	
	public void setImeEditTextListener(ImeEditTextListener _imeEditTextListener) {
		mImeEditTextListener = _imeEditTextListener;
	}

	@Override
	public boolean onKeyPreIme(int _keyCode, KeyEvent _event) {
		
		if (mImeEditTextListener != null){
			// The listener's return value is ignored; the event always continues to the
			// superclass.
			mImeEditTextListener.onEditTextKeyPreIme(_keyCode, _event);
		}
		return super.onKeyPreIme(_keyCode, _event);
	}
	
	public void saveState(){
		
		// The undo helper stays disconnected until loadState reconnects it.
		disconnect();
		mScrollPosition = getScrollY();
		mCursorPosition = getSelectionStart();
		mMovementMethod = getMovementMethod();
		setMovementMethod(ScrollingMovementMethod.getInstance());
		// A SpannableStringBuilder copy keeps the spans, because the next line strips them from
		// the live text.
		mEditable = new SpannableStringBuilder(getText());
		getText().clearSpans();
	}
	
	public void loadState(){
		
		setText(mEditable);
		scrollTo(0, mScrollPosition);
		setMovementMethod(mMovementMethod);
		if (mCursorPosition != -1) {
			setSelection(mCursorPosition);
		}
		// The snapshot is dropped so it is not held after restoring.
		mEditable = null;
		connect();
	}
}
