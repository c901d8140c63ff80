/*
 * Wraps the caller's adapter so each row becomes a MenuRow, with the content view and the menu
 * buttons placed just past its right edge. Touch handling is a small state machine.
 * dispatchTouchEvent records the down point and the row under it. checkTouchState chooses between
 * a horizontal swipe and a vertical scroll once movement passes the touch slop. onTouchEvent
 * scrolls the row while swiping and settles it on release. mTouchRow is shared by these steps and
 * outlives the gesture while a menu stays open, so the next down elsewhere can close it.
 */
package com.drarodor.cloud2.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 可侧滑出菜单的ListView：每行右侧藏着由SwipeMenuCreator生成的按钮，行向左滑过菜单一半宽度即展开，否则收回。
 * 点按钮回调OnMenuItemClickListener.onMenuItemClick(行位置, 菜单, 按钮序号)，返回false时收起菜单。
 * 有展开的行时点别处只收起它。适配器是BaseSwipListAdapter时按getSwipEnableByPosition决定每行能否侧滑。
 */
public class SwipeMenuListView extends ListView {

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;// 横向滑动菜单
    private static final int TOUCH_STATE_Y = 2;// 纵向滚动列表

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private MenuRow mTouchRow;// 正在滑动或已展开的行
    /**
     * Down point in view coordinates; slop checks and swipe distances are measured from it.
     */
    private float mDownX;
    private float mDownY;
    private int mTouchState = TOUCH_STATE_NONE;
    private boolean mSwallowGesture = false;// 本次手势只用来收起菜单
    /**
     * Distance in pixels a finger must move before a gesture counts as a swipe or a scroll, scaled
     * to the screen.
     */
    private final int mTouchSlop;

    /**
     * Return true to keep the menu open after the click; false, or no listener at all, closes it.
     * position is the adapter position, index is the button's place in the menu.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Only rows built after this call use the new creator; recycled rows keep the menu they were
     * built with.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, so getAdapter no longer returns the object passed in; null
        // clears the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mTouchState = TOUCH_STATE_NONE;
            mSwallowGesture = false;
            // Outside any row pointToPosition gives -1, so the child index is negative and
            // getChildAt returns null, which counts as elsewhere. Example: first visible 10,
            // touched position 12 gives child 2.
            View view = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            // A down on the open row itself passes through, so its buttons can be clicked or it
            // can be swiped shut.
            if (mTouchRow != null && mTouchRow.isOpen() && view != mTouchRow) {
                // 点到别处：收起已展开的行，这次手势不再往下传
                mTouchRow.close();
                mTouchRow = null;
                mSwallowGesture = true;
                // Returning true claims the whole gesture, so the list neither scrolls nor clicks
                // for it.
                return true;
            }
            // Rows that are not MenuRows cannot swipe. startSwipe records the current scroll, so
            // an open row continues from its open position.
            mTouchRow = view instanceof MenuRow ? (MenuRow) view : null;
            if (mTouchRow != null) {
                mTouchRow.startSwipe();
            }
        } else if (mSwallowGesture) {
            // Later events of a swallowed gesture are used up here until the next down clears the
            // flag.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting once the swipe is horizontal takes the events away from the row's children,
        // so their press and click handling stops.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkTouchState(ev) == TOUCH_STATE_X) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (checkTouchState(ev) == TOUCH_STATE_X) {
                    // dx is measured from the down point. Dragging left gives a negative dx, which
                    // swipe turns into a larger scroll.
                    mTouchRow.swipe((int) (ev.getX() - mDownX));
                    // Giving ListView a cancel stops it from treating the drag as a press, long
                    // press or item click.
                    cancelSuper(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // mTouchRow is non-null here, because checkTouchState picks the horizontal state
                // only when a row was touched.
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchRow.settle();
                    mTouchState = TOUCH_STATE_NONE;
                    cancelSuper(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 横向移动超过阈值且这一行能侧滑时进入横向滑动，纵向先超过阈值则只滚动列表
     */
    private int checkTouchState(MotionEvent ev) {
        // Decided once per gesture: after the state leaves NONE it stays until the next down
        // resets it.
        if (mTouchState == TOUCH_STATE_NONE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            // With slop 8: dx 12, dy 5 swipes; dx 12, dy 20 scrolls; dx 5, dy 5 stays undecided.
            if (dy > mTouchSlop && dy > dx) {
                mTouchState = TOUCH_STATE_Y;
            } else if (dx > mTouchSlop && mTouchRow != null && mTouchRow.swipeEnable) {
                mTouchState = TOUCH_STATE_X;
            }
        }
        return mTouchState;
    }

    /**
     * 横向滑动时取消列表自身的按下和点击状态
     */
    private void cancelSuper(MotionEvent ev) {
        // A copy is used because the framework still needs the original event; recycle returns the
        // copy to the pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * 把调用者的适配器的每一行包进带菜单的MenuRow，其余全部转给原适配器
     */
    private class MenuAdapter extends BaseAdapter {

        /**
         * Every call except getView is forwarded, so counts, ids, view types and change
         * notifications come from the wrapped adapter.
         */
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            // This adapter returns only MenuRows, and view types are forwarded, so the recycled
            // row's content came from a row of the same type and is handed back for reuse.
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                row.setContentView(mAdapter.getView(position, row.contentView, parent));
                // A recycled row may have been left open; closing it stops another item's menu
                // from showing.
                row.close();
            } else {
                // Each new row gets its own menu. Without a creator the menu is empty, its width
                // is zero and the row cannot open.
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu);
                row.setContentView(mAdapter.getView(position, null, parent));
            }
            // Stored so a button click reports the row's current adapter position.
            row.position = position;
            // Adapters that are not BaseSwipListAdapter allow swiping on every row.
            row.swipeEnable = !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            return row;
        }
    }

    /**
     * 一行：左边是原来的行视图，右边紧挨着菜单按钮，整行横向滚动露出菜单
     */
    private class MenuRow extends ViewGroup {

        private final SwipeMenu menu;
        private final LinearLayout menuView;
        private View contentView;
        private int position;
        private boolean swipeEnable = true;
        /**
         * Scroll offset at the down. swipe measures the drag from it, so a drag on an open row
         * starts from the open position.
         */
        private int startScrollX;

        MenuRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            // ListView expects AbsListView.LayoutParams on its children; WRAP_CONTENT lets the
            // content decide the row height.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                menuView.addView(createItemView(context, items.get(i), i));
            }
            // setContentView later inserts the content at index 0, which moves the menu to child
            // 1.
            addView(menuView);
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            TextView itemView = new TextView(context);
            // Width is the item's pixels; the height matches the row, since the menu is measured
            // exactly to the content height.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setText(item.getTitle());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            itemView.setTextColor(item.getTitleColor());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is read at click time, so after recycling the click reports the
                    // row's current position.
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        close();
                    }
                }
            });
            return itemView;
        }

        void setContentView(View view) {
            // Re-adding a view that already has this parent would throw; the check skips that when
            // the adapter returns the recycled content view.
            if (view != contentView) {
                if (contentView != null) {
                    removeView(contentView);
                }
                contentView = view;
                addView(contentView, 0);
            }
        }

        /**
         * Sum of the item widths set in onMeasure; zero before the first measure.
         */
        private int getMenuWidth() {
            return menuView.getMeasuredWidth();
        }

        boolean isOpen() {
            // Any positive scroll counts, so a row in the middle of a swipe is open too.
            return getScrollX() > 0;
        }

        void startSwipe() {
            startScrollX = getScrollX();
        }

        void swipe(int dx) {
            // Clamped between closed and fully open. With menu width 300 and start 0, a drag of
            // -120 gives scroll 120, a drag of -500 stops at 300, and a rightward drag on a closed
            // row stays 0.
            int x = Math.max(0, Math.min(getMenuWidth(), startScrollX - dx));
            scrollTo(x, 0);
        }

        /**
         * 松手：滑出超过菜单一半宽度就展开，否则收回
         */
        void settle() {
            // Integer half: with menu width 301 the threshold is 150, so a scroll of 151 opens the
            // menu.
            if (getScrollX() > getMenuWidth() / 2) {
                scrollTo(getMenuWidth(), 0);
            } else {
                close();
            }
        }

        void close() {
            // Jumps with no animation.
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // contentView must be set before measuring; getView always sets it before returning
            // the row.
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A fixed positive height in the content's own params wins; MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) are not positive, so they fall back to the list's height spec.
            int contentHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = contentView.getMeasuredHeight();
            // Summed from the items rather than from measured buttons, so the menu is exactly as
            // wide as the widths the creator set.
            int menuWidth = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                menuWidth += item.getWidth();
            }
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row reports only the content width, so the menu lies outside its bounds until
            // the row scrolls.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            contentView.layout(0, 0, width, height);
            // At scroll 0 the menu starts at the row's right edge, off screen; scrolling by its
            // width brings it fully into view.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }
}
