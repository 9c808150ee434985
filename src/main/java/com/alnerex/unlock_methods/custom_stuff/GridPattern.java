/*
 * A pattern-lock view over a grid of nine dot cells. A touch that passes within dotSize of a dot's
 * position appends that dot's index to a digit string. Line segments, kept per dot index, are
 * drawn between visited dots and out to the finger. Most state is static, so it is shared by every
 * instance and lasts until release; dots, the grid and the handler must be set before measuring
 * and touch handling do their work. On lift or cancel the string is judged: in confirm mode two
 * equal entries are encrypted and passed to the listener, otherwise the entry is compared with
 * storedPattern and misses are counted. Each judgement ends by posting a PatternResetRunnable 250
 * ms later.
 */
package com.alnerex.unlock_methods.custom_stuff;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import com.alnerex.a_lock.R;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.AppUtils;
import unnamed.PatternMessageCallback;
import unnamed.PatternResetRunnable;
import unnamed.PatternStarter;
import unnamed.PatternState;
import unnamed.RsaUtils;

public class GridPattern extends View implements View.OnTouchListener
{
    /**
     * Receives the saved, matched and too-many-errors outcomes; it must be set before a finished
     * attempt reaches those branches.
     */
    private static PatternListener listener;
    /**
     * Dot positions in view pixels, indexed like the grid's children; a dot's index is the digit
     * appended to the pattern.
     */
    private static ArrayList<Dot> dots = new ArrayList<>();
    /**
     * Passed to Vibrator.vibrate, so each newly entered dot gives a 15 ms buzz.
     */
    private static final long TIME_OUT = 15L;
    // Segments drawn from each dot index: slot 0 and slot 1 hold the lines of that dot
    private static SparseArray<SparseArray<ArrayList<Segment>>> lines = new SparseArray<>();
    /**
     * storedPattern is the entry to match in check mode; confirmPattern holds the first entry in
     * confirm mode while the second is awaited; both are compared as plain digit strings.
     */
    public static String storedPattern = "", confirmPattern = "";
    /**
     * Misses in check mode; onTooManyErrors fires only when this reaches exactly 3, and
     * setErrorCount is how the count is changed from outside.
     */
    private static int errorCount = 0;
    /**
     * True selects setting a new pattern by entering it twice; false selects checking against
     * storedPattern.
     */
    private static boolean confirming;
    private static GridLayout gridLayout;
    private static View hintView;
    /**
     * Posted on every measure while dots and the handler are set; release removes pending posts of
     * it.
     */
    private static Runnable layoutRunnable;
    private static Vibrator vibrator;
    /**
     * Set by the attribute constructor and again on every draw, so it names the view last drawn.
     */
    private static GridPattern instance;
    private static Handler currentHandler;
    /**
     * Indices into dots of the dot being left and the dot last entered; -1 means none yet.
     */
    private int previousIndex = -1, currentIndex = -1;
    private Paint linePaint;
    /**
     * dotSize is the hit half-width around each dot; lastX and lastY are the anchor of the current
     * dot, where new segments start.
     */
    private double dotSize, lastX, lastY;
    /**
     * Digits of the visited dot indices in order; for example, dots 0, 1, 2 and 5 give "0125".
     */
    private String pattern = "";
    /**
     * Once set, selectDot and extendLine ignore touches until reset clears it.
     */
    private boolean error = false;

    /**
     * Each of these setters returns its argument, so a call can be used inline.
     */
    public static int setErrorCount(int count) {
        errorCount = count;
        return count;
    }

    public static Handler setHandler(Handler handler) {
        currentHandler = handler;
        return handler;
    }

    public static Vibrator setVibrator(Vibrator newVibrator) {
        vibrator = newVibrator;
        return newVibrator;
    }

    public static View setHintView(View view) {
        hintView = view;
        return view;
    }

    public static GridLayout setGridLayout(GridLayout grid) {
        gridLayout = grid;
        return grid;
    }

    public static PatternListener setListener(PatternListener lis) {
        listener = lis;
        return lis;
    }

    public static Runnable setLayoutRunnable(Runnable run) {
        layoutRunnable = run;
        return run;
    }

    public static ArrayList setDots(ArrayList pattern) {
        dots = pattern;
        return pattern;
    }

    public static void resetView(GridPattern view) {
        view.reset();
    }

    public static boolean setConfirming(boolean confirm) {
        confirming = confirm;
        return confirm;
    }

    public static Handler currentHandler() {
        return currentHandler;
    }

    public static GridPattern setInstance(GridPattern ins) {
        instance = ins;
        return ins;
    }

    public static GridPattern getInstance() {
        return instance;
    }

    public static ArrayList getDots() {
        return dots;
    }

    public static GridLayout getGridLayout() {
        return gridLayout;
    }

    public GridPattern(Context context){
        super(context);
    }

    public GridPattern(Context context, AttributeSet attrs){
        super(context, attrs);

        // Only this constructor sets dotSize and linePaint and registers the instance; views built
        // with the other constructors have neither.
        this.dotSize = getResources().getDimensionPixelSize(R.dimen.size_pattern_buttons);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(getResources().getDimension(R.dimen.height_pattern_line));
        this.linePaint.setColor(getResources().getColor(R.color.selected));
        setInstance(this);
        initHandler();
    }

    public GridPattern(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridPattern(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Until dots and the handler exist, measuring falls through without posting
        // layoutRunnable.
        if (dots == null || currentHandler == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Posted rather than run, so the layout work happens from the handler's queue and not
        // inside this measure pass.
        currentHandler.post(layoutRunnable);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas){
        // The touch listener is registered here, so a view responds to touches only after its
        // first draw.
        setInstance(this);
        setOnTouchListener(this);
        if (lines == null) {
            super.onDraw(canvas);
            return;
        }
        // Only keys 0 to 8 are drawn, one per cell; lines kept under key -1 are never drawn, and
        // null slots are skipped by drawLines.
        for (int i = 0; i < 9; i++) {
            SparseArray<ArrayList<Segment>> line = lines.get(i);
            if (line != null) {
                drawLines(line.get(0), canvas);
                drawLines(line.get(1), canvas);
            }
        }
        if (lines.size() == 0) {
            canvas.drawColor(0);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        // Every event is consumed, even on failure, so the gesture keeps arriving. Other exceptions
        // are only logged.
        try {
            handleTouch(event);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Draws each segment with the shared paint, which turns red after showError; a null list draws
     * nothing.
     */
    private void drawLines(ArrayList<Segment> segments, Canvas canvas) {
        for (int i = 0; segments != null && i < segments.size(); i++) {
            Segment segment = segments.get(i);
            canvas.drawLine((float) segment.startX, (float) segment.startY, (float) segment.endX, (float) segment.endY, linePaint);
        }
    }

    private void handleTouch(MotionEvent event) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,  BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // UP, CANCEL, OUTSIDE and HOVER_EXIT each end the attempt.
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            // selectDot runs first, so lastX, lastY and currentIndex already point at a newly
            // entered dot when extendLine draws from it.
            selectDot(event);
            extendLine(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            onPatternComplete();
        }
    }

    /**
     * Hit-tests the touch against each dot, using a square of half-width dotSize around the dot's
     * position, and acts on the first hit only. Entering a dot other than currentIndex moves that
     * index to previousIndex, lights the cell and buzzes; staying inside the same dot only moves
     * the anchor. The digit is appended directly when the previous index has no line or its last
     * slot is empty; otherwise finishSegment closes the line from the previous dot.
     */
    private void selectDot(MotionEvent event) {
        int i;
        if (!error) {
            for (i = 0; i < dots.size(); i++) {
                Dot dot = dots.get(i);
                // Example: a dot at (100, 100) with dotSize 60 takes touches from 40 to 160 on
                // both axes, and its anchor becomes (130, 130).
                if (event.getX() >= dot.x - dotSize && event.getX() <= dot.x + dotSize && event.getY() >= dot.y - dotSize && event.getY() <= dot.y + dotSize) {
                    lastX = dot.x + (dotSize / 2.0);
                    lastY = dot.y + (dotSize / 2.0);
                    previousIndex = currentIndex;
                    currentIndex = i;
                    if (previousIndex != currentIndex) {
                        gridLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_pattern_selected);
                        if (vibrator != null) {
                            vibrator.vibrate(TIME_OUT);
                        }
                        // If the touch began on a dot, key -1 has no line and the first digit is
                        // appended below; if it began off any dot, extendLine has already stored a
                        // line under -1, so finishSegment appends it.
                        SparseArray<ArrayList<Segment>> line = lines.get(previousIndex);
                        if (line != null && line.size() > 0) {
                            ArrayList<Segment> segments = line.get(line.size() - 1);
                            if (segments == null || segments.size() <= 0) {
                                this.pattern = this.pattern + String.valueOf(currentIndex);
                                return;
                            } else {
                                finishSegment(line, segments);
                                return;
                            }
                        } else {
                            this.pattern = this.pattern + String.valueOf(currentIndex);
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Replaces the single segment in the current dot's slot with one running from the anchor to
     * the finger, so the line follows the touch. Before any dot is entered, currentIndex is -1 and
     * the line is stored under that key.
     */
    private void extendLine(MotionEvent event) {
        if (!error) {
            ArrayList<Segment> segments;
            SparseArray<ArrayList<Segment>> line = lines.get(currentIndex);
            if (line == null || line.size() == 0 || (segments = line.get(line.size() - 1)) == null) {
                segments = new ArrayList<>();
                line = new SparseArray<>();
            }
            // Two slots mean this dot was already left once (finishSegment added slot 1), so
            // entering it again is an error.
            if (line.size() == 2) {
                showError();
                return;
            }
            // The list is reused in place; clearing it keeps one live segment per slot rather than
            // one per move event.
            segments.clear();
            double touchX = event.getX();
            double touchY = event.getY();
            segments.add(new Segment(lastX, lastY, touchX, touchY));
            // Sizes 0 and 1 both give key 0 here, because a line with two slots was turned away
            // above.
            line.put(line.size() == 0 ? 0 : line.size() - 1, segments);
            lines.put(currentIndex, line);
            invalidate();
        }
    }

    /**
     * Turns the previous dot's moving segment into a fixed one from its original start to the new
     * anchor. If that line has one slot, the new digit is appended and an empty slot 1 marks the
     * previous dot as left; a line that already had two slots is also stored under the new dot and
     * flagged as an error. The line is then written back under previousIndex.
     */
    private void finishSegment(SparseArray<ArrayList<Segment>> line, ArrayList<Segment> segments) {
        Segment first = segments.get(0);
        segments.clear();
        segments.add(new Segment(first.startX, first.startY, lastX, lastY));
        line.put(line.size() - 1, segments);
        if (line.size() == 1) {
            this.pattern = this.pattern + String.valueOf(currentIndex);
            line.put(1, new ArrayList<>());
        } else {
            lines.put(currentIndex, line);
            showError();
        }
        lines.put(previousIndex, line);
        invalidate();
    }

    private void onPatternComplete() throws InvalidKeyException, NoSuchAlgorithmException,  InvalidKeySpecException,  BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // After an error, an entry of 4 or more digits is not judged, but a shorter one, including
        // a lift with no dot touched, still gets the at-least-4 hint.
        if (!error && pattern.length() >= 4) {
            if (confirming) {
                // The first entry in confirm mode is only held; the second must equal it.
                if (confirmPattern.length() == 0) {
                    confirmPattern = pattern;
                    AppUtils.showToastView(hintView, R.string.hint_re_enter_pattern);
                } else if (confirmPattern.equals(pattern)) {
                    try {
                        // The listener gets what RsaUtils.encrypt returns for the digit string,
                        // not the digits themselves.
                        listener.onPatternSaved(RsaUtils.encrypt(this.getContext(), pattern));
                    } catch (GeneralSecurityException e) {
                        // Not saved: both entries start over, as after a mismatch.
                        showError();
                        confirmPattern = "";
                        AppUtils.showToastView(hintView, R.string.hint_error_enter_pattern);
                    }
                } else {
                    showError();
                    confirmPattern = "";
                    AppUtils.showToastView(hintView, R.string.hint_error_enter_pattern);
                }
            } else if (storedPattern.equals(pattern)) {
                listener.onPatternMatched();
            } else {
                errorCount++;
                showError();
                AppUtils.showToastView(hintView, R.string.hint_error_enter_pattern);
                // Only the third miss fires this; a fourth or later miss does not fire it again.
                if (errorCount == 3) {
                    listener.onTooManyErrors();
                }
            }
        } else if (pattern.length() < 4) {
            showError();
            AppUtils.showToastView(hintView, R.string.hint_at_least_4_dots);
        }
        // initHandler does nothing when a handler exists; it makes sure the delayed post below has
        // one.
        initHandler();
        // toMillis on a millisecond value leaves 250 as it is, so the runnable is due 250 ms after
        // the attempt ends.
        currentHandler.postDelayed(new PatternResetRunnable(this), TimeUnit.MILLISECONDS.toMillis(250L));
    }

    /**
     * Restores the idle look: when gridLayout is set, every cell gets the normal background,
     * because setColorDots skips its lines check for that drawable. The static errorCount and
     * confirmPattern are left as they are.
     */
    private void reset() {
        pattern = "";
        currentIndex = -1;
        previousIndex = -1;
        error = false;
        linePaint.setColor(getResources().getColor(R.color.selected));
        if (lines != null) {
            lines.clear();
        }
        setColorDots(R.drawable.dot_pattern);
        invalidate();
    }

    /**
     * Sets the flag that freezes selection, turns the lines red and marks the visited cells, so it
     * must run while lines still holds their entries.
     */
    private void showError() {
        error = true;
        linePaint.setColor(getContext().getResources().getColor(android.R.color.holo_red_dark));
        setColorDots(R.drawable.dot_pattern_error);
        invalidate();
    }

    private void setColorDots(int dot) {
        if (gridLayout != null) {
            for (int i = 0; i < 9; i++) {
                // The error drawable goes only to cells with an entry in lines, which are the
                // cells the finger has entered; the normal drawable goes to every cell.
                if ((lines != null && lines.get(i) != null) || dot == R.drawable.dot_pattern) {
                    gridLayout.getChildAt(i).setBackgroundResource(dot);
                }
            }
        }
    }

    /**
     * Handler(Callback) binds to the calling thread's Looper, so the first call must come from a
     * thread that has one.
     */
    private static void initHandler() {
        if (currentHandler == null) {
            currentHandler = new Handler(new PatternMessageCallback());
        }
    }

    /**
     * Does nothing without a state and its view; otherwise it restores lines after a release and
     * posts a PatternStarter built from the arguments onto the handler's queue.
     */
    public static void display(PatternState patternState, Drawable background, boolean confirm, String storedPattern, PatternListener listener) {
        if (patternState != null && patternState.getView() != null) {
            if (lines == null) {
                lines = new SparseArray<>();
            }
            initHandler();
            currentHandler.post(new PatternStarter(patternState, listener, confirm, storedPattern, background));
        }
    }

    /**
     * Drops every static reference. display restores lines, but dots, the grid, the layout runnable
     * and the vibrator must be set again before measuring or vibrating does anything.
     */
    public static void release() {
        // Pending layout posts are removed while layoutRunnable can still be named, before it is
        // nulled below.
        if (currentHandler != null) {
            currentHandler.removeCallbacks(layoutRunnable);
        }
        hintView = null;
        listener = null;
        confirmPattern = null;
        storedPattern = null;
        dots = null;
        lines = null;
        layoutRunnable = null;
        vibrator = null;
        gridLayout = null;
        if (currentHandler != null) {
            // The handler itself is kept; message 123 goes to whatever callback it was created
            // with.
            currentHandler.sendEmptyMessage(123);
        }
    }

    /**
     * Outcomes of a finished attempt, called from onPatternComplete on the thread that delivers
     * touches.
     */
    public interface PatternListener {
        void onPatternMatched();

        /**
         * str is the result of RsaUtils.encrypt on the confirmed digits.
         */
        void onPatternSaved(String str);

        void onTooManyErrors();
    }

    /**
     * One straight line in view pixels; the doubles are cast to float when drawn.
     */
    public static class Segment {
        double endX;
        double endY;
        double startX;
        double startY;

        public Segment(double sX, double sY, double eX, double eY) {
            startX = sX;
            startY = sY;
            endX = eX;
            endY = eY;
        }
    }

    /**
     * Position that selectDot hit-tests; the line anchor sits half a dotSize from it on each axis.
     */
    public static class Dot {
        public double x;
        public double y;

        public Dot(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
