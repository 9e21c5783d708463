/*
 * Keeps a small draggable handle image in an overlay window at the left screen edge and forwards
 * taps, horizontal swipes and orientation changes to the activity as Messenger messages. The
 * activity drives it through the static helpers, which send start intents with a "COMMAND" extra
 * that onStartCommand dispatches: start stores the activity's Messenger, run mode posts the
 * foreground notification, size change re-places the handle. The handle's vertical position is
 * kept in its view tag as a fraction of SwipeFrameLayout.mAppHeight, so it can be scaled when that
 * height changes. mWindowManager and mAppMessenger are static so the static sender works without
 * an instance; nothing is sent until COMMAND_START has stored a Messenger.
 */
package com.mitatra.stuffmerge.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.customViews.SwipeFrameLayout;
import com.mitatra.stuffmerge.customViews.interfaces.SwipeGestureDetectorListener;
import com.mitatra.stuffmerge.customViews.swipeGestureDetector.SwipeGestureDetector;
import com.mitatra.stuffmerge.utilities.Utilities;

public class MainService extends Service implements SwipeGestureDetectorListener {

	/**
	 * Values of the "COMMAND" extra; a missing extra reads as 0, which matches no case and is
	 * ignored.
	 */
	public final static int COMMAND_START = 1;
	public final static int COMMAND_RUN_MODE = 2;
	public final static int COMMAND_SIZE_CHANGED = 3;

	/**
	 * Each run-mode change calls startForeground with this same ID, so it replaces the one
	 * notification.
	 */
	public static final int NOTIFICATION_ID = 1876121;

	public final static String ACTION_RUN_MODE = "ACTION_RUN_MODE"; 
	
	/**
	 * Offset from the touch point to the window origin, taken on ACTION_DOWN, so a move keeps the
	 * handle at the same spot under the finger.
	 */
	private float mDragPointX = 0;
	private float mDragPointY = 0;
	/**
	 * Set once a move is steep enough; the following UP or CANCEL is then consumed, so neither the
	 * swipe detector nor the click listener sees it.
	 */
	private boolean mIsVerticalDragging = false;
	private int mOrientation = 0;
	/**
	 * True between onBind and onUnbind; read by the activity through ServiceBinder.
	 */
	private boolean mIsBinded = false;

	private ImageView mClipBoardViewHandler = null;
	
	public static WindowManager mWindowManager = null;
	public static Messenger mAppMessenger = null;
	private SwipeGestureDetector mSwipeDetector = null;

	private IBinder mServiceBinder = new ServiceBinder();

	public final class ServiceBinder extends Binder {
		public boolean isBinded() {
			return mIsBinded;
		}

		public ImageView getClipBoardViewHolder() {
			return mClipBoardViewHandler;
		}
	}

	public final static void sendMessageToActivity(int command) {
		// An arg1 of -1 marks a message that carries no argument.
		sendMessageToActivity(command, -1);
	}

	public final static void sendMessageToActivity(int command, int arg) {
		// Does nothing until start has stored the activity's Messenger; a RemoteException from
		// send is only logged.
		if (mAppMessenger != null) {
			try {
				Message m = Message.obtain(null, command);
				m.arg1 = arg;
				mAppMessenger.send(m);
			} catch (RemoteException e) {
				e.printStackTrace();
			} 
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		mIsBinded = true;
		return mServiceBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mIsBinded = false;
		return super.onUnbind(intent);
	}

	// front end section
	public static boolean startService(Context context, 
			StuffMergeServiceConnection serviceConnection, Handler appHandler) {
		// Starts the service with COMMAND_START and the activity's Handler wrapped in a Messenger,
		// then binds with the same intent; the result is true when startService returned a
		// component name.
		boolean isServiceStarted = false;
		Intent serviceIntent = new Intent(context, MainService.class);
		serviceIntent.putExtra("APP_HANDLER", new Messenger(appHandler));
		serviceIntent.putExtra("COMMAND", COMMAND_START);
		isServiceStarted = (context.startService(serviceIntent) != null);
		// The connection's flag keeps a second bindService from being issued for a connection that
		// is already bound.
		if (!serviceConnection.isServiceBound())
			context.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		return isServiceStarted;
	}

	public static void setRunModeService(Context context, boolean isRunning) {
		Intent serviceIntent = new Intent(context, MainService.class);
		serviceIntent.putExtra("COMMAND", COMMAND_RUN_MODE);
		serviceIntent.putExtra("RUNNING", isRunning);
		context.startService(serviceIntent);
	}

	public static void setSizeChangedService(Context context) {
		Intent serviceIntent = new Intent(context, MainService.class);
		serviceIntent.putExtra("COMMAND", COMMAND_SIZE_CHANGED);
		context.startService(serviceIntent);
	}

	public static boolean stopService(Context context, StuffMergeServiceConnection serviceConnection) {
		Intent intent = new Intent(context, MainService.class);
		// unbindService brings no onServiceDisconnected, so the connection's flag is cleared by
		// hand before the service is stopped.
		if (serviceConnection.isServiceBound()) {
			context.unbindService(serviceConnection);
			serviceConnection.onServiceUnbound();
		}
		return context.stopService(intent);
	}

	// backend section
	private void init() {
		// Order matters: addClipBoardHandlerWindow needs mWindowManager and mSwipeDetector to be
		// set already.
		getBaseContext().setTheme(R.style.OwnTheme);
		mOrientation = getResources().getConfiguration().orientation;
		mSwipeDetector = new SwipeGestureDetector(getBaseContext(), this);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		addClipBoardHandlerWindow();
	}

	private PointF getUpDownThresholds() {
		// Allowed band for the handle's y: from one handle height below the top to two handle
		// heights above mAppHeight; a handle 80 px high with mAppHeight 1920 gives 80 to 1760.
		final float upTreshold = mClipBoardViewHandler.getHeight();
		final float downTreshold = SwipeFrameLayout.mAppHeight - 2*upTreshold;
		return new PointF(upTreshold, downTreshold);
	}

	private void addClipBoardHandlerWindow() {
		// A TYPE_PHONE overlay that takes no focus and passes touches outside itself to the
		// windows below; FLAG_LAYOUT_NO_LIMITS lets x = -1 put it one pixel past the left edge.
		final WindowManager.LayoutParams hndParams =  
				new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,  
						WindowManager.LayoutParams.WRAP_CONTENT,  
						WindowManager.LayoutParams.TYPE_PHONE,  
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
		hndParams.gravity= Gravity.TOP | Gravity.LEFT; 
		hndParams.x = -1;  
		hndParams.y = 0;

		mClipBoardViewHandler = new ImageView(getBaseContext());
		mClipBoardViewHandler.setAlpha(getResources().getInteger(R.integer.alpha));
		mClipBoardViewHandler.setImageResource(R.drawable.stuffmerge_handler);
		mClipBoardViewHandler.setOnClickListener(mHandlerClickListener);
		// Right padding widens the touch area by the touch-slop dimension without moving the
		// image.
		mClipBoardViewHandler.setPadding(0, 0, 
				getResources().getDimensionPixelSize(R.dimen.view_holder_touch_slope), 0);
		
		mClipBoardViewHandler.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float rawX = event.getRawX();
				float rawY = event.getRawY();
				int action = event.getAction();
				if (event.getAction() == MotionEvent.ACTION_DOWN){  
					WindowManager.LayoutParams lParams = (LayoutParams) mClipBoardViewHandler.getLayoutParams();
					mDragPointX = rawX - lParams.x;
					mDragPointY = rawY - lParams.y;
				} else {
					if (mIsVerticalDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
						mIsVerticalDragging = false;
						return true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						final float newX = rawX - mDragPointX;
						final float newY = rawY - mDragPointY;
						PointF thresholds = getUpDownThresholds();
						// Moves whose y falls outside the band are dropped, and only y is ever
						// changed, so the handle stays at x = -1 within the band.
						if (newY >= thresholds.x && newY <= thresholds.y) {
							// Slope test: from y 500 to newY 520 with newX 9 against x -1 gives
							// |-20 / -10| = 2, so the drag counts as vertical; a zero x change
							// gives infinity, which also counts.
							if (Math.abs((hndParams.y - newY) / (hndParams.x - newX)) >= 1.5) { 
								mIsVerticalDragging = true;
							}
							// Adding 0.5 before the int cast rounds a positive y to the nearest
							// pixel.
							hndParams.y = (int) (0.5f + newY);
							setViewHandlerPosition(hndParams);
						}
					}
				}
				// Returning false leaves the event to the view as well, so taps still reach
				// mHandlerClickListener.
				mSwipeDetector.onTouchEvent(event);
				return false;
			}
		});  
		mWindowManager.addView(mClipBoardViewHandler, hndParams);  
		// Posted so it runs after the first layout, when the measured height is known; with no tag
		// yet this centres the handle.
		mClipBoardViewHandler.post(new Runnable() {
			public void run() {
				updateViewHandlerPosition();
			}
		});
	}

	private void setViewHandlerPosition(LayoutParams hndParams) {
		// Stores y as a fraction of mAppHeight, so 960 with a height of 1920 is saved as 0.5.
		mClipBoardViewHandler.setTag(Float.valueOf((float) hndParams.y / SwipeFrameLayout.mAppHeight));
		mWindowManager.updateViewLayout(mClipBoardViewHandler, hndParams);
	}
	
	private void updateViewHandlerPosition() {
		LayoutParams hndParams = (LayoutParams) mClipBoardViewHandler.getLayoutParams();
		Float coefficient = (Float) mClipBoardViewHandler.getTag();
		if (coefficient == null) {
			// First placement centres the handle, e.g. (1920 - 80) / 2 = 920, and
			// setViewHandlerPosition records the fraction.
			hndParams.y = (SwipeFrameLayout.mAppHeight - mClipBoardViewHandler.getMeasuredHeight()) / 2;
			setViewHandlerPosition(hndParams);
		}
		else {
			// Later placements scale the stored fraction and clamp it into the band without
			// rewriting the tag, so repeated size changes all start from the last dragged
			// position; 0.5 at height 1080 gives 540.
			PointF thresholds = getUpDownThresholds();
			float position = coefficient * SwipeFrameLayout.mAppHeight;
			hndParams.y = (int) (Math.min(thresholds.y, Math.max(thresholds.x, position + 0.5f)));
			mWindowManager.updateViewLayout(mClipBoardViewHandler, hndParams);
		}

	}

	private android.view.View.OnClickListener mHandlerClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sendMessageToActivity(MainActivity.MSG_HANDLER_TOGGLE);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null)	{
			switch(intent.getIntExtra("COMMAND", 0)) {
			case COMMAND_START:
				start(intent);
				break;
			case COMMAND_RUN_MODE:
				updateRunMode(intent.getBooleanExtra("RUNNING", true));
				break;
			case COMMAND_SIZE_CHANGED:
				updateViewHandlerPosition();
				break;
			default:
				break;
			}
		}
		// A killed service is not recreated by the system; it runs again only when the activity
		// starts it.
		return START_NOT_STICKY;
	}

	protected void updateRunMode(boolean isRunning) {
		Notification notification = createNotification(isRunning);
		// Each call posts a fresh notification whose action matches the given run state.
		startForeground(NOTIFICATION_ID, notification);
	}

	protected void start(Intent intent) {
		mAppMessenger = (Messenger) intent.getParcelableExtra("APP_HANDLER");
	}

	private Notification createNotification(boolean isRunning) {
		PendingIntent pauseIntent = Utilities.commandIntent(getBaseContext(), ACTION_RUN_MODE);
		PendingIntent launcherIntent = Utilities.launcherIntent(getBaseContext(), Intent.ACTION_MAIN);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		Notification notification = builder.setContentIntent(launcherIntent)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(getResources().getString(R.string.notification_stuffmerge))
				.setSmallIcon(R.drawable.ic_launcher)
				.addAction(isRunning? R.drawable.play:R.drawable.pause , getString(isRunning? R.string.notif_pause:R.string.notif_play), pauseIntent)
				.setWhen(System.currentTimeMillis()).build(); 
		return notification;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a real change of orientation is forwarded, with the new orientation in arg1.
		if (mOrientation != newConfig.orientation) {
			mOrientation = newConfig.orientation;
			sendMessageToActivity(MainActivity.MSG_HANDLER_ROTATION_CHANGED, mOrientation);			
		}
	}

	@Override
	public void onDestroy() {
		if (mClipBoardViewHandler != null) {
			// The overlay is removed here; without this the window would stay on screen after the
			// service ends.
			mWindowManager.removeView(mClipBoardViewHandler);
			mClipBoardViewHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSwipeRight() {
		// Only horizontal swipes are forwarded; vertical moves drag the handle instead.
		sendMessageToActivity(MainActivity.MSG_HANDLER_SWIPE_RIGHT);
	}

	@Override
	public void onSwipeLeft() {
		sendMessageToActivity(MainActivity.MSG_HANDLER_SWIPE_LEFT);
	}

	@Override
	public void onSwipeTop() {
		//unused
	}

	@Override
	public void onSwipeBottom() {
		//unused	
	}
}
