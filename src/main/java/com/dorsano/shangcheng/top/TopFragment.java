/*
 * Page that shows the string passed under the "info" argument in a single TextView.
 */
package com.dorsano.shangcheng.top;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsano.R;

public class TopFragment extends Fragment {
    TextView tv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_top, container, false);

        tv = (TextView) view.findViewById(R.id.frag_top_tv);
        // Must be created with arguments, as TopActivity does; getArguments returns null otherwise
        // and getString would then throw.
        Bundle bundle = getArguments();
        String s = bundle.getString("info");
        tv.setText(s);
        return view;
    }


}
