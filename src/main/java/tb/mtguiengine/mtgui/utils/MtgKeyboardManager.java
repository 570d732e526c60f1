/*
 * Detects the soft keyboard showing and hiding by comparing the window's visible height with the
 * screen size, and tells the registered listeners. init records the screen size and hooks a
 * global-layout listener on the decor view. On each layout pass, a change in the rounded visible
 * height recomputes keyboardHeight as screen height minus visible height and calls keyBoardShow or
 * keyBoardHide. onConfigurationChanged runs the same update after rotation, so it needs init to
 * have set rootView first. unInit clears the listeners and removes the layout hook.
 */
package tb.mtguiengine.mtgui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟键盘显示和隐藏的监听
 */
public class MtgKeyboardManager {

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Screen height minus visible height from the last update; 0 means the keyboard is treated as
     * hidden.
     */
    private int keyboardHeight;
    private static MtgKeyboardManager mInstance = new MtgKeyboardManager();
    /**
     * Zero means no baseline has been recorded yet.
     */
    private int rootViewVisibleHeight;    //纪录根视图的显示高度
    private View rootView;//activity的根视图
    private List<OnSoftKeyBoardChangeListener> mOnKeyBoardStatusListeners =new ArrayList<>();

    public interface  OnSoftKeyBoardChangeListener{
        void keyBoardHide();
        void  keyBoardShow();
    }

    private ViewTreeObserver.OnGlobalLayoutListener listener=new ViewTreeObserver.OnGlobalLayoutListener(){
        @Override
        public void onGlobalLayout() {
            int visibleHeight=getRealHeight(); //这一步就是取得不包括虚拟按键NavigationBar得高度：(除statusBar部分+界面内容部分)
            // The first layout pass only records the baseline and notifies no one.
            if(rootViewVisibleHeight==0){
                rootViewVisibleHeight=visibleHeight;
                return ;
            }
            // An unchanged visible height means no keyboard change, so layout passes caused by
            // other views are ignored.
            if(rootViewVisibleHeight==visibleHeight){
                return ;
            }
            updateKeyboardStatus(rootView.getContext().getResources().getConfiguration().orientation);
        }
    };

    private MtgKeyboardManager() {}

    /**
     * 更新键盘高度和通知键盘显示或隐藏的逻辑
     * @param orientation
     **/
    private void updateKeyboardStatus( int orientation){
        int  visibleHeight = getRealHeight();
        int tmpWidth,tmpHeight;
        // Reorders the stored size to match the orientation. For example, a stored 1080x2340
        // becomes width 2340 and height 1080 in landscape, and swaps back in portrait.
        if(orientation==Configuration.ORIENTATION_LANDSCAPE ){  //横屏
            tmpWidth=mScreenWidth>mScreenHeight?mScreenWidth:mScreenHeight;
            tmpHeight=mScreenWidth>mScreenHeight?mScreenHeight:mScreenWidth;
        }else{     //竖屏
            tmpWidth=mScreenWidth<mScreenHeight?mScreenWidth:mScreenHeight;
            tmpHeight=mScreenWidth<mScreenHeight?mScreenHeight:mScreenWidth;
        }
        mScreenWidth=tmpWidth;
        mScreenHeight=tmpHeight;

        // For example, in portrait a height of 2340 with a visible height of 1500 gives 840 and
        // calls keyBoardShow. A visible height snapped to 2340 gives 0 and calls keyBoardHide.
        keyboardHeight=(mScreenHeight);
        keyboardHeight= keyboardHeight-visibleHeight;
        
        if ( keyboardHeight==0) {
            for(OnSoftKeyBoardChangeListener listener: mOnKeyBoardStatusListeners){
                if(listener!=null){
                    listener.keyBoardHide();
                }
            }
        } else {
            for(OnSoftKeyBoardChangeListener listener: mOnKeyBoardStatusListeners){
                if(listener!=null){
                    listener.keyBoardShow();
                }
            }
        }
        // The new baseline lets the layout listener skip passes until the height changes again.
        rootViewVisibleHeight=visibleHeight;
    }
 
    /**
     *当前配置改变
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig){
        int orientation=newConfig.orientation;
        updateKeyboardStatus(orientation);
    }
    /**
     * 获取窗口可见区域的高度;
     * 与屏幕宽或高相差不超过10%时取屏幕的宽或高
     * @return
     */
    private int getRealHeight(){
        Rect r = new Rect();
        //获取窗口可见区域
        rootView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();

        int usefulHeight;
        // Compares the visible height with whichever screen dimension is closer to it, so the
        // check works in either orientation without reading the configuration.
        if(Math.abs(mScreenWidth-visibleHeight)<Math.abs(mScreenHeight-visibleHeight)){    //横竖屏判断
            usefulHeight = mScreenWidth;
        }else{
            usefulHeight = mScreenHeight;
        }
        // Absorbs status and navigation bars. For example, with a useful height of 2340 the
        // tolerance is 234: a visible height of 2200 snaps to 2340, while 1500 stays and signals a
        // keyboard.
        if(Math.abs(usefulHeight -visibleHeight) <= usefulHeight *0.1f){
            visibleHeight = usefulHeight;
        }
        return  visibleHeight;
    }


    /**  
    * 获取键盘高度 
    * @return
    */
    public int getKeyboardHeight(){
        return keyboardHeight;
    }

    public static MtgKeyboardManager getInstance(){
        return mInstance;
    }


    /**
     * 初始化监听逻辑
     * @param activity
     */
    public void init(Activity activity){
        // Raw screen size; updateKeyboardStatus later reorders it to match the orientation.
        mScreenWidth=  MtgUIScreenUtils.getScreenWidth();
        mScreenHeight= MtgUIScreenUtils.getScreenHeight();
        rootView= activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     *隐藏键盘
     */
    public void  hideKeyBoard(Context context) {
        // Returns silently before init or after unInit, because there is no window token to use.
        if(context==null||rootView==null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     * @param context
     * @param edtList
     */
    public void  hideKeyBoard(Context context,View edtList) {
        // Unlike the one-argument form, this has no null check and uses the given view's window
        // token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtList.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     * @param edtList
     */
    public void  showKeyBoard(Context context, View edtList) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtList, 0);
    }

    /**
     * 注册键盘监听
     * @param listener
     */
    public void registerKeyBoardListener(OnSoftKeyBoardChangeListener listener){
        // Duplicates are not filtered, so a listener added twice is called twice per change.
        mOnKeyBoardStatusListeners.add(listener);
    }

    /**
     * 取消注册键盘监听
     * @param listener
     */
    public void unRegisterKeyBoardListener(OnSoftKeyBoardChangeListener listener){
        if(mOnKeyBoardStatusListeners.contains(listener)){
            // List.remove(Object) drops only the first occurrence of a listener that was
            // registered more than once.
            mOnKeyBoardStatusListeners.remove(listener);
        }
    }
    /**
     * 清空监听并移除布局监听
     * @param activity
     */
    public void unInit(Activity activity){
        rootView=null;
        mOnKeyBoardStatusListeners.clear();
        // Removal goes through the given activity's decor view rather than rootView, so pass the
        // same activity that was given to init.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

}
