/*
 * Tracks a touch across a 3x3 grid of dots and keeps the cells it passes through, in order, as the
 * pattern. onTouchEvent turns each touch point into a cell through findCell and hands it to
 * addCell. addCell fills in a skipped middle cell and reports the pattern so far, and lifting the
 * finger reports the finished pattern. The pattern list and the drawn grid are changed together
 * and are what onDraw paints, and the pattern survives a configuration change as a string of cell
 * numbers.
 */
package com.zendato.email.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by touch. The listener hears each cell added
 * (onItemsAdded), the finished pattern when the finger lifts (onItemsRemoved), and onClear when
 * clearPattern wipes it.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid.
     */
    public static final class Cell {

        private final int row;

        private final int column;

        /**
         * Within this class cells come only from CELLS, so the same dot is always the same object.
         */
        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Keeps the drawn pattern, as its cell numbers, over a configuration change.
     */
    static class SavedState extends BaseSavedState {

        /**
         * The platform rebuilds a SavedState from a parcel through this creator.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new LockPatternSavedStateCreator();

        /**
         * Each character is one cell number, row * 3 + column, in drawing order; it is empty when
         * nothing is drawn.
         */
        final String pattern;

        SavedState(Parcelable superState, String pattern) {
            super(superState);
            this.pattern = pattern;
        }

        /**
         * Reads the super state and then the pattern string, in the same order writeToParcel
         * writes them.
         */
        SavedState(Parcel in, byte unused) {
            super(in);
            pattern = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(pattern);
        }
    }

    private static final Cell[][] CELLS = new Cell[3][3];

    static {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                CELLS[row][column] = new Cell(row, column);
            }
        }
    }

    /**
     * Cells in the order they were reached; capacity 9, because drawn keeps any cell from entering
     * twice.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);

    /**
     * drawn[row][column] is true exactly when that cell is in pattern; addCell checks it to refuse
     * repeats and onDraw uses it to enlarge dots.
     */
    private final boolean[][] drawn = new boolean[3][3];

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ItemsListener patternListener;

    /**
     * True from ACTION_DOWN until ACTION_UP; while it is set, onDraw draws a tail from the last
     * cell to the finger.
     */
    private boolean inProgress;

    /**
     * Last touch point, kept for the tail line in onDraw.
     */
    private float touchX;

    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dotPaint.setColor(Color.WHITE);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Lines are drawn at alpha 128 of 255, and onDraw paints the dots over them.
        pathPaint.setAlpha(128);
    }

    public void setPatternListener(ItemsListener listener) {
        patternListener = listener;
    }

    /**
     * Wipes the pattern without telling the listener.
     */
    public void reset() {
        // ACTION_DOWN and onRestoreInstanceState rely on this to start from an empty grid;
        // invalidate makes onDraw repaint it.
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawn[row][column] = false;
            }
        }
        inProgress = false;
        invalidate();
    }

    /**
     * Wipes the pattern and tells the listener.
     */
    public void clearPattern() {
        reset();
        if (patternListener != null) {
            patternListener.onClear();
        }
    }

    /**
     * Each column gets a third of the width inside the padding; for example, width 330 with
     * padding 15 on each side gives 100.
     */
    private float getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    /**
     * With padding 15 and cell width 100, column 1 is centred at 15 + 1.5 * 100 = 165.
     */
    private float getCenterX(int column) {
        return getPaddingLeft() + (column + 0.5f) * getCellWidth();
    }

    private float getCenterY(int row) {
        return getPaddingTop() + (row + 0.5f) * getCellHeight();
    }

    private Cell findCell(float x, float y) {
        // A touch hits a cell only within 35% of the smaller cell side from its centre; with 100
        // px cells that is 35 px, so points between dots return null and add nothing.
        float radius = Math.min(getCellWidth(), getCellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - getCenterX(column);
                float dy = y - getCenterY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return CELLS[row][column];
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A miss (null) and a cell already in the pattern are both ignored, so each cell joins at
        // most once.
        if (cell == null || drawn[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A jump of 0 or 2 in both directions, such as (0,0) to (0,2) or (0,0) to (2,2),
            // passes over a middle dot; a step of 1 in either direction, as from (0,0) to (2,1),
            // does not.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                // signum moves one step toward the target, so (0,0) to (2,2) gives the middle cell
                // (1,1).
                Cell middle = CELLS[last.row + Integer.signum(dRow)][last.column + Integer.signum(dColumn)];
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (patternListener != null) {
            // The listener gets a copy that includes any middle cell, so it can keep the list
            // while this view changes its own.
            patternListener.onItemsAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes no touches and leaves its pattern as it is.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch starts a fresh pattern through reset, not clearPattern, so the listener
            // hears no onClear.
            reset();
            inProgress = true;
            addCell(findCell(touchX, touchY));
            invalidate();
            return true;
        case MotionEvent.ACTION_MOVE:
            // Batched points between move events are handled first, in order, so a fast swipe
            // still catches every dot it crosses.
            for (int i = 0; i < event.getHistorySize(); i++) {
                addCell(findCell(event.getHistoricalX(i), event.getHistoricalY(i)));
            }
            addCell(findCell(touchX, touchY));
            invalidate();
            return true;
        case MotionEvent.ACTION_UP:
            // The pattern stays on screen after the lift and only the tail to the finger goes; a
            // tap that hit no dot reports nothing.
            inProgress = false;
            invalidate();
            if (!pattern.isEmpty() && patternListener != null) {
                patternListener.onItemsRemoved(new ArrayList<Cell>(pattern));
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture wipes the pattern and, unlike ACTION_DOWN, tells the listener
            // through onClear.
            clearPattern();
            return true;
        default:
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot radius is 10% of the smaller cell side and is also the line width; cells in the
        // pattern are drawn at twice that radius.
        float radius = Math.min(getCellWidth(), getCellHeight()) * 0.1f;
        pathPaint.setStrokeWidth(radius);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(getCenterX(from.column), getCenterY(from.row), getCenterX(to.column), getCenterY(to.row), pathPaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(getCenterX(last.column), getCenterY(last.row), touchX, touchY, pathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.drawCircle(getCenterX(column), getCenterY(row), drawn[row][column] ? radius * 2 : radius, dotPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        StringBuilder cells = new StringBuilder();
        for (Cell cell : pattern) {
            // row * 3 + column is a single digit from 0 to 8; for example, cell (1,2) becomes 5,
            // so the string has one character per cell.
            cells.append(cell.row * 3 + cell.column);
        }
        return new SavedState(super.onSaveInstanceState(), cells.toString());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        reset();
        for (int i = 0; i < saved.pattern.length(); i++) {
            // Reverses the encoding: '5' gives index 5, row 5 / 3 = 1 and column 5 % 3 = 2. The
            // listener is not told, and inProgress stays false from reset.
            int index = saved.pattern.charAt(i) - '0';
            Cell cell = CELLS[index / 3][index % 3];
            drawn[cell.row][cell.column] = true;
            pattern.add(cell);
        }
    }
}
