/*
 * Builds SweetAlert dialogs of progress, plain, warning, choice and success types from one shared
 * instance. Each factory first dismisses the previous dialog if it is still showing, so at most
 * one dialog from here is visible at a time. Callers show the returned dialog themselves.
 */
package com.quanolix.mbcbtob.util;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * SweetAlertDialog
 */
public class DialogUtils {
    /**
     * Most recent dialog made here, kept so the next factory call can dismiss it.
     */
    private SweetAlertDialog dialog;

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialization runs it once.
     */
    private static class SingletonHolder{
        public static final DialogUtils INSTANCE = new DialogUtils();
    }

    public static DialogUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public SweetAlertDialog createLoadingDialog(Context mContext, String title) {
            cleanLastDialog();
            dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE).setTitleText(title);
            return dialog;
    }

    /**
     * The int overloads treat title as a string resource id.
     */
    public SweetAlertDialog createLoadingDialog(Context mContext, int title) {
            cleanLastDialog();
            dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE).setTitleText(mContext.getResources().getString(title));
            return dialog;
    }

    public SweetAlertDialog createNormDialog(Context mContext, String title) {
            cleanLastDialog();
            dialog = new SweetAlertDialog(mContext).setTitleText(title);
            return dialog;
    }

    public SweetAlertDialog createNormDialog(Context mContext, int title) {
            cleanLastDialog();
            dialog = new SweetAlertDialog(mContext).setTitleText(mContext.getResources().getString(title));
            return dialog;
    }



    public SweetAlertDialog createWarnDialog(Context mContext, String title) {
        cleanLastDialog();
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setConfirmText("确定");
        return dialog;
    }

    /**
     * Warning-style dialog with both buttons, where sureContent labels confirm and cancelContent
     * labels cancel.
     */
    public SweetAlertDialog createChooseDialog(Context mContext, String title,String sureContent,String cancelContent) {
        cleanLastDialog();
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(title).setCancelText(cancelContent).setConfirmText(sureContent).showCancelButton(true);
            return dialog;
    }



    public SweetAlertDialog createSuccessDialog(Context mContext, String title,String sureContent) {
        cleanLastDialog();
        dialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title).setConfirmText(sureContent);
        return dialog;
    }

    /**
     * Only a showing dialog is dismissed and released; one not showing stays referenced until the
     * next factory call replaces it.
     */
    private void cleanLastDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
