/*
 * Drives an update check from a settings screen. The constructor registers this handler as the
 * UpdateManger listener, and check() or userClick() shows the spinner, hides the tip and badge,
 * then calls manuCheck(). isAutoChecked records which of the two ran last and decides how results
 * appear. After check(), a new update only reveals the badge, or the tip text when there is no
 * badge view, and no update shows no toast. After userClick(), a new update opens the selection
 * dialog and no update shows a toast. Download events use the same dialogs as the home screen, and
 * each of the three views may be null and is then skipped.
 */
package com.dorlalor.update.handler;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlalor.update.IUserChoiceListener;
import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.dialog.UpdateDialogUtil;
import com.dorlalor.update.dialog.UpdateProgressDialog;
import com.dorlalor.update.dialog.UpdateSelectionDialog;
import com.dorlalor.update.entity.UpdateConfig;
import com.dorlalor.update.entity.UpdateEvent;
import com.dorsano.R;

public class SettingUpdateEventHandler implements UpdateManger.IUpdateEventListener {
    private static final String TAG = "UpdateManger_HomeUpdateEventListener";
    private Activity mActivity;
    private UpdateSelectionDialog mSelectionDialog;
    private UpdateProgressDialog mProgressDialog;
    private Handler uiHandler;

    private UpdateManger updateManger;
    /**
     * 提示文字
     */
    private TextView tipsTextView;
    /**
     * 进度条
     */
    private ProgressBar mCheckingProgressBar;
    /**
     * 有新版本的提示
     */
    private ImageView newUpdateImageView;
    /**
     * 是否是自动检查的
     */
    private boolean isAutoChecked = false;


    public SettingUpdateEventHandler(Activity activity, TextView tipsTextView, ProgressBar mCheckingProgressBar, ImageView newUpdateImageView) {
        this.mActivity = activity;
        mSelectionDialog = null;
        mProgressDialog = null;
        this.tipsTextView = tipsTextView;
        this.mCheckingProgressBar = mCheckingProgressBar;
        this.newUpdateImageView = newUpdateImageView;

        // Registration happens here, so check() and userClick() need no setup of their own.
        this.updateManger = UpdateManger.getInstance();
        updateManger.setListener(this);

        // Bound to the looper of the thread that constructs this handler; showNoUpdate posts its
        // view changes there.
        uiHandler = new Handler();
    }

    /**
     * 检测
     */
    public void check() {
        // Set before manuCheck, so the result is handled as a silent check with no dialog and no
        // toast.
        isAutoChecked = true;
        showCheckingProgressBar();
        hideTipsView();
        updateManger.manuCheck();
    }

    public void userClick() {
        // Set before manuCheck, so a new update opens the dialog and no update shows a toast.
        isAutoChecked = false;
        showCheckingProgressBar();
        hideTipsView();
        updateManger.manuCheck();
    }


    @Override
    public boolean onEvent(UpdateEvent updateEvent, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "onEvent updateEvent:" + updateEvent.eventId);
        switch (updateEvent.eventId) {
            //有新版本
            case UpdateEvent.EVENT_NEW_UPDATE: {
                //自动检测版本的时候
                if (isAutoChecked) {
                    // The userChoiceListener is not used here, so a silent check never prompts the
                    // user.
                    showHasUpdate();
                } else {
                    hideCheckingProgressBar();
                    hideProgressDialog();
                    showUpdateSelectDialog(updateEvent.updateConfig, userChoiceListener);
                }
                break;
            }
            //没有新的版本或者检查失败都显示没有新的版本
            case UpdateEvent.EVENT_NO_NEW_UPDATE:
            // A failed check cannot be told apart from no new update on screen.
            case UpdateEvent.EVENT_CHECK_FAILED: {
                showNoUpdate();
                break;
            }
            case UpdateEvent.EVENT_DOWNLOAD_PROGRESS: {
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
                return false;
        }
        return true;
    }

    /**
     * 没有新的版本
     */
    private void showNoUpdate() {

        // Unlike the other event paths, these view changes are posted to uiHandler instead of
        // running on the calling thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideCheckingProgressBar();
                Log.d(TAG, "showNoUpdate 111111");
                if (null != tipsTextView) {
                    tipsTextView.setText(mActivity.getString(R.string.check_update));
                    tipsTextView.setVisibility(View.VISIBLE);
                    Log.d(TAG, "showNoUpdate 22222");

                }

                if (null != newUpdateImageView) {
                    newUpdateImageView.setVisibility(View.GONE);
                }

                // isAutoChecked is read when the runnable runs, not when it is posted, so a later
                // call to check() or userClick() can change whether the toast appears.
                if (!isAutoChecked) {
                    showToast(mActivity.getString(R.string.no_update_tips));
                }
                Log.d(TAG, "showNoUpdate ");
            }
        });

    }

    /**
     * The badge is preferred, and the tip text is set only when no badge view was given.
     */
    private void showHasUpdate() {
        hideCheckingProgressBar();
        if (null != newUpdateImageView) {
            newUpdateImageView.setVisibility(View.VISIBLE);
        } else {
            if (null != tipsTextView) {
                tipsTextView.setText(mActivity.getString(R.string.new_update));
                tipsTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void showToast(String tips) {
        // Skips the toast when the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();


    }

    private void hideTipsView() {
        if (null != tipsTextView) {
            tipsTextView.setVisibility(View.GONE);
        }
        if (null != newUpdateImageView) {
            newUpdateImageView.setVisibility(View.GONE);
        }
    }

    private void showCheckingProgressBar() {
        if (null != mCheckingProgressBar) {
            mCheckingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideCheckingProgressBar() {
        if (null != mCheckingProgressBar) {
            mCheckingProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * 显示更新的dialog
     */
    private boolean showUpdateSelectDialog(UpdateConfig updateConfig, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        // Returns false with nothing shown when the config is null or invalid or the activity is
        // gone.
        if (updateConfig != null && updateConfig.isValid()) {
            if (mActivity != null && !mActivity.isFinishing()) {
                // A visible selection dialog, whether an earlier update prompt or a redownload
                // prompt, is dismissed so that only one stays referenced.
                if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                    mSelectionDialog.dismiss();
                    mSelectionDialog = null;
                }
                String sureBtnTxt = UpdateDialogUtil.getSureText(updateConfig);
                String cancelBtnTxt = UpdateDialogUtil.getCancelText(updateConfig);
                // False for a force update, and passed as both of the later setCancelable flags.
                boolean couldCancelDialog = !updateConfig.isForceUpdate();
                mSelectionDialog = new UpdateSelectionDialog(mActivity, updateConfig.getTitle(),
                        updateConfig.getContent(), sureBtnTxt, cancelBtnTxt, userChoiceListener);
                mSelectionDialog.setCancelable(false, couldCancelDialog, couldCancelDialog);
                mSelectionDialog.show();

                return true;
            }
        }
        return false;
    }

    /**
     * 显示重新下载的提示
     */
    private boolean showReDownloadDialog(UpdateConfig updateConfig, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()) {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (mSelectionDialog != null && mSelectionDialog.isShowing()) {
                    mSelectionDialog.dismiss();
                    mSelectionDialog = null;
                }
                String sureBtnTxt = UpdateDialogUtil.getSureText(updateConfig);
                String cancelBtnTxt = UpdateDialogUtil.getCancelText(updateConfig);
                boolean couldCancelDialog = !updateConfig.isForceUpdate();
                // Reuses the update prompt's title and buttons but shows the redownload text, and
                // replaces any selection dialog still showing.
                mSelectionDialog = new UpdateSelectionDialog(mActivity, updateConfig.getTitle(),
                        mActivity.getString(R.string.redownload_update), sureBtnTxt, cancelBtnTxt, userChoiceListener);
                mSelectionDialog.setCancelable(false, couldCancelDialog, couldCancelDialog);
                mSelectionDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * 显示更新进度
     */
    private void showUpdateProgressDialog(UpdateConfig updateConfig, int progress, IUserChoiceListener userChoiceListener) {
        Log.d(TAG, "showUpdateSelectDialog updateConfig ＝ " + updateConfig);
        if (updateConfig != null && updateConfig.isValid()) {
            if (mActivity != null && !mActivity.isFinishing()) {
                // Progress goes only to an open dialog; a new dialog is built if the old one was
                // closed, even while the reference is still set.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.setProgress(updateConfig.getProgress());
                } else {
                    boolean couldCancelDialog = !updateConfig.isForceUpdate();
                    mProgressDialog = new UpdateProgressDialog(mActivity, updateConfig.getTitle(),
                            updateConfig.getContent(), null, progress, userChoiceListener);
                    mProgressDialog.setCancelable(false, couldCancelDialog, couldCancelDialog);
                    mProgressDialog.show();
                }
            }
        }
    }

    /**
     * 隐藏进度框
     */
    private void hideProgressDialog() {
        // When the activity is finishing, the dialog is neither dismissed nor cleared.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
