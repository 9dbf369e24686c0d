/*
 * Draws the suggestion strip of an on-screen keyboard, with a menu icon on the left and a
 * microphone icon on the right. The strip switches among a scrollable word list, a voice-input
 * animation, a seven-icon main menu and a nine-icon editing toolbar. Drawables, preferences,
 * typeface and icon tints are prepared by tasks on a thread pool. Each task counts down a latch
 * when it finishes, and drawing and measuring wait on those latches for a few milliseconds. A
 * main-looper Handler carries long presses, permission polling, recognizer start and stop, and the
 * animation frame loop. Touches either scroll the list, pick a word through the
 * SuggestionsClickListener, or forward icon taps to the CandidateViewActionListener.
 */
package com.zendatix.parboti;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.zendatix.parboti.custom.helper.ClipboardHelper;
import com.zendatix.parboti.custom.window.VoiceInputWindow;
import com.zendatix.parboti.speechrecognition.SpeechRecognitionPermissionActivity;
import com.zendatix.parboti.utils.FontManager;
import com.zendatix.parboti.utils.ResettableCountDownLatch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

 /**
  * Implements ConfirmListener so the ConfirmWindow shown after a long press can report a confirmed
  * deletion through confirm. Implements RecognitionListener so the SpeechRecognizer started by
  * this view delivers its callbacks here.
  */
 public class CandidateView extends View implements ConfirmListener, RecognitionListener{

	/**
	 * Used as a millisecond bound for most latch awaits and semaphore tryAcquire calls. A missing
	 * countdown therefore delays a caller by about 60 ms instead of blocking it.
	 */
	private static final int AWAIT_TIMEOUT = 60;
	/**
	 * Handler message codes. INVALIDATE is a plain redraw, LONG_PRESS is the delayed long-press
	 * check, and INVALIDATE_VIEW drives one frame of the voice animation.
	 */
	private static final int INVALIDATE = -101;
 	private static final int LONG_PRESS = -100;
	private static final int INVALIDATE_VIEW = -1000;
   	/**
   	 * Value of mTouchX when no finger is down. Being negative, it fails the touchX > menuIconWidth
   	 * test in doSuggestionDrawing, so no word is hit-tested.
   	 */
   	private static final int OUT_OF_BOUNDS = -1;
   	/**
   	 * Size of the per-word width and position arrays, which setSuggestions and doSuggestionDrawing
   	 * index by list position.
   	 */
   	private static final int MAX_SUGGESTIONS = 96;
	private static final int SCROLL_PIXELS = 20;
	private static final List<String> EMPTY_LIST = new ArrayList<>();
	private final boolean moved = false;
	/**
	 * Integer division gives 16 ms, a little under one 60 Hz frame. setSuggestions drops calls
	 * that arrive within 16 ms of the last accepted one. Microphone mode schedules its next frame
	 * after half of this, 8 ms.
	 */
	private static final int UPDATE_INTERVAL = 1000 / 60;
	/**
	 * Sentinel returned by the two menu index lookups and stored in lastToolBarIndex. It matches
	 * no case in the tap switches.
	 */
	private static final int NOT_MENU_INDEX = -100;
	private static final int START_SPEECH_RECOGNITION = 101;
	/**
	 * Message that re-posts itself every 200 ms while RECORD_AUDIO is not granted, and starts
	 * recognition once it is.
	 */
	private static final int START_SPEECH_RECOGNITION_FOR_FIRST_TIME = 200;
	/**
	 * Frames of the label drawn while the recognizer waits for speech. createAnimationScene draws
	 * one frame per rebuilt scene, so the dots grow from none to four and then wrap.
	 */
	final String[] speakNowStates = new String[] {
		"speak now",
		"speak now.",
		"speak now..",
		"speak now...",
		"speak now....",		
	};
	/**
	 * Frames of the label drawn once speech has begun. startIndex wraps at speakNowStates.length,
	 * so this array must keep the same length as speakNowStates.
	 */
	final String[] listeningStates = new String[] {
		"listening",
		"listening.",
		"listening..",
		"listening...",
		"listening....",		
	};
	private static final int STOP_SPEECH_RECOGNITION = 100;
   	/**
   	 * doSuggestionDrawing fills the left edge (mWordX) and slot width (mWordWidth) of each word it
   	 * lays out. setSuggestions fills mTextWidth with the measured text widths.
   	 */
   	private final int[] mWordWidth = new int[MAX_SUGGESTIONS];
   	private final int[] mWordX = new int[MAX_SUGGESTIONS];
   	private final float[] mTextWidth = new float[MAX_SUGGESTIONS]; 
  	/**
  	 * Counted down once by the preferences/FontManager loader and once by the highlight-drawable
  	 * loader. Font, size and measuring code waits on it before reading pref, fontStore or
  	 * mSelectionHighlight. onDetachedFromWindow drains it.
  	 */
  	private final CountDownLatch preferenceLock = new CountDownLatch(2);
	/**
	 * The two permits and the two-count latch pair the menu-icon tint task with the microphone
	 * tint task in setCandidateViewMenuIconColor. doSuggestionDrawing waits up to 50 ms on
	 * exitPoint before it draws those icons.
	 */
	private final Semaphore entryPoint = new Semaphore(2);
	private final ResettableCountDownLatch exitPoint = new ResettableCountDownLatch(2);
	/**
	 * Counted down by the menu icon and microphone icon loaders in both constructors,
	 * whether or not the load succeeds. doSuggestionDrawing waits on it before reading either
	 * drawable.
	 */
	private final CountDownLatch candidateViewIconLock = new CountDownLatch(2);
	/**
	 * Counted down by each of the seven loaders in loadMenuIcons. MENU drawing waits on it.
	 */
	private final ResettableCountDownLatch menuIconLock = new ResettableCountDownLatch(7);
	private final Semaphore menuIconLockEntry = new Semaphore(7);
	/**
	 * Pair the seven tint tasks queued by setMenuIconColor. MENU drawing waits on the latch before
	 * drawing the icons.
	 */
	private final Semaphore menuColoringSemaphore = new Semaphore(7);
	private final ResettableCountDownLatch menuColoringLatch = new ResettableCountDownLatch(7);
	/**
	 * Supplies the random bar heights in createAnimationScene and the amplitude in drawSineWave.
	 */
	private final Random rand = new Random();
	/**
	 * Path and paint shared by createAnimationScene and drawSineWave. Each resets the path before
	 * building a new one.
	 */
	private final Path sinepath = new Path();
	private final Paint sinepaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Default wave parameters that setUp copies into the working fields before each sine-wave
	 * drawing.
	 */
	private final float defaultFrequency = 1.5f;
	private final float defaultAmplitude = 1.0f;
	private final float defaultIdleAmplitude = 0.01f;
	private final float defaultNumberOfWaves = 5.0f;
	private final float defaultPhaseShift = -0.15f;
	/**
	 * Pixels per dp. drawSineWave steps x by this amount, giving roughly one path point per dp.
	 */
	private final float defaultDensity = (getResources().getDisplayMetrics().density);
	private final float defaultPrimaryLineWidth = (3.0f * defaultDensity);
	private final float defaultSecondaryLineWidth = (1.0f * defaultDensity);
	/**
	 * Starts true, so onDraw ignores hardwareBitmap until a copy has completed. While it is true,
	 * onDraw falls back to drawing mBuffer under the view's lock.
	 */
	private final AtomicBoolean isCopying = new AtomicBoolean(true);
	private final ValueAnimator animator = ValueAnimator.ofInt(1, 100);
	/**
	 * A single permit, so at most one animation-scene rebuild runs on the pool at a time.
	 */
	private final Semaphore waitingSemaphore = new Semaphore(1);
	private final int displace = 0;
	/**
	 * Constant true, so createAnimationScene allocates a new bitmap and canvas on each call.
	 */
	private final Boolean redraw = true;
	private final long lasInvalidateTime = 0;
	/**
	 * Counted down by the ten loaders in loadToolsMenuIcon and paired with the ten tint tasks in
	 * setToolsMenuIconColor. TOOLBAR_MENU drawing waits on it very briefly.
	 */
	private final ResettableCountDownLatch toolsIconLockLatch = new ResettableCountDownLatch(10);
	private final Semaphore toolsIconLockEntry = new Semaphore(10);
   	/**
   	 * Set on ACTION_DOWN and cleared on up, on cancel, or when the finger drifts more than 10 dp
   	 * without scrolling. The selection highlight is drawn only while it is set.
   	 */
   	boolean draw = false;
   	/**
   	 * Set false by onReadyForSpeech and true by onBeginningOfSpeech. It chooses the bar height
   	 * range and the label in createAnimationScene.
   	 */
   	boolean listening = true;
	int counter = 0;
	/**
	 * Reloads typeface and font size when a "theme_changed" broadcast arrives. Any exception from
	 * queuing the reload is swallowed.
	 */
	private final BroadcastReceiver change = new BroadcastReceiver() {

       @Override
       public void onReceive(Context context, Intent intent) {
       	
    	   try {
    		   loadFontSettings();
		} catch (Exception e) {}

     
       }
   };
   	/**
   	 * Background padding, read once on the first suggestion drawing and then cached. Its top value
   	 * offsets the selection highlight.
   	 */
   	private Rect mBgPadding;
   	/**
   	 * Index of the word under the finger. It is written during drawing by the hit test and read by
   	 * the touch handler and the long-press message.
   	 */
   	private int mSelectedIndex;
   	private int mTouchX = OUT_OF_BOUNDS;
   	private Drawable mSelectionHighlight; 
   	/**
   	 * Font size in dp-like units. The pixel size is font_size multiplied by the display density.
   	 */
   	private int font_size = 0;
   	/**
   	 * Filled with the view's on-screen rectangle on each suggestion drawing. The word loop stops
   	 * once a word's left edge passes this width.
   	 */
   	private Rect visible_rect = null;
   	/**
   	 * When true, setSuggestions keeps the current font_size instead of reloading it from
   	 * preferences.
   	 */
   	private boolean dummyMode = false;
   	/**
   	 * Receives the trimmed word that confirm deletes.
   	 */
   	private SuggestionsManager manager = null;
   	private final Paint mPaint;
	/**
	 * Multiplies icon sizes and the height cap in onMeasure. For example, 1.5 draws a 24 px icon
	 * at 36 px.
	 */
	private float scalingFactor = 1.0f;
	/**
	 * Built on the pool by the constructor and shown by the LONG_PRESS message with the word under
	 * the finger.
	 */
	private ConfirmWindow window = null;
	private SharedPreferences pref = null;
	private FontManager fontStore = null;
	/**
	 * Key-height preference as a fraction, for example 120 percent gives 1.2. It scales the
	 * strip's default height in onMeasure.
	 */
	private double key_modifier = 0.0;
	/**
	 * Horizontal padding added to each word's slot, split half before and half after the text.
	 * Both constructors set it to 14 dp.
	 */
	private float X_GAP=10;
	/**
	 * Time of the last animation-scene rebuild. It limits rebuilds to one per 100 ms while a
	 * buffer exists.
	 */
	private long lastSceneUpadate = 0L;
	/**
	 * True once the current gesture has moved beyond the touch slop. Such a gesture does not pick
	 * a word on release.
	 */
	private boolean mScrolled;
	private Context cn;
	private ViewConfiguration configuration;
	/**
	 * Created only by the attribute constructor. It drives flings that computeScroll copies into
	 * fakeScrollX.
	 */
	private Scroller mScroller = null;   
	/**
	 * Set when the LONG_PRESS message is delivered, which stops ACTION_UP from also picking that
	 * word.
	 */
	private boolean long_press = false;
	private Typeface tf = null;
	private int line_y_location = 0;
	/**
	 * X of the last applied scroll step. Scroll deltas are measured from it.
	 */
	private int startXposition=0;
	private long lastUpdateTime = 0L;
	/**
	 * Single-thread executor, so setSuggestions updates run one at a time in call order.
	 */
	private ExecutorService service = null;
	/**
	 * Starts true because both constructors register the receiver. Detaching unregisters it and
	 * clears the flag, and attaching again re-registers it.
	 */
	private boolean themeReceiverRegistered = true;
	/**
	 * Width of the menu icon plus every word slot, recomputed by setSuggestions. It is the basis
	 * of getScrollableDistance.
	 */
	private int mContentWidth = 0;
	/**
	 * Horizontal scroll offset in pixels, applied by hand when drawing instead of through View
	 * scrolling. Touch code keeps it within 0 to getScrollableDistance.
	 */
	private int fakeScrollX = 0;
	private VelocityTracker tracker = null;
	/**
	 * SUGGESTION draws the word list, MICROPHONE the voice animation, MENU the seven menu icons,
	 * and TOOLBAR_MENU the nine editing icons.
	 */
	enum CandidateMode {
		SUGGESTION, MICROPHONE, MENU, TOOLBAR_MENU
	}
	
	private CandidateMode mode = CandidateMode.SUGGESTION;
	
	/**
	 * Touch slop and fling velocity limits. Only the attribute constructor sets them, so they stay
	 * zero when the view is built from code.
	 */
	private int minimumDistance = 0;
	private int minimumVelocity = 0;
    private int maximumVelocity = 0;
	private Drawable menuDrawable = null;
	private Drawable microPhoneDrawable = null;
	private int mDrawablePadding = 0;
	/**
	 * Icon column widths including padding on both sides. They are recomputed during drawing and
	 * used by hit tests and scroll limits.
	 */
	private int menuIconWidth = 0;
	private int microphoneIconWidth = 0;
	/**
	 * X at ACTION_DOWN. A release within the slop of it counts as a tap.
	 */
	private int previous_touch_x = 0;
	/**
	 * Drawn stretched over the whole view. When it is null, the view fills with black instead.
	 */
	private Drawable candidateViewDrawable = null;
	private Drawable emoticonDrawable = null;
	private Drawable languageDrawable = null;
	private Drawable clipboardDrawable = null;
	private Drawable moreDrawable = null;
	private Drawable toolsDrawable = null;
	private Drawable downloadDrawable = null;
	private Intent speechRecognizerIntent = null;
	private SpeechRecognizer speechRecognizer = null;
	private Drawable settingsDrawable = null;
	private ExecutorService workerThread = null;
	/**
	 * Tint applied to the seven menu icons, and the colour of the animation bars and label.
	 */
	private int menuIconColor = Color.GRAY;
	/**
	 * onDraw draws this bitmap in place of mBuffer when it is set, not recycled, and no copy is in
	 * progress.
	 */
	private Bitmap hardwareBitmap = null;
	/**
	 * Offscreen animation frame and its canvas. Recycling, recreation and drawing of mBuffer
	 * happen under the view's lock.
	 */
	private Bitmap mBuffer = null;
	private Canvas mCanvas = null;
	/**
	 * Chooses between the Bangla and English recognizer intents.
	 */
	private boolean banglaModeOn = true;
	private float frequency = 0;
	private float density = 0;
	private float amplitude = 0;
	private float idleAmplitude = 0;
	private float numberOfWaves = 0;
	private float phaseShift = 0;
	/**
	 * Bound to the main looper, so every message here runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Hands the scene rebuild to the pool so bitmap painting stays off the UI thread.
			// onDraw in MICROPHONE mode posts the next message, so each drawn frame schedules one
			// more.
			case INVALIDATE_VIEW: {
				// perform refresh
				
				try {
					if (workerThread != null && ! workerThread.isShutdown() && workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								
								boolean acquired = false;
								try {
									// If another rebuild still holds the permit after 60 ms, this
									// frame returns early. The finally block still posts a redraw,
									// so the frame loop continues.
									acquired = waitingSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (!acquired) {
										return;
									}
									// Rebuilds the scene at most every 100 ms unless there is no
									// buffer, so the bars and dots change about ten times a second
									// while frames redraw every 8 ms.
									if (System.currentTimeMillis() - lastSceneUpadate > 100 || mBuffer == null) {
										// Uses the same lock as onDraw, so the UI thread does not
										// draw mBuffer while it is being recycled and replaced.
										synchronized (CandidateView.this) {
										if (mBuffer != null && ! mBuffer.isRecycled()) {
											mBuffer.recycle();
											mBuffer = null;				
										}
										
										createAnimationScene();
										}
										
										// Raised while copying, so onDraw reads mBuffer instead of
										// a half-written hardwareBitmap.
										isCopying.getAndSet(true);
										if (isHardwareBitmapIsSupported() && hardwareBitmap != null && !hardwareBitmap.isRecycled() && mBuffer != null && !mBuffer.isRecycled()) {
											hardwareBitmap = mBuffer.copy(Bitmap.Config.ARGB_8888, false);
										}
										isCopying.getAndSet(false);
										lastSceneUpadate = System.currentTimeMillis();
																				
									}

								} catch (Exception e) {
								}finally {
									
									// Placed in finally so an early return or a swallowed
									// exception still schedules the next frame.
									postInvalidateOnAnimation();
									// Releases only a permit this task actually took, keeping the
									// semaphore at one permit.
									if (acquired) waitingSemaphore.release();
								}
								
							}
						});
					}
					
				} catch (Exception e) {
				}


				break;
			}
			
			case START_SPEECH_RECOGNITION_FOR_FIRST_TIME: {
				// keep polling until the microphone permission is granted
				
				if (
						ContextCompat.checkSelfPermission(getContext(), 
								Manifest.permission.RECORD_AUDIO)
						!= PackageManager.PERMISSION_GRANTED) {
											
					// Polling that checkPermission starts while the permission activity is open.
					handler.sendMessageDelayed(handler.obtainMessage(START_SPEECH_RECOGNITION_FOR_FIRST_TIME), 200);
				} else {
					
					
					startSpeechRecognition(false);

				}


				break;
			}

			// Lets sendInvalidateMessage request a redraw through the main looper. It is skipped
			// while the view is detached.
			case INVALIDATE: {

				if (isAttachedToWindow())
					invalidate();

				break;
			}
			// Delivered 300 ms after ACTION_DOWN unless a move beyond the slop or the release
			// removes it first. long_press is set before the guards, so ACTION_UP skips picking
			// even when no window is shown.
			case LONG_PRESS: {
				long_press = true;
				if (mSuggestions == null) {
					break;
				}
				if (mScrolled) {
					break;
				}

				if (mSelectedIndex < 0) {
					break;
				}

				// Guards against the list shrinking after the hit test set the index.
				if (mSelectedIndex >= mSuggestions.size()) {
					break;
				}

				if (window != null) {
					window.show(mSuggestions.get(mSelectedIndex));
				}

				break;
			}
			case START_SPEECH_RECOGNITION : {
				startSpeechRecognition(false);
				break;
			}
			case STOP_SPEECH_RECOGNITION : {
				stopSpeechRecognition();
				break;
			}
			}
		}
	};
	/**
	 * Receives taps on the main-menu icon, the menu slots and the toolbar slots. Each call site
	 * checks it for null.
	 */
	private CandidateViewActionListener candidateViewActionListener = null;
	
	public void setCandidateViewBackground(Drawable drawable) {
		candidateViewDrawable = drawable;
	}
	
	/**
	 * Arms the long-press check 300 ms after a finger goes down.
	 */
	private void sendLongPressMessage() {
		Message msg = handler.obtainMessage(LONG_PRESS);
		handler.sendMessageDelayed(msg, 300);
	}
	@SuppressLint("UnspecifiedRegisterReceiverFlag")
	public CandidateView(Context context) {
		super(context);
		cn = context;

		visible_rect = new Rect();
		mDrawablePadding = (int) (5 * getResources().getDisplayMetrics().density);
		
		// From API 34 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= 34) {
			context.registerReceiver(change, new IntentFilter("theme_changed"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(change, new IntentFilter("theme_changed"));
		}
		
		
		service = Executors.newSingleThreadExecutor();
		// Forty fixed threads let the many queued loads run side by side. The unbounded queue
		// means execute accepts tasks while the pool is running.
		workerThread = new ThreadPoolExecutor(40, 40, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		// Idle threads end, so a strip that is replaced leaves none behind.
		((ThreadPoolExecutor) workerThread).allowCoreThreadTimeOut(true);
		
		if (workerThread != null && ! workerThread.isTerminated()) {

			// Loads FontManager and the default preferences. The countdown sits in finally so
			// waiters are released even when loading fails.
			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						fontStore  = FontManager.getInstance(cn);
						pref = PreferenceManager.getDefaultSharedPreferences(cn);		
					} catch (Exception e) {}finally {
						preferenceLock.countDown();
					}

				}
			});
		}		
		
		if (workerThread != null && ! workerThread.isTerminated()) {

			// Loads both icons in one task. Each countdown has its own finally, so a failed menu
			// load still counts and the microphone load is still tried.
			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						menuDrawable = Helper.getDrawable(cn, R.drawable.main_menu_icon);
					} catch (Exception ex) {
					} finally {
						candidateViewIconLock.countDown();
					}
					try {
						microPhoneDrawable = Helper.getDrawable(cn, R.drawable.microphone_icon);
					} catch (Exception ex) {
					} finally {
						candidateViewIconLock.countDown();
					}
					
				}
			});
		}

		// Word padding of 14 dp. For example, at density 3 X_GAP is 42 px.
		X_GAP = (14 * context.getResources().getDisplayMetrics().density);
	
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						// The second countdown of preferenceLock. onMeasure reads this drawable's
						// padding after waiting on that latch.
						mSelectionHighlight = Helper.getDrawable(context, R.drawable.spaceregular);
						mSelectionHighlight.setState(new int[] {
								android.R.attr.state_window_focused,
								android.R.attr.state_pressed });						
					} catch (Exception e) {}finally {
						preferenceLock.countDown();
					}

				}
			});
		}

		Resources r = context.getResources();
		
		// Default text colours, used until setTextColor replaces them.
		mColorNormal = Color.parseColor("#2897ff");
		mColorRecommended = Color.parseColor("#2897ff");
		mColorOther = Color.parseColor("#008eb2");
		mVerticalPadding = 10;

		mPaint = new Paint();		
		mPaint.setColor(mColorNormal);
		mPaint.setAntiAlias(true);
		
		// Resource default used until the preference value is read below.
		font_size = r.getInteger(R.integer.default_font_size);
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						// If pref is still null after the 60 ms wait, getInt throws and the catch
						// keeps the resource default.
						preferenceLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
						font_size = pref.getInt("font_size", font_size);
						mPaint.setTextSize(font_size * getResources().getDisplayMetrics().density);
					} catch (Exception e) {}
					
				}
			});
		}				
				

		mPaint.setStrokeWidth(0);
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {

					// In a layout editor preview, assets and preferences are skipped and tf stays
					// null, which leaves the paint's default typeface.
					if (!isInEditMode()) {
						// The bundled asset is loaded first as a fallback. It is replaced by the
						// named font from preferences once those are available.
						tf = Typeface.createFromAsset(cn.getAssets(), "text.ttf");
						if (fontStore == null || pref == null)
							try {
								preferenceLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
							} catch (Exception e) {}
						if (fontStore != null && pref != null)
							tf = fontStore.getTypefaceFromName(pref.getString("font", "default"));
					}					
					mPaint.setTypeface(tf);
					
				}
			});
		}	
		
		// Starts the seven menu-icon loads that menuIconLock counts.
		loadMenuIcons();
		setHorizontalFadingEdgeEnabled(false);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {

					// The window is built on the pool. The LONG_PRESS handler checks it for null
					// in case it is not ready yet.
					window = new ConfirmWindow(cn, CandidateView.this);
					window.setLinstener(CandidateView.this);		
					
				}
			});
		}			
		// Queues white tints for the menu and microphone icons. A tint task that runs before its
		// drawable has loaded skips that drawable.
		setCandidateViewMenuIconColor(Color.WHITE);
		loadToolsMenuIcon();

		
	}	

	@SuppressLint("UnspecifiedRegisterReceiverFlag")
	public CandidateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cn = context;

		mDrawablePadding = (int) (5 * getResources().getDisplayMetrics().density);
		mScroller = new Scroller(context);
		configuration = ViewConfiguration.get(context);
		// Touch slop separates taps from scrolls, and the fling velocities bound what ACTION_UP
		// turns into a fling.
		minimumDistance = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();

		service = Executors.newSingleThreadExecutor();

		if (Build.VERSION.SDK_INT >= 34) {
			context.registerReceiver(change, new IntentFilter("theme_changed"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(change, new IntentFilter("theme_changed"));
		}

		workerThread = new ThreadPoolExecutor(60, 60, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		// Idle threads end, so a strip that is replaced leaves none behind.
		((ThreadPoolExecutor) workerThread).allowCoreThreadTimeOut(true);

		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						fontStore  = FontManager.getInstance(cn);
						pref = PreferenceManager.getDefaultSharedPreferences(cn);		
					} catch (Exception e) {}finally {
						preferenceLock.countDown();
					}

				}
			});
		}

		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						menuDrawable = Helper.getDrawable(cn, R.drawable.main_menu_icon);
					} catch (Exception ex) {
					} finally {
						candidateViewIconLock.countDown();
					}
					
				}
			});
		}

		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						microPhoneDrawable = Helper.getDrawable(cn, R.drawable.microphone_icon);
					} catch (Exception ex) {
					} finally {
						candidateViewIconLock.countDown();
					}
					
				}
			});
		}

		X_GAP = (14 * context.getResources().getDisplayMetrics().density);

		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						mSelectionHighlight = Helper.getDrawable(context, R.drawable.spaceregular);
						mSelectionHighlight.setState(new int[] {
								android.R.attr.state_window_focused,
								android.R.attr.state_pressed });						
					} catch (Exception e) {}finally {
						preferenceLock.countDown();
					}

				}
			});
		}

		Resources r = context.getResources();
		visible_rect = new Rect();

		mColorNormal = Color.parseColor("#2897ff");
		mColorRecommended = Color.parseColor("#2897ff");
		mColorOther = Color.parseColor("#008eb2");
		mVerticalPadding = 10;

		mPaint = new Paint();
		// tf is still null at this point, so text uses the default typeface until the task below
		// sets one.
		mPaint.setTypeface(tf);
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						preferenceLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
					} catch (Exception e) {}
					
					// When default_font is true or missing, the font named in preferences is used.
					// Otherwise the bundled asset is used.
					if (pref != null && fontStore != null && pref.getBoolean("default_font", true)) {
						tf = fontStore.getTypefaceFromName(pref.getString("font", "default"));
					} else {
						tf = Typeface.createFromAsset(cn.getAssets(), "text.ttf");
					}
					mPaint.setTypeface(tf);
				}
			});
		}
		mPaint.setColor(mColorNormal);
		mPaint.setAntiAlias(true);
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					// Reads the resource default on the pool before waiting for preferences, so
					// font_size is set even if that wait fails.
					font_size = r.getInteger(R.integer.default_font_size);
					try {
						preferenceLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
						font_size = pref.getInt("font_size", font_size);
						mPaint.setTextSize(font_size * getResources().getDisplayMetrics().density);
					} catch (Exception e) {}
					
				}
			});
		}

		loadMenuIcons();
		mPaint.setStrokeWidth(0);
		setHorizontalFadingEdgeEnabled(false);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {

					window = new ConfirmWindow(context, CandidateView.this);
					window.setLinstener(CandidateView.this);		
					
				}
			});
		}
		setCandidateViewMenuIconColor(Color.WHITE);
		loadToolsMenuIcon();
	}

	/**
	 * Resets the latch only after it has reached zero, so a new batch of tasks can count it again.
	 * A latch still counting is left alone for the batch in progress.
	 */
	public void resetIfNecessary(ResettableCountDownLatch resetable) {

		if (resetable.isFinished())
			resetable.reset();
	}
	

	/**
	 * Queues the two tint tasks only when both entryPoint permits are free, meaning no earlier
	 * pair is running. Otherwise the call does nothing. Each task tints one icon, counts down
	 * exitPoint and waits up to 60 ms for its partner before releasing its permit.
	 */
	public void setCandidateViewMenuIconColor(int color) {

		if (entryPoint.availablePermits() == 2) {


			if (workerThread != null && ! workerThread.isTerminated()) {
				workerThread.execute(new Runnable() {
					
					public void run() {
						try {
							resetIfNecessary(exitPoint);
							entryPoint.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
							
							if (menuDrawable != null)
								Helper.applyColorFilter(menuDrawable, color);
						} catch (Exception ex) {
						} finally {
							try {
								exitPoint.countDown();
								exitPoint.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								entryPoint.release();
							} catch (Exception e) {}
							
						}
						
					}
				});

		
			}

			if (workerThread != null && ! workerThread.isTerminated()) {
				workerThread.execute(new Runnable() {
					
					public void run() {
						try {
							resetIfNecessary(exitPoint);
							entryPoint.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
							if (microPhoneDrawable != null)
								Helper.applyColorFilter(microPhoneDrawable, color);
						} catch (Exception ex) {
						} finally {
							try {
								exitPoint.countDown();
								exitPoint.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);												
								entryPoint.release();							
							} catch (Exception e) {}
							
						}
						
					}
				});

		
			}	


		}
	}
	
	public void setCandidateViewActionListener(	CandidateViewActionListener candidateViewActionListener) {
		this.candidateViewActionListener = candidateViewActionListener;
	}

	public CandidateViewActionListener getCandidateViewActionListener() {
		return candidateViewActionListener;
	}
	
	/**
	 * True when the new offset stays within 0 to the scrollable distance. For example, with
	 * distance 300, offset 280 and dx 30, the result 310 is refused, so that step is dropped
	 * rather than clamped.
	 */
	private boolean canScroll(int dx) {
		
		int distance = getScrollableDistance();
		int final_value = fakeScrollX + dx;
		if (final_value <= distance && final_value >= 0) {
			return true;
		}

        return false;
    }

	private boolean containsIndex(int index) {
		return index > 0 && index < mSuggestions.size();
	}

	/**
	 * Content width minus the space left of the microphone column. For example, content 900, view
	 * 720 and microphone 80 give 900 - 640 = 260. It is 0 until setSuggestions has made
	 * mContentWidth non-zero.
	 */
	private int getScrollableDistance() {
		if (visible_rect != null && mContentWidth != 0) {
			return Math.max(mContentWidth  - (getWidth() - microphoneIconWidth), 0);
		} else {
			return 0;
		}
	}	

	/**
	 * Reports the width reached by the last suggestion drawing.
	 */
	@Override
    public int computeHorizontalScrollRange() {
        return mTotalWidth;
    }

	/**
	 * While a fling runs, copies the scroller's current x into fakeScrollX and redraws. Each
	 * redraw calls this again until the scroller finishes.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller != null && mScroller.computeScrollOffset()) {
			fakeScrollX = mScroller.getCurrX();
			if (isAttachedToWindow()) {
				invalidate();
			}
		}
	}

    private int remainingScrollingRange() {
        return Math.max(getScrollableDistance() - fakeScrollX, 0);
    }
	/**
	 * Applies the size at once, then shrinks the paint if its line height exceeds 90% of the view
	 * height.
	 */
	public void setFontSize(int size) {
		
		font_size = size;
		mPaint.setTextSize(size * getResources().getDisplayMetrics().density);
		modifyFontSizeToContainInsideBound(mPaint);
	}

	/**
	 * Runs onDraw on a throwaway canvas only to repeat the hit test for x and set mSelectedIndex,
	 * then picks that word.
	 */
	public void takeSuggestionAt(float x) {
		mTouchX = (int) x;
		// To detect candidate
		onDraw(new Canvas());
		if (mSelectedIndex >= 0) {
			mService.pickSuggestionManually(mSuggestions.get(mSelectedIndex));
		}
		invalidate();
	}
	
	public void setScalingFactor(float scalingFactor) {
		this.scalingFactor = scalingFactor;
	}
	
	public float getScalingFactor() {
		return this.scalingFactor;
	}
	
	public void setX_GAP(float x_gap) {
		this.X_GAP = x_gap;
	}
	
	public float getX_GAP() {
		return this.X_GAP;
	}
	
	private Paint.FontMetrics f = null;
	/**
	 * Lays out each word in a slot of text width plus X_GAP, starting after the menu icon and
	 * shifted left by fakeScrollX. It hit-tests mTouchX against the slots, draws the highlight and
	 * visible text, then draws the two icons on top.
	 */
	private void doSuggestionDrawing(Canvas canvas) {
		getGlobalVisibleRect(visible_rect);
		
		// Reset first, so a null list leaves a total width of 0.
		mTotalWidth = 0;

		if (mSuggestions == null)
			return;

		if (mBgPadding == null) {
			mBgPadding = new Rect(0, 0, 0, 0);
			if (getBackground() != null) {
				getBackground().getPadding(mBgPadding);
			}
		}
		
		try {
			// Waits up to 60 ms for both icon loads and up to 50 ms for the tint pair, then draws
			// whatever is ready.
			candidateViewIconLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
			exitPoint.await(50, TimeUnit.MILLISECONDS);
			
		} catch (Exception e) {}
		
		int count = mSuggestions.size();
		
		int height = getHeight();
		final Rect bgPadding = mBgPadding;
		final Paint paint = mPaint;
		final int touchX = mTouchX;
		final int scrollX = fakeScrollX;
		final boolean scrolled = mScrolled;
		// The menu width uses the unscaled icon, while the microphone width is scaled. For
		// example, a 24 px icon with 10 px padding gives a menu width of 44; at scale 1.5 the
		// microphone width is 36 + 20 = 56.
		menuIconWidth = menuDrawable.getIntrinsicWidth() + mDrawablePadding * 2;
		microphoneIconWidth = (int) ( microPhoneDrawable.getIntrinsicWidth() * getScalingFactor() + mDrawablePadding * 2);
		
		final boolean typedWordValid = mTypedWordValid;

		float textSize = mPaint.getTextSize();
		float descent = mPaint.ascent();
		paint.setColor(mColorNormal);
		paint.setAlpha(200);
		
		int x = 0;

		x += menuIconWidth;
		
		// Text is drawn at 90% of the preference size, then shrunk further if it is taller than
		// 90% of the view.
		paint.setTextSize((float) (font_size * getResources().getDisplayMetrics().density * 0.9));
		modifyFontSizeToContainInsideBound(paint);		

		try {
			canvas.save();
			// Clips to the band between the icons, so words scrolled under either icon are hidden.
			canvas.clipRect(menuIconWidth, 0, getWidth() - microphoneIconWidth, getHeight());
			
			for (int i = 0; i < count; i++) {

				String suggestion = mSuggestions.get(i);
				int wordWidth = (int) (mTextWidth[i] + X_GAP);
				mWordX[i] = x;
				mWordWidth[i] = wordWidth;

				// Hit test in content coordinates. For example, with menu 44, scroll 100 and touch
				// 150, t is 250, which falls in a word at x 200 with width 80. Touches over the
				// microphone column select nothing.
				if (touchX > menuIconWidth) {
					int t = touchX + scrollX;
					if (t >= x && t < x + wordWidth && touchX < getWidth() - microphoneIconWidth) {

						mSelectedIndex = i;
						// The highlight is drawn only while the finger is down and has not
						// scrolled.
						if (!scrolled && draw) {
							int selectionX = x - scrollX;
							canvas.translate(selectionX, 0);
							mSelectionHighlight.setBounds(0, bgPadding.top, wordWidth, height );
							mSelectionHighlight.draw(canvas);							
							canvas.translate(-selectionX, 0);
						}
					}
				}

				// The recommended colour goes to index 0 when the typed word is valid, and to
				// index 1 otherwise. Index 0 in the other case keeps the colour already on the
				// paint.
				if ((i == 1 && !typedWordValid)
						|| (i == 0 && typedWordValid)) {
					paint.setColor(mColorRecommended);
				} else if (i != 0) {
					paint.setColor(mColorNormal);
				}

				int adjust = x - scrollX;

				// Draws a word only if its slot ends past the menu column and its text starts
				// before the microphone column.
				if (adjust - menuIconWidth + wordWidth >= 0 && adjust + X_GAP / 2f + microphoneIconWidth < getWidth()) {
					canvas.drawText(suggestion, x + X_GAP / 2f - scrollX, (getMeasuredHeight() / 2f) - ((mPaint.ascent() + mPaint.descent()) / 2), paint);
				}
				
				// Stops laying out once a word starts beyond the visible width, so mTotalWidth
				// covers only the words up to that point.
				if (adjust > visible_rect.width())break;
				
				x += wordWidth;
			}
			
		} catch (Exception ex) {} finally {
			canvas.restore();
		}
		
		drawEssentialIcons(canvas);
		
		mTotalWidth = x;


	}
	private int fractionWidth = 0;
    /**
     * Draws the menu icon padded from the left and the microphone icon inside the right column.
     * Each translate is undone, so the canvas origin is unchanged afterwards.
     */
    private void drawEssentialIcons(Canvas canvas) {
    	drawMenuIcon(canvas);
		
		canvas.translate(getWidth() - microphoneIconWidth + mDrawablePadding, 0);
		// Centres the scaled icon vertically. For example, height 120, intrinsic height 48 and
		// scale 1.5 give a top of (120 - 72) / 2 = 24.
		int iconTop = (int) ((getHeight() - microPhoneDrawable.getIntrinsicHeight()  * getScalingFactor()) / 2f);
		microPhoneDrawable.setBounds(0, iconTop, (int) (microPhoneDrawable.getIntrinsicWidth()  * getScalingFactor()), (int)(iconTop + microPhoneDrawable.getIntrinsicHeight()  * getScalingFactor()));
		microPhoneDrawable.draw(canvas);
		canvas.translate(-(getWidth() - microphoneIconWidth + mDrawablePadding), 0);
    }

    private void drawMenuIcon(Canvas canvas) {
		canvas.translate(mDrawablePadding, 0);
		int iconTop = (int) ((getHeight() - menuDrawable.getIntrinsicHeight()  * getScalingFactor()) / 2f);
		menuDrawable.setBounds(0, iconTop, (int) (menuDrawable.getIntrinsicWidth()  * getScalingFactor()), (int)(iconTop + menuDrawable.getIntrinsicHeight()  * getScalingFactor()));
		menuDrawable.draw(canvas);
		canvas.translate(-mDrawablePadding, 0);
    }
    
	private int toolbarFractionWidth = 0;
    /**
     * Centres the scaled drawable in the slot from start to end. For example, start 44, end 144
     * and a 24 px icon at scale 1 give a left edge of 44 + 76 / 2 = 82. Bounds are set at the
     * origin and positioned by translating the canvas.
     */
    private void drawIcon(Canvas canvas, Drawable drawable, int start, int end) {
		int iconTop = (int) ((getHeight() - drawable.getIntrinsicHeight()  * getScalingFactor()) / 2f);
		
		int iconLeft = (int) (start + (end - start - drawable.getIntrinsicWidth()  * getScalingFactor()) / 2f);
		
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth()  * getScalingFactor()), (int)( drawable.getIntrinsicHeight()  * getScalingFactor()));
		
		canvas.translate(iconLeft, iconTop);
		drawable.draw(canvas);
		canvas.translate(-iconLeft, -iconTop);
    }
	@Override
	protected void onDraw(Canvas c) {
		
		if (c != null)
			super.onDraw(c);
		
		if (candidateViewDrawable != null) {
			candidateViewDrawable.setBounds(0, 0, getWidth(), getHeight());					
			candidateViewDrawable.draw(c);
		} else {
			c.drawColor(Color.BLACK);
		}
		
			
		switch (getMode()) {
		
		case MICROPHONE :{

			// Uses the copied bitmap when it is ready, and otherwise draws mBuffer under the lock
			// the rebuild task also takes.
			if (hardwareBitmap != null && !hardwareBitmap.isRecycled() && !isCopying.get()) {
				c.drawBitmap(hardwareBitmap, 0, 0, null);
			} else {
				synchronized (this) {
					if (mBuffer != null && !mBuffer.isRecycled()) {
						c.drawBitmap(mBuffer, 0, 0, null);
					}
				}
			} 
			// Replaces any pending frame message with one 8 ms later, which keeps the animation
			// loop going while this mode stays active. setMode removes the pending message, ending
			// the loop.
			handler.removeMessages(INVALIDATE_VIEW);
			handler.sendMessageDelayed(handler.obtainMessage(INVALIDATE_VIEW), UPDATE_INTERVAL /2);
			
			
			break; 
		}
		case MENU:{
			try {
				// Waits up to 60 ms each for the seven icon loads and their tint batch.
				menuIconLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
				menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
			} catch (Exception ex) {
			}

			
			menuIconWidth = menuDrawable.getIntrinsicWidth() + mDrawablePadding * 2;
			
			microphoneIconWidth = (int) ( microPhoneDrawable.getIntrinsicWidth() * getScalingFactor() + mDrawablePadding * 2);
			
			
			
			// Divides the space between the icon columns, less one padding, into seven equal
			// slots. For example, (1080 - 44 - 56 - 10) / 7 = 138. getMenuItemIndex divides by
			// this same value, so the icon order here must match the menu switch in onTouchEvent.
			fractionWidth = (getWidth() - menuIconWidth - microphoneIconWidth - mDrawablePadding )/7;			
			
			int start = menuIconWidth;
			int end = start + fractionWidth;

			drawIcon(c, languageDrawable, start, end);//Draw Language Icon
			start = end;
			end = start + fractionWidth;
			drawIcon(c, emoticonDrawable, start, end);//Draw Emoji Icon
			start = end;
			end = start + fractionWidth;
			drawIcon(c, clipboardDrawable, start, end);//Draw Clipboard Icon			
			start = end;
			end = start + fractionWidth;
			drawIcon(c, settingsDrawable, start, end);//Draw Settings Icon
			start = end;
			end = start + fractionWidth;
			drawIcon(c, downloadDrawable, start, end);//Draw Download Icon
			start = end;
			end = start + fractionWidth;
			drawIcon(c, toolsDrawable, start, end);//Draw Tools Icon
			start = end;
			end = start + fractionWidth;
			drawIcon(c, moreDrawable, start, end);//Draw More Icon						
		
			drawEssentialIcons(c);
			
			break; 
		}
		
		case TOOLBAR_MENU:{

			try {
				// Waits at most 10 microseconds, so toolbar drawing barely pauses for the tool
				// icon loads.
				toolsIconLockLatch.await(10, TimeUnit.MICROSECONDS);
			} catch (Exception ex) {
			}
					
			drawMenuIcon(c);
			int start = menuIconWidth;
			
			// The toolbar has no microphone column, so nine slots share the width after the menu
			// column. For example, (1080 - 44 - 10) / 9 = 114.
			toolbarFractionWidth = (getWidth() - menuIconWidth - mDrawablePadding  ) /9;
			
			int end = start + toolbarFractionWidth;
			// The first two slots show the deselect icon when that slot started a selection that
			// is still active.
			if(lastToolBarIndex == 0 && ClipboardHelper.getSelectionStarted()){
				drawIcon(c, deselect_drawable, start, end);//Draw Select Text Icon
			}else{
				drawIcon(c, partial_select_drawable, start, end);//Draw Select Text Icon
			}
			start = end;
			end = start + toolbarFractionWidth;
			if(lastToolBarIndex == 1 && ClipboardHelper.getSelectionStarted()){
				drawIcon(c, deselect_drawable, start, end);//Draw Select Text Icon
			}else{
				drawIcon(c, select_all_drawable, start, end);//Draw Select All Icon
			}
			start = end;
			end = start + toolbarFractionWidth;
			drawIcon(c, left_arrow_drawable, start, end);//Draw Left Arrow Icon
			start = end;
			end = start + toolbarFractionWidth;
			drawIcon(c, right_arrow_drawable, start, end);//Draw Right Arrow Icon
			start = end;
			end = start + toolbarFractionWidth;
			drawIcon(c, action_up_drawable, start, end);//Draw Action Up Icon
			start = end;
			end = start + toolbarFractionWidth;
			drawIcon(c, action_down_drawable, start, end);//Draw Action Down Icon
			start = end;
			end = start + toolbarFractionWidth;
			drawIcon(c, copy_drawable, start, end);//Draw Copy Icon
			start = end;
			end = start + toolbarFractionWidth;
			drawIcon(c, cut_drawable, start, end);//Draw Cut Icon
			start = end;
			end = start + toolbarFractionWidth;
			drawIcon(c, paste_drawable, start, end);					

			break;

		}
		
		default: {
			doSuggestionDrawing(c);

		}
	}

	}

	private int mTotalWidth;
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		
   		super.onMeasure(widthMeasureSpec, heightMeasureSpec);	
   		
   		
		try {
			preferenceLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
	   		final int desiredWidth = 50;
	   		
	   		int width;
	   		int height;
	   		
	   		width = View.resolveSize(desiredWidth, widthMeasureSpec);
	   		boolean need_recalc = false;
	   		// Brings the paint back to the full preference size for the measurement. need_recalc
	   		// restores the 90% drawing size afterwards.
	   		if (font_size * getResources().getDisplayMetrics().density != mPaint.getTextSize()){
	   			mPaint.setTextSize(font_size * getResources().getDisplayMetrics().density);
	   			need_recalc = true;
	   		}
	   		
	   		
	   		Rect pad = new Rect();
	   		mSelectionHighlight.getPadding(pad);
	   		
			height = (int) (mPaint.getTextSize() + 2*X_GAP + pad.top + pad.bottom);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Percent preference per orientation. For example, 120 becomes a modifier of 1.2.
				key_modifier = (pref.getInt("key_height_p", 100) / 100.00);
			} else {
				key_modifier = (pref.getInt("key_height_l", 100) / 100.00);
			}
			setMeasuredDimension(width, Math.min(  (int) ((getResources().getDimensionPixelSize(R.dimen.default_candidateview_height) * key_modifier * getScalingFactor())) , height));
			line_y_location = height;
			if (need_recalc){
	   			mPaint.setTextSize((float) (font_size * getResources().getDisplayMetrics().density * 0.9));
	   		}
		} catch (Exception ex) {
			// If anything above throws, such as a null pref, it falls back to 50 by 50 resolved
			// against the specs.
			setMeasuredDimension(View.resolveSize(50, widthMeasureSpec), View.resolveSize(50, heightMeasureSpec));	
		}

				
	}

	/**
	 * Replaces a non-null list with the shared empty list and clears the touch point and
	 * selection.
	 */
	public void clear() {
		if (mSuggestions != null) {
			mSuggestions = CandidateView.EMPTY_LIST;
		}
		mTouchX = OUT_OF_BOUNDS;
		mSelectedIndex = -1;
	}

	private boolean mTypedWordValid;
	private int mColorNormal;
	private int mColorRecommended;
	private int mColorOther;
	private final int mVerticalPadding;
	/**
	 * Receives recognised speech through onText.
	 */
	private KeyboardView.OnKeyboardActionListener listener = null;
	/**
	 * Receives the word picked by a tap, by a drag to the top edge, or by takeSuggestionAt.
	 */
	private SuggestionsClickListener mService;
	/**
	 * Words in display order. Because they are copied from a HashSet, the order is that set's
	 * iteration order.
	 */
	private List<String> mSuggestions  = new ArrayList<String>();

	/**
	 * A connection back to the service to communicate with the text field
	 * @param listener
	 */
	public void setService(SuggestionsClickListener listener) {
		mService = listener;

	}

	
	public void setListener(KeyboardView.OnKeyboardActionListener listener) {
		this.listener = listener;
	}

	public KeyboardView.OnKeyboardActionListener getListener() {
		return listener;
	}
	@SuppressLint("WrongCall")
	public void setSuggestions(HashSet<String> suggestions,
			final boolean scrollToStart, final boolean typedWordValid) {
		
		if (service != null && ! service.isTerminated()) {

			service.execute(new Runnable() {
				
				public void run() {
					
					if (System.currentTimeMillis() - lastUpdateTime > UPDATE_INTERVAL && getMode() != CandidateMode.TOOLBAR_MENU ) {
						
						if (getMode() != CandidateMode.SUGGESTION) {
							setMode(CandidateMode.SUGGESTION);
							if (isAttachedToWindow()) {
								postInvalidate();
							}
						}
						
						// Stops the animation frame loop in case the microphone mode was just
						// left.
						handler.removeMessages(INVALIDATE_VIEW);
						
						if (menuDrawable != null)
							mContentWidth = menuDrawable.getIntrinsicWidth()+ mDrawablePadding;
												
						// Each accepted update starts the list from its left end, whatever
						// scrollToStart says.
						fakeScrollX = 0;
						
						if (!isDummyMode() && pref != null) {					
							font_size = pref.getInt("font_size", font_size);
							mPaint.setTextSize(font_size * getResources().getDisplayMetrics().density);
						}					
						
						try {
							
							
							// Compared as sets, so the same words in a new order keep the existing
							// list, and the widths stored at their current positions.
							if (mSuggestions != null && suggestions != null && isSame(suggestions, new HashSet<>(mSuggestions))) {
								for(int i=0;i<mSuggestions.size();i++){
									mContentWidth += (int) (mTextWidth[i] + getX_GAP());
								}
							} else if (mSuggestions != null && suggestions != null) {
								// Clears the touch point and selection before swapping in the new
								// list, so an old index cannot point into it.
								clear();									
								mSuggestions = new ArrayList<>(suggestions);
								for(int i=0;i<mSuggestions.size();i++){
									mTextWidth[i] = mPaint.measureText(mSuggestions.get(i));								
									mContentWidth += (int) (mTextWidth[i] + getX_GAP());
								}
								
								if (scrollToStart && isAttachedToWindow()) {
									postInvalidate();
								}
								
							} 
							
						} catch (Exception ex) {}
						
						// Recorded even when the input was null and neither branch ran.
						lastUpdateTime = System.currentTimeMillis();
						mTypedWordValid = typedWordValid;
						mTargetScrollX = 0;
						
					}
					
				}
			});
		}
	}	
	
	/**
	 * Utility method since equals() on sets doesn't perform a deep equality
	 * check.
	 * 
	 * @param one
	 * @param two
	 * @return true if they're both the same sets
	 */
	private boolean isSame(HashSet<String> one, HashSet<String> two) {
		if (one == null || two == null) {
			return false;
		}
		if (one.size() != two.size()) {
			return false;
		}
		for (String element : one) {
			if (!two.contains(element))
				return false;
		}
		return true;
	}	

	/**
	 * Entering TOOLBAR_MENU from another mode forgets the last selection slot and clears the
	 * selection flag, so both slots start with their select icons. Every mode change cancels a
	 * pending animation frame.
	 */
	void setMode(CandidateMode newMode) {
		if(mode != newMode && newMode == CandidateMode.TOOLBAR_MENU){
			lastToolBarIndex = NOT_MENU_INDEX;
			ClipboardHelper.setSelectionStarted(false);
		}
		mode = newMode;
		handler.removeMessages(INVALIDATE_VIEW);
	}
	
	public CandidateMode getMode(){
		return mode;
	}
	
	private void recycleVelocityTracker() {
	    if (tracker != null) {
	        tracker.recycle();
	        tracker = null;
	    }
	}	
	
	/**
	 * The tracker is obtained on the first event of a gesture and recycled on ACTION_UP.
	 */
	private void initVelocityTrackerIfNotExists() {
	    if (tracker == null) {
	        tracker = VelocityTracker.obtain();
	    }
	}	

	
	public void setLastUpdateCallTime(long l) {
		lastUpdateCallTime = l;
		
	}

	public long getLastUpdateCallTime() {
		return lastUpdateCallTime;
	}
	
	private void removeLongPressMessages() {
		handler.removeMessages(LONG_PRESS);
	}	


	/**
	 * Reloads typeface and font size on the pool. It applies the same default_font rule as the
	 * attribute constructor.
	 */
	public void loadFontSettings() {
		
		if (workerThread != null && ! workerThread.isTerminated()) {

			workerThread.execute(new Runnable() {
				
				public void run() {
					
					try {
						preferenceLock.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
					} catch (Exception e) {}
					
					if (pref != null && fontStore != null && pref.getBoolean("default_font", true)) {
						tf = fontStore.getTypefaceFromName(pref.getString("font", "default"));
					} else {
						tf = Typeface.createFromAsset(cn.getAssets(), "text.ttf");
					}
					mPaint.setTypeface(tf);
					font_size = pref.getInt("font_size", font_size);
					mPaint.setTextSize(font_size * getResources().getDisplayMetrics().density);
				}
			});
		}
	}
	
	@Override
	public void confirm(String word) {
		if(word != null && mSuggestions != null && manager != null) {
			mSuggestions.remove(word);
			manager.deleteWord(word.trim());
			if (isAttachedToWindow()) {
				invalidate();
			}
		}			
	}
	
	@Override
	public void deny(String denied) {
		
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		
		int action = me.getAction();
		int x = (int) me.getX();
		int y = (int) me.getY();
		// Updated on every event, so the next draw hit-tests the word under the finger.
		mTouchX = x;
		
		initVelocityTrackerIfNotExists();
		tracker.addMovement(me);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mScrolled = false;
			
			draw = true;

			long_press = false;
			sendLongPressMessage();
		
			setPressed(true);
			startXposition = (int)me.getX();
			previous_touch_x = startXposition;
			postInvalidateOnAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			
			
			// Movement beyond the slop makes the gesture a scroll and cancels the long press.
			if((Math.abs(me.getX() - startXposition)) > minimumDistance){
				mScrolled = true;			
				removeLongPressMessages();
			
			
				// Measured from startXposition, which advances only when a step is applied, so
				// refused steps accumulate. For example, with start 300 and x 260, deltaX is -40,
				// so fakeScrollX grows by 40 and the words move left with the finger.
				int deltaX = (int)(me.getX() - startXposition);
				if(Math.abs(deltaX) > minimumDistance){
					if(canScroll(-deltaX)){
						startXposition = x;
						fakeScrollX -= deltaX;
						setPressed(false);
						invalidate();
					}
				}
			}else{
				// Within the slop but more than 10 dp from the down point, the highlight is turned
				// off.
				if (Math.abs(previous_touch_x - x) > getContext().getResources().getDisplayMetrics().density * 10) {
					draw = false;				
				}

				// Dragging to or above the top edge picks the highlighted word at once. Setting
				// OUT_OF_BOUNDS stops further moves from picking it again.
				if (y <= 0) {
					// Fling up!?
					if (mService != null) {
						if (mSelectedIndex >= 0 && mSelectedIndex < mSuggestions.size()) {
							if (!long_press) {
								mService.pickSuggestionManually(mSuggestions.get(mSelectedIndex));
								mSelectedIndex = OUT_OF_BOUNDS;
							}						
						}
					}
				}
			}							

			break;
			
		case MotionEvent.ACTION_UP:
			draw = false;
			boolean flushed = false;
			if (!mScrolled) {
				if (mService != null) {
					if (mSelectedIndex >= 0 && mSelectedIndex < mSuggestions.size()) {
						if (!long_press) {
							mService.pickSuggestionManually(mSuggestions.get(mSelectedIndex));
						}						
					}
				}

			} else {
				// Velocity in pixels per second, capped at the maximum fling velocity.
				tracker.computeCurrentVelocity(1000, maximumVelocity);
	            int initialXVelocity = (int) tracker.getXVelocity();
	            if ((Math.abs(initialXVelocity) > minimumVelocity)) {
	                // The velocity is negated because the offset moves opposite to the finger. The
	                // fling is bounded to 0 through the scrollable distance.
	                mScroller.fling(fakeScrollX, 0, -initialXVelocity, 0, 0, getScrollableDistance(), 0, 0);
	                if (this.isAttachedToWindow()) {
	                	invalidate();
	                }
	                // Marks that a fling already invalidated, so the redraw at the end is skipped.
	                flushed = true;
	                
	            }
														
			}
			
			mSelectedIndex = OUT_OF_BOUNDS;
			removeLongPressMessages();
			mScrolled = false;
			recycleVelocityTracker();
			
			// A tap on the microphone column outside toolbar mode switches to the animation, sends
			// its first frame at once and then checks the microphone permission.
			if(mTouchX > (getWidth() - microphoneIconWidth ) &&  Math.abs(mTouchX - previous_touch_x) < minimumDistance && getMode() != CandidateMode.TOOLBAR_MENU){			
				setMode(CandidateMode.MICROPHONE);
				handler.sendMessage(handler.obtainMessage(INVALIDATE_VIEW));					
				setPressed(false);
				removeHighlight();
				checkPermission();					
				return true;

			} else if(mTouchX < (menuIconWidth ) &&  Math.abs(mTouchX - previous_touch_x) < minimumDistance){
					
				stopSpeechRecognition();
				if (getMode() == CandidateMode.MENU) {
					setMode(CandidateMode.SUGGESTION);
				}else{
					setMode(CandidateMode.MENU);	
				}
				handler.removeMessages(INVALIDATE_VIEW);
				if(this.candidateViewActionListener != null)
					this.candidateViewActionListener.mainMenuClicked();
				
			} else if(Math.abs(mTouchX - previous_touch_x) < minimumDistance && getMode() == CandidateMode.TOOLBAR_MENU){
				
				int menuItemIndex = getToolsMenuItemIndex(mTouchX);
				
				// Remembers which selection slot was tapped, so drawing can show deselect in that
				// slot.
				if (menuItemIndex == 0 || menuItemIndex == 1) {
					lastToolBarIndex = menuItemIndex;
				}
				
				switch (menuItemIndex) {
				
				case 0: {
					//Select Text
					if(this.candidateViewActionListener!=null){
						// Flips the selection flag before the listener acts.
						ClipboardHelper.setSelectionStarted(!ClipboardHelper.getSelectionStarted());
						this.candidateViewActionListener.startSelect();
					}
					break;
				}					
				case 1: {
					//Select All
					if(this.candidateViewActionListener!=null){
						ClipboardHelper.setSelectionStarted(!ClipboardHelper.getSelectionStarted());
						this.candidateViewActionListener.selectAll();
					}
					break;
				}
				case 2: {
					//Move Left
					if(this.candidateViewActionListener!=null){
						this.candidateViewActionListener.doLeft();
					}
					break;
				}
				case 3: {
					//Move Right
					if(this.candidateViewActionListener!=null){
						this.candidateViewActionListener.doRight();
					}
					break;
				}
				case 4: {
					//Move Up
					if(this.candidateViewActionListener!=null){
						this.candidateViewActionListener.doUp();
					}
					break;
				}
				case 5: {
					//Move Down
					if(this.candidateViewActionListener!=null){
						this.candidateViewActionListener.doDown();
					}
					break;
				}
				case 6: {
					//Copy
					if(this.candidateViewActionListener!=null){
						this.candidateViewActionListener.doCopy();
					}
					break;
				}
				case 7: {
					//Cut
					if(this.candidateViewActionListener!=null){
						this.candidateViewActionListener.doCut();
					}
					break;
				}								
				case 8: {
					//Paste
					if(this.candidateViewActionListener!=null){
						this.candidateViewActionListener.doPaste();
					}
					break;
				}					
				
				
				}					

				
			} else if(Math.abs(mTouchX - previous_touch_x) < minimumDistance && getMode() == CandidateMode.MENU){
				
				// Slot order matches the MENU drawing: 0 language, 1 emoji, 2 clipboard, 3
				// settings icon (showNumericKeyboard), 4 download, 5 tools, 6 more.
				int menuItemIndex = getMenuItemIndex(mTouchX);
				switch (menuItemIndex) {
				
				case 0: {
					//Language Menu
					if(this.candidateViewActionListener!=null)
						this.candidateViewActionListener.showLayoutChooser();								
					break;
				}					
				case 1: {
					if(this.candidateViewActionListener!=null)
						this.candidateViewActionListener.showEmoji();
					break;
				}
				case 2: {
					if(this.candidateViewActionListener!=null)
						this.candidateViewActionListener.showClipBoard();
					break;
				}
				case 3: {
					if(this.candidateViewActionListener!=null)
						this.candidateViewActionListener.showNumericKeyboard();
					break;
				}
				case 4: {
					if(this.candidateViewActionListener!=null)
						this.candidateViewActionListener.showDownloadThemeWindow();
					break;
				}
				case 5: {
					if(this.candidateViewActionListener!=null)
						this.candidateViewActionListener.showToolsMenu();
					break;
				}
				case 6: {
					if(this.candidateViewActionListener!=null)
						this.candidateViewActionListener.showMoreOptions();						
					break;
				}					
				}
			}
			
				setPressed(false);
			
			removeHighlight();
			if (!flushed && this.isAttachedToWindow()) {
				invalidate();	
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
			draw = false;
			setPressed(false);
			postInvalidateOnAnimation();

		}

		return true;
	}
	/**
	 * Without RECORD_AUDIO it opens the permission activity and polls every 200 ms until the grant
	 * arrives. NEW_TASK is needed to start an activity from a context that is not an Activity.
	 */
	private void checkPermission() {
			
			if (
					ContextCompat.checkSelfPermission(getContext(), 
							Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
										
				Intent i = new Intent(getContext(), SpeechRecognitionPermissionActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);    	
				
		    	handler.sendMessageDelayed(handler.obtainMessage(START_SPEECH_RECOGNITION_FOR_FIRST_TIME), 200);
				
				getContext().startActivity(i);
			} else {
				
				startSpeechRecognition(false);
			}
				
	}		
	

	
	/**
	 * Moves the touch point off the strip, so the next draw selects and highlights nothing.
	 */
	private void removeHighlight() {
		
		mTouchX = OUT_OF_BOUNDS;

	}
	
	@Override
	protected void onAttachedToWindow() {
		
		super.onAttachedToWindow();
		if (!themeReceiverRegistered) {
			if (Build.VERSION.SDK_INT >= 34) {
				cn.registerReceiver(change, new IntentFilter("theme_changed"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				cn.registerReceiver(change, new IntentFilter("theme_changed"));
			}
			themeReceiverRegistered = true;
		}
		
		
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
		
		stopSpeechRecognition();
		handler.removeMessages(INVALIDATE_VIEW);
		if (themeReceiverRegistered) {
			cn.unregisterReceiver(change);
			themeReceiverRegistered = false;
		}
		if (mBuffer != null && ! mBuffer.isRecycled()) {
			mBuffer.recycle();
			mBuffer = null;				
		}	
		if (hardwareBitmap != null && ! hardwareBitmap.isRecycled()) {
			hardwareBitmap.recycle();
			hardwareBitmap = null;				
		}
		
		while (candidateViewIconLock.getCount() > 0L) {
			candidateViewIconLock.countDown();
		}
		
		while (exitPoint.getCount() > 0L) {
			exitPoint.countDown();
		}

		while (preferenceLock.getCount() > 0L) {
			preferenceLock.countDown();
		}							
				
	}

	/**
	 * Language tags passed to the recognizer intents.
	 */
	private String bangla_lang_code="bn-BD";
	private String english_lang_code="en-US";

	/**
	 * Cancels a scheduled recognizer stop.
	 */
	public void removeSpeechRecognitionMessages() {
		handler.removeMessages(STOP_SPEECH_RECOGNITION);
		
	}
	
	/**
	 * Paints one animation frame into a new buffer: the menu icon, a row of random-height bars and
	 * the current label frame. Bars are 3 dp wide with 2 dp gaps from just after the menu column.
	 * For example, at density 2 they start at 48, 58, 68 and so on for a 44 px menu.
	 */
	private void createAnimationScene() {
		
		if(mBuffer == null || redraw){
			mBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444 );
			mCanvas = new Canvas(mBuffer);
		}
		if (mCanvas != null) {
			sinepaint.setColor(getMenuIconColor());
			sinepaint.setStyle(Paint.Style.FILL);
			sinepaint.setStrokeCap(Paint.Cap.ROUND);
			sinepath.reset();
			drawMenuIcon(mCanvas);
			int displace = (int) (getResources().getDisplayMetrics().density * 2);
			for(int i = menuIconWidth + displace,j= (int) (getResources().getDisplayMetrics().density * 3) ; i+ j < getWidth() ; i+= j + displace ){
				sinepath.moveTo(i, 0);							
				rand.nextFloat();
				// Before speech the bar tops fall between 80% and 90% of the height, giving short
				// bars. During speech they fall between 50% and 100%, giving bars up to half the
				// height.
				if(!listening)
					sinepath.addRect(i, (getHeight() * 8f / 10f) + (getHeight() / 10f - rand.nextFloat() * getHeight() / 10f)  , i + j, getHeight(), Path.Direction.CW);
				else
					sinepath.addRect(i, getHeight() / 2f - rand.nextFloat() * getHeight() / 2f + getHeight() / 2f, i + j, getHeight(), Path.Direction.CW);
			}
			
			sinepath.close();
			sinepaint.setAlpha(255);
			mCanvas.drawPath(sinepath, sinepaint);
			
			// Starts the label at half the view height. If the line height exceeds 40% of that,
			// the size becomes 0.4 times the line height. For example, height 120 gives size 60,
			// and a line height of 70 exceeds 24, so the size becomes 28.
			sinepaint.setTextSize(getHeight() / 2f);
			Paint.FontMetrics fontMetrics = sinepaint.getFontMetrics();
			float textHeight = fontMetrics.bottom - fontMetrics.top;
			
			if (textHeight > (getHeight() / 2f) * 0.4) {
			    float newTextSize = (float) (textHeight / (getHeight() / 2f) * ((getHeight() / 2f) * 0.4));
			    sinepaint.setTextSize(newTextSize);
			    fontMetrics = sinepaint.getFontMetrics();
			}
			
			sinepaint.setAlpha(125);
			
			if(!listening){
				// Centred using the width of the frame without dots, so the left edge stays put as
				// dots are added.
				float textWidth = sinepaint.measureText(speakNowStates[0]);
				float xPos = (getWidth() - textWidth) / 2;
				float yPos = (getHeight() / 2f) - ((fontMetrics.ascent + fontMetrics.descent) / 2);			
				mCanvas.drawText(speakNowStates[startIndex], xPos, yPos, sinepaint);			
			}
			else{
				float textWidth = sinepaint.measureText(listeningStates[0]);
				float xPos = (getWidth() - textWidth) / 2;
				// During speech the label sits around one third of the height instead of the
				// centre.
				float yPos = (getHeight() / 3f) - ((fontMetrics.ascent + fontMetrics.descent) / 2);							
				mCanvas.drawText(listeningStates[startIndex], xPos, yPos, sinepaint);			
			}
			// Advances to the next dot frame and wraps after the fifth.
			startIndex++;
			
			if(startIndex == speakNowStates.length){
				startIndex = 0;
			}
			
		}
		
	}
	
	/**
	 * True on API levels above 26.
	 */
	private boolean isHardwareBitmapIsSupported() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
			return true;
		} else {
			return false;
		}
	}	

	/**
	 * Builds a free-form request limited to the given language and stores it in
	 * speechRecognizerIntent. getBanglaLanguageIntent does the same for Bangla.
	 */
	public Intent getEnglishLanguageIntent() {
		
		speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);


		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, english_lang_code);
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, english_lang_code);
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
		
		return speechRecognizerIntent;	
	}

	public Intent getBanglaLanguageIntent() {
		
		speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);		
		
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, bangla_lang_code);
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, bangla_lang_code);
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
		return speechRecognizerIntent;			
	}

	/**
	 * Destroys any running recognizer, then creates a new one if recognition is available. It
	 * starts listening in the language chosen by banglaModeOn. The argument is not read.
	 */
	private void startSpeechRecognition(boolean isShadow) {
		stopSpeechRecognition();
		
		// Create the SpeechRecognizer
        if (SpeechRecognizer.isRecognitionAvailable(getContext())) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext()); 
        }

    	// Set the RecognitionListener
        if(speechRecognizer != null){
        	speechRecognizer.setRecognitionListener(this);
        	if (banglaModeOn) // Set the language to Bangla
            	speechRecognizer.startListening(getBanglaLanguageIntent());
            else // Set the language to english
            	speechRecognizer.startListening(getEnglishLanguageIntent());
        }
        
	}
    /**
     * Destroys the recognizer but keeps the reference. Exceptions from destroy are swallowed.
     */
    public void stopSpeechRecognition() {
    	try{
    		if (speechRecognizer != null)
    			speechRecognizer.destroy();
    	}catch(Exception exSpeech){
    	}
    }	
	 @Override
		public void onReadyForSpeech(Bundle params) {	
			listening = false;	
			
			removeSpeechRecognitionMessages();
			sendStopSpeechRecognitionMessage(2);
		}

		@Override
		public void onBeginningOfSpeech() {

			listening = true;		

			sendStopSpeechRecognitionMessage(1);	
			
		}

		@Override
		public void onRmsChanged(float rmsdB){
		}

		@Override
		public void onBufferReceived(byte[] buffer){}

		@Override
		public void onEndOfSpeech() {
		}

		/**
		 * In microphone mode, a change of language restarts recognition through the handler. In
		 * other modes the flag is only stored.
		 */
		public void setBanglaModeOn(boolean flag){
			
			if (getMode() == CandidateMode.MICROPHONE) {
				if (flag != banglaModeOn) {
					this.banglaModeOn = flag;
					handler.sendMessage(handler.obtainMessage(START_SPEECH_RECOGNITION));	
				}
			} else {
				this.banglaModeOn = flag;
			}
		}
		
		public boolean isBanglaModeOn(){
			return this.banglaModeOn;
		}

		@Override
		public void onResults(Bundle results) {
			

			List<String> resultStrings = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					
			if(resultStrings != null && resultStrings.size() > 0 && listener != null){
				
				VoiceInputWindow.setVoiceInputText(true);
				listener.onText(resultStrings.get(0) + " ");
				
			}
			
			startSpeechRecognition(false);	
			
		}

		@Override
		public void onPartialResults(Bundle partialResults) {}

		@Override
		public void onEvent(int eventType, Bundle params) {}

		/**
		 * Delay is the argument times 4 s. For example, 2 gives 8000 ms.
		 */
		public void sendStopSpeechRecognitionMessage(int mode) {
			
			handler.sendMessageDelayed(handler.obtainMessage(STOP_SPEECH_RECOGNITION), mode * 4000L);
		}		

		@Override
		public void onError(int error) {
			stopSpeechRecognition();			
			setMode(CandidateMode.MENU);
			if(isAttachedToWindow())
				invalidate();			
		}
		
		private int mTargetScrollX;
		
		/**
		 * Shrinks the paint in proportion until its line height is 90% of the view height. For
		 * example, height 100, size 90 and line height 105 give 90 / 105 × 90 ≈ 77. Before layout
		 * the height is 0, so any text gets size 0 here.
		 */
		private void modifyFontSizeToContainInsideBound(Paint paint) {
			float old_text_size = paint.getTextSize();
			f = paint.getFontMetrics();
			float actual_height = f.bottom - f.top;
			if (actual_height > getHeight() * 0.9) {
				// Calculate the new text size
				float newTextSize = (float) (old_text_size / actual_height * getHeight() * 0.9);
				// Resize the TextPaint with the new text size
				paint.setTextSize(newTextSize); 
			}			
			
		}
		
		public void setSuggestionManager(SuggestionsManager manager) {
			this.manager = manager;					
		}
		
		public int getFontSize() {
			return font_size;
		}
		
		public void setDummyMode(boolean f) {
			this.dummyMode  = f;
		}	

		public boolean isDummyMode() {
			return this.dummyMode;
		}		
		
		/**
		 * Posts the redraw to the main looper instead of invalidating directly.
		 */
		public void sendInvalidateMessage() {
			handler.sendMessage(handler.obtainMessage(INVALIDATE));
		}		
		
	    public int getMenuIconColor() {
			return menuIconColor;
		}

		/**
		 * Stores the colour, then queues seven tint tasks paired through menuColoringSemaphore and
		 * menuColoringLatch. The tasks read the field when they run, so the most recent colour
		 * wins.
		 */
		public void setMenuIconColor(int menuIconColor) {
			this.menuIconColor = menuIconColor;
			if (workerThread != null && ! workerThread.isShutdown()) {
				
				
				if (workerThread != null && ! workerThread.isTerminated()) {
					
					workerThread.execute(new Runnable() {
						
						public void run() {
							try {
								resetIfNecessary(menuColoringLatch);
								menuColoringSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								if (languageDrawable != null)
									Helper.applyColorFilter(languageDrawable, menuIconColor);
								
							} catch (Exception e) {}finally {
								menuColoringLatch.countDown();
								try {
									menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {}
								menuColoringSemaphore.release();
								
							}
							
						}
					});
				}
				if (workerThread != null && ! workerThread.isTerminated()) {
					
					workerThread.execute(new Runnable() {
						
						public void run() {
							try {
								resetIfNecessary(menuColoringLatch);
								menuColoringSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								if (emoticonDrawable != null)
									Helper.applyColorFilter(emoticonDrawable, menuIconColor);
								
							} catch (Exception e) {}finally {
								menuColoringLatch.countDown();
								try {
									menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {}
								menuColoringSemaphore.release();
								
							}
							
						}
					});
				}
				if (workerThread != null && ! workerThread.isTerminated()) {
					
					workerThread.execute(new Runnable() {
						
						public void run() {
							try {
								resetIfNecessary(menuColoringLatch);
								menuColoringSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								if (moreDrawable != null)
									Helper.applyColorFilter(moreDrawable, menuIconColor);
								
							} catch (Exception e) {}finally {
								menuColoringLatch.countDown();
								try {
									menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {}
								menuColoringSemaphore.release();
								
							}
							
						}
					});
				}	
				if (workerThread != null && ! workerThread.isTerminated()) {
					
					workerThread.execute(new Runnable() {
						
						public void run() {
							try {
								resetIfNecessary(menuColoringLatch);
								menuColoringSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								if (settingsDrawable != null)
									Helper.applyColorFilter(settingsDrawable, menuIconColor);
								
							} catch (Exception e) {}finally {
								menuColoringLatch.countDown();
								try {
									menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {}
								menuColoringSemaphore.release();
								
							}
							
						}
					});
				}		
				if (workerThread != null && ! workerThread.isTerminated()) {
					
					workerThread.execute(new Runnable() {
						
						public void run() {
							try {
								resetIfNecessary(menuColoringLatch);
								menuColoringSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								if (toolsDrawable != null)
									Helper.applyColorFilter(toolsDrawable, menuIconColor);
								
							} catch (Exception e) {}finally {
								menuColoringLatch.countDown();
								try {
									menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {}
								menuColoringSemaphore.release();
								
							}
							
						}
					});
				}	
				if (workerThread != null && ! workerThread.isTerminated()) {
					
					workerThread.execute(new Runnable() {
						
						public void run() {
							try {
								resetIfNecessary(menuColoringLatch);
								menuColoringSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								if (downloadDrawable != null)
									Helper.applyColorFilter(downloadDrawable, menuIconColor);
								
							} catch (Exception e) {}finally {
								menuColoringLatch.countDown();
								try {
									menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {}
								menuColoringSemaphore.release();
								
							}
							
						}
					});
				}	
				if (workerThread != null && ! workerThread.isTerminated()) {
					
					workerThread.execute(new Runnable() {
						
						public void run() {
							try {
								resetIfNecessary(menuColoringLatch);
								menuColoringSemaphore.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								if (clipboardDrawable != null)
									Helper.applyColorFilter(clipboardDrawable, menuIconColor);
								
							} catch (Exception e) {}finally {
								menuColoringLatch.countDown();
								try {
									menuColoringLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
								} catch (InterruptedException e) {}
								menuColoringSemaphore.release();
								
							}
							
						}
					});
				}
			}		
			
		}

		/**
		 * Queues ten tint tasks, one per tool icon, paired through toolsIconLockEntry and
		 * toolsIconLockLatch. Each task uses the colour passed to this call.
		 */
		public void setToolsMenuIconColor(int color) {
			try {
				if (workerThread != null && ! workerThread.isTerminated()) {

					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (copy_drawable != null)
										Helper.applyColorFilter(copy_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (deselect_drawable != null)
										Helper.applyColorFilter(deselect_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (cut_drawable != null)
										Helper.applyColorFilter(cut_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (paste_drawable != null)
										Helper.applyColorFilter(paste_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (partial_select_drawable != null)
										Helper.applyColorFilter(partial_select_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (left_arrow_drawable != null)
										Helper.applyColorFilter(left_arrow_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (right_arrow_drawable != null)
										Helper.applyColorFilter(right_arrow_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (action_up_drawable != null)
										Helper.applyColorFilter(action_up_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (action_down_drawable != null)
										Helper.applyColorFilter(action_down_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
					if (workerThread != null && ! workerThread.isTerminated()) {
						workerThread.execute(new Runnable() {
							
							public void run() {
								try {
									resetIfNecessary(toolsIconLockLatch);
									toolsIconLockEntry.tryAcquire(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
									if (select_all_drawable != null)
										Helper.applyColorFilter(select_all_drawable, color);
								} catch (Exception ex) {
								} finally {
									try {
										toolsIconLockLatch.countDown();
										toolsIconLockLatch.await(AWAIT_TIMEOUT, TimeUnit.MILLISECONDS);
										toolsIconLockEntry.release();
									} catch (Exception e) {}
								}
							}
						});
					}
				}
			} catch (Exception e) {}
		}
		
		/**
		 * Holds 0 or 1 when a selection slot was the last one tapped, and NOT_MENU_INDEX after the
		 * toolbar opens.
		 */
		int lastToolBarIndex = NOT_MENU_INDEX;
		/**
		 * Accumulates phaseShift on each wave drawn, so successive drawings move the sine wave.
		 */
		private float phase;
		private long lastUpdateCallTime;
		private long lastSineWaveDrawingTime;
		/**
		 * Index of the label frame that createAnimationScene draws next.
		 */
		private int startIndex=0;
		
		private Drawable copy_drawable = null;
		private Drawable cut_drawable = null;
		private Drawable paste_drawable = null;
		private Drawable partial_select_drawable = null;
		private Drawable left_arrow_drawable = null;
		private Drawable right_arrow_drawable = null;
		private Drawable action_up_drawable = null;
		private Drawable deselect_drawable = null;
		private Drawable action_down_drawable = null;
		private Drawable select_all_drawable = null;
		
		/**
		 * Loads each of the seven menu icons in its own task, so they load in parallel. Each task
		 * counts menuIconLock in finally, so a failed load still releases waiters.
		 */
		private void loadMenuIcons() {
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							emoticonDrawable = Helper.getDrawable(getContext(), R.drawable.emoji_icon);
						} catch (Exception ex) {
						} finally {
							menuIconLock.countDown();
						}
						
					}
				});
			}	
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							languageDrawable = Helper.getDrawable(getContext(), R.drawable.language_icon);
						} catch (Exception ex) {
						} finally {
							menuIconLock.countDown();
						}
						
					}
				});
			}
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							clipboardDrawable = Helper.getDrawable(getContext(), R.drawable.clipboard_icon);
						} catch (Exception ex) {
						} finally {
							menuIconLock.countDown();
						}
						
					}
				});
			}
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							settingsDrawable = Helper.getDrawable(getContext(), R.drawable.ic_action_ic_settings);
						} catch (Exception ex) {
						} finally {
							menuIconLock.countDown();
						}
						
					}
				});
			}
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							toolsDrawable = Helper.getDrawable(getContext(), R.drawable.ic_action_ic_handyman);
						} catch (Exception ex) {
						} finally {
							menuIconLock.countDown();
						}
						
					}
				});
			}
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							moreDrawable = Helper.getDrawable(getContext(), R.drawable.more_icon);
						} catch (Exception ex) {
						} finally {
							menuIconLock.countDown();
						}
						
					}
				});
			}	
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							downloadDrawable = Helper.getDrawable(getContext(), R.drawable.ic_download);
						} catch (Exception ex) {
						} finally {
							menuIconLock.countDown();
						}
						
					}
				});
			}		
		}
		
		/**
		 * Loads the ten toolbar icons, one task each, to match the count of ten in
		 * toolsIconLockLatch.
		 */
		private void loadToolsMenuIcon() {
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							copy_drawable = Helper.getDrawable(getContext(), R.drawable.ic_action_copy);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							deselect_drawable = Helper.getDrawable(getContext(), R.drawable.ic_action_deselect);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							cut_drawable = Helper.getDrawable(getContext(), R.drawable.ic_action_cut);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							paste_drawable = Helper.getDrawable(getContext(), R.drawable.clipboard_icon);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	
			
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							partial_select_drawable = Helper.getDrawable(getContext(), R.drawable.ic_action_partial_select);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	
			
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							left_arrow_drawable = Helper.getDrawable(getContext(), 2131230979);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	

			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							right_arrow_drawable = Helper.getDrawable(getContext(), R.drawable.ic_action_forward);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							action_up_drawable = Helper.getDrawable(getContext(), R.drawable.ic_action_arrow_up);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}	
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							action_down_drawable = Helper.getDrawable(getContext(), R.drawable.ic_action_arrow_down);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}		
			if (workerThread != null && ! workerThread.isTerminated()) {

				workerThread.execute(new Runnable() {
					
					public void run() {
						
						
						try {
							select_all_drawable = Helper.getDrawable(getContext(), R.drawable.select_all_icon);
						} catch (Exception ex) {
						} finally {
							toolsIconLockLatch.countDown();
						}
						
					}
				});
			}
		}	

 	   /**
 	    * Between the icon columns in MENU mode, returns the slot under the touch. For example,
 	    * touch 400, menu 44 and slot 138 give 356 / 138 = 2, the clipboard slot. Index 7, the
 	    * leftover strip on the right, matches no menu case.
 	    */
 	   private int getMenuItemIndex(int touchX) {
	    	int index = NOT_MENU_INDEX;
	    	if(touchX > menuIconWidth && touchX < getWidth() - microphoneIconWidth && getMode() == CandidateMode.MENU){
	    		
		    	index = (touchX - menuIconWidth) / fractionWidth;
		    	
		    	if(index > 7){
		    		index = NOT_MENU_INDEX;
		    	}
	    	}

	    	return index;
	    }	
 	   
 	   /**
 	    * Returns the toolbar slot, with no microphone column to exclude. For example, touch 500,
 	    * menu 44 and slot 114 give 4, the up action. Index 9 matches no toolbar case.
 	    */
 	   private int getToolsMenuItemIndex(int touchX) {
	    	int index = NOT_MENU_INDEX;

	    	if(touchX > menuIconWidth  && getMode() == CandidateMode.TOOLBAR_MENU){
	    		
		    	index = (touchX - menuIconWidth) / toolbarFractionWidth;
		    	
		    	if(index > 9){
		    		index = NOT_MENU_INDEX;
		    	}
	    	}

	    	return index;
	    }	    
      
       private float primaryLineWidth = 0;
       private float secondaryLineWidth = 0;

       /**
        * Restores the wave parameters to their defaults before each wave drawing.
        */
       private void setUp() {
           frequency = defaultFrequency;
           amplitude = defaultAmplitude;
           idleAmplitude = defaultIdleAmplitude;
           numberOfWaves = defaultNumberOfWaves;
           phaseShift = defaultPhaseShift;
           density = defaultDensity;
           primaryLineWidth = defaultPrimaryLineWidth;
           secondaryLineWidth = defaultSecondaryLineWidth;

          
       }
 
       /**
        * Draws two waves scaled by a parabola that is 1 at the centre and 0 at the edges. Progress
        * 1 and 0.5 give amplitudes of 0.5 and -0.25 times the random amplitude, and alphas of 255
        * and about 170. The random amplitude is redrawn at most every 100 ms and is at least 0.01.
        */
       private void drawSineWave(Canvas canvas) {
           // We draw multiple sinus waves, with equal phases but altered
           // amplitudes, multiplied by a parable function.
           this.setUp();
           numberOfWaves = 2;
           for (int i = 0; i < numberOfWaves; i++) {

               float strokeLinewidth = secondaryLineWidth;
               float halfHeight = getHeight() / 3f;
               float width = getWidth();

               // Accumulate phase to simulate frequency
               this.phase += phaseShift;

               if (System.currentTimeMillis() - lastSineWaveDrawingTime > 100){
            	   amplitude = Math.max(this.idleAmplitude, rand.nextFloat());
            	   lastSineWaveDrawingTime = System.currentTimeMillis();
               }

               sinepath.reset();

               sinepaint.setStrokeWidth(strokeLinewidth);

               float mid = width / 2.0f;

               // twice the stroke width is kept free at the edges
               float maxAmplitude = halfHeight - strokeLinewidth * 2;

               // Progress is determined by the current wave idx and alters
               // the wave's amplitude.
               float progress = 1.0f - (float) i / numberOfWaves;
               float normedAmplitude = (1.5f * progress - 2f / numberOfWaves) * amplitude;

               float alpha = (float) Math.min(1.0, progress / 3f * 2f + 0.33333334f);
               sinepaint.setAlpha((int) (alpha * 255f));

               for (float x = 0; x < density + width; x += density) {

                   // We use a parable to scale the sinus wave, that has
                   // its peak in the middle of the view.
                   float normedXScaling = (float) (-Math.pow(1 / mid * (x - mid), 2) + 1);

                   float y = (float) (normedXScaling * maxAmplitude * normedAmplitude * Math
                           .sin(x / width * 2 * Math.PI * frequency + phase) + (getHeight() / 2));

                   if (x == 0) {
                       sinepath.moveTo(x, y);
                   } else {
                       sinepath.lineTo(x, y);
                   }
               }

               canvas.drawPath(sinepath, sinepaint);
           }
       }

		/**
		 * Sets the normal, recommended and other colours all to one value.
		 */
		public void setTextColor(int color) {		
			
			mColorNormal = color;
			mColorRecommended = mColorNormal;
			mColorOther = mColorNormal;

		}

	/**
	 * Callbacks for the main-menu slots, the toolbar slots and the menu-icon tap. onTouchEvent
	 * calls them by slot index.
	 */
	public interface CandidateViewActionListener {
		public void showMoreOptions();
		public void showDownloadThemeWindow();
		public void showEmoji();
		public void showClipBoard();
		public void showToolsMenu();
		public void showLayoutChooser();
		public void selectAll();
		public void startSelect();
		public void doLeft();
		public void doRight();
		public void doUp();
		public void doDown();
		public void doCopy();
		public void doCut();
		public void doPaste();
		public void mainMenuClicked();
		public void showNumericKeyboard();
	}

}
