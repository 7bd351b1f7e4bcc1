/*
 * A vertical picker whose position is currentItem plus a pixel scrollingOffset from the centre
 * row. A drag calls doScroll directly from the GestureDetector. A fling starts the Scroller, and
 * the animation Runnable turns its positions into doScroll deltas frame by frame. When motion
 * stops off a row boundary, justify animates to the nearest row, and finishScrolling is called
 * only once the offset is 0.
 */
package com.raltator.whlib.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.raltator.whlib.R;

import java.util.ArrayList;

/**
 * 滚轮选择控件: 竖直排列显示 visibleItems 项, 中间一项为当前项并高亮;
 * 手指拖动或甩动滚动, 停下后对齐到最近的一项
 */
public class WheelView extends View {
    // 对齐动画时长(毫秒)
    private static final int JUSTIFY_DURATION = 300;

    private WheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    // 当前项相对中间位置的偏移(像素), 向下为正
    private int scrollingOffset;
    /**
     * Row height is twice the text size: 18sp at a scale of 2 is 36 px, giving 72 px rows.
     */
    private int itemHeight;
    private boolean isScrolling;

    private Paint paint;
    private Drawable centerDrawable;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Each Scroller run starts at 0, and the animation subtracts this last position to get
     * per-frame deltas.
     */
    private int lastScrollY;

    private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        itemHeight = (int) (paint.getTextSize() * 2);
        setBackgroundResource(R.drawable.lib_wheel_bg);
        centerDrawable = getResources().getDrawable(R.drawable.lib_wheel_val);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap in progress, so the wheel follows the finger
                // from where it is.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current y, so it is negated to make a
                // downward drag a positive offset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The bounds stop the fling at the first and last rows. With 10 rows, current 3,
                // offset 0 and 72 px rows, y ranges from -432 (6 rows on, to row 9) to 216 (3 rows
                // back, to row 0).
                lastScrollY = 0;
                // 最多滚到第一项或最后一项
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                        -(adapter.getItemsCount() - 1 - currentItem) * itemHeight - scrollingOffset,
                        currentItem * itemHeight - scrollingOffset);
                post(animation);
                return true;
            }
        });
    }

    // 甩动或对齐的动画: 甩动结束后对齐, 对齐结束后通知滚动结束
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                doScroll(scroller.getCurrY() - lastScrollY);
                lastScrollY = scroller.getCurrY();
                post(this);
            } else if (scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    /**
     * 超出范围的位置不处理
     */
    public void setCurrentItem(int index) {
        // A missing adapter or an out-of-range index is ignored; otherwise any animation stops and
        // the row is set without scrolling.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        scroller.forceFinished(true);
        removeCallbacks(animation);
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void changeItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /**
     * 滚动 delta 像素, 每滚过一项的高度当前项就变一次, 到头后不再滚动
     */
    private void doScroll(int delta) {
        int last = adapter.getItemsCount() - 1;
        scrollingOffset += delta;
        // Division truncates toward zero, so the item changes only after a full row. With 72 px
        // rows, current 5, offset 0 and delta -100: the offset becomes -100 and pos becomes 6. The
        // offset is then -100 + 72 = -28, so row 6 shows 28 px above centre.
        int pos = currentItem - scrollingOffset / itemHeight;
        pos = Math.max(0, Math.min(last, pos));
        scrollingOffset -= (currentItem - pos) * itemHeight;
        changeItem(pos);
        // At the first row a positive offset, or at the last row a negative one, is dropped, so
        // the wheel cannot be pulled past either end.
        if ((pos == 0 && scrollingOffset > 0) || (pos == last && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    /**
     * 滚到最近的一项
     */
    private void justify() {
        // The offset lies between -itemHeight and itemHeight. More than half a row either way
        // moves on to the neighbouring row; otherwise the wheel returns to 0. With 72 px rows, an
        // offset of 50 gives a delta of 22, which lands on the previous row at offset 0.
        int delta = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            delta += itemHeight;
        } else if (scrollingOffset < -itemHeight / 2) {
            delta -= itemHeight;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        post(animation);
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty or missing adapter would make doScroll's last row -1, so touches are consumed
        // and ignored.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        // 抬起手指且没有甩动: 对齐到最近的一项
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            post(animation);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is one row per visible item, e.g. 72 × 5 = 360 px, which
        // resolveSize may shrink to the parent's limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getHeight() / 2;
        centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
        centerDrawable.draw(canvas);
        if (adapter == null) {
            return;
        }
        // ascent is negative and descent is positive, so subtracting half their sum puts the
        // middle of the text on the centre line, shifted by the scroll offset.
        float baseline = center + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
        // One extra row is drawn beyond each edge so rows sliding in during a scroll are painted;
        // 5 visible items draw i from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            String text = adapter.getItem(index);
            int max = adapter.getMaximumLength();
            if (max > 0 && text.length() > max) {
                text = text.substring(0, max);
            }
            // Only the row at currentItem is highlighted, even while it is offset from the centre.
            paint.setColor(getResources().getColor(i == 0 ? R.color.lib_high_blue : R.color.lib_gray_666));
            canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, paint);
        }
    }
}
