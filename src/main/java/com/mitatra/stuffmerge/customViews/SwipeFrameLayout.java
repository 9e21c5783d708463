/*
 * A frame layout that works as a horizontal slide-in drawer. It opens on a right swipe or a tap on
 * its handle image, and it closes on a left swipe. Each intercepted touch goes to a
 * SwipeGestureDetector, which calls the onSwipe methods, and those call togglePannel to animate
 * translationX and report to a SwipeDrawerListener. inititalize must supply the window handle
 * before any toggle, because the animation callbacks use it. The static mAppHeight is set on first
 * layout and on each size change, is shared by every instance, and bounds where the handle sits
 * vertically.
 */
package com.mitatra.stuffmerge.customViews;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.mitatra.stuffmerge.MainActivity;
import com.mitatra.stuffmerge.R;
import com.mitatra.stuffmerge.customViews.interfaces.SwipeDrawerListener;
import com.mitatra.stuffmerge.customViews.interfaces.SwipeGestureDetectorListener;
import com.mitatra.stuffmerge.customViews.swipeGestureDetector.SwipeGestureDetector;
import com.mitatra.stuffmerge.service.MainService;

public class SwipeFrameLayout extends FrameLayout implements SwipeGestureDetectorListener
{
  /**
   * Static, so one value is shared by all instances; it holds the layout height from the last
   * global layout or size change.
   */
  public static int mAppHeight = 0;
  /**
   * The handle's measured width minus the touch slope dimension; a closed drawer leaves this many
   * pixels on screen.
   */
  private int mViewHandlerWidth = 0;
  private ImageView mViewHandler = null; //this view is actually part of the SwipeFrameLayout, not just relative to it
  private ImageView mWindowViewHandler = null; //this view is part of the Window so it ignores the Translation properties
  private boolean mIsLocked = false;
  private boolean mIsDrawerOpened = false;
  private SwipeGestureDetector mSwipeDetector = null;
  private SwipeDrawerListener mDrawerListener = null;
  
  public static final int SWIPE_THRESHOLD = 80;
  public static final int SWIPE_VELOCITY_THRESHOLD = 80;
  /**
   * Duration in milliseconds of both the open and the close animation.
   */
  public static final int DRAWER_ANIMATION_TIMEOUT = 400;

  /**
   * A tap on the in-layout handle toggles the drawer and notifies the listener.
   */
  private View.OnClickListener mHandlerClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      togglePannel(true);
    }
  };

  /**
   * x is the smallest allowed top margin (one handle height) and y is the largest (app height
   * minus two handle heights); with height 1000 and handle 50 the range is 50 to 900.
   */
  private PointF getUpDownThresholds()
  {
    float bottomThreshold = mAppHeight - mViewHandler.getMeasuredHeight() * 2;
    return new PointF(mViewHandler.getMeasuredHeight(), bottomThreshold);
  }

  private void updateViewHandlerPosition()
  {
    // The window handle's tag carries a Float fraction of the app height; if no tag is set, the
    // handle keeps its current margin.
    Float coefficient = (Float)mWindowViewHandler.getTag();

    if (coefficient != null)
    {
      PointF thresholds = getUpDownThresholds();
      LayoutParams frmParams = (LayoutParams)mViewHandler.getLayoutParams();
      // Rounds fraction times height to the nearest pixel, then clamps it: with fraction 0.95,
      // height 1000 and handle 50, 950.5 becomes min(900, max(50, 950.5)) = 900.
      frmParams.topMargin = (int)Math.min(thresholds.y, Math.max(thresholds.x, coefficient * mAppHeight + 0.5f));
      mViewHandler.setLayoutParams(frmParams);
    }
  }
  
  public SwipeFrameLayout(Context context)
  {
    super(context);
    init();
  }

  public SwipeFrameLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public SwipeFrameLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  private void init()
  {
    // Every constructor routes here, so the detector always exists before any touch arrives.
    mSwipeDetector = new SwipeGestureDetector(getContext(), this);
  }

  public void inititalize(ImageView windowViewHandler, SwipeDrawerListener drawerListener)
  {
    mDrawerListener = drawerListener;
    mWindowViewHandler = windowViewHandler;
  }

  public boolean isDrawerOpened()
  {
    return mIsDrawerOpened;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();

    // In the layout editor preview, the alpha setup, the handle lookup and the layout listener are
    // all skipped.
    if (!isInEditMode())
    {
      int alpha = getResources().getInteger(R.integer.alpha);
      getBackground().setAlpha(alpha);
      mViewHandler = (ImageView)findViewById(R.id.viewHandler);
      mViewHandler.setOnClickListener(mHandlerClickListener);
      mViewHandler.getDrawable().setAlpha(alpha);
      // Sizes are only known after the first layout, so they are read in a listener that removes
      // itself and runs once.
      getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
      {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout()
        {
          getViewTreeObserver().removeGlobalOnLayoutListener(this);

          mAppHeight = getHeight();
          // An unconstrained measure gives the handle's natural size, which the thresholds and
          // mViewHandlerWidth use.
          mViewHandler.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

          mViewHandlerWidth = mViewHandler.getMeasuredWidth() - (int)getResources().getDimension(R.dimen.view_holder_touch_slope);
          // Starts fully off screen to the left by the whole layout width.
          ViewHelper.setX(SwipeFrameLayout.this, -getWidth());
        }
      });
    }
  }

  public void refreshDrawer()
  {
    // When closed, the layout is pulled right so that only the handle strip shows, at x = -width +
    // mViewHandlerWidth.
    if (!mIsDrawerOpened)
    {
      ViewHelper.setX(this, -getWidth() + mViewHandlerWidth);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);

    // This runs only once inflation has found the handle and inititalize has supplied the window
    // handle.
    if ((mViewHandler != null) && (mWindowViewHandler != null))
    {
      mAppHeight = getHeight();
      mViewHandler.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      updateViewHandlerPosition();
      MainService.setSizeChangedService(getContext());

      // The context must be a MainActivity, or this cast throws ClassCastException.
      MainActivity mainActivity = (MainActivity)getContext();
      if (!mIsDrawerOpened)
      {
        mainActivity.moveToBackground(false);
      }
    }
  }

  public void onRotationChanged(int rotation)
  {
    MainActivity mainActivity = (MainActivity)getContext();

    if (!mIsDrawerOpened)
    {
      mainActivity.moveToForeground();
    }
  }

  public void showProgressBar()
  {
    // The progress bar is inflated only while no view with this id exists, so repeated calls add
    // one bar at most.
    if (findViewById(R.id.frmProgressBar) == null)
    {
      LayoutInflater factory = LayoutInflater.from(getContext());
      View wndView = factory.inflate(R.layout.progress_bar_window, this, true);
      ProgressBar progressBar = (ProgressBar)wndView.findViewById(R.id.progressBar);
      // Tints the spinner by multiplying it with the logo colour.
      progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.logo_color), PorterDuff.Mode.MULTIPLY);
    }
  }

  public void hideProgressBar()
  {
    View frmProgressBar = findViewById(R.id.frmProgressBar);
    if (frmProgressBar != null)
    {
      removeView(frmProgressBar);
    }
  }

  public void setIsLocked(boolean isLocked)
  {
    mIsLocked = isLocked;
  }

  public void swipeDrawer(boolean open, boolean notify)
  {
    // XOR is true only when the requested state differs from the current one, so a repeated
    // request does nothing.
    if (mIsDrawerOpened ^ open)
    {
      togglePannel(notify);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    boolean touchIntevept = false;
    boolean superRet = true;

    // Every event feeds the detector, but the gesture is taken from the children only on a
    // non-DOWN event that the detector accepts, so children still receive the touch start.
    if (mSwipeDetector.onTouchEvent(ev) && (ev.getAction() != MotionEvent.ACTION_DOWN))
    {
      touchIntevept = true;
    }
    else
    {
      superRet = super.onInterceptTouchEvent(ev);
    }

    return touchIntevept || superRet;
  }

  /**
   * Vertical swipes are ignored.
   */
  @Override
  public void onSwipeTop()
  {
  }

  @Override
  public void onSwipeRight()
  {
    if (!mIsDrawerOpened)
    {
      togglePannel(true);
    }
  }

  @Override
  public void onSwipeLeft()
  {
    if (mIsDrawerOpened)
    {
      togglePannel(true);
    }
  }

  @Override
  public void onSwipeBottom()
  {
  }

  public void togglePannel(boolean notify)
  {
    // While locked, both opening and closing are ignored.
    if (!mIsLocked)
    {
      if (!mIsDrawerOpened)
      {
        // A one-element array lets the anonymous listener change the flag, so the start work runs
        // once and the end work runs only after an uncancelled start.
        final boolean[] isStarted = { false };

        // Opens by animating translationX to 0 with a decelerating curve.
        ViewPropertyAnimator.animate(this).translationX(0).setInterpolator(new DecelerateInterpolator(1.5f)).setDuration(DRAWER_ANIMATION_TIMEOUT).setListener(new Animator.AnimatorListener()
        {
          @Override
          public void onAnimationEnd(Animator animation)
          {
            if (isStarted[0])
            {
              isStarted[0] = false;
              // Posting runs the finish callback after the animator's own callback returns.
              post(new Runnable()
              {
                @Override
                public void run()
                {
                  if ((mDrawerListener != null) && notify)
                  {
                    mDrawerListener.onSwipeDrawerFinished(mIsDrawerOpened);
                  }
                }
              });
            }
          }

          @Override
          public void onAnimationCancel(Animator animation)
          {
            isStarted[0] = false;
          }

          @Override
          public void onAnimationRepeat(Animator animation)
          {

          }

          @Override
          public void onAnimationStart(Animator animation)
          {
            if (!isStarted[0])
            {
              // The state flips when the animation starts, so isDrawerOpened already reports the
              // target during the animation.
              mIsDrawerOpened = true;
              isStarted[0] = true;

              if ((mDrawerListener != null) && notify)
              {
                mDrawerListener.onSwipeDrawerStarted(mIsDrawerOpened);
              }

              // Places the in-layout handle from the tag fraction, then hides the window handle
              // while the drawer is open.
              updateViewHandlerPosition();

              mWindowViewHandler.setVisibility(View.GONE);
            }
          }
        }).start();
      }
      else
      {
        // The closed position leaves the handle strip visible: with width 600 and strip 40, it is
        // -560.
        final int lastPosition = -getWidth() + mViewHandlerWidth;
        final boolean[] isStarted = { false };
        ViewPropertyAnimator.animate(this).translationX(lastPosition).setInterpolator(new AccelerateInterpolator(1.5f)).setDuration(DRAWER_ANIMATION_TIMEOUT).setListener(new Animator.AnimatorListener()
        {
          @Override
          public void onAnimationEnd(Animator animation)
          {
            if (isStarted[0])
            {
              isStarted[0] = false;
              // The window handle reappears first, then the posted step pushes the layout a
              // further strip width left, to -width (-600 in the example), so only the window
              // handle remains.
              mWindowViewHandler.setVisibility(View.VISIBLE);
              mWindowViewHandler.post(new Runnable()
              {
                @Override
                public void run()
                {
                  ViewHelper.setX(SwipeFrameLayout.this, lastPosition - mViewHandlerWidth);
                  if ((mDrawerListener != null) && notify)
                  {
                    mDrawerListener.onSwipeDrawerFinished(mIsDrawerOpened);
                  }
                }
              });
            }
          }

          @Override
          public void onAnimationCancel(Animator animation)
          {
            isStarted[0] = false;
          }

          @Override
          public void onAnimationRepeat(Animator animation)
          {

          }

          @Override
          public void onAnimationStart(Animator animation)
          {
            if (!isStarted[0])
            {
              isStarted[0] = true;
              // As with opening, the closed state is recorded at animation start.
              mIsDrawerOpened = false;

              if ((mDrawerListener != null) && notify)
              {
                mDrawerListener.onSwipeDrawerStarted(mIsDrawerOpened);
              }
            }
          }
        }).start();
      }
    }
  }
}
