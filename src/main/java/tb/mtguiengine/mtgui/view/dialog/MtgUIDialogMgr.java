/*
 * Keeps one shared registry of meeting dialogs keyed by integer id, plus a separate
 * waiting-for-reconnect dialog held in its own field. The showDialog overloads that take resource
 * ids or strings turn them into text and pass it to the CharSequence overloads, which build an
 * MtgUIDialog, show it and store it in the sparse array. The Activity-based dispatcher first
 * dismisses every tracked dialog and then picks a preset prompt and button labels by id. Helpers
 * that take no Activity use the one from the registered UI change listener, so setUIChangeListener
 * must be called before they can show anything. closeDlg, clear and destroy remove entries.
 */
package tb.mtguiengine.mtgui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

import tb.mtgengine.mtg.macros.MtgPermission;
import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.macros.MtgUIDialogID;
import tb.mtguiengine.mtgui.model.MtgUserVideo;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.module.userlist.model.MtgUIUser;
import tb.mtguiengine.mtgui.utils.MtgUICustomToastUtils;

public final class MtgUIDialogMgr {
    /**
     * Created eagerly and the constructor is private, so getInstance is the only way to reach it
     * and all callers share the same registry.
     */
    private static MtgUIDialogMgr mInstance = new MtgUIDialogMgr();
    /**
     * Kept outside the sparse array so the id-based close and clear paths never touch it. It is
     * null until first shown and again after a successful dismiss or destroy.
     */
    private MtgUIWaitingReconnectDialog mDialogWaitingReconnect;
    /**
     * Supplies the current Activity for the helpers that take no context. While it is null those
     * helpers return without showing anything.
     */
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;
    private MtgUIDialogMgr () {

    }

    /**
     * Main three-button builder, which the other CharSequence and resource-id forms funnel into. A
     * finishing or destroyed Activity stops it before anything is created. A non-Activity context
     * skips that check.
     */
    public void showDialog(int dlgID, final Context context, CharSequence msg, CharSequence title, CharSequence firstText, final View.OnClickListener firstListener, CharSequence secText, final View.OnClickListener secListener, CharSequence thridText, final View.OnClickListener thridListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }

        // Only one tracked dialog exists per id, so an older dialog with this id is closed before
        // the new one takes its slot. closeDlg only dismisses it here; its own dismiss listener
        // later leaves the new entry in place.
        closeDlg(dlgID);
        // Uses the dark translucent style. The checkbox overload below builds its dialog with the
        // default theme instead.
        MtgUIDialog dlgTb = new MtgUIDialog(context, R.style.mtgui_custom_dialog_with_70Opaque_dark_bg);
        dlgTb.setCanceledOnTouchOutside(false);
        {
            dlgTb.setTitle(title);
            dlgTb.setShowMsg(msg);
            dlgTb.setFirstBtnText(firstText, firstListener);
            dlgTb.setSecBtnText(secText, secListener);
            dlgTb.setThridBtnText(thridText, thridListener);
            // Together with setCanceledOnTouchOutside(false), neither the back key nor an outside
            // tap closes it. Only its buttons, closeDlg or clear do.
            dlgTb.setCancelable(false);
        }

        dlgTb.show();

        dlgTb.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The entry is removed only if the slot still holds this exact dialog. For
                // example, if A is stored under id 5 and later replaced by B, A's dismissal sees B
                // in the slot and leaves it alone.
                if (msparseArrayDlg.get(dlgID) == dialog) {
                    msparseArrayDlg.remove(dlgID);
                }
            }
        });
        // Stored after show(); a put on an id already present replaces the old value.
        msparseArrayDlg.put(dlgID, dlgTb);
    }

    /**
     * A button text of 0 means that button gets null text. msg and title are always looked up, so
     * they must be real string resources, because getString throws Resources.NotFoundException for
     * an unknown id such as 0.
     */
    public void showDialog(int dlgID, Context context, int msg, int title, int firstText, View.OnClickListener firstListener, int secText, View.OnClickListener secListener, int thridText, View.OnClickListener thridListener) {
        CharSequence csFirstText = null;
        CharSequence csSecText = null;
        CharSequence csThridText = null;

        if (firstText != 0) {
            csFirstText = context.getResources().getString(firstText);
        }

        if (secText != 0) {
            csSecText = context.getResources().getString(secText);
        }
        if (thridText != 0) {
            csThridText = context.getResources().getString(thridText);
        }

        showDialog(dlgID, context,
                context.getResources().getString(msg),
                context.getResources().getString(title),
                csFirstText,  firstListener,
                csSecText, secListener,
                csThridText, thridListener);
    }

    /**
     * Two-button resource form; it passes 0 and null so the third button gets no text.
     */
    public void showDialog(int dlgID, Context context, int msg, int title, int firstText, View.OnClickListener firstListener, int secText, View.OnClickListener secListener) {
        showDialog(dlgID, context, msg, title, firstText, firstListener, secText, secListener, 0, null);
    }

    /**
     * Two-button text form; the third button's text and listener are both null.
     */
    public void showDialog(int dlgID,final Context context, CharSequence msg, CharSequence title, CharSequence firstText, final View.OnClickListener firstListener, CharSequence secText, final View.OnClickListener secLisentener) {
        showDialog(dlgID,context, msg, title, firstText, firstListener, secText, secLisentener,null, null);
    }

    /**
     * Checkbox variant built with the default theme. It neither closes an existing dialog with the
     * same id nor installs a dismiss listener, so its entry stays until clear removes it or
     * another put replaces it.
     */
    public void showDialog(int dlgID, final Context context, CharSequence msg, CharSequence title, CharSequence firstText, final View.OnClickListener firstListener, CharSequence secText, final View.OnClickListener secListener, boolean bShowCheckbox, CompoundButton.OnCheckedChangeListener ckCheckedListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }

        MtgUIDialog dlgTb = new MtgUIDialog(context);
        dlgTb.setCanceledOnTouchOutside(false);
        {
            dlgTb.setTitle(title);
            dlgTb.setShowMsg(msg);
            dlgTb.setFirstBtnText(firstText, firstListener);
            dlgTb.setSecBtnText(secText, secListener);

            dlgTb.setCancelable(false);
            dlgTb.setCheckBox(bShowCheckbox, ckCheckedListener);
        }
        dlgTb.show();

        // Replaces any dialog already stored under dlgID without dismissing it.
        msparseArrayDlg.put(dlgID, dlgTb);
    }

    /**
     * One-button resource form; it passes 0 and null so the second button gets no text.
     */
    public void showDialog(int dlgID, Context context, int msg, int title, int firstText, View.OnClickListener firstListener) {
        showDialog(dlgID, context, msg, title, firstText, firstListener, 0, null);
    }

    /**
     * One-button string form, routed through the two-button CharSequence overload with a null
     * second button.
     */
    public void showDialog(int dlgID,final Context context, String msg, String title, String firstText, final View.OnClickListener firstListener) {
        showDialog(dlgID,context, msg, title, firstText, firstListener, null, null);
    }

    /**
     * msg is used as given, while title and button text are looked up from resources.
     */
    public void showDialog(int dlgID,final Context context, String msg, int title, int firstText, final View.OnClickListener firstListener) {
        showDialog(dlgID,context, msg, context.getResources().getString(title), context.getResources().getString(firstText), firstListener, null, null);
    }

    /**
     * Each preset puts its prompt in the title slot and passes a null message. The first button is
     * cancel and the second is confirm, matching the dispatcher's firstListener/secondListener
     * order.
     */
    private void _showWBClearAll(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
       showDialog(MtgUIDialogID.DLG_ID_WB_CLEAR_ALL, context, null, context.getResources().getString(R.string.wb_dlg_confirm_clear_all),
               context.getResources().getString(R.string.mtgui_dialog_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_confirm), confirmListener);
    }

    private void _showWBClose(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_WB_CLOSE, context, null, context.getResources().getString(R.string.wb_dlg_confirm_close),
                context.getResources().getString(R.string.mtgui_dialog_request_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_request_ok), confirmListener);
    }

    /**
     * Show max attendees dlg in room
     * @param context
     * @param cancelListener
     */
    private void _showMaxAttendeesInRoomDlg(final Activity context, View.OnClickListener cancelListener) {
        // Single confirm button wired to the given listener; no second button is shown.
        showDialog(MtgUIDialogID.DLG_ID_MAX_ATTENDEES_IN_ROOM, context, null, context.getResources().getString(R.string.mtgui_dialog_max_attendees_in_room),
                context.getResources().getString(R.string.mtgui_dialog_confirm), cancelListener);
    }

    private void _showAppKeyLicenseExpireDlg(final Activity context, View.OnClickListener cancelListener) {
        // Uses the literal id 18, which must match the case 18 in the dispatcher so this preset
        // can be reached.
        showDialog(18, context, null, context.getResources().getString(R.string.mtgui_dialog_app_key_license_expire),
                context.getResources().getString(R.string.mtgui_dialog_confirm), cancelListener);
    }

    private void _showReqAudioPermissionDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_REQ_AUDIO_PERMISSION, context, null, context.getResources().getString(R.string.mtgui_dialog_request_audio_permission),
                context.getResources().getString(R.string.mtgui_dialog_request_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_request_ok), confirmListener);
    }

    private void _showReqStartScreenShareDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_START_SHARE, context, null, context.getResources()
                        .getString(R.string.mtgui_dialog_start_share),
                context.getResources().getString(R.string.mtgui_dialog_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_confirm), confirmListener);
    }

    private void _showReqVideoPermissionDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_REQ_VIDEO_PERMISSION, context, null, context.getResources().getString(R.string.mtgui_dialog_request_video_permission),
                context.getResources().getString(R.string.mtgui_dialog_request_cancel), cancelListener,context.getResources().getString(R.string.mtgui_dialog_request_ok), confirmListener);
    }

    private void _showCancelReqAudioDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_CANCEL_REQ_AUDIO, context, null, context.getResources().getString(R.string.mtgui_dialog_cancel_request_audio),
                context.getResources().getString(R.string.mtgui_dialog_request_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_request_ok), confirmListener);
    }

    private void _showCancelReqVideoDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_CANCEL_REQ_VIDEO, context, null, context.getResources().getString(R.string.mtgui_dialog_cancel_request_video),
                context.getResources().getString(R.string.mtgui_dialog_request_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_request_ok), confirmListener);
    }

    private void _showReconnectDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_RECONNECT, context, null, context.getResources().getString(R.string.mtgui_dialog_try_reconnect),
                context.getResources().getString(R.string.mtgui_dialog_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_reconnect), confirmListener);
    }

    private void _showKickOutDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        // String.format puts the meeting-name resource into the kick-out template before it is
        // shown as the title.
        showDialog(MtgUIDialogID.DLG_ID_KICKOUT, context, null, String.format(context.getResources().getString(R.string.mtgui_dialog_kickout_user), context.getResources().getString(R.string.mtgui_public_meeting_name)),
                context.getResources().getString(R.string.mtgui_dialog_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_confirm), confirmListener);
    }

    private void _showKickOutByHostDlg(final Activity context, View.OnClickListener listener) {
        showDialog(MtgUIDialogID.DLG_ID_KICKOUT_BYHOST, context, null, String.format(context.getResources().getString(R.string.mtgui_dialog_kickout_byhost), context.getResources().getString(R.string.mtgui_public_meeting_name)),
                context.getResources().getString(R.string.mtgui_dialog_confirm), listener);
    }

    private void _showCloseMeetingByHostDlg(final Activity context, View.OnClickListener listener) {
        showDialog(MtgUIDialogID.DLG_ID_CLOSE_MEETING_BYHOST_OR_SERVER, context, null, String.format(context.getResources().getString(R.string.mtgui_dialog_close_meeting_byhost_or_server), context.getResources().getString(R.string.mtgui_public_meeting_name))
                , context.getResources().getString(R.string.mtgui_dialog_confirm), listener);
    }

    private void _showDisconnectDuplicateUidDlg(final Activity context, View.OnClickListener listener) {
        // This template receives the meeting name twice, once for each format argument.
        showDialog(MtgUIDialogID.DLG_ID_DISCONNECT_DUPLICATE_UID, context, null, String.format(context.getResources().getString(R.string.mtgui_dialog_disconnect_duplicate_uid), context.getResources().getString(R.string.mtgui_public_meeting_name), context.getResources().getString(R.string.mtgui_public_meeting_name))
                , context.getResources().getString(R.string.mtgui_dialog_confirm), listener);
    }

    private void _showLeaveMeetingDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_LEAVE_MEETING, context, null, String.format(context.getResources().getString(R.string.mtgui_dialog_leave_meeting), context.getResources().getString(R.string.mtgui_public_meeting_name)),
                context.getResources().getString(R.string.mtgui_dialog_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_confirm), confirmListener);
    }

    private void _showCloseMeetingDlg(final Activity context, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        showDialog(MtgUIDialogID.DLG_ID_CLOSE_MEETING, context, null, String.format(context.getResources().getString(R.string.mtgui_dialog_close_meeting), context.getResources().getString(R.string.mtgui_public_meeting_name)),
                context.getResources().getString(R.string.mtgui_dialog_cancel), cancelListener, context.getResources().getString(R.string.mtgui_dialog_confirm), confirmListener);
    }

    /**
     * Shows a one-button notice on the listener's Activity. It goes straight to the string
     * overload, so other tracked dialogs stay open, unlike the dispatcher route.
     */
    public void showReqAudioVideoPermissionDlg(int source, final View.OnClickListener cancelListener) {
        if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed() && !mUIChangeListener.getActivity().isFinishing()) {
            showDialog(MtgUIDialogID.DLG_ID_SHOW_REQ_AUDIO_VIDEO_DEVICE_PERMISSION, mUIChangeListener.getActivity(), null, mUIChangeListener.getActivity().getResources().getString(R.string.mtgui_dialog_req_audio_video_device_permission),
                    mUIChangeListener.getActivity().getResources().getString(R.string.mtgui_dialog_confirm), cancelListener);
        }
    }

    /**
     * Goes through the dispatcher, so every other dialog is dismissed first. The confirm listener
     * is passed as the second argument, which the kick-out preset wires to its confirm button.
     */
    public void showKickoutDlg(final int uid) {
        if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed() && !mUIChangeListener.getActivity().isFinishing()) {
            View.OnClickListener listenerConfirm = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kicks out the uid captured when the dialog was built, not whichever user is
                    // selected when the button is tapped.
                    MtgEngineMgr.getInstance().mtgControlKit().kickOut(uid);
                }
            };
            MtgUIDialogMgr.getInstance()
                    .showDialog(MtgUIDialogID.DLG_ID_KICKOUT, mUIChangeListener.getActivity(), null, listenerConfirm, null);
        }
    }

    public void showAudioPermissionReqDlg(final MtgUIUser mSelfUserInfo) {
        if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed() && !mUIChangeListener.getActivity().isFinishing()) {
            View.OnClickListener listenerConfirm = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests audio only when the user has neither the permission nor a pending
                    // request, so repeated confirms send no duplicate request. A null user sends
                    // nothing.
                    if (mSelfUserInfo != null && !mSelfUserInfo.hasPermissionAudio() && !mSelfUserInfo.hasReqPermissionAudio()) {
                        MtgEngineMgr.getInstance().mtgControlKit().reqPermission(MtgPermission.kMeetingPermissionAudio);
                    }
                }
            };
            MtgUIDialogMgr.getInstance()
                    .showDialog(MtgUIDialogID.DLG_ID_REQ_AUDIO_PERMISSION, mUIChangeListener.getActivity(), null, listenerConfirm, null);
        }
    }

    public void showVideoPermissionReqDlg(final MtgUserVideo userVideo) {
        if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed() && !mUIChangeListener.getActivity().isFinishing()) {
            View.OnClickListener listenerConfirm = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard for video, using the captured stream's source id for the request.
                    if (!userVideo.hasPermissionVideo() && !userVideo.hasReqPermissionVideo()) {
                        MtgEngineMgr.getInstance().mtgControlKit().reqVideoPermission(userVideo.getSourceID());
                    }
                }
            };

            MtgUIDialogMgr.getInstance()
                    .showDialog(MtgUIDialogID.DLG_ID_REQ_VIDEO_PERMISSION, mUIChangeListener.getActivity(), null, listenerConfirm, null);
        }
    }

    /**
     * For the user's own hand, a toast appears only when they are not host: hand-up text if
     * handsUp is true, otherwise time-out text if isHandsUpTimeOut is true, otherwise hand-down
     * text. For others, only a raised hand shows a toast, and only when the local user is not a
     * live user.
     */
    public void showHandUpAndDownToast(Context mContext, int uid, boolean handsUp, String displayName, MtgUIUser selfUserInfo, boolean isHandsUpTimeOut) {
        // selfUserInfo is dereferenced here, so it must not be null.
        if (uid == selfUserInfo.getUid()) {
            if (!MtgEngineMgr.getInstance().isSelfHost()) {
                MtgUICustomToastUtils.showCustomTips(mContext, handsUp ? R.string.mtgui_meeting_toolbar_toast_self_hand_up
                        : isHandsUpTimeOut ? R.string.mtgui_meeting_toolbar_toast_self_hand_up_time_out
                        : R.string.mtgui_meeting_toolbar_toast_self_hand_down);
            }
        } else {
            if (handsUp) {
                if (!selfUserInfo.isLiveUser()) {
                    MtgUICustomToastUtils.showCustomToastWithTail(mContext, displayName, mContext.getResources().getString(R.string.mtgui_meeting_toast_other_hand_up));
                }
            }
        }
    }

    /**
     * _dismissAllDlg runs first. A showing waiting dialog with a live owner is dismissed and its
     * field nulled there, so a fresh one is created for the given activity.
     */
    public void showWaitingReconnectDlg(final Activity activity, final MtgUIWaitingReconnectDialog.IWaitingReconnectDialogListener listener) {
        _dismissAllDlg();
        if (mDialogWaitingReconnect == null) {
            mDialogWaitingReconnect = new MtgUIWaitingReconnectDialog(activity, R.style.mtgui_custom_dialog_with_70Opaque_dark_bg);
            mDialogWaitingReconnect.setCanceledOnTouchOutside(false);
            mDialogWaitingReconnect.setCancelable(false);
        } else {
            // A kept dialog is shown again only while its owning Activity is alive; otherwise the
            // call returns and nothing is shown.
            if (mDialogWaitingReconnect.getOwnerActivity() == null || mDialogWaitingReconnect.getOwnerActivity().isFinishing() || mDialogWaitingReconnect.getOwnerActivity().isDestroyed()) {
                return;
            }
        }
        mDialogWaitingReconnect.setWaitingReconnectDialogListener(listener);
        mDialogWaitingReconnect.show();
    }

    /**
     * Returns false when the dialog was never created or has been released.
     */
    public boolean isWaittingReconnectDlgShow() {
        return mDialogWaitingReconnect != null ? mDialogWaitingReconnect.isShowing() : false;
    }

    public void dismissWaitingReconnectDlg() {
        if (mDialogWaitingReconnect != null && mDialogWaitingReconnect.isShowing()) {
            // When the owner is gone the dialog is not dismissed and the field is kept, so
            // isWaittingReconnectDlgShow can still report true.
            if (mDialogWaitingReconnect.getOwnerActivity() == null || mDialogWaitingReconnect.getOwnerActivity().isFinishing() || mDialogWaitingReconnect.getOwnerActivity().isDestroyed())
                return;
            mDialogWaitingReconnect.dismiss();
            // Nulled so the next show builds a new dialog bound to the Activity passed then.
            mDialogWaitingReconnect = null;
        }
    }

    /**
     * Dismisses every tracked dialog and the waiting dialog first, so at most one preset dialog is
     * open after the call. An id with no case leaves everything dismissed and shows nothing.
     * firstListener always goes to the first button; one-button presets ignore secondListener.
     */
    public void showDialog(final int dlgID, final Activity context, View.OnClickListener firstListener, View.OnClickListener secondListener, Object value) {
        _dismissAllDlg();
        switch (dlgID) {
            case MtgUIDialogID.DLG_ID_REQ_AUDIO_PERMISSION:
                _showReqAudioPermissionDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_REQ_VIDEO_PERMISSION:
                _showReqVideoPermissionDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_CANCEL_REQ_AUDIO:
                _showCancelReqAudioDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_CANCEL_REQ_VIDEO:
                _showCancelReqVideoDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_RECONNECT:
                _showReconnectDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_KICKOUT:
                _showKickOutDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_KICKOUT_BYHOST:
                _showKickOutByHostDlg(context, firstListener);
                break;
            case MtgUIDialogID.DLG_ID_CLOSE_MEETING_BYHOST_OR_SERVER:
                _showCloseMeetingByHostDlg(context, firstListener);
                break;
            case MtgUIDialogID.DLG_ID_DISCONNECT_DUPLICATE_UID:
                _showDisconnectDuplicateUidDlg(context, firstListener);
                break;
            case MtgUIDialogID.DLG_ID_CLOSE_MEETING:
                _showCloseMeetingDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_LEAVE_MEETING:
                _showLeaveMeetingDlg(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_WB_CLEAR_ALL:
                _showWBClearAll(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_WB_CLOSE:
                _showWBClose(context, firstListener, secondListener);
                break;
            case MtgUIDialogID.DLG_ID_MAX_ATTENDEES_IN_ROOM:
                _showMaxAttendeesInRoomDlg(context, firstListener);
                break;
            case 18:
                _showAppKeyLicenseExpireDlg(context, firstListener);
                break;
            case MtgUIDialogID.DLG_ID_START_SHARE:
                _showReqStartScreenShareDlg(context, firstListener, secondListener);
                break;
        }
    }

    /**
     * Only the two whiteboard ids are handled and other ids are ignored. The listener's Activity
     * must be alive.
     */
    public void showWBDialog(int dlgID, final View.OnClickListener firstListener, final View.OnClickListener secondListener) {
        if (mUIChangeListener != null && !mUIChangeListener.getActivity().isDestroyed() && !mUIChangeListener.getActivity().isFinishing()) {
            switch (dlgID) {
                case MtgUIDialogID.DLG_ID_WB_CLEAR_ALL:
                    showDialog(MtgUIDialogID.DLG_ID_WB_CLEAR_ALL, mUIChangeListener.getActivity(), firstListener, secondListener, null);
                    break;
                case MtgUIDialogID.DLG_ID_WB_CLOSE:
                    showDialog(MtgUIDialogID.DLG_ID_WB_CLOSE, mUIChangeListener.getActivity(), firstListener, secondListener, null);
                    break;
            }
        }
    }

    /**
     * Releases the same way as destroy.
     */
    public void unInitModule() {
        destroy();
    }

    public void initModule() {

    }

    public void destroy() {
        _dismissAllDlg();
        // Dropped even when dismissWaitingReconnectDlg skipped the dismiss because the owner was
        // dead, so a later show starts fresh.
        mDialogWaitingReconnect = null;
    }

    /**
     * The waiting dialog is handled before the id registry, and both are cleared on every
     * dispatcher call and on destroy.
     */
    private void _dismissAllDlg() {
        if (isWaittingReconnectDlgShow()) {
            dismissWaitingReconnectDlg();
        }
        clear();
    }

    public void closeDlg(int dlgID) {
        MtgUIDialog dlgTb = msparseArrayDlg.get(dlgID);

        if (dlgTb != null) {
            // With a live owner the dialog is dismissed and the entry is left for its dismiss
            // listener to remove. With a dead or missing owner, dismiss is skipped and the entry
            // is removed here.
            if (dlgTb.getOwnerActivity() != null && !dlgTb.getOwnerActivity().isFinishing() && !dlgTb.getOwnerActivity().isDestroyed()) {
                dlgTb.dismiss();
            } else {
                msparseArrayDlg.remove(dlgID);
            }
        }
    }

    /**
     * Maps dialog id to the most recently shown dialog with that id; isDlgShowing reads only
     * whether an entry exists.
     */
    private SparseArray<MtgUIDialog> msparseArrayDlg = new SparseArray<>();
    public void clear () {
        // iterate backwards so removeAt does not skip the following entry
        for (int i = msparseArrayDlg.size() - 1; i >= 0; i--) {
            MtgUIDialog mtgUIDialog = msparseArrayDlg.valueAt(i);
            // The entry is removed before dismiss, so the dismiss listener finds a different
            // value, or none, in the slot and removes nothing.
            msparseArrayDlg.removeAt(i);
            // Dialogs whose Activity is finishing, destroyed or absent are only dropped from the
            // array, not dismissed.
            if (mtgUIDialog.getOwnerActivity() != null && !mtgUIDialog.getOwnerActivity().isFinishing() && !mtgUIDialog.getOwnerActivity().isDestroyed()) {
                mtgUIDialog.dismiss();
            }
        }
    }

    public void setUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener uiChangeListener) {
        // destroy does not clear this reference, so the helpers keep using the last Activity that
        // was set.
        mUIChangeListener = uiChangeListener;
    }

    public static MtgUIDialogMgr getInstance() {
        return mInstance;
    }

    public boolean isDlgShowing(int dlgID) {
        // True while an entry is stored for the id; it does not call isShowing on the dialog.
        return msparseArrayDlg.get(dlgID) != null;
    }
}
