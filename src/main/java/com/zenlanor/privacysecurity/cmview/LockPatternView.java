/*
 * Records a pattern from touch. A down event resets the grid, reads the show-pattern and haptic
 * settings from ConfigStore and tells the listener a drawing started. Down and move events add the
 * cell under the finger when the finger is near that cell's centre, and up reports a copy of the
 * chosen cells. onDraw draws the line through the chosen centres to the finger, then the dots,
 * with chosen ones larger, in white or, in Wrong mode, red. Each cell can be chosen once per
 * drawing.
 */
package com.zenlanor.privacysecurity.cmview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.zenlanor.privacysecurity.util.ConfigStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern grid: white dots joined by the drawn path, red in the Wrong mode. Honours the
 * "show pattern" and haptic settings.
 */
public class LockPatternView extends View {
    private final List<PatternCell> pattern = new ArrayList<PatternCell>();
    /**
     * Chosen cells indexed [row][column], so a cell is never added twice in one drawing.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint idlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint correctPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wrongPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
    private OnPatternListener listener;
    private float fingerX, fingerY;
    /**
     * inProgress is true from down to up; showPath and haptic are read again at each down.
     */
    private boolean inProgress, showPath = true, haptic;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        idlePaint.setColor(0xB3FFFFFF);
        correctPaint.setColor(Color.WHITE);
        wrongPaint.setColor(0xFFE53935);
    }

    /** Cells as digits row * 3 + column, in drawing order: the one format of every stored pattern. */
    public static String patternToString(List<PatternCell> cells) {
        StringBuilder builder = new StringBuilder();
        for (PatternCell cell : cells) {
            // Top-left is 0, centre 4, bottom-right 8, so an L down the left column and along the
            // bottom row reads 03678.
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(PatternDisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        clearCells();
    }

    private void clearCells() {
        pattern.clear();
        // Fresh rows, which leaves no cell chosen.
        selected[0] = new boolean[3];
        selected[1] = new boolean[3];
        selected[2] = new boolean[3];
        // Resetting also returns the colour to Correct.
        displayMode = PatternDisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    public void enableInput() {
        // Only enables the view; onTouchEvent ignores every touch while disabled.
        setEnabled(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The square's side is the smaller of the offered width and height; when the height is
        // unspecified, as in a scrolling parent, the width alone decides.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    private float centerX(int column) {
        // Cell centre in pixels: in a 300 px wide view, column 1 is at 150.
        return (column + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            clearCells();
            ConfigStore config = ConfigStore.getInstance(getContext());
            showPath = config.isPatternShow();
            haptic = config.isHapticFeedback();
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
            // fall through: the touched cell counts
        case MotionEvent.ACTION_MOVE:
            if (inProgress) {
                fingerX = event.getX();
                fingerY = event.getY();
                addCellAt(fingerX, fingerY);
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (inProgress) {
                inProgress = false;
                invalidate();
                // A touch that chose no cell reports nothing, so listeners never get an empty
                // pattern.
                if (!pattern.isEmpty() && listener != null) {
                    // Passes a copy, so later touches do not change the list the listener holds.
                    listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
                }
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    private void addCellAt(float x, float y) {
        // In a 300 px view, x of 250 gives column 2. Points slightly left of or above the view
        // truncate to 0, but the centre test below rejects them.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        // Hit box reaches 35% of a cell from the centre on each side, 35 px in a 300 px view, so a
        // finger passing between dots picks none.
        float hit = getWidth() / 3f * 0.35f;
        if (Math.abs(x - centerX(column)) > hit || Math.abs(y - centerY(row)) > hit) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new PatternCell(row, column));
        if (haptic) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        Paint modePaint = displayMode == PatternDisplayMode.Wrong ? wrongPaint : correctPaint;
        // A wrong drawing always shows its path, even with the show-pattern setting off.
        boolean drawPath = showPath || displayMode == PatternDisplayMode.Wrong;
        if (drawPath && !pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                PatternCell c = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(c.column), centerY(c.row));
                } else {
                    path.lineTo(centerX(c.column), centerY(c.row));
                }
            }
            if (inProgress) {
                path.lineTo(fingerX, fingerY);
            }
            pathPaint.setStrokeWidth(cell * 0.06f);
            // Keeps the mode colour's RGB and lowers its alpha to 0x99 for the line.
            pathPaint.setColor(modePaint.getColor() & 0x99FFFFFF);
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // With the path hidden, chosen cells look the same as idle ones, so nothing shows
                // what was drawn.
                boolean on = drawPath && selected[row][column];
                // Radius is 14% of a cell for chosen dots and 8% otherwise.
                canvas.drawCircle(centerX(column), centerY(row), cell * (on ? 0.14f : 0.08f), on ? modePaint : idlePaint);
            }
        }
    }
}
