/*
 * Base class for the content shown inside a popup. createView builds the view once. Later
 * addContentView calls reuse it, first detaching it from any old parent, then call onShow and mark
 * the content shown. removeContentView marks it hidden and calls onDismiss. Engine handles come
 * from the MtgEngine singleton in the constructor. addUserInfoListener registers or unregisters
 * this object with the current MtgUIUser. After destroyView clears the references, the next
 * addContentView builds a fresh view.
 */
package tb.mtguiengine.mtgui.view.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import tb.mtgengine.mtg.MtgControlKit;
import tb.mtgengine.mtg.MtgEngine;
import tb.mtguiengine.mtgui.listener.IMtgUIUserInfoListener;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;

/*
Popup 窗口中的内容

注意一定要调用: destroyView
*/

public abstract class MtgUIBasePopupContent extends IMtgUIUserInfoListener {
    public interface PopupStatusListener {
        void dismiss(); // 关闭
    }

    public static final int MODE_AUTO_HEIGHT = 1; // 自动高度
    public static final int MODE_FIXED_HEIGHT = 2; // 固定高度

    protected Context mContext;

    protected View mRootView;
    private boolean mbShow = false;

    protected MtgUIUser mUserInfo; // 用户信息
    protected MtgControlKit mMtgControlKit = null;
    protected MtgEngine mMtgEngine = null;
    private PopupStatusListener mPopupStatusListener;


    public MtgUIBasePopupContent() {
        mMtgEngine = MtgEngine.shareInstance();
        mMtgControlKit = (MtgControlKit) mMtgEngine.getInterface(5);
    }

    protected abstract View createView(Context context, ViewGroup root);

    public View addContentView(Context context, ViewGroup root) {
        if (mRootView == null) {
            mContext = context;
            mRootView = createView(context, root);
        } else {
            // A view can have only one parent, and adding one that is still attached throws
            // IllegalStateException.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
        }
        onShow();

        mbShow = true;

        return mRootView;
    }

    public void removeContentView() {
        mbShow = false;
        onDismiss();
    }

    public void destroyView() {
        mRootView = null;
        mContext = null;
        mUserInfo = null;
        mMtgControlKit = null;
    }

    /**
     * This only forwards to the listener, usually the owning popup. Without a listener it does
     * nothing.
     */
    public void dismiss() {
        if (mPopupStatusListener != null) {
            mPopupStatusListener.dismiss();
        }
    }

    public void setUserInfo(MtgUIUser userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Does nothing when no user is set. Call it with false before replacing or clearing mUserInfo
     * so the old user drops this listener.
     */
    public void addUserInfoListener(boolean bAdd) {
        if (mUserInfo != null) {
            if (bAdd)
                mUserInfo.addUserInfoListener(this);
            else
                mUserInfo.removeUserInfoListener(this);
        }
    }

    public void setPopupStatusListener(PopupStatusListener listener) {
        mPopupStatusListener = listener;
    }

    protected abstract void onShow();

    protected void onDismiss() {
    }

    public void onShowWithAnimationEnd() { // popup window显示动画播放完毕
    }

    public void onDismissWithAnimationEnd() { // popup window退出动画播放完毕
    }

    public void setOrientation(int orientation) { // 设置屏幕方向
    }

    /**
     * This is true until the first addContentView call.
     */
    public boolean isHidden() {
        return !mbShow;
    }
}
