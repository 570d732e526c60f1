/*
 * Hosts the whiteboard and annotation screen: a canvas for drawing content plus top and bottom
 * toolbars. It also runs three pop-up views, for paint color, stroke width and a "More" menu,
 * which are attached into and detached from one shared top container. Each constructor inflates
 * the layout, then builds the views and pop-ups, then wires up the click listeners, in that order.
 * Clicks update the highlighted tool and are passed to an IAntToolbarClickListener together with
 * an optional value. setDataType switches between whiteboard and annotation controls, and
 * setOrientation moves the top toolbar rows and the pop container for landscape or portrait.
 */
package tb.mtguiengine.mtgui.view.whiteboard;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.utils.MtgTextUtils;
import tb.mtguiengine.mtgui.utils.NotchInScreenUtils;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.AntPaintColorSettingView;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.AntPaintStrokeWidthSettingView;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.CircleButton;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.WBToolbarMore;
import tb.mtguiengine.mtgui.view.whiteboard.ui.view.WBToolbarView;
import tb.mtguiengine.mtgui.view.whiteboard.util.MtgUIScreenUtil;
import tb.mtguiengine.mtgui.view.whiteboard.util.SccPermissionUtils;

/**
 * Handles every toolbar button click itself, and also listens to the bottom toolbar so that
 * expanding or collapsing it closes any open pop-up.
 */
public class PaintBoardContainer extends FrameLayout implements View.OnClickListener, WBToolbarView.WBToolbarListener {
    private View mMark;
    private View mToolbarTopLeft;
    private View mToolbarTopRight;
    private TextView mtvWBPageIndex;
    private TextView mCreateUserTv;
    /**
     * Gets every toolbar click except the color circle button; a chosen color reaches it through
     * the color pop-up's listener instead.
     */
    private IAntToolbarClickListener mClickCallBack;
    private View mCreateView;
    private WBToolbarView mWBToolbar;
    private AntPaintColorSettingView mPaintColorSettingView;  //画笔颜色popview
    private CircleButton mPaintColor;
    /**
     * Shared parent that each pop-up is attached to and detached from; tapping the container
     * itself closes all pop-ups.
     */
    private RelativeLayout mTopPopContainerWindow;
    /**
     * Drawing area handed to callers through getCanvas; clear removes whatever they added to it.
     */
    private FrameLayout mCanvas;
    private View mWBRootView;
    private View mEraser;
    private View mBrush;
    private View mIvUndo;
    private View mIvRedo;
    private View mIvForwardPage;
    private View mIvBackwardPage;
    private View mIvPageAdd;
    private View mIvPageDelete;
    private View mtvCloseWB;
    private WBToolbarMore mWBToolbarMore;
    private AntPaintStrokeWidthSettingView mBrushStrokeWidthSettingView;//画笔,推笔 粗细设置popview
    /**
     * Last drawing tool picked (brush, mark or eraser). It is used to restore the highlight when
     * the More menu closes and to choose which tool view a stroke width pick is reported for.
     */
    private int mOldSeclectId = R.id.iv_wb_brush;
    private TextView mtvParticipantAnnotationPermission;
    /**
     * Entry in the More menu; shown only in annotation mode.
     */
    private TextView mtvStopScreenShareAnt;
    /**
     * Entry in the More menu; shown only in whiteboard mode.
     */
    private View mtvInsertImage;

    /**
     * Each constructor calls createView, so all fields are set however the view is created.
     */
    public PaintBoardContainer(Context context) {
        super(context);
        createView();
    }

    public PaintBoardContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public PaintBoardContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView();
    }

    /**
     * 2 selects whiteboard mode and 1 selects annotation mode; any other value leaves every
     * control's visibility as it was.
     */
    public void setDataType(int dataType) {
        if (dataType == 2) {
            p_setToolBarMode(true);
        } else if (dataType == 1) {
            p_setToolBarMode(false);
        }
    }

    public void setClickCallBack(IAntToolbarClickListener clickCallBack) {
        this.mClickCallBack = clickCallBack;
    }

    /**
     * Whiteboard mode shows the creator row, page navigation, page index, add/delete and insert
     * image, and hides the exit-annotation entry; annotation mode flips each of these.
     */
    private void p_setToolBarMode(boolean isWb) {
        if (isWb) {
            mCreateView.setVisibility(VISIBLE);
            mIvForwardPage.setVisibility(VISIBLE);
            mIvBackwardPage.setVisibility(VISIBLE);
            mtvWBPageIndex.setVisibility(VISIBLE);
            mIvPageAdd.setVisibility(VISIBLE);
            mIvPageDelete.setVisibility(VISIBLE);
            mtvStopScreenShareAnt.setVisibility(GONE);
            mtvInsertImage.setVisibility(VISIBLE);
        } else {
            mCreateView.setVisibility(GONE);
            mIvForwardPage.setVisibility(GONE);
            mIvBackwardPage.setVisibility(GONE);
            mtvWBPageIndex.setVisibility(GONE);
            mIvPageAdd.setVisibility(GONE);
            mIvPageDelete.setVisibility(GONE);
            mtvStopScreenShareAnt.setVisibility(VISIBLE);
            mtvInsertImage.setVisibility(GONE);
        }
    }

    private void createView() {
        // Inflated with no parent, so the layout's own root params are dropped and addView applies
        // FrameLayout defaults.
        this.mWBRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_white_board, null, false);

        addView(mWBRootView);
        p_initView();
        // Must run after p_initView, because it uses mPaintColor, mTopPopContainerWindow and
        // mWBToolbarMore, which p_initView creates; in the other order these would be null.
        p_initClickListener();//view init后才调用
    }

    /**
     * 退出时,清理界面内容,重置状态
     */
    public void clear() {
        // Removes the child views callers placed on the canvas.
        mCanvas.removeAllViews();//ui元素移除
        // Only the stored tool goes back to brush; the highlighted button is not changed here.
        mOldSeclectId = R.id.iv_wb_brush;//初始化

    }

    /**
     * Same as clear, with no extra teardown.
     */
    public void unInitModule() {
        clear();
    }

    public FrameLayout getCanvas() {
        return mCanvas;
    }

    /**
     * Asks for camera, write storage and read storage permissions; all three callbacks have empty
     * bodies, so the result changes nothing in this view.
     */
    private void initPermissions() {
        /*检测所需权限*/
        SccPermissionUtils.getInstance().checkSelfPermissions(getContext(), true,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new SccPermissionUtils.MtgPermissionListener() {

                    @Override
                    public void onPermissionGranted(List<String> granted) {
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {

                    }

                    @Override
                    public void onPermissionIntercepted(List<String> skip) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Stays null except for brush and mark, where it carries the current stroke width to the
        // callback.
        Integer value = null;
        if (R.id.iv_wb_save_ant_bg == v.getId()) {//保存截屏批注
            hideAllPopViews();
        } else if (R.id.iv_wb_eraser == v.getId()) {//橡皮擦
            hideAllPopViews();
            mOldSeclectId = R.id.iv_wb_eraser;
            setSelected(R.id.iv_wb_eraser);

        } else if (R.id.iv_wb_brush == v.getId()) {//画笔
            hideAllPopViews();
            // Attaches the stroke width pop-up only when it does not already report itself shown,
            // so the same view is not added to the container twice.
            if (!mBrushStrokeWidthSettingView.isShow()) {//如果已经显示 无需重复添加
                mBrushStrokeWidthSettingView.attachRootView(mTopPopContainerWindow);
            }
            mOldSeclectId = R.id.iv_wb_brush;
            setSelected(R.id.iv_wb_brush);
            // For example, tapping brush passes (brush view, current width) to the callback, so
            // the receiver gets the tool and its width in one call.
            value = mBrushStrokeWidthSettingView.getmCurrentStrokeWidth();
        } else if (R.id.iv_wb_mark == v.getId()) {//推笔
            hideAllPopViews();
            if (!mBrushStrokeWidthSettingView.isShow()) {
                mBrushStrokeWidthSettingView.attachRootView(mTopPopContainerWindow);
            }
            mOldSeclectId = R.id.iv_wb_mark;
            setSelected(R.id.iv_wb_mark);
            value = mBrushStrokeWidthSettingView.getmCurrentStrokeWidth();
        } else if (R.id.tv_wb_undo == v.getId()) {//undo
            hideAllPopViews();

        } else if (R.id.tv_wb_redo == v.getId()) {//redo
            hideAllPopViews();

        } else if (R.id.tv_more == v.getId()) {//更多
            // Toggles the menu. When closed, it closes the other pop-ups, opens the menu and
            // highlights More; when open, it closes it and gives the highlight back to the last
            // drawing tool.
            if (!mWBToolbarMore.isShow()) {
                hideAllPopViews();
                showToolbarMore();
                setSelected(R.id.tv_more);
            } else {
                hideAllPopViews();
                setSelected(mOldSeclectId);
            }
        } else if (R.id.circle_button_paint_color == v.getId()) {//颜色
            // Only toggles the color pop-up; the chosen color is reported later by
            // onColorSelected.
            showColorPopViews();
        } else if (R.id.tv_wb_page_forward == v.getId()) {//下一页
            hideAllPopViews();

        } else if (R.id.tv_wb_page_backward == v.getId()) {//上一页
            hideAllPopViews();

        } else if (R.id.tv_wb_page_add == v.getId()) {//添加
            hideAllPopViews();

        } else if (R.id.tv_wb_page_delete == v.getId()) {//删除

        } else if (R.id.rl_top_pop_container == v.getId()) {//包裹着popview
            // A tap on the backdrop rather than on a pop-up hides the container and detaches
            // whatever was in it.
            mTopPopContainerWindow.setVisibility(GONE);
            hideAllPopViews();
        } else if (R.id.tv_wb_clear_all == v.getId()) {//清空所有批注
            hideAllPopViews();
        } else if (R.id.tv_wb_insert_image == v.getId()) {//插入图片
            hideAllPopViews();
        } else if (R.id.tv_wb_participant_annotation_permission == v.getId()) {
            hideAllPopViews();
        } else if (R.id.tv_exit_annotation == v.getId()) {
            hideAllPopViews();
        }

        // The color button is left out because its real result, the chosen color, comes through
        // onColorSelected with the color as the value.
        if (mClickCallBack != null && R.id.circle_button_paint_color != v.getId()) {//颜色点击处理点不回调
            mClickCallBack.onClick(v, value);
        }

    }

    public void updateOwnName(String username) {
        // Limited through textMaxLimit to 8 before display, so a long name cannot widen the
        // creator row.
        mCreateUserTv.setText(MtgTextUtils.textMaxLimit(username, 8));//8个长度
    }


    /**
     * @param index 第几页
     */
    public void updateWbPageIndex(String index) {

        // Shown exactly as passed in; the caller does the formatting.
        mtvWBPageIndex.setText(index);
    }

    /**
     * Clears the four buttons that can be highlighted, then marks the given one, so exactly one of
     * them is highlighted. The id must be in this view tree, or findViewById returns null and the
     * call fails.
     */
    private void setSelected(int id) {
        findViewById(R.id.iv_wb_eraser).setSelected(false);
        findViewById(R.id.iv_wb_brush).setSelected(false);
        findViewById(R.id.iv_wb_mark).setSelected(false);
        findViewById(R.id.tv_more).setSelected(false);
        findViewById(id).setSelected(true);
    }

    /**
     * 设置点击监听
     */
    private void p_initClickListener() {
        // The save button is not kept in a field; its clicks are only forwarded.
        findViewById(R.id.iv_wb_save_ant_bg).setOnClickListener(this);
        this.mEraser = findViewById(R.id.iv_wb_eraser);
        this.mEraser.setOnClickListener(this);
        this.mBrush = findViewById(R.id.iv_wb_brush);
        this.mBrush.setOnClickListener(this);
        this.mMark = findViewById(R.id.iv_wb_mark);
        this.mMark.setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        mPaintColor.setOnClickListener(this);
        mIvUndo = findViewById(R.id.tv_wb_undo);
        // Undo and redo start disabled until setUndoRedoBtnEnable turns them on.
        mIvUndo.setEnabled(false);
        mIvUndo.setOnClickListener(this);
        mIvRedo = findViewById(R.id.tv_wb_redo);
        mIvRedo.setEnabled(false);
        mIvRedo.setOnClickListener(this);
        mtvCloseWB = findViewById(R.id.tv_wb_close);
        mtvCloseWB.setOnClickListener(this);
        // The close button stays hidden until setWhiteBoardCloseButtonEnable(true).
        mtvCloseWB.setVisibility(GONE);

        mIvForwardPage = findViewById(R.id.tv_wb_page_forward);
        mIvForwardPage.setOnClickListener(this);
        mIvBackwardPage = findViewById(R.id.tv_wb_page_backward);
        mIvBackwardPage.setOnClickListener(this);
        mIvPageAdd = findViewById(R.id.tv_wb_page_add);
        mIvPageAdd.setOnClickListener(this);
        mIvPageDelete = findViewById(R.id.tv_wb_page_delete);
        mIvPageDelete.setOnClickListener(this);
        mTopPopContainerWindow.setOnClickListener(this);
        // More-menu entries are looked up in WBToolbarMore's own content view, because that menu
        // is not in this view tree until it is attached.
        mWBToolbarMore.getContenteView().findViewById(R.id.tv_wb_clear_all).setOnClickListener(this);
        mtvInsertImage = mWBToolbarMore.getContenteView().findViewById(R.id.tv_wb_insert_image);
        mtvInsertImage.setOnClickListener(this);
        mtvParticipantAnnotationPermission = mWBToolbarMore.getContenteView().findViewById(R.id.tv_wb_participant_annotation_permission);
        mtvParticipantAnnotationPermission.setOnClickListener(this);
        mtvStopScreenShareAnt = mWBToolbarMore.getContenteView().findViewById(R.id.tv_exit_annotation);
        mtvStopScreenShareAnt.setOnClickListener(this);
    }

    /**
     * 初始化视图
     */
    private void p_initView() {
        this.mToolbarTopLeft = mWBRootView.findViewById(R.id.ll_toolbar_top_left);
        this.mToolbarTopRight = mWBRootView.findViewById(R.id.ll_toolbar_top_right);
        this.mCanvas = (FrameLayout) mWBRootView.findViewById(R.id.fl_wb_container);
        this.mWBToolbar = (WBToolbarView) mWBRootView.findViewById(R.id.toolbar_wb);
        // Registers this view so that onStateChange closes pop-ups whenever the bottom toolbar
        // expands or collapses.
        this.mWBToolbar.setmWbToolbarListener(this);
        this.mPaintColor = (CircleButton) findViewById(R.id.circle_button_paint_color);
        // The color circle stays selected at all times; setSelected never clears it.
        this.mPaintColor.setSelected(true);
        this.mTopPopContainerWindow = (RelativeLayout) findViewById(R.id.rl_top_pop_container);
        this.mPaintColorSettingView = new AntPaintColorSettingView(getContext());
        // A picked color closes the pop-ups, is passed to the callback as (color button, color),
        // and then repaints the circle.
        this.mPaintColorSettingView.setPaintChangeListener(new AntPaintColorSettingView.OnPaintChangeListener() {
            @Override
            public void onColorSelected(int color) {
                hideAllPopViews();
                if (mClickCallBack != null) {
                    mClickCallBack.onClick(mPaintColor, color);
                }
                mPaintColor.setColor(color);
            }
        });

        this.mtvWBPageIndex = (TextView) findViewById(R.id.tv_wb_page_number);
        this.mCreateUserTv = (TextView) findViewById(R.id.wb_create_user_tv);
        this.mCreateView = findViewById(R.id.ll_whiteboard_creater);
        this.mWBToolbarMore = new WBToolbarMore(getContext());
        this.mBrushStrokeWidthSettingView = new AntPaintStrokeWidthSettingView(getContext());
        // The chosen width is reported against the brush or the mark view depending on
        // mOldSeclectId; with the eraser selected, nothing is passed on, though the pop-up still
        // closes.
        this.mBrushStrokeWidthSettingView.setItemClickListener(new AntPaintStrokeWidthSettingView.ItemClickListener() {
            @Override
            public void onItemClick(View v, int strokeWidth) {
                hideAllPopViews();
                if (mClickCallBack != null) {
                    if (mOldSeclectId == R.id.iv_wb_brush) {
                        mClickCallBack.onClick(mBrush, strokeWidth);
                    } else if (mOldSeclectId == R.id.iv_wb_mark) {
                        mClickCallBack.onClick(mMark, strokeWidth);
                    }
                }

            }
        });
        // Runs last because it uses the color and stroke width pop-ups created just above.
        initToolbarValue();//初始化参数
    }

    /**
     * Reads the default color before the pop-ups are initialised, resets both pop-ups, paints the
     * circle with that color and highlights brush.
     */
    public void initToolbarValue() {

        int defaultColor = this.mPaintColorSettingView.getDefaultColor();
        this.mPaintColorSettingView.init();
        this.mBrushStrokeWidthSettingView.init();
        this.mPaintColor.setColor(defaultColor);
        setSelected(R.id.iv_wb_brush);
    }

    public void setWhiteBoardCloseButtonEnable(boolean enable) {
        // The null check guards against calls made before p_initClickListener has assigned the
        // close button.
        if (mtvCloseWB != null) {
            mtvCloseWB.setVisibility(enable ? VISIBLE : GONE);
        }

    }


    public void updateAntPermission(boolean permission) {
        // Only the host sees the entry, whatever permission is passed.
        if (MtgEngineMgr.getInstance().isSelfHost()) {
            mtvParticipantAnnotationPermission.setVisibility(VISIBLE);
        } else {
            mtvParticipantAnnotationPermission.setVisibility(GONE);
        }
        // The label offers the opposite of the current state: true shows the forbid text and false
        // shows the allow text.
        if (permission) {
            mtvParticipantAnnotationPermission.setText(getResources().getString(R.string.wb_toolbar_more_forbid_participate_marking));
        } else {
            mtvParticipantAnnotationPermission.setText(getResources().getString(R.string.wb_toolbar_more_allow_participate_marking));
        }
    }


    /**
     * Detaches each pop-up that is showing. Closing More also gives the highlight back to the last
     * drawing tool, since More had taken it.
     */
    public void hideAllPopViews() {
        if (mPaintColorSettingView.isShow()) {
            mPaintColorSettingView.detachRootView(mTopPopContainerWindow);
        }
        if (mWBToolbarMore.isShow()) {
            mWBToolbarMore.detachRootView(mTopPopContainerWindow);
            setSelected(mOldSeclectId);
        }
        if (mBrushStrokeWidthSettingView.isShow()) {
            mBrushStrokeWidthSettingView.detachRootView(mTopPopContainerWindow);
        }
    }

    /**
     * A second tap on the color circle closes it, along with any other open pop-up.
     */
    public void showColorPopViews() {
        if (mPaintColorSettingView.isShow()) {
            hideAllPopViews();
        } else {
            mPaintColorSettingView.attachRootView(mTopPopContainerWindow);
        }
    }


    public void showToolbarMore() {
        // Attaches without checking isShow; onClick checks before calling it.
        mWBToolbarMore.attachRootView(mTopPopContainerWindow);
    }


    public void setOrientation(int orientation) {
        // Passes the orientation to the bottom toolbar and both pop-ups, then moves the top rows.
        this.mWBToolbar.setOrientation(orientation);
        this.mPaintColorSettingView.setOrientation(orientation);
        this.mBrushStrokeWidthSettingView.setOrientation(orientation);
        initTopToolbar(orientation);
    }

    /**
     * Any orientation other than landscape or portrait leaves the layout params unchanged.
     */
    private void initTopToolbar(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarTopLeft.getLayoutParams();
            layoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 10);
            // In landscape, the left row sits to the left of the right row so the two cannot
            // overlap on one line.
            layoutParams.addRule(RelativeLayout.LEFT_OF, mToolbarTopRight.getId());
            mToolbarTopLeft.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) mTopPopContainerWindow.getLayoutParams();
            // In landscape, the pop container has no bottom margin and its content is anchored
            // bottom-right.
            linearLayout.bottomMargin = 0;
            mTopPopContainerWindow.setLayoutParams(linearLayout);
            mTopPopContainerWindow.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCreateView.getLayoutParams();
            lp.topMargin = MtgUIScreenUtil.dp2px(getContext(), 0);
            mCreateView.setLayoutParams(lp);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbarTopRight.getLayoutParams();
            params.topMargin = MtgUIScreenUtil.dp2px(getContext(), 10);
            params.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 70);
            mToolbarTopRight.setLayoutParams(params);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // With a notch, both top rows go down to 45dp and the creator row to 15dp, clearing
            // the cutout.
            if (NotchInScreenUtils.hasNotchInScreen(getContext())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarTopLeft.getLayoutParams();
                layoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 45);
                // Removing the landscape rule lets the left row take the full width in portrait.
                layoutParams.removeRule(RelativeLayout.LEFT_OF);//取消关联
                mToolbarTopLeft.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCreateView.getLayoutParams();
                lp.topMargin = MtgUIScreenUtil.dp2px(getContext(), 15);
                mCreateView.setLayoutParams(lp);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbarTopRight.getLayoutParams();
                params.topMargin = MtgUIScreenUtil.dp2px(getContext(), 45);
                params.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 20);
                mToolbarTopRight.setLayoutParams(params);


            } else {
                // Without a notch, the left row sits 35dp down, and the right row's top margin and
                // the creator row keep whatever an earlier call set.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarTopLeft.getLayoutParams();
                layoutParams.topMargin = MtgUIScreenUtil.dp2px(getContext(), 35);
                layoutParams.removeRule(RelativeLayout.LEFT_OF);//取消关联
                mToolbarTopLeft.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbarTopRight.getLayoutParams();
                params.rightMargin = MtgUIScreenUtil.dp2px(getContext(), 20);
                mToolbarTopRight.setLayoutParams(params);
            }
            RelativeLayout.LayoutParams linearLayout = (RelativeLayout.LayoutParams) mTopPopContainerWindow.getLayoutParams();
            // In portrait, the pop container is lifted 40dp from the bottom and its content
            // anchored bottom-left.
            linearLayout.bottomMargin = MtgUIScreenUtil.dp2px(getContext(), 40);
            mTopPopContainerWindow.setLayoutParams(linearLayout);
            mTopPopContainerWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
    }


    @Override
    public void onStateChange(boolean isExpand) {
        // Any expand or collapse of the bottom toolbar closes the pop-ups, which would otherwise
        // stay open.
        hideAllPopViews();
    }


    public void setBottomToolbarVisibility(boolean visibility) {
        // Hiding the toolbar also collapses it and closes the pop-ups, so nothing stays attached
        // above a hidden toolbar; showing it expands it.
        this.mWBToolbar.setVisibility(visibility ? VISIBLE : GONE);
        if (visibility)
            this.mWBToolbar.expand();
        else
            this.mWBToolbar.collapse();
        if (!visibility) {
            hideAllPopViews();
        }
    }


    public void setUndoRedoBtnEnable(boolean undo, boolean redo) {
        mIvUndo.setEnabled(undo);
        mIvRedo.setEnabled(redo);
    }


    public void setChangePageBtnEnable(boolean pre, boolean next) {
        // Argument order is (previous, next), and next maps to the forward button; for example
        // (false, true) disables backward and enables forward.
        mIvForwardPage.setEnabled(next);
        mIvBackwardPage.setEnabled(pre);
    }

    public void setAddPageEnable(boolean enable) {
        mIvPageAdd.setEnabled(enable);
    }

    public void setDeletePageEnable(boolean enable) {
        mIvPageDelete.setEnabled(enable);
    }


    /**
     * 画板顶部工具栏点击事件
     */
    public interface IAntToolbarClickListener {

        /**
         * value is the stroke width for brush or mark, the color for the color circle, and null
         * for every other button.
         */
        void onClick(View toolbarView, Object value);
    }

}
