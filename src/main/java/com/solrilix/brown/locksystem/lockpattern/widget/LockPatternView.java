/*
 * Draws a 3x3 grid of dots and turns a touch gesture into an ordered list of Cell singletons.
 * onTouchEvent starts a fresh pattern on down and extends it through addCellAt on each move. On up
 * it reports a copy through onPatternDetected, or onPatternCleared when no dot was joined or the
 * gesture was cancelled. addCellAt maps the point to a grid square, accepts it only near the
 * square's centre and joins a skipped middle dot first; addCell vibrates and notifies. onDraw
 * reads the same list and the last touch point to draw the path and the dots.
 */
package com.solrilix.brown.locksystem.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThemeManager;

/**
 * A 3x3 grid of dots that a finger joins into a pattern. Dots join in the order they are touched,
 * and a dot that a straight move jumps over joins before the one it reaches.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid. There is one instance per dot, so cells compare by identity.
     */
    public static class Cell {
        /**
         * Filled once in the static block and indexed by id = row * 3 + column, so Cell.of never
         * allocates and one position is always the same object.
         */
        private static final Cell[] CELLS = new Cell[9];

        static {
            for (int id = 0; id < 9; id++) {
                CELLS[id] = new Cell(id / 3, id % 3);
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be in 0..2, because the index is computed without a check; for
         * example Cell.of(1, 2) reads CELLS[5].
         */
        public static Cell of(int row, int column) {
            return CELLS[row * 3 + column];
        }

        /**
         * The cell whose id, row * 3 + column, is given.
         */
        public static Cell of(int id) {
            return CELLS[id];
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from a down event until its up or cancel. Moves outside that window join nothing, and
     * onDraw stops extending the line to the finger.
     */
    private boolean drawing;
    /**
     * The last touch point, kept so onDraw can draw the segment from the last joined dot to the
     * finger.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * In stealth mode neither the path nor the joined dots are drawn.
     */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /**
     * When enabled, each joined dot gives a short vibration.
     */
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Empties the pattern without telling the listener.
     */
    public void clearPattern() {
        pattern.clear();
        drawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture throws away the previous pattern, even one the listener never
                // cleared.
                clearPattern();
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCellAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    // A cancel never reports a pattern, however long. An up with no joined dot
                    // reports onPatternCleared instead of an empty detection.
                    if (pattern.isEmpty() || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        clearPattern();
                        if (listener != null) {
                            listener.onPatternCleared();
                        }
                    } else if (listener != null) {
                        // A copy, so the listener can keep it after clearPattern empties the
                        // view's own list.
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Joins the dot under the point, if the point lies within its touch radius and the dot isn't
     * joined yet.
     */
    private void addCellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int row = (int) (y / cellHeight);
        int column = (int) (x / cellWidth);
        // Negative coordinates are rejected here because the int cast truncates toward zero, so y
        // = -10 would otherwise give row 0. For example, on a 300x300 view each cell is 100 wide,
        // and the point (250, 40) gives column 2, row 0.
        if (x < 0 || y < 0 || row > 2 || column > 2) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        // The hit zone is a circle around the centre with a radius of 40% of the smaller cell
        // side, so a diagonal move that clips a square's corner doesn't join it. With 100x100
        // cells the radius is 40. (250, 40) is dx 0, dy -10, so it is inside. (290, 90) is dx 40,
        // dy 40, so it is outside.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        Cell cell = Cell.of(row, column);
        if (dx * dx + dy * dy > radius * radius || pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowStep = row - last.row;
            int columnStep = column - last.column;
            // Only an even step in both directions has a dot exactly halfway. From (0,0) to (2,2)
            // the steps are 2 and 2, so (1,1) joins first. From (0,0) to (2,1) the column step is
            // odd, so nothing is inserted. A step of 0 counts as even, so (0,0) to (0,2) inserts
            // (0,1). Java's % keeps the sign and -2 % 2 is 0, so upward and leftward moves work
            // the same way.
            if (rowStep % 2 == 0 && columnStep % 2 == 0) {
                Cell between = Cell.of(last.row + rowStep / 2, last.column + columnStep / 2);
                if (!pattern.contains(between)) {
                    addCell(between);
                }
            }
        }
        addCell(cell);
    }

    private void addCell(Cell cell) {
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // Vibrates for 20 milliseconds for each joined dot, including a middle dot that
            // addCellAt inserts.
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(20);
        }
        if (listener != null) {
            // Each call receives a new copy of the whole pattern so far, not just the added cell.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float dotRadius = Math.min(cellWidth, cellHeight) * 0.12f;
        int joinedColor = ThemeManager.getAccentColor();
        // Stealth mode skips the whole path, including the segment to the finger.
        if (!inStealthMode && !pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                float x = (pattern.get(i).column + 0.5f) * cellWidth;
                float y = (pattern.get(i).row + 0.5f) * cellHeight;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // While the finger is still down, the path runs on from the last dot to the touch
            // point.
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(joinedColor);
            pathPaint.setStrokeWidth(dotRadius * 0.6f);
            canvas.drawPath(path, pathPaint);
        }
        for (int id = 0; id < 9; id++) {
            // Joined dots get the theme's accent colour and 1.5 times the radius. In stealth mode
            // every dot stays grey and small.
            boolean joined = !inStealthMode && pattern.contains(Cell.of(id));
            dotPaint.setColor(joined ? joinedColor : Color.GRAY);
            canvas.drawCircle((id % 3 + 0.5f) * cellWidth, (id / 3 + 0.5f) * cellHeight,
                    joined ? dotRadius * 1.5f : dotRadius, dotPaint);
        }
    }
}
