package com.prilenix.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsano.R;

/**
 * Drop-down menu of icon and text rows, shown by the caller under its title bar. A tap on a row
 * closes the menu and passes the row's string resource id to the listener. The width is fixed
 * here, so getWidth() can place the menu before it shows.
 */
public class ManuListWindow extends PopupWindow {
    private static final int LINE_COLOR = 0xFFDDDDDD;

    public static class ManuItem {
        public int nameId;
        public int iconId;

        /**
         * iconId 0 shows the row without an icon.
         */
        public ManuItem(int nameId, int iconId) {
            this.nameId = nameId;
            this.iconId = iconId;
        }
    }

    public interface IManuListWindowListener {
        void onClick(int nameId);
    }

    public ManuListWindow(Context context, ManuItem[] items, final IManuListWindowListener listener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < items.length; i++) {
            final ManuItem item = items[i];
            // A one-pixel divider goes between rows, none above the first.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(LINE_COLOR);
                content.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
            // Inflating against the parent without attaching keeps the row's XML layout params.
            View row = inflater.inflate(R.layout.item_manu_list, content, false);
            ImageView icon = (ImageView) row.findViewById(R.id.manu_item_icon);
            if (item.iconId != 0) {
                icon.setImageResource(item.iconId);
            } else {
                icon.setVisibility(View.GONE);
            }
            ((TextView) row.findViewById(R.id.manu_item_text)).setText(item.nameId);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(item.nameId);
                    }
                }
            });
            content.addView(row);
        }
        setContentView(content);
        // Measured with no limits, so the width is that of the widest row.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A fixed width rather than wrap-content makes getWidth() a real number before the menu
        // shows.
        setWidth(content.getMeasuredWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background lets outside taps and the back key close the window on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
