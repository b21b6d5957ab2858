/*
 * Shows the last known position of each stored friend on the maps of the embedded
 * Googel_Map_fragment and builds a row of name buttons that move the map to that friend. For each
 * HaoyouModel read from haoyou_db, the last Target that getTargetbycall returns for its
 * getHaoyouhuhao value is drawn; a model with no targets gets no marker and no button. An
 * IcallbackTaishi registered with HaoyouManager rebuilds the markers and buttons from the same
 * model list when positions change.
 */
package com.renvinor.hellomap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsano.R;
import com.prilenix.common.manager.TargetHaoyouManager;
import com.prilenix.ui.activity.CommonActivity;
import com.prilenix.ui.contact.HaoyouDB;
import com.prilenix.ui.contact.HaoyouManager;
import com.prilenix.ui.contact.HaoyouModel;
import com.prilenix.ui.contact.IcallbackTaishi;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.fragment.CircleImageView;

import java.util.List;

/**
 * 显示所有测试好友 的位置。
 */

public class Google_map_Activity extends CommonActivity{
	private GoogleMapManager mapManager;
	private HaoyouDB db;
	private Googel_Map_fragment mFragment;
	private LinearLayout ditubt;
	private List<HaoyouModel> mdatas;
	private IcallbackTaishi taishi;
	@Override
	public void onDestroy() {
		// The callback is cleared only if it is still this activity's, so a callback registered
		// later by another owner is left in place.
		if (HaoyouManager.getInstance().getIcallbackTaishi() == taishi) {
			HaoyouManager.getInstance().setIcallbackTaishi(null);
		}
		super.onDestroy();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_google);
		initTitleBar("好友位置");
		mFragment =new Googel_Map_fragment();
		// The fragment is taken from the layout, and its manager is the one the fragment creates
		// in its own onCreate, so markers drawn here land on the fragment's maps.
		mFragment = (Googel_Map_fragment) getSupportFragmentManager().findFragmentById(R.id.fragment_googlemap);
		mapManager = mFragment.getMapmaganger();
		mapManager.hideTitlebar();
		ditubt=(LinearLayout)findViewById(R.id.ditubt);
		
		db = new HaoyouDB(this, "haoyou_db",1);
		// mdatas is read once; the update callback reuses this list, so friends added to the table
		// later are not shown until the activity is recreated.
		mdatas=db.queryAll();
		for (HaoyouModel haoyouModel : mdatas) {
			final List<Target> mtarList = TargetHaoyouManager.getInstance().getTargetbycall(haoyouModel.getHaoyouhuhao());		
			int k=mtarList.size();
			if(k>0){        
		     // Only the last Target is shown: for a list of size 3, k becomes 2 and index 2 is
		     // used.
		     k--;
		     final   Target target=mtarList.get(k);			
			  LayoutInflater inflater=LayoutInflater.from(this);
			  View itemView=inflater.inflate(R.layout.itemdevice, null);

			  LinearLayout it = (LinearLayout) itemView.findViewById(R.id.LinearLayout_item);  
	          TextView xm = (TextView) it.findViewById(R.id.xmdevice);
	          CircleImageView ht = (CircleImageView) it.findViewById(R.id.buttondevice);
	          xm.setText(haoyouModel.getName());
	          mapManager.showtargetpoint_haoyou(target, haoyouModel);
	          ht.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// target is final per loop pass, so each button keeps the Target of its own
					// friend.
					mapManager.gotoTarget(target);				
				}
			});
	          ditubt.addView(it);
			}
		}
		// The callback is also stored in taishi so onDestroy can compare it with the one
		// HaoyouManager holds.
		HaoyouManager.getInstance().setIcallbackTaishi(taishi = new IcallbackTaishi() {
			@Override
			public void updateHaoyouWeizhi() {
				// Old markers and buttons are cleared first, so each update rebuilds them from the
				// list instead of adding duplicates.
				mapManager.cleartarget();
				ditubt.removeAllViews();
				 for (HaoyouModel haoyouModel : mdatas) {
						final List<Target> mtarList = TargetHaoyouManager.getInstance().getTargetbycall(haoyouModel.getHaoyouhuhao());		
						int k=mtarList.size();
						if(k>0){        
					     k--;
					     final   Target target=mtarList.get(k);			
						  LayoutInflater inflater=LayoutInflater.from(Google_map_Activity.this);
						  View itemView=inflater.inflate(R.layout.itemdevice, null);

						  LinearLayout it = (LinearLayout) itemView.findViewById(R.id.LinearLayout_item);  
				          TextView xm = (TextView) it.findViewById(R.id.xmdevice);
				          CircleImageView ht = (CircleImageView) it.findViewById(R.id.buttondevice);
				          xm.setText(haoyouModel.getName());
				          mapManager.showtargetpoint_haoyou(target, haoyouModel);
				          ht.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mapManager.gotoTarget(target);				
							}
						});
				          ditubt.addView(it);
						}
					}
				
			}
		});
		
	}
	
	
}
