/*
 * Category grid that measures to its full content height and, while dragging is switched on, lets
 * a long press lift any item except the one at position 0. The long-click listener copies the
 * pressed cell into a bitmap and records where the finger sits inside it. onTouchEvent then
 * follows the finger, swapping adapter items through CategoryAdapter.exchange as the finger
 * crosses cells, and ends the drag on up or cancel. dispatchDraw paints the bitmap under the
 * finger. The x and y fields are updated by every touch event before the long press fires, and the
 * offsets are taken from them.
 */
package com.lorrono.baodiantv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorrono.baodiantv.adapter.CategoryAdapter;

/**
 * The user's category grid, full height like HomeCategoryOtherGridView. While setCanDrag(true),
 * a long press picks an item up (the first, pinned one stays): its image follows the finger and
 * the item moves to each cell it passes over.
 */
public class DragGrid extends GridView {
    private boolean canDrag;
    private int dragPosition;
    private Bitmap dragImage;
    private int x, y, offsetX, offsetY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the press to the grid's normal handling whenever dragging
                // is off or the pressed cell is the first one.
                if (!canDrag || position == 0) {
                    return false;
                }
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                // The cache is rebuilt fresh and copied, because the next line turns caching off
                // again and the copy must outlive the cache.
                dragImage = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);
                offsetX = x - view.getLeft();
                offsetY = y - view.getTop();
                dragPosition = position;
                // Keeps a scrolling parent from taking over the touch stream while the item is
                // being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                ((CategoryAdapter) getAdapter()).setRemove(position);
                return true;
            }
        });
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes the grid measure every row and show every cell,
        // so it never scrolls by itself. The value is shifted right by two so that it fits in the
        // size bits of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        x = (int) ev.getX();
        y = (int) ev.getY();
        if (dragImage != null) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int position = pointToPosition(x, y);
                // pointToPosition gives -1 when the point is off every cell. Requiring a value
                // above 0 also keeps a dragged item from landing on position 0. For example,
                // dragging from 3 over cell 1 exchanges items 3 and 1, and dragPosition becomes 1.
                if (position > 0 && position != dragPosition) {
                    ((CategoryAdapter) getAdapter()).exchange(dragPosition, position);
                    dragPosition = position;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // Clearing the bitmap ends the drag and stops it being drawn, and setRemove(-1)
                // replaces the position passed to setRemove when the drag began.
                dragImage = null;
                ((CategoryAdapter) getAdapter()).setRemove(-1);
            }
            invalidate();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, x - offsetX, y - offsetY, null);
        }
    }
}
