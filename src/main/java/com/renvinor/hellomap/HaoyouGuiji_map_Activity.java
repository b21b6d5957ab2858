/*
 * Shows a stored list of targets both as points on a map fragment and as a row of tappable entries
 * below it. The activity gets the map manager from the fragment in its layout and reads the shared
 * target list from the TargetManager singleton. For each target it draws the target's point and
 * adds a row whose image centres the map on that target.
 */
package com.renvinor.hellomap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.ui.activity.CommonActivity;
import com.prilenix.ui.contact.HaoyouDB;
import com.prilenix.ui.contact.HaoyouModel;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.fragment.CircleImageView;

import java.util.List;

public class HaoyouGuiji_map_Activity extends CommonActivity {

	private Googel_Map_fragment mFragment; 
	private GoogleMapManager mapManager;
	private LinearLayout ditubt;
	
	private HaoyouDB db;
    private List<HaoyouModel> mdatas;
 
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_google);
		initTitleBar("轨迹预览");
		 mFragment = new Googel_Map_fragment();
		 mFragment =(Googel_Map_fragment)getSupportFragmentManager()
				.findFragmentById(R.id.fragment_googlemap);
		   // The fragment must already exist from setContentView, otherwise findFragmentById
		   // yields null and this call fails.
		   mapManager = mFragment.getMapmaganger();
		   mapManager.hideTitlebar();
		   ditubt = (LinearLayout)findViewById(R.id.ditubt);  
		 
		   TargetManager tm = TargetManager.getInstance();
		   // The list is read straight from the singleton, so it must be filled before this
		   // activity starts; an empty list leaves the row empty.
		   List<Target> tlist = tm.Haoyouguiji;
		   
		  
			for (int i = 0 ;i <tlist.size();i++) {
				final Target target = tlist.get(i);
				LayoutInflater mInflater = LayoutInflater.from(this);
				View view = mInflater.inflate(R.layout.itemdevice, null);
				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.LinearLayout_item);
				TextView tv = (TextView) linearLayout.findViewById(R.id.xmdevice);
				CircleImageView cv = (CircleImageView) linearLayout.findViewById(R.id.buttondevice);
				
				// Labels count from one, so the target at index 0 is shown as 位置1.
				tv.setText("位置"+(i+1));
				mapManager.showtargetpoint_guiji(target);
				// Each loop pass captures its own final target, so every image moves the map to
				// the target of its own row.
				cv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mapManager.gotoTarget(target);
					}
				});
				
				ditubt.addView(linearLayout);
				
			}
		   
		   
	}
}
