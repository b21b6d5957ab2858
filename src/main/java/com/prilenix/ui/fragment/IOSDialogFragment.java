/*
 * Builds a bottom action sheet from the string array stored in the fragment arguments.
 * onCreateDialog inflates the shell layout, adds one row per string to its item container with
 * one-pixel dividers, and wires a cancel row that only dismisses. The listener lives in a plain
 * field set by newInstance, not in the arguments, so a copy recreated by the framework has none
 * and item taps then only close the sheet.
 */
package com.prilenix.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsano.R;

/**
 * Bottom action sheet: one row per item and a cancel row. A tap on an item closes the sheet and
 * hands the item's index to the listener.
 */
public class IOSDialogFragment extends DialogFragment {
    private static final String KEY_ITEMS = "items";
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private ButtomDialogListener mListener;

    public interface ButtomDialogListener {
        void onClick(int index);
    }

    public static IOSDialogFragment newInstance(String[] items, ButtomDialogListener listener) {
        IOSDialogFragment fragment = new IOSDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_ITEMS, items);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.dialog_ios_buttom, null);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.ios_dialog_items);
        String[] items = getArguments().getStringArray(KEY_ITEMS);
        for (int i = 0; i < items.length; i++) {
            // Dividers go only between rows: n items give n - 1 lines, none above the first.
            if (i > 0) {
                View line = new View(getActivity());
                line.setBackgroundColor(LINE_COLOR);
                container.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
            TextView item = (TextView) inflater.inflate(R.layout.item_ios_dialog, container, false);
            item.setText(items[i]);
            // Copied to a final local so each click handler captures the index of its own pass.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(index);
                    }
                }
            });
            container.addView(item);
        }
        root.findViewById(R.id.ios_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own background show, and bottom
        // gravity with match-parent width and wrap-content height pins the sheet to the lower edge
        // across the full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
