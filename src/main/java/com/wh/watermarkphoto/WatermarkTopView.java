/*
 * Shows a watermark card with a title bar and up to ten title/value rows inflated from a layout,
 * and lets the user drag it with a finger. initView inflates the layout, caches each row's views
 * and hides every row; setMarkRows, setMarkTitle and setTitleColor then fill and show them.
 * onTouchEvent moves the view on each move by re-running layout with the finger delta, and on
 * release stores the new position as FrameLayout margins and may report a click. The nested
 * FixLayoutView, BoundLayoutView and FlingLayoutView classes clamp translations against the static
 * container width and height, and getILayoutViewByMode picks one of them during construction.
 */
package com.wh.watermarkphoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import com.blankj.utilcode.util.ReflectUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Objects;

/**
 * Draggable watermark panel with a title bar and up to ten title/value rows. Touch moves it by
 * re-laying it out directly; the ILayoutView helpers are built but never called from
 * onTouchEvent.
 */
public class WatermarkTopView extends RelativeLayout {
    /**
     * 布局模式：固定
     */
    public static final int LAYOUT_IMPL_FIXED = 0;
    /**
     * 布局模式：边界滚动
     */
    public static final int LAYOUT_IMPL_SCROLL = 1;
    /**
     * 布局模式：fling效果
     */
    public static final int LAYOUT_IMPL_FLING = 2;
    /**
     * Static, so every instance shares one container size. Detaching any instance zeroes both
     * values for all of them, and nothing sets them again.
     */
    private static int containerWidth = 200;
    private static int containerHeight = 200;
    /**
     * Field initializers run before any constructor body, so when initView reads layoutMode it
     * already holds LAYOUT_IMPL_FLING and this becomes a FlingLayoutView.
     */
    private ILayoutView mILayoutView = null;

    // 布局辅助
    public LinearLayout titleLayout;
    private TextView titleTxt;
    /**
     * Each row is a numbered triple of container, title and value; setMarkRows hides containers by
     * building the field name "itemLayout" plus a 1-based index for reflection, so renaming these
     * fields breaks hiding.
     */
    private LinearLayout itemLayout1;
    private TextView itemTitle1;
    private TextView itemTxt1;
    private LinearLayout itemLayout2;
    private TextView itemTitle2;
    private TextView itemTxt2;
    private LinearLayout itemLayout3;
    private TextView itemTitle3;
    private TextView itemTxt3;
    private LinearLayout itemLayout4;
    private TextView itemTitle4;
    private TextView itemTxt4;
    private LinearLayout itemLayout5;
    private TextView itemTitle5;
    private TextView itemTxt5;
    private LinearLayout itemLayout6;
    private TextView itemTitle6;
    private TextView itemTxt6;
    private LinearLayout itemLayout7;
    private TextView itemTitle7;
    private TextView itemTxt7;
    private LinearLayout itemLayout8;
    private TextView itemTitle8;
    private TextView itemTxt8;
    private LinearLayout itemLayout9;
    private TextView itemTitle9;
    private TextView itemTxt9;
    private LinearLayout itemLayout10;
    private TextView itemTitle10;
    private TextView itemTxt10;
    /**
     * Read only inside initView, so changing it after construction does not replace mILayoutView.
     */
    private int layoutMode = LAYOUT_IMPL_FLING;
    // layout参数
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Handed to the Bound or Fling helper in initView, which starts its scroll-back on this
     * instance.
     */
    private Scroller mScroller;
    private int scaledTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private VelocityTracker mVelocityTracker;

    private int mActivePointerId;

    /**
     * Wall-clock milliseconds at ACTION_DOWN, compared on ACTION_UP against the 100 ms click
     * window.
     */
    long downTime;
    // Set when a move goes beyond the touch slop, so releasing that drag is not a click.
    private boolean dragged;
    /**
     * Set through the overridden setOnClickListener instead of View's own listener, so
     * onTouchEvent is the only place that invokes it.
     */
    public OnClickListener onClickListener;

    /**
     * Holds the reference passed to setMarkRows; later changes to that list show up only when
     * setMarkRows runs again.
     */
    private List<MarkModel> markRows;
    private String markTitle;

    /**
     * Kept as passed; setTitleColor hands it to Color.parseColor, so it must be a colour string
     * that parseColor accepts.
     */
    private String titleColor;


    /**
     * Each constructor calls initView after super, so every creation path inflates the layout,
     * hides all rows and builds the layout helper.
     */
    public WatermarkTopView(Context context) {
        super(context);
        initView(context);
    }

    public WatermarkTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WatermarkTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Does not call super, so the platform's click handling never receives the listener; only the
     * timing and drag check in onTouchEvent calls it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 初始化滚动辅助工具、事件监听
     *
     * @param context
     */
    private void initView(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);

        mScroller = new Scroller(getContext());
        // Half the system slop, so isInContainer and the click check treat a smaller movement as a
        // drag than the platform default would.
        this.scaledTouchSlop = configuration.getScaledTouchSlop() / 2;
        this.mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();//当前设备认为是快速滑动的最小速度
        this.mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();//当前设备允许的最大滑动速度


        // mScroller must already exist here, because the Bound and Fling helpers keep the Scroller
        // instance they are given.
        mILayoutView = getILayoutViewByMode(layoutMode);

        // 让onDraw可以执行
        setWillNotDraw(false);
        // The view takes focus only when no child wants it, and it can hold focus in touch mode.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusableInTouchMode(true);
        setFocusable(true);

        // inflate layout, init the children view by id
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a root given and attachToRoot true, inflate returns this view itself, so the
        // findViewById lookups below search the inflated children.
        View view = inflater.inflate(R.layout.watermark_top_view, this, true);

        titleLayout = view.findViewById(R.id.mark_title);
        titleTxt = view.findViewById(R.id.mark_title_txt);

        // Every row starts GONE, so only rows that setMarkRows fills become visible.
        itemLayout1 = view.findViewById(R.id.item_1);
        itemLayout1.setVisibility(View.GONE);
        itemTitle1 = view.findViewById(R.id.item_title_1);
        itemTxt1 = view.findViewById(R.id.item_txt_1);

        itemLayout2 = view.findViewById(R.id.item_2);
        itemLayout2.setVisibility(View.GONE);
        itemTitle2 = view.findViewById(R.id.item_title_2);
        itemTxt2 = view.findViewById(R.id.item_txt_2);

        itemLayout3 = view.findViewById(R.id.item_3);
        itemLayout3.setVisibility(View.GONE);
        itemTitle3 = view.findViewById(R.id.item_title_3);
        itemTxt3 = view.findViewById(R.id.item_txt_3);

        itemLayout4 = view.findViewById(R.id.item_4);
        itemLayout4.setVisibility(View.GONE);
        itemTitle4 = view.findViewById(R.id.item_title_4);
        itemTxt4 = view.findViewById(R.id.item_txt_4);

        itemLayout5 = view.findViewById(R.id.item_5);
        itemLayout5.setVisibility(View.GONE);
        itemTitle5 = view.findViewById(R.id.item_title_5);
        itemTxt5 = view.findViewById(R.id.item_txt_5);

        itemLayout6 = view.findViewById(R.id.item_6);
        itemLayout6.setVisibility(View.GONE);
        itemTitle6 = view.findViewById(R.id.item_title_6);
        itemTxt6 = view.findViewById(R.id.item_txt_6);

        itemLayout7 = view.findViewById(R.id.item_7);
        itemLayout7.setVisibility(View.GONE);
        itemTitle7 = view.findViewById(R.id.item_title_7);
        itemTxt7 = view.findViewById(R.id.item_txt_7);

        itemLayout8 = view.findViewById(R.id.item_8);
        itemLayout8.setVisibility(View.GONE);
        itemTitle8 = view.findViewById(R.id.item_title_8);
        itemTxt8 = view.findViewById(R.id.item_txt_8);

        itemLayout9 = view.findViewById(R.id.item_9);
        itemLayout9.setVisibility(View.GONE);
        itemTitle9 = view.findViewById(R.id.item_title_9);
        itemTxt9 = view.findViewById(R.id.item_txt_9);

        itemLayout10 = view.findViewById(R.id.item_10);
        itemLayout10.setVisibility(View.GONE);
        itemTitle10 = view.findViewById(R.id.item_title_10);
        itemTxt10 = view.findViewById(R.id.item_txt_10);
    }


    /**
     * 容器宽高是否尚未初始化
     *
     * @return
     */
    private boolean isNotInitContainer() {
        return containerWidth == 0 || containerHeight == 0;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // While either shared container size is zero, the superclass onDraw is skipped.
        if (isNotInitContainer()) {
            return;
        }
        super.onDraw(canvas);
    }

    public int getmMinimumVelocity() {
        return mMinimumVelocity;
    }

    /**
     * FlingLayoutView reads this to cap the computed fling velocity.
     */
    public int getmMaximumVelocity() {
        return mMaximumVelocity;
    }

    // layout
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view and truncated to whole pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();


        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = y;
                this.lastX = x;
                downTime = System.currentTimeMillis();
                // Every gesture starts undragged; the flag can only turn true during moves.
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                // Once true, it stays true until the next ACTION_DOWN, even if the finger returns
                // to the start point.
                dragged = dragged || Math.abs(dx) > scaledTouchSlop || Math.abs(dy) > scaledTouchSlop;
                // All four edges shift by the same delta, so width and height are unchanged and
                // only the position moves.
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;
                layout(left, top, right, bottom);
                break;
            case MotionEvent.ACTION_UP:
                // Example: release 80 ms after down with no move past the slop raises a click; the
                // same release after 120 ms, or after any move past the slop, does not.
                long clickTime = System.currentTimeMillis() - downTime;
                // A touch released within 100 ms that was not dragged counts as a click, when a
                // click listener is set.
                if (clickTime < 100 && !dragged && onClickListener != null) {
                    // 点击事件
                    onClickListener.onClick(WatermarkTopView.this);
                }

                //这句话必须要加，不然再进来的时候view的左上角就会是初次进来的定位不跟着手指移动而动态改变
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // leftMargin and topMargin are set, then setMargins writes the same values and
                // zeroes right and bottom. These are FrameLayout params, so the margins take
                // effect when the parent is a FrameLayout.
                params.leftMargin = getLeft();
                params.topMargin = getTop();
                params.setMargins(getLeft(), getTop(), 0, 0);
                WatermarkTopView.this.setLayoutParams(params);
                break;

        }
        // Consuming every action keeps the whole gesture on this view, and because
        // super.onTouchEvent is not called, platform click and long-press handling never run.
        return true;
    }

    /**
     * 偏移是否超过触摸阈值且容器已初始化
     *
     * @param x
     * @param y
     * @return
     */
    private boolean isInContainer(float x, float y) {
        // True when either axis moves more than the halved slop.
        boolean isOffset = Math.abs(x) > this.scaledTouchSlop || Math.abs(y) > this.scaledTouchSlop;
        // After any instance detaches, both sizes are zero and this is false.
        boolean initedContainer = containerWidth > 0 && containerHeight > 0;
        return isOffset && initedContainer;
    }


    @Override
    protected void onDetachedFromWindow() {
        // 从Window上移除视图时销毁允许的其他所有参数
        destroyWaterMask();
        super.onDetachedFromWindow();
    }

    private void destroyWaterMask() {
        setVisibility(GONE);

        containerWidth = 0;
        containerHeight = 0;

        // Schedules a redraw, and onDraw then skips superclass drawing because the sizes are now
        // zero.
        postInvalidate();

        // mVelocityTracker is never obtained, so it is always null at this point.
        if (this.mVelocityTracker != null) {
            this.mVelocityTracker.recycle();
            this.mVelocityTracker = null;
        }
    }

    /**
     * 返回当前view的位置
     *
     * @return
     */
    private Pair<Float, Float> fetchCurXY() {
        // getX and getY are the layout position plus translation, so this includes any offset set
        // by the helpers.
        float currentX = getX();
        float currentY = getY();
        return new Pair<>(currentX, currentY);
    }

    /**
     * The local is typed FixLayoutView because both other helpers extend it. Unknown modes fall
     * through to the fixed helper. FlingLayoutView is an inner class, so it is built with this
     * view as both its outer instance and its target.
     */
    private ILayoutView getILayoutViewByMode(int mode) {
        FixLayoutView layoutView;
        switch (mode) {
            case LAYOUT_IMPL_FLING:
                layoutView = new FlingLayoutView(this, this.mScroller);
                break;
            case LAYOUT_IMPL_SCROLL:
                layoutView = new BoundLayoutView(this.mScroller);
                break;
            case LAYOUT_IMPL_FIXED:
            default:
                layoutView = new FixLayoutView();
        }
        return layoutView;
    }
    public List<MarkModel> getMarkRows() {
        return markRows;
    }

    /**
     * Rows map to slots by list index, from index 0 to item_1 through index 9 to item_10. A list
     * longer than ten fills only the first ten slots on the enabled path, but the GONE path for
     * index 10 or more looks up a field that does not exist. A null list throws. Rows past the end
     * of the list are hidden.
     */
    public void setMarkRows(List<MarkModel> markRows) {
        this.markRows = markRows;

        // Only indices 0 to 9 have a case; on the shown path a row at index 10 or later is either
        // skipped by the switch or goes to the reflective branch.
        for (int i = 0; i < markRows.size(); i++) {
            String value = markRows.get(i).value;
            String title = markRows.get(i).title;

            // A row is shown when disiable is null or true and hidden otherwise. Example: disiable
            // false at index 2 hides item_3, while a null flag at index 0 shows item_1 with its
            // title and value.
            if(Objects.isNull(markRows.get(i).disiable) || markRows.get(i).disiable){
                switch (i) {
                    case 0:
                        itemLayout1.setVisibility(VISIBLE);
                        itemTitle1.setText(title);
                        itemTxt1.setText(value);
                        break;
                    case 1:
                        itemLayout2.setVisibility(VISIBLE);
                        itemTitle2.setText(title);
                        itemTxt2.setText(value);
                        break;
                    case 2:
                        itemLayout3.setVisibility(VISIBLE);
                        itemTitle3.setText(title);
                        itemTxt3.setText(value);
                        break;
                    case 3:
                        itemLayout4.setVisibility(VISIBLE);
                        itemTitle4.setText(title);
                        itemTxt4.setText(value);
                        break;
                    case 4:
                        itemLayout5.setVisibility(VISIBLE);
                        itemTitle5.setText(title);
                        itemTxt5.setText(value);
                        break;
                    case 5:
                        itemLayout6.setVisibility(VISIBLE);
                        itemTitle6.setText(title);
                        itemTxt6.setText(value);
                        break;
                    case 6:
                        itemLayout7.setVisibility(VISIBLE);
                        itemTitle7.setText(title);
                        itemTxt7.setText(value);
                        break;
                    case 7:
                        itemLayout8.setVisibility(VISIBLE);
                        itemTitle8.setText(title);
                        itemTxt8.setText(value);
                        break;
                    case 8:
                        itemLayout9.setVisibility(VISIBLE);
                        itemTitle9.setText(title);
                        itemTxt9.setText(value);
                        break;
                    case 9:
                        itemLayout10.setVisibility(VISIBLE);
                        itemTitle10.setText(title);
                        itemTxt10.setText(value);
                        break;
                }
            }else{
                // Reads the field itemLayout(i+1) by name and calls setVisibility(GONE) on it, so
                // index i maps to field itemLayout(i+1).
                ReflectUtils.reflect(this)
                        .field("itemLayout"+(i+1))
                        .method("setVisibility",GONE);
            }
        }
        // Hides the slots the list does not reach. Example: a list of three fills or hides item_1
        // to item_3, then this loop hides item_4 to item_10. For a list of ten or more the loop
        // does not run, so with at most ten rows every slot is reset on each call.
        for (int i = markRows.size(); i < 10; i++) {
            ReflectUtils.reflect(this).field("itemLayout" + (i + 1)).method("setVisibility", GONE);
        }

    }

    public String getMarkTitle() {
        return markTitle;
    }

    public void setMarkTitle(String markTitle) {
        this.markTitle = markTitle;
        // The label updates at once; the field keeps the same string for getMarkTitle.
        titleTxt.setText(markTitle);
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        // The field is stored before parsing, so a string that parseColor rejects with
        // IllegalArgumentException is still kept here.
        this.titleColor = titleColor;

        // The cast requires the title layout's background from the inflated layout to be a
        // GradientDrawable; setColor replaces its fill with the parsed colour.
        GradientDrawable titleBackground = (GradientDrawable)titleLayout.getBackground();
        titleBackground.setColor(Color.parseColor(titleColor));
    }

    /**
     * 布局行为接口
     */
    public interface ILayoutView {
        /**
         * 恢复默认位置，并设置Gravity为左下
         *
         * @param targetView
         */
        void defaultLayout(View targetView);

        /**
         * 记录事件开始时的平移边界值
         */
        void initEventBound(View targetView, float dx, float dy);

        /**
         * Applies the bound recorded by initEventBound to the target view; the implementations
         * shown clamp it to the container before applying it.
         */
        void layoutView(View targetView);

        /**
         * 事件up后，续在的动作(如scroll/fling)
         */
        void afterEventUp(View targetView, VelocityTracker velocityTracker);
    }


    /**
     * 布局控制类，fling行为(抬手后惯性滑动并在边界反弹)
     */
    public class FlingLayoutView extends BoundLayoutView {
        /**
         * fling动画的执行控制
         */
        private Animation mAnimation;
        /**
         * Fling length in milliseconds; it is used both as the animation duration and as the time
         * factor in getDistanceXY2InitPos.
         */
        private int time = 1000;
        /**
         * Per-frame step last computed by getDistanceXY2InitPos.
         */
        private float deltaDistanceX;
        private float deltaDistanceY;
        /**
         * Total distance reached at the previous frame; 0 marks the first frame of a fling.
         */
        private float lastDistanceX;
        private float lastDistanceY;
        /**
         * True means moving toward negative translation (left or up); getDeltaDistanceByCursor
         * uses these flags to pick each step's sign.
         */
        private boolean isLeftCursor = true;
        private boolean isTopCursor = true;

        private WatermarkTopView targetView;

        public FlingLayoutView(WatermarkTopView targetView, Scroller mScroller) {
            super(mScroller);

            this.deltaDistanceX = 0f;
            this.deltaDistanceY = 0f;
            this.lastDistanceX = 0f;
            this.lastDistanceY = 0f;
            this.targetView = targetView;
        }

        @Override
        public void afterEventUp(View targetView, VelocityTracker velocityTracker) {
            // The superclass resets leftReal and topReal and starts the scroll back to offset 0
            // before the fling check runs.
            super.afterEventUp(targetView, velocityTracker);
            // This is BoundLayoutView's check, true only when the last layoutView call produced no
            // overshoot on either axis, so a release past an edge does not fling.
            if (isInContainer()) {
                // Units of 1000 give velocity in pixels per second, capped at the device maximum.
                // mActivePointerId is never assigned, so it stays 0.
                velocityTracker.computeCurrentVelocity(1000, this.targetView.getmMaximumVelocity());
                final int initialVelocityX = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, mActivePointerId);
                final int initialVelocityY = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, mActivePointerId);

                // Velocities are in pixels per second, so a faster release gives a longer fling
                // over the same duration.
                fling(initialVelocityX, initialVelocityY);
            }
        }

        public void fling(int velocityX, int velocityY) {
            // A negative velocity sets the flag so steps move left or up; zero or positive moves
            // right or down.
            this.isLeftCursor = velocityX < 0;
            this.isTopCursor = velocityY < 0;



            // The framework calls applyTransformation each frame with the interpolated progress
            // from 0 to 1, and each call computes, clamps and applies the new translation.
            mAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    Pair<Float, Float> farPos = getDistanceXY2InitPos(interpolatedTime, velocityX, velocityY);
                    float deltaDistanceX = farPos.first;
                    float deltaDistanceY = farPos.second;
                    deltaDistanceX = getLeftBoundary(targetView, deltaDistanceX);
                    deltaDistanceY = getTopBoundary(targetView, deltaDistanceY);

                    ViewHelper.setTranslationX(targetView, deltaDistanceX);
                    ViewHelper.setTranslationY(targetView, deltaDistanceY);
                }
            };
            // DecelerateInterpolator makes progress rise quickly and then slow, so each frame's
            // step shrinks toward the end.
            mAnimation.setInterpolator(new DecelerateInterpolator());
            // Resets the last distances so the first frame of this fling takes the full-distance
            // branch, and cancels a fling still running.
            stopAnim();
            mAnimation.setDuration(time);
            WatermarkTopView.this.startAnimation(mAnimation);
        }

        private void stopAnim() {
            this.lastDistanceX = 0;
            this.lastDistanceY = 0;
            // Only an animation that has not yet ended is cancelled and cleared from the view.
            if (this.mAnimation != null && !this.mAnimation.hasEnded()) {
                this.mAnimation.cancel();
                WatermarkTopView.this.clearAnimation();
            }
        }

        /**
         * 计算fling下一个位置
         *
         * @param percent
         * @param velocityX
         * @param velocityY
         * @return
         */
        private Pair<Float, Float> getDistanceXY2InitPos(float percent, int velocityX, int velocityY) {
            // velocityX * time / 1000 is computed in int before multiplying by percent. Example:
            // velocity 1500 and time 1000 give 1500, and at percent 0.5 the distance is 750.
            float distanceX = velocityX * time / 1000 * percent;//实时的位移距离
            float distanceY = velocityY * time / 1000 * percent;//实时的位移距离

            // On the first frame the whole distance so far is the step; later frames take the
            // difference from the previous frame. Example: 150 at percent 0.1, then 375 at 0.25,
            // gives steps 150 and 225.
            if (this.lastDistanceX != 0.0f) {
                // 第二次
                this.deltaDistanceX = distanceX - this.lastDistanceX;
                this.lastDistanceX = distanceX;
            } else {
                this.deltaDistanceX = this.lastDistanceX = distanceX;
            }

            if (this.lastDistanceY != 0.0f) {
                // 第二次
                this.deltaDistanceY = distanceY - this.lastDistanceY;
                this.lastDistanceY = distanceY;
            } else {
                this.deltaDistanceY = this.lastDistanceY = distanceY;
            }

            // The step keeps its size, but its sign follows the direction flag rather than the
            // velocity, so a bounce reverses later steps.
            this.deltaDistanceX = getDeltaDistanceByCursor(isLeftCursor, this.deltaDistanceX);
            this.deltaDistanceY = getDeltaDistanceByCursor(isTopCursor, this.deltaDistanceY);

            float left = ViewHelper.getTranslationX(targetView) + this.deltaDistanceX;
            float top = ViewHelper.getTranslationY(targetView) + this.deltaDistanceY;

            // Bounces off either side edge by flipping the flag and redoing the step. Example:
            // container 200, width 150, translation 40, step +20 gives 210 > 200, so the step
            // becomes -20 and left becomes 20.
            if (left < 0 || targetView.getMeasuredWidth() + left > WatermarkTopView.containerWidth) {
                isLeftCursor = !isLeftCursor;
                this.deltaDistanceX = getDeltaDistanceByCursor(isLeftCursor, this.deltaDistanceX);
                left = ViewHelper.getTranslationX(targetView) + this.deltaDistanceX;
            }
            // The vertical check adds getTop because the container limits apply to the laid-out
            // top plus translation.
            if (targetView.getTop() + top < 0 || targetView.getMeasuredHeight() + top + targetView.getTop() > WatermarkTopView.containerHeight) {
                isTopCursor = !isTopCursor;
                this.deltaDistanceY = getDeltaDistanceByCursor(isTopCursor, this.deltaDistanceY);
                top = ViewHelper.getTranslationY(targetView) + this.deltaDistanceY;
            }
            // Returns the new translation values, not the steps; applyTransformation clamps them
            // once more before applying them.
            return new Pair<>(left, top);
        }

        /**
         * The parameter shadows the field of the same name, so only the argument decides the sign.
         */
        private float getDeltaDistanceByCursor(boolean isLeftCursor, float distance) {
            return isLeftCursor ? -Math.abs(distance) : Math.abs(distance);
        }

    }


    /**
     * 布局控制类，scroll行为时左上角位置实时计算
     */
    public static class BoundLayoutView extends FixLayoutView {
        /**
         * 上一次调用的坐标
         */
        protected float leftReal = 0;
        /**
         * leftReal and topReal hold the unclamped bounds from the previous layoutView call, and
         * offX and offY hold the overshoot applied as scroll.
         */
        protected float topReal = 0;
        protected float offX = 0;
        protected float offY = 0;

        protected final Scroller mScroller;


        public BoundLayoutView(Scroller mScroller) {
            this.mScroller = mScroller;
        }

        /**
         * 严格的边界移动
         * x<0 --> x=0
         * x+width > widthWindow --> x= widthWindow - width
         *
         * @param targetView
         */
        @Override
        public void layoutView(View targetView) {
            // Takes the unclamped bounds before super.layoutView clamps leftBound and topBound, so
            // getOffset can compare the two.
            float leftReal = this.leftBound;
            float topReal = this.topBound;
            super.layoutView(targetView);
            getOffset(targetView, leftReal, topReal);
            // Scrolls the content by the overshoot in the drag direction. Example: a bound of -30
            // clamped to 0 gives offX -30, and scrollBy(30) draws the content 30 px further left.
            targetView.scrollBy((int) -offX, (int) -offY);

            // Once the unclamped position fits inside the container again, any accumulated scroll
            // is dropped.
            if (isInBoundary(targetView, leftReal, topReal)) {
                targetView.setScrollX(0);
                targetView.setScrollY(0);
            }
        }

        private void getOffset(View targetView, float leftReal, float topReal) {
            // Right after a reset, or when the bound is inside, offX is the full overshoot; while
            // the view stays pressed against an edge, it is the change since the last call, so
            // repeated scrollBy calls add up to the full overshoot. Example: container 200, width
            // 150, max 50: a bound of 70 gives offX 20, then 80 gives offX 10, for a total scroll
            // of -30.
            if (this.leftReal != 0.0f && (leftReal > leftBound || leftBound == 0)) {
                offX = leftReal - this.leftReal;
                this.leftReal = leftReal;
            } else {
                this.leftReal = leftReal;
                offX = leftReal - leftBound;
            }
            // A topBound of -getTop marks a clamp at the top edge, matching the leftBound == 0
            // case on the horizontal axis.
            if (this.topReal != 0.0f && (topReal > topBound || (topBound == -targetView.getTop()))) {
                offY = topReal - this.topReal;
                this.topReal = topReal;
            } else {
                this.topReal = topReal;
                offY = topReal - topBound;
            }
        }

        @Override
        public void afterEventUp(View targetView, VelocityTracker velocityTracker) {
            // Clearing both values makes the first call of the next gesture take the
            // full-overshoot branch in getOffset.
            this.leftReal = 0;
            this.topReal = 0;
            start2scroll(targetView);
        }

        private void start2scroll(View targetView) {
            // Scrolling back by the negative of the current scroll returns the content to offset
            // 0. Without computeScroll, nothing advances the Scroller.
            mScroller.startScroll(targetView.getScrollX(), targetView.getScrollY(),
                    -targetView.getScrollX(), -targetView.getScrollY());
            targetView.invalidate();
        }

        protected boolean isInContainer() {
            // Reflects only the last layoutView call; it is true before any call, since both
            // offsets start at 0.
            return this.offX == 0 && this.offY == 0;
        }

    }


    /**
     * 布局控制类，固定的行为(x,y计算)
     */
    public static class FixLayoutView implements ILayoutView {
        /**
         * Stores the deltas last passed to initEventBound.
         */
        protected float dx;
        protected float dy;

        /**
         * 事件开始时或最终的X平移量
         */
        protected float leftBound = 0;
        /**
         * 事件开始时或最终的Y平移量
         */
        protected float topBound = 0;


        @Override
        public void defaultLayout(View targetView) {
            // Clears the stored bounds, scroll and translation; the bottom-left gravity applies
            // only when the view has FrameLayout params.
            leftBound = 0;
            topBound = 0;
            targetView.setScrollX(0);
            targetView.setScrollY(0);
            if (targetView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) targetView.getLayoutParams();
                p.gravity = Gravity.BOTTOM | Gravity.LEFT;
                targetView.setLayoutParams(p);
            }
            ViewHelper.setTranslationX(targetView, leftBound);
            ViewHelper.setTranslationY(targetView, topBound);
        }

        @Override
        public void initEventBound(View targetView, float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
            // The bound is the translation the event aims for and is not clamped yet. Example:
            // translation 40 and dx 15 give 55.
            leftBound = ViewHelper.getTranslationX(targetView) + dx;
            topBound = ViewHelper.getTranslationY(targetView) + dy;
        }

        /**
         * 固定位移，无衍生动画
         *
         * @param targetView
         */
        @Override
        public void layoutView(View targetView) {
            // Clamps both bounds and stores the clamped values, so later events start from a
            // position inside the container.
            leftBound = getLeftBoundary(targetView, leftBound);
            topBound = getTopBoundary(targetView, topBound);
            ViewHelper.setTranslationX(targetView, leftBound);
            ViewHelper.setTranslationY(targetView, topBound);
        }

        protected boolean isInBoundary(View targetView, float leftReal, float topReal) {
            // True only when the whole view fits; the horizontal check uses the translation alone,
            // and the vertical one adds getTop.
            return !(leftReal < 0 || leftReal + targetView.getMeasuredWidth() > WatermarkTopView.containerWidth
                    || targetView.getTop() + topReal < 0
                    || topReal + targetView.getMeasuredHeight() + targetView.getTop() > WatermarkTopView.containerHeight);
        }

        @Override
        public void afterEventUp(View targetView, VelocityTracker velocityTracker) {
            // do nothing
        }

        /**
         * Treats the argument as a translation measured from left 0 and ignores getLeft. Example:
         * container 200 and width 150 map -10 to 0, 70 to 50, and keep 30.
         */
        protected float getLeftBoundary(View targetView, float deltaDistanceX) {
            if (deltaDistanceX < 0) {
                return 0;
            } else if (targetView.getMeasuredWidth() + deltaDistanceX > WatermarkTopView.containerWidth) {
                return WatermarkTopView.containerWidth - targetView.getMeasuredWidth();
            }
            return deltaDistanceX;
        }

        protected float getTopBoundary(View targetView, float deltaDistanceY) {
            // Moving above the container top clamps to -getTop, which puts the view's top edge at
            // 0, and overflow at the bottom returns 0, the untranslated position. Example: top
            // 100, height 50, container 200 map -120 to -100, 60 to 0, and keep 30.
            if (targetView.getTop() + deltaDistanceY < 0) {
                return -targetView.getTop();
            } else if (targetView.getMeasuredHeight() + deltaDistanceY + targetView.getTop() > WatermarkTopView.containerHeight) {
                return 0;
            }
            return deltaDistanceY;
        }
    }

}
