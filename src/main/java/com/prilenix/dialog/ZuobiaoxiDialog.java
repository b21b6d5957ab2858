package com.prilenix.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dorsano.R;
import com.prilenix.common.coordinate.CoordinateManager;
import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.dialog.SpinnerDialog;

import java.util.List;

/**
 * Single choice among the convert algorithms, listed in the order of
 * CoordinateManager.getAllConvertParams(). The confirm button hands the chosen index to the
 * listener; with nothing chosen it keeps the dialog open.
 */
public class ZuobiaoxiDialog extends SpinnerDialog {

    public interface OnCustomDialogListener {
        void back(int index);
    }

    public ZuobiaoxiDialog(Context context, int defSelect, final OnCustomDialogListener listener) {
        super(context, context.getString(R.string.zuobiaoxi_dialog_title), algorithmNames(), defSelect, true);
        setCallBack(new ICallBack() {
            @Override
            public boolean callBack(Dialog dialog, int index) {
                // A negative index means no choice; returning false keeps the dialog open.
                if (index < 0) {
                    return false;
                }
                listener.back(index);
                return true;
            }
        });
    }

    /**
     * Names follow the order of getAllConvertParams(), so the index given to back() is only
     * meaningful against a list read in that same order.
     */
    private static String[] algorithmNames() {
        List<BaseParamGroup> params = CoordinateManager.getInstance().getAllConvertParams();
        String[] names = new String[params.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = params.get(i).getAlgorithmName();
        }
        return names;
    }
}
