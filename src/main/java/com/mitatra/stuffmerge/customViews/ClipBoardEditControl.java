/*
 * A compose box for a merged clipboard message, with undo and redo, clear, save-as-item and share
 * buttons. initialize must run before the user types or focuses the editor, because the text
 * watcher writes into the stored message and edit mode toggles the grid control that initialize
 * supplies. The message text is loaded from the database in initialize and written back on detach.
 * Each text change recomputes the image URL spans in the text and slides the attach-images
 * checkbox in or out. Sharing writes the cached image bytes for those URLs as PNG files under
 * files/images and hands them to the system chooser through a FileProvider.
 */
package com.mitatra.stuffmerge.customViews;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.adapters.ClipBoardData;
import com.mitatra.stuffmerge.customViews.interfaces.ImeEditTextListener;
import com.mitatra.stuffmerge.database.ClipBoardMessage;
import com.mitatra.stuffmerge.database.StuffMergeDBHelper;
import com.mitatra.stuffmerge.utilities.PhotoCache;
import com.mitatra.stuffmerge.utilities.UrlDownloader;
import com.mitatra.stuffmerge.utilities.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ClipBoardEditControl extends LinearLayout implements ImeEditTextListener 
{
	private static final int CONTROL_ANIMATION_DURATION = 300;
	/**
	 * Preference key that keeps the attach-images checkbox state across sessions.
	 */
	private static final String ATTACH_IMAGES_KEY = "AttachImages";
	
	private InputMethodManager mInputManager;	
	private ImeEditText mStuffMergeContent;
	private DragableRelativeLayout mDragableRelativeLayout; 
	private SwipeFrameLayout mSwipeFrameLayout; 
	private ClipBoardGridControl mClipBoardGridControl;
	private TextView mBtnSendMessage; 
	private TextView mBtnClearText; 
	private TextView mBtnCreateItem;
	private CheckBox mChboxAttachImages;
	/**
	 * Starts empty so that a send before any text change attaches nothing.
	 */
	private URLSpan[] mUrls = new URLSpan[0];
	private SharedPreferences mSharedPref;
	private ClipBoardMessage mClipBoardMessage;
	private StuffMergeDBHelper mStuffMergeDBHelper;
	/**
	 * Image bytes are looked up in the photo cache pool named after ClipBoardGridControl, not
	 * after this class.
	 */
	private PhotoCache.PhotoCachePool mPhotoCache = PhotoCache.getPhotoCachePool(ClipBoardGridControl.class.getSimpleName());

	public ClipBoardEditControl(Context context) 
	{
		super(context);
		init(context);
	}

	public ClipBoardEditControl(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	/**
	 * mkdir creates the folder if it is missing (its result is ignored), then every file in it is
	 * removed. It runs before each send and on detach, so only the latest send's attachments ever
	 * exist.
	 */
	private void deleteInternalTempImages(File imagesDir)
	{
		//delete all previous temp images
		imagesDir.mkdir();
		Utilities.deleteFiles(imagesDir.getPath());
	}
	
	private CompoundButton.OnCheckedChangeListener mOnAttachImagesChangeListener = new CompoundButton.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// commit writes the preference synchronously on the UI thread.
			mSharedPref.edit().putBoolean(ATTACH_IMAGES_KEY, isChecked).commit();
		}
	};
	
	private OnClickListener mOnSendMessageClickListener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View arg0) 
		{
			String content = mStuffMergeContent.getText().toString();

			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

			File imagesDir = new File(getContext().getFilesDir(), "images");
			deleteInternalTempImages(imagesDir);
			
			// Images are attached only when the user opted in and the text contains image URLs;
			// otherwise a plain text/plain share is sent.
			if (mChboxAttachImages.isChecked() && mUrls.length > 0)
			{
				// A wildcard type lets the same intent carry PNG streams alongside the text.
				intent.setType("*/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				
				// Attachment counter; it advances only for URLs whose bytes are cached. For
				// example, with three URLs where the second has no cached data, the files become
				// attachment1 and attachment2.
				int i = 1;
				
				if (mUrls.length > 1)
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					
				ArrayList<Uri> attachments = new ArrayList<Uri>();
				
				String attachment = getResources().getString(R.string.attachment);
				
				// Resolved now, with the send type and action already set, so each app that can
				// receive the share can be granted read access to every file below.
				List<ResolveInfo> resolvedInfoActivities = getContext().getPackageManager().queryIntentActivities(intent, 0);
				
				for (URLSpan url : mUrls)
				{					
					UrlDownloader.UrlData urlData = mPhotoCache.getDataByUrl(url.getURL());

					// URLs without cached bytes are skipped and remain in the text unchanged.
					if (urlData == null || urlData.getData() == null)
						continue;

					String attachmentNum = attachment + Integer.toString(i++);
					File newTmpFile = new File(imagesDir, attachmentNum + ".png");
										    					
					try 
					{					
						FileOutputStream out = new FileOutputStream(newTmpFile);
						
						try
						{
							// Decodes the cached bytes and re-encodes them as PNG so every
							// attachment matches the .png name given above.
							Bitmap bMap = BitmapFactory.decodeByteArray(urlData.getData(), 0, urlData.getData().length); 
							bMap.compress(Bitmap.CompressFormat.PNG, 100, out);
							bMap.recycle();
						}
						finally
						{
							out.close();
						}
						
						// The authority is the package name plus ".files", which must match the
						// FileProvider declared for the app.
						Uri photoURI = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".files", newTmpFile);
												
						attachments.add(photoURI);
						
						for (ResolveInfo resolvedIntentInfo : resolvedInfoActivities) 
						{
						    String packageName = resolvedIntentInfo.activityInfo.packageName;
						    getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
												
						// Replaces the URL in the shared text with a bracketed marker naming its
						// attachment, so the text refers to the attached file.
						content = content.replace(url.getURL(), "[" + attachmentNum + "]");
					} 
					catch (Exception e) 
					{
						// A failed write deletes the partial file; that URL is not attached and
						// its text is left unchanged.
						e.printStackTrace();
						//remove photo in case of error
						newTmpFile.delete();
					}
				}
				
				if (!attachments.isEmpty()) 
				{
					// If only one image succeeds, the action falls back to ACTION_SEND with a
					// single stream, even when several URLs were found.
					if (attachments.size() == 1)
					{
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));	
					}
					else
						intent.putExtra(Intent.EXTRA_STREAM, attachments);
				}
			}
			
			intent.putExtra(Intent.EXTRA_TEXT, content);

			try 
			{
				// Open chooser if more than one
				mSwipeFrameLayout.swipeDrawer(false, true);
				// Wraps a chooser in a one-shot PendingIntent and fires it right away; the swipe
				// layout's drawer is moved first.
				PendingIntent pending = PendingIntent.getActivity(getContext(), 0,
						Intent.createChooser(intent, getResources().getString(R.string.send_message_chooser)),
						PendingIntent.FLAG_ONE_SHOT);
				
				pending.send();
			}
			catch (PendingIntent.CanceledException e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	private android.view.View.OnClickListener mOnAddMergedMessageClickListener = new android.view.View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			ClipBoardGridView pageView = mClipBoardGridControl.getClipBoardViewPager().getCurrentClipBoardView();
			// Adds the composed text to the currently shown grid page; the result tells whether it
			// was new or already present, and the toast reports which.
			boolean isAdded = pageView.addClipBoardData(mStuffMergeContent.getText(), true);
			
			Toast.makeText(getContext(), 
           			   getResources().getString(isAdded ? R.string.info_added_merged_item : R.string.info_merged_item_exists), 
           			   Toast.LENGTH_SHORT).show();			
		}
	};
	
	/**
	 * The checkbox tag holds the last requested visibility, so repeated requests for the same
	 * state start no new animation. Hiding rotates the box to -90 degrees in 150 ms while it
	 * accelerates up by twice its height in 300 ms; showing rotates back to 0 in 300 ms and
	 * decelerates down to 0 in 150 ms. The view's visibility property itself is never changed.
	 */
	private void animateAttachedImagesControl(int visibility)
	{
		int currentVisibility = ((Integer)mChboxAttachImages.getTag()).intValue();

		if (currentVisibility != visibility)
		{
			ObjectAnimator rotate = ObjectAnimator.ofFloat(mChboxAttachImages, "rotationX", mChboxAttachImages.getRotationX(), 90.0f * (visibility == View.GONE ? -1.0f : 0.0f))
												  .setDuration(CONTROL_ANIMATION_DURATION / (visibility == View.GONE ? 2 : 1));
			
			ObjectAnimator translate = ObjectAnimator.ofFloat(mChboxAttachImages, "translationY", mChboxAttachImages.getTranslationY(), 
																							2*mChboxAttachImages.getHeight() * (visibility == View.GONE ? -1.0f : 0.0f))
													 .setDuration(CONTROL_ANIMATION_DURATION / (visibility == View.GONE ? 1 : 2));
			translate.setInterpolator(visibility == View.GONE ? new AccelerateInterpolator() : new DecelerateInterpolator());
			
			AnimatorSet controlAnimatorSet = new AnimatorSet();
			controlAnimatorSet.playTogether(rotate, translate);

			controlAnimatorSet.start();
			
			// Stored as an Integer so the cast at the top of this method holds.
			mChboxAttachImages.setTag(visibility);
		}		
	}
	
	private TextWatcher mEditControlTextWatcher = new TextWatcher() 
	{		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			mBtnCreateItem.setEnabled(!isEmpty());
			mBtnSendMessage.setEnabled(!isEmpty());
			mBtnClearText.setEnabled(!isEmpty());
			// Keeps the database message in step with every edit; it is written back in
			// onDetachedFromWindow.
			mClipBoardMessage.setContent(s.toString());
			
			if (isEmpty())
				animateAttachedImagesControl(View.GONE);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{}
		
		@Override
		public void afterTextChanged(Editable s) 
		{
			if (isEmpty()) 
			{
				//avoid text change listener since it is calling again this method 
				mStuffMergeContent.removeTextChangedListener(this);
				mStuffMergeContent.setText("");
				mStuffMergeContent.addTextChangedListener(this);
			}
			else 
			{
				//collect image urls of the composed content
				ClipBoardData clipBoardData = new ClipBoardData(-1, -1, true, false, mStuffMergeContent.getText());
				mUrls = clipBoardData.getImageURLSpans();
				animateAttachedImagesControl(mUrls.length == 0 ? View.GONE : View.VISIBLE);
			}
		}
	};
	
	private OnClickListener mOnClearMessageClickListener = new OnClickListener() 
	{		
		@Override
		public void onClick(View v) 
		{
			// Clearing asks for confirmation; Cancel does nothing.
			AlertDialog dialog = new AlertDialog.Builder(getContext())
											    .setCancelable(true)
											    .setTitle(R.string.info_title)
											    .setMessage(R.string.info_clear_your_message)
											    .setIcon(R.drawable.ic_launcher)
											    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
											    {											    	
											    	@Override
											    	public void onClick(DialogInterface arg0, int arg1) 
											    	{}
											    })
											    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
											    {											    	
											    	@Override
											    	public void onClick(DialogInterface arg0, int arg1) 
											    	{
											    		mStuffMergeContent.getText().clear();
											    		mStuffMergeContent.setText("");
											    		// Also drops the undo history, so the cleared text
											    		// cannot be brought back with undo.
											    		mStuffMergeContent.clearHistory();
											    	}
											    })
											    .create(); 
			dialog.show();
		}
	};
	
	public ImeEditText getStuffMergeContent(){return mStuffMergeContent;}
	
	public boolean isEmpty() { return (mStuffMergeContent.length() == 0); }

	private void init(Context context)
	{		
		// In the layout editor nothing is inflated or wired.
		if (isInEditMode())
			return;

		TextView btnUndoText; 
		TextView btnRedoText; 

		mInputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mSharedPref = context.getSharedPreferences(MainActivity.PRIVATE_PREF, Context.MODE_PRIVATE);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.custom_edit_control, this, true);

		mChboxAttachImages = (CheckBox)findViewById(R.id.cbAttachImages);
		
		// The saved state is restored before the listener is attached, so restoring it does not
		// write it back.
		mChboxAttachImages.setChecked(mSharedPref.getBoolean(ATTACH_IMAGES_KEY, false)); 
		mChboxAttachImages.setOnCheckedChangeListener(mOnAttachImagesChangeListener);
		// Tag 0 equals View.VISIBLE, so the hide call that follows differs from the tag and runs,
		// leaving the checkbox tucked away at start.
		mChboxAttachImages.setTag(0);
		animateAttachedImagesControl(View.GONE);
				
		mStuffMergeContent = (ImeEditText)findViewById(R.id.etContent);	    
		mStuffMergeContent.setImeEditTextListener(this);
		mStuffMergeContent.addTextChangedListener(mEditControlTextWatcher);
		// Both gaining focus and tapping the editor enter edit mode and start watching the soft
		// keyboard.
		mStuffMergeContent.setOnFocusChangeListener(new OnFocusChangeListener() 
		{			
			@Override
			public void onFocusChange(final View v, boolean hasFocus) 
			{
				if (hasFocus)				
					trackSoftInput(v);
			}
		});
		mStuffMergeContent.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(final View v) 
			{				
				trackSoftInput(v);
			}
		});

		btnUndoText = (TextView)findViewById(R.id.tvUndoText); 
		btnUndoText.setTypeface(MainActivity.mIconFontTypeFace);
		btnUndoText.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mStuffMergeContent.undo();
			}
		});
		
		btnRedoText = (TextView)findViewById(R.id.tvRedoText); 
		btnRedoText.setTypeface(MainActivity.mIconFontTypeFace);
		btnRedoText.setOnClickListener(new OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				mStuffMergeContent.redo();				
			}
		});

		mBtnClearText = (TextView)findViewById(R.id.tvClearContent); 
		mBtnClearText.setTypeface(MainActivity.mIconFontTypeFace);		
		mBtnClearText.setOnClickListener(mOnClearMessageClickListener);
			
		mBtnCreateItem = (TextView)findViewById(R.id.tvCreateItem); 
		mBtnCreateItem.setTypeface(MainActivity.mIconFontTypeFace);
		mBtnCreateItem.setOnClickListener(mOnAddMergedMessageClickListener);
		
		mBtnSendMessage = (TextView)findViewById(R.id.tvSendMessage); 
		mBtnSendMessage.setTypeface(MainActivity.mIconFontTypeFace);
		mBtnSendMessage.setOnClickListener(mOnSendMessageClickListener);
		
		mDragableRelativeLayout = (DragableRelativeLayout)findViewById(R.id.editActionBar);
		
		TextView btnUpDownHolder = (TextView)findViewById(R.id.tvUpDownHolder); 
		btnUpDownHolder.setTypeface(MainActivity.mIconFontTypeFace);
	}
	
	/**
	 * Enters edit mode at once, then checks every 300 ms whether the editor is still the input
	 * method target. Once it is not, for example after the keyboard moves to another view, edit
	 * mode ends and the polling stops.
	 */
	private void trackSoftInput(final View v)
	{
		editMode(true);

		Runnable runnable = new Runnable() 
		{
			@Override
			public void run() 
			{
				if (!mStuffMergeContent.isInputMethodTarget())
				{
					editMode(false);
				}
				else
				{
					postDelayed(this, 300);
				}
			}
		};
		
		postDelayed(runnable, 300);
	}
	
	public void initialize(StuffMergeDBHelper stuffMergeDBHelper, ClipBoardGridControl clipBoardGridControl, SwipeFrameLayout swipeFrameLayout)
	{
		mSwipeFrameLayout = swipeFrameLayout;
		mClipBoardGridControl = clipBoardGridControl;
		mStuffMergeDBHelper = stuffMergeDBHelper;
		// Must come after the fields above are set, because setting the loaded text fires the
		// watcher, which updates the message.
		loadClipBoardMessages();
	}		

	private void loadClipBoardMessages()
	{		
		// Only the first stored message is used. When none exist, an empty one is created and
		// inserted so later updates have a row to write to.
		List<ClipBoardMessage> clipBoardMessages = ClipBoardMessage.getAllClipBoardMesages(mStuffMergeDBHelper);
		
		if (clipBoardMessages.isEmpty())
		{
			mClipBoardMessage = new ClipBoardMessage(-1, 0, "");
			mClipBoardMessage.addClipBoardMessage(mStuffMergeDBHelper);
		}
		else
		{
			mClipBoardMessage = clipBoardMessages.get(0);
			// An empty stored text is not set, so the watcher does not run for it.
			if (mClipBoardMessage.getContent().length() > 0)
				mStuffMergeContent.setText(mClipBoardMessage.getContent());
		}
	}

	private void storeClipBoardMessages()
	{
		// The message is null if initialize never ran.
		if (mClipBoardMessage != null)
		{
			mClipBoardMessage.updateClipBoardMessage(mStuffMergeDBHelper);
		}
	}

	public void showSoftKeyboard()
	{		
		mInputManager.showSoftInput(mStuffMergeContent, InputMethodManager.SHOW_IMPLICIT);
    }
	
	public void hideSoftKeyboard()
	{
		mInputManager.hideSoftInputFromWindow(mStuffMergeContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * While editing, the send button and the grid are hidden and the action bar cannot be dragged;
	 * leaving edit mode reverses all three.
	 */
	private void editMode(boolean startEditing) 
	{
		mBtnSendMessage.setVisibility(startEditing ? View.GONE : View.VISIBLE);
		//also hide grid control while editing
		mClipBoardGridControl.setVisibility(!startEditing ? View.VISIBLE : View.GONE);
		mDragableRelativeLayout.setIsEnabled(!startEditing);
	}

	@Override
	public void onEditTextKeyPreIme(int keyCode, KeyEvent event) 
	{
		// Any key reported before the input method handles it ends edit mode.
		editMode(false);
	}	
	
	@Override
	protected void onDetachedFromWindow() 
	{
		// Temporary attachments are removed as soon as the view leaves the window, so a share
		// chooser or receiver still reading them after that will find them gone.
		File imagesDir = new File(getContext().getFilesDir(), "images");
		deleteInternalTempImages(imagesDir);
		
		// Saves the current text before the watcher is detached and the editor is disconnected.
		storeClipBoardMessages();
		//remove text change listener manually
		mStuffMergeContent.removeTextChangedListener(mEditControlTextWatcher);
		mStuffMergeContent.disconnect();
		
		super.onDetachedFromWindow();
	}
}
