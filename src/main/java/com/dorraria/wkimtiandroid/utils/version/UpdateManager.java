/*
 * Turns a version-check response into update prompts and, if the user agrees, into a download with
 * a progress dialog. checkAppUpdate stores the caller's display flags and posts the response to a
 * Handler. There, handleUpdateMessage either tells the listener there is no update, shows a forced
 * or optional notice dialog, or opens the download dialog at once. The download runs through
 * ApkUtil. Its callback writes the shared progress field and posts status codes back to the same
 * Handler, which refreshes or dismisses the download dialog. ApkUtil reads the cancel flag set
 * from the dialog through that callback, and outcomes go to the optional IUpdateListener.
 */
package com.dorraria.wkimtiandroid.utils.version;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraria.wkimtiandroid.R;
import com.dorraria.wkimtiandroid.ui.activity.MyApp;

import com.dorraria.wkimtiandroid.utils.UIDialogID;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.utils.SharedPereferencesUtils;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;
import tb.network.response.VersionCheckResponse;

/**
 * 升级管理器
 */
public class UpdateManager {
    /** 返回client为最新版 */
    public static final int VERSION_CHECK_RESPONSE_CODE_IS_THE_LATEST = 100;
    /** 返回client不是最新版,根据updateGradle判断强制升级或有更新 */
    public static final int VERSION_CHECK_RESPONSE_CODE_NOT_THE_LATEST = 101;

    /**
     * Values of the version info's updateGradle string: 0 means no upgrade, 1 a forced upgrade and
     * 2 an optional one; handleUpdateMessage compares against them with equals.
     */
    public static final String VERSION_CHECK_RESPONSE_UPDATE_GRADLE_NO = "0";
    public static final String VERSION_CHECK_RESPONSE_UPDATE_GRADLE_FORCE = "1";
    public static final String VERSION_CHECK_RESPONSE_UPDATE_GRADLE_CHOICE = "2";

    /**
     * Activity that hosts every dialog and owns the download dialog; its application context is
     * cast to MyApp to flag a new version or to exit.
     */
    private Activity mActivity;
    /** 是否提示检查更新 */
    private boolean mIsShowMsg = true;
    /** 是否弹出必须更新对话框 */
    private boolean mIsNeedMustUpdate;
    /** 是否仅提示一次有新版本 */
    private boolean mIsShowPromptVersionJustOne;
    /** 选择升级是否记住上次选择 */
    private boolean mIsSaveCancelVersion;
    /** 升级提示 */
    private String updateMsg = "";
    /** 安装包下载地址 */
    private String apkUrl = "";
    /** 下载对话框 */
    private Dialog downloadDialog;
    /** 提示对话框 */
    private Dialog latestOrFailDialog;
    /** 是否取消下载 */
    private boolean mbInterceptFlag;
    /**
     * Views from the download layout, reassigned each time showDownloadDialog inflates it; the
     * Handler writes the progress into them.
     */
    private ProgressBar mProgress;
    private TextView mProgressText;
    /**
     * Latest percentage written by the download callback and read by the Handler when a what=1
     * message arrives, so each message shows the value stored last, not the value at posting time.
     */
    private int progress;
    /** 接口返回结果 */
    private VersionCheckResponse mUpdate;
    /** 等待进度对话框 */
    private ProgressDialog mLoadingProDialog;

    /** 获取最新版为已经最新版 */
    private static final int DIALOG_TYPE_LATEST = 0;
    /** 获取更新失败 */
    private static final int DIALOG_TYPE_FAIL = 1;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this UpdateManager. The what codes 0, 1 and 2 are download statuses passed through unchanged
     * from ApkUtil's callback; 3 carries a check response from checkAppUpdate.
     */
    private Handler mUpdateAndDownLoadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 下载进度更新
                    mProgress.setProgress(progress);
                    String percentProgress = String.format("%s%%", progress);
                    mProgressText.setText(percentProgress);
                    break;
                case 2:// 下载完成
                    // Dismisses only while the owner activity set in showDownloadDialog is neither
                    // finishing nor destroyed, so no dismiss is made on the window of a dead
                    // activity.
                    if (downloadDialog.getOwnerActivity() != null && !downloadDialog.getOwnerActivity().isFinishing()
                            && !downloadDialog.getOwnerActivity().isDestroyed()) {
                        downloadDialog.dismiss();
                    }
                    break;
                case 0:// 无法下载
                    if (downloadDialog.getOwnerActivity() != null && !downloadDialog.getOwnerActivity().isFinishing()
                            && !downloadDialog.getOwnerActivity().isDestroyed()) {
                        downloadDialog.dismiss();
                    }
                    MtgUIToastUtils.show(mActivity, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT);
                    break;
                case 3:// 处理检查更新结果
                    handleUpdateMessage(msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only keeps the activity; the listener is optional and can be set later.
     */
    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 检查App更新
     * @param versionCheckResponse 收到http响应
     * @param isShowMsg 是否需要返回信息 true:"需要""获取更新失败"及"已是最新版"等信息
     * @param bNeedMustUpdate 是否需要强制更新
     * @param bShowPromptVersionJustOne 是否针对同一版本只提示一次
     * @param bSaveCancelVersion 是否保存用户所选的版本号
     */
    public void checkAppUpdate(final VersionCheckResponse versionCheckResponse, final boolean isShowMsg,
            final boolean bNeedMustUpdate, final boolean bShowPromptVersionJustOne, final boolean bSaveCancelVersion) {
        // A null response, or any code other than 100 and 101, is ignored and the listener is not
        // called.
        if (versionCheckResponse != null) {
            if (versionCheckResponse.getCode() == VERSION_CHECK_RESPONSE_CODE_IS_THE_LATEST) {
                if (mUpdateListener != null) {
                    mUpdateListener.onCheckNoUpdate();
                }
            } else if (versionCheckResponse.getCode() == VERSION_CHECK_RESPONSE_CODE_NOT_THE_LATEST) {
                // Kept in fields because handleUpdateMessage runs later from the Handler and reads
                // them there; showLoadingDialog must come after mIsShowMsg is assigned because it
                // checks that field.
                mIsShowMsg = isShowMsg;
                mIsNeedMustUpdate = bNeedMustUpdate;
                mIsShowPromptVersionJustOne = bShowPromptVersionJustOne;
                mIsSaveCancelVersion = bSaveCancelVersion;
                showLoadingDialog();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = versionCheckResponse;
                // Handled as what=3 on the Handler's thread, which closes the loading dialog and
                // then reads the response.
                mUpdateAndDownLoadHandler.sendMessage(msg);
            }
        }
    }

    /** 处理更新 */
    private void handleUpdateMessage(Object object) {
        dismissLoadingDialog();
        // A null response or one without version_info is reported as no update.
        mUpdate = (VersionCheckResponse) object;
        if (mUpdate != null && mUpdate.getVersion_info() != null) {
            String updateGradle = mUpdate.getVersion_info().getUpdateGradle();
            String serverVersionCode = mUpdate.getVersion_info().getVersion();
            String updateContent = mUpdate.getVersion_info().getUpdateContent();

            // 0不用升级,1强制升级,2选择升级
            if (updateGradle.equals(VERSION_CHECK_RESPONSE_UPDATE_GRADLE_NO)) {// 0
                if (mUpdateListener != null) {
                    mUpdateListener.onCheckNoUpdate();
                }
            } else {
                // 标记有新版本
                if (updateGradle.equals(VERSION_CHECK_RESPONSE_UPDATE_GRADLE_FORCE)
                        || updateGradle.equals(VERSION_CHECK_RESPONSE_UPDATE_GRADLE_CHOICE)) {// 1,2
                    ((MyApp) mActivity.getApplicationContext()).setHasNewVersion(true);
                }

                // With mIsNeedMustUpdate set, both the forced and the optional grade skip the
                // notice and open the download dialog at once, with cancel exiting the app; apkUrl
                // must be set first because showDownloadDialog reads it.
                if (mIsNeedMustUpdate) {
                    if (updateGradle.equals(VERSION_CHECK_RESPONSE_UPDATE_GRADLE_FORCE)
                            || updateGradle.equals(VERSION_CHECK_RESPONSE_UPDATE_GRADLE_CHOICE)) {// 1,2
                        // 需要强制升级
                        apkUrl = mUpdate.getVersion_info().getDownUrl();
                        updateMsg = mUpdate.getMessage();
                        showDownloadDialog(true);
                    } else {// 0
                        if (mIsShowMsg) {
                            showLatestOrFailDialog(DIALOG_TYPE_LATEST);
                        }
                        if (mUpdateListener != null) {
                            mUpdateListener.onCheckNoUpdate();
                        }
                    }
                } else {
                    // Grade 1 without the must-update flag shows a notice whose cancel button
                    // exits the app; the cancelled version is never saved on this path.
                    if (updateGradle.equals(VERSION_CHECK_RESPONSE_UPDATE_GRADLE_FORCE)) {// 1
                        apkUrl = mUpdate.getVersion_info().getDownUrl();
                        updateMsg = mUpdate.getMessage();
                        // 强制版本更新,退出app
                        showNoticeDialog(false, true, serverVersionCode, updateGradle, updateContent, false);
                    } else if (updateGradle.equals(VERSION_CHECK_RESPONSE_UPDATE_GRADLE_CHOICE)) {// 2
                        // Example: if the stored cancelled version is "2.1.0" and the server
                        // reports "2.1.0", the method returns before apkUrl is set, with no dialog
                        // and no listener call; any other server version is prompted.
                        if (mIsShowPromptVersionJustOne) {
                            // 取确认取消时的版本号,一个版本号只提示一次
                            String lastCancelPromptVersion = SharedPereferencesUtils
                                    .getCancelPromptUpdateVersion(mActivity);
                            if (lastCancelPromptVersion.equals(serverVersionCode)) {
                                return;
                            }
                        }
                        apkUrl = mUpdate.getVersion_info().getDownUrl();
                        updateMsg = mUpdate.getMessage();
                        // Grade 2 passes mIsSaveCancelVersion, so a cancel can record this version
                        // for the check above.
                        showNoticeDialog(false, false, serverVersionCode, updateGradle, updateContent,
                                mIsSaveCancelVersion);
                    } else {// 0
                        // Reached for grade strings other than 0, 1 and 2, which are reported like
                        // the latest version.
                        if (mIsShowMsg) {
                            showLatestOrFailDialog(DIALOG_TYPE_LATEST);
                        }
                        if (mUpdateListener != null) {
                            mUpdateListener.onCheckNoUpdate();
                        }
                    }
                }
            }
        } else {
            if (mUpdateListener != null) {
                mUpdateListener.onCheckNoUpdate();
            }
        }
    }

    /**
     * 取消检查更新loading对话框
     */
    private void dismissLoadingDialog() {
        // Dismisses only when the owner activity is known and alive, but always drops the
        // reference, so the next showLoadingDialog creates a new one.
        if (mLoadingProDialog != null) {
            if (mLoadingProDialog.getOwnerActivity() != null && !mLoadingProDialog.getOwnerActivity().isFinishing()
                    && !mLoadingProDialog.getOwnerActivity().isDestroyed()) {
                mLoadingProDialog.dismiss();
            }
            mLoadingProDialog = null;
        }
    }

    /**
     * 检查更新loading对话框
     * @return void
     */
    private void showLoadingDialog() {
        // With messages off nothing is shown, and dismissLoadingDialog later finds the field null.
        if (mIsShowMsg) {
            if (mLoadingProDialog != null) {
                if (mLoadingProDialog.getOwnerActivity() != null && !mLoadingProDialog.getOwnerActivity().isFinishing()
                        && !mLoadingProDialog.getOwnerActivity().isDestroyed()) {
                    mLoadingProDialog.dismiss();
                }
                mLoadingProDialog = null;
                // Removes pending what=1 progress messages from the queue.
                mUpdateAndDownLoadHandler.removeMessages(1);
            }
            // Indeterminate and cancelable by the user.
            mLoadingProDialog = ProgressDialog.show(mActivity, null,
                    mActivity.getResources().getString(R.string.update_manager_dlg_is_updating), true, true);
        }
    }

    /**
     * 显示提示框
     * @param dialogType ：DIALOG_TYPE_LATEST 获取最新版为已经最新版,DIALOG_TYPE_FAIL 获取更新失败
     * @return void
     */
    private void showLatestOrFailDialog(int dialogType) {
        // An earlier prompt is closed first, so at most one latest-or-fail dialog is held.
        if (latestOrFailDialog != null) {
            if (latestOrFailDialog.getOwnerActivity() != null && !latestOrFailDialog.getOwnerActivity().isFinishing()
                    && !latestOrFailDialog.getOwnerActivity().isDestroyed()) {
                latestOrFailDialog.dismiss();
            }
            latestOrFailDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.update_manager_dlg_title_note);
        // Any other dialogType leaves the dialog with a title and no message.
        if (dialogType == DIALOG_TYPE_LATEST) { // 获取最新版已经是最新版本
            builder.setMessage(R.string.update_manager_dlg_msg_upgrade);
        } else if (dialogType == DIALOG_TYPE_FAIL) { // 获取更新失败
            builder.setMessage(R.string.update_manager_dlg_msg_get_update_null);
        }
        // The OK button has no listener and only closes the dialog.
        builder.setPositiveButton(R.string.ok, null);
        latestOrFailDialog = builder.create();
        latestOrFailDialog.show();
    }

    /**
     * @param bOneChoice 单选按钮
     * @param bExitApp 强制退出
     * @param version 版本
     * @param action 操作
     * @param updateContent 升级信息
     * @param bSaveCancelVersion 保存已经取消的提示版本号
     * @return void
     */
    private void showNoticeDialog(final boolean bOneChoice, final boolean bExitApp, final String version,
            final String action, String updateContent, final boolean bSaveCancelVersion) {
        // 3为升级提示对话框的类型
        if (MtgUIDialogMgr.getInstance().isDlgShowing(UIDialogID.DLG_ID_NOTICE_UPDATE_VERSION)) {
            // Closing any dialog with the same ID first keeps one update notice on screen at a
            // time.
            MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_NOTICE_UPDATE_VERSION);
        }
        View.OnClickListener CancelListener = null;
        String cancelString = "";
        // The title is the resource text followed directly by the server version string.
        String titleString = mActivity.getString(R.string.update_manager_dlg_title_update) + version;
        // OK closes the notice, starts the download with the same exit flag, and then tells the
        // listener.
        View.OnClickListener OkListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_NOTICE_UPDATE_VERSION);
                showDownloadDialog(bExitApp);
                if (mUpdateListener != null) {
                    mUpdateListener.onConfirmUpdate();
                }
            }
        };
        // Both callers pass false, so the notice always gets a cancel button; with true,
        // cancelString would stay empty and CancelListener null.
        if (!bOneChoice) { // “取消”
            cancelString = mActivity.getString(R.string.cancel);
            CancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MtgUIDialogMgr.getInstance().closeDlg(UIDialogID.DLG_ID_NOTICE_UPDATE_VERSION);
                    if (mUpdateListener != null) {
                        // action is the grade string, so the listener can tell a forced cancel
                        // from an optional one.
                        mUpdateListener.onCancelUpdate(action);
                    }
                    if (bSaveCancelVersion) {
                        SharedPereferencesUtils.setCancelPromptUpdateVersion(mActivity, version);
                    }
                    if (bExitApp) {
                        ((MyApp) mActivity.getApplicationContext()).exitApp();
                    }
                }
            };
        }
        MtgUIDialogMgr.getInstance().showDialog(UIDialogID.DLG_ID_NOTICE_UPDATE_VERSION, mActivity, updateContent, titleString,
                cancelString, CancelListener, mActivity.getString(R.string.ok), OkListener);
    }

    /**
     * @param bExitApp 强制退出
     * @return void
     */
    private void showDownloadDialog(final boolean bExitApp) {
        // Cleared before each new download, so a cancel from an earlier dialog does not stop this
        // one.
        mbInterceptFlag = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // A throwaway LinearLayout supplies layout params for inflation without attaching the view
        // to it.
        View dlgView = inflater.inflate(R.layout.dlg_update_progress, new LinearLayout(mActivity), false);

        TextView view = (TextView) dlgView.findViewById(R.id.tv_update_title);
        TextView tvCancel = (TextView) dlgView.findViewById(R.id.tv_update_cancel);
        mProgress = (ProgressBar) dlgView.findViewById(R.id.pb_update_progress);
        mProgressText = (TextView) dlgView.findViewById(R.id.tv_update_progress);

        builder.setView(dlgView);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadDialog.getOwnerActivity() != null && !downloadDialog.getOwnerActivity().isFinishing()
                        && !downloadDialog.getOwnerActivity().isDestroyed()) {
                    downloadDialog.dismiss();
                }
                // ApkUtil polls this flag through IsIntercept to stop the download.
                mbInterceptFlag = true;
                if (bExitApp) {
                    ((MyApp) mActivity.getApplicationContext()).exitApp();
                } else {
                    if (mUpdateListener != null) {
                        mUpdateListener.onCancelDownload();
                    }
                }
            }
        });
        // 点击对话框外部不可取消
        downloadDialog = builder.create();
        // Setting the owner lets the Handler and the cancel listener see the activity; without it
        // their checks would never dismiss this dialog.
        downloadDialog.setOwnerActivity(mActivity);
        downloadDialog.setCanceledOnTouchOutside(false);
        // A forced download cannot be closed with the back key, so the cancel text, which exits
        // the app, is the only way out.
        downloadDialog.setCancelable(!bExitApp);
        downloadDialog.show();
        ApkUtil.DownloadAndInstallCallback downloadAndInstallCallback = new ApkUtil.DownloadAndInstallCallback() {
            @Override
            public void onDownloadProgress(int progress) {
                // Only stores the value; the display refreshes when ApkUtil reports status 1.
                UpdateManager.this.progress = progress;
            }

            @Override
            public void onDownloadStatusChanged(int downloadStatus) {
                // The status becomes the Handler's what code, so only 0, 1 and 2 have any effect.
                mUpdateAndDownLoadHandler.sendEmptyMessage(downloadStatus);
            }

            @Override
            public boolean IsIntercept() {
                return mbInterceptFlag;
            }
        };
        // Reads mUpdate's version_info, which handleUpdateMessage has already checked for null on
        // every path that leads here.
        ApkUtil.downLoadApkRunnable(mActivity, apkUrl, mUpdate.getVersion_info().getVersion(), downloadAndInstallCallback);
    }

    // 接口
    private IUpdateListener mUpdateListener;

    /**
     * All callbacks are optional, since every call first checks for a null listener.
     * onCheckNoUpdate covers code 100, grade 0, missing version info and unknown grades.
     */
    public interface IUpdateListener {
        // 当前无更新
        public void onCheckNoUpdate();

        // 点击确认升级
        public void onConfirmUpdate();

        // 点击取消升级
        public void onCancelUpdate(String action);

        // 点击取消下载
        public void onCancelDownload();
    }

    /**
     * Can be set after a check has started, because the field is read only when each event fires.
     */
    public void setUpdateListener(IUpdateListener updateListener) {
        mUpdateListener = updateListener;
    }

}
