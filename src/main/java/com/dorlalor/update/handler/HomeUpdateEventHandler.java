/*
 * Turns update events into dialogs on one activity. A new update opens a selection dialog, and
 * download progress opens a progress dialog or updates the open one. A failed download swaps the
 * progress dialog for a redownload prompt, and completion closes the progress dialog. At most one
 * selection dialog and one progress dialog are referenced, and showing a new selection dialog
 * first dismisses a visible earlier one. The user's choices go to the IUserChoiceListener that
 * arrives with each event, and a force update passes false for both later setCancelable flags.
 */
package com.dorlalor.update.handler;

import android.app.Activity;
import android.util.Log;

import com.dorlalor.update.IUserChoiceListener;
import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.dialog.UpdateDialogUtil;
import com.dorlalor.update.dialog.UpdateProgressDialog;
import com.dorlalor.update.dialog.UpdateSelectionDialog;
import com.dorlalor.update.entity.UpdateConfig;
import com.dorlalor.update.entity.UpdateEvent;
import com.dorsano.R;

public class HomeUpdateEventHandler implements UpdateManger.IUpdateEventListener {
    private static final String TAG = "UpdateManger_HomeUpdateEventListener";
    private Activity homeActivity;
    private UpdateSelectionDialog mSelectionDialog;
    private UpdateProgressDialog mProgressDialog;

    public HomeUpdateEventHandler(Activity activity) {
        homeActivity = activity;
        mSelectionDialog = null;
        mProgressDialog = null;
    }

    @Override
    public boolean onEvent(UpdateEvent updateEvent, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "onEvent updateEvent:" + updateEvent.eventId);
        // Progress, failure and completion return true even when the activity is finishing or the
        // config is invalid and nothing is shown.
        switch (updateEvent.eventId) {
            case UpdateEvent.EVENT_NEW_UPDATE: {
                // Returns false when the config is null or invalid or the activity is gone, so the
                // event counts as unhandled.
                return showUpdateSelectDialog(updateEvent.updateConfig, userChoiceListener);
            }
            case UpdateEvent.EVENT_DOWNLOAD_PROGRESS: {
                // The progress argument and getProgress() read the same field here; a new dialog
                // starts from the argument and an open one is updated from the config.
                showUpdateProgressDialog(updateEvent.updateConfig, updateEvent.updateConfig.getProgress(), userChoiceListener);
                break;
            }
            case UpdateEvent.EVENT_DOWNLOAD_FAILED: {
                hideProgressDialog();
                showReDownloadDialog(updateEvent.updateConfig, userChoiceListener);
                break;
            }
            case UpdateEvent.EVENT_DOWNLOAD_COMPLET: {
                hideProgressDialog();
                break;
            }
            default:
                // EVENT_NO_NEW_UPDATE and EVENT_CHECK_FAILED reach this branch and yield false.
                return false;
        }
        return true;
    }

    private boolean showUpdateSelectDialog(UpdateConfig updateConfig, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()) {
            if (homeActivity != null && !homeActivity.isFinishing()) {
                // Only a selection dialog that is still showing is dismissed; a reference to one
                // already closed is simply replaced below.
                if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                    mSelectionDialog.dismiss();
                    mSelectionDialog = null;
                }
                String sureBtnTxt = UpdateDialogUtil.getSureText(updateConfig);
                String cancelBtnTxt = UpdateDialogUtil.getCancelText(updateConfig);
                // False for a force update, and passed as both of the later setCancelable flags.
                boolean couldCancelDialog = !updateConfig.isForceUpdate();
                mSelectionDialog = new UpdateSelectionDialog(homeActivity, updateConfig.getTitle(),
                        updateConfig.getContent(), sureBtnTxt, cancelBtnTxt, userChoiceListener);
                mSelectionDialog.setCancelable(false, couldCancelDialog, couldCancelDialog);
                mSelectionDialog.show();

                return true;
            }
        }
        return false;
    }

    private void showUpdateProgressDialog(UpdateConfig updateConfig, int progress, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()) {
            if (homeActivity != null && !homeActivity.isFinishing()) {
                // An open dialog gets only the new progress; its title and content stay as first
                // shown.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.setProgress(updateConfig.getProgress());
                } else {
                    boolean couldCancelDialog = !updateConfig.isForceUpdate();
                    mProgressDialog = new UpdateProgressDialog(homeActivity, updateConfig.getTitle(),
                            updateConfig.getContent(), null, progress, userChoiceListener);
                    mProgressDialog.setCancelable(false, couldCancelDialog, couldCancelDialog);
                    mProgressDialog.show();
                }
            }
        }
    }

    private boolean showReDownloadDialog(UpdateConfig updateConfig, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()) {
            if (homeActivity != null && !homeActivity.isFinishing()) {
                if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                    mSelectionDialog.dismiss();
                    mSelectionDialog = null;
                }
                String sureBtnTxt = UpdateDialogUtil.getSureText(updateConfig);
                String cancelBtnTxt = UpdateDialogUtil.getCancelText(updateConfig);
                boolean couldCancelDialog = !updateConfig.isForceUpdate();
                // Same title and buttons as the update prompt, with the content replaced by the
                // redownload text, and it takes over the mSelectionDialog slot.
                mSelectionDialog = new UpdateSelectionDialog(homeActivity, updateConfig.getTitle(),
                        homeActivity.getString(R.string.redownload_update), sureBtnTxt, cancelBtnTxt, userChoiceListener);
                mSelectionDialog.setCancelable(false, couldCancelDialog, couldCancelDialog);
                mSelectionDialog.show();

                return true;
            }
        }
        return false;
    }

    private void hideProgressDialog() {
        // When the activity is finishing, the dialog is neither dismissed nor cleared.
        if (homeActivity != null && !homeActivity.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
