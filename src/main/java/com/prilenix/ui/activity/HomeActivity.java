/*
 * Hosts five tab fragments in one container and shows the one whose radio button is checked,
 * hiding the rest and calling its onShow. It registers itself with TargetManager and UserManager
 * so that those managers can call back qqshare and sethuhao. It also asks for the location and
 * phone-state permissions on start.
 */
package com.prilenix.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.im.Ihuhao;
import com.prilenix.common.im.UserManager;
import com.prilenix.common.im.dialog.SendMsgDialog;
import com.prilenix.common.manager.Iqqshare;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.entity.Target;
import com.prilenix.ui.fragment.BaseFragment;
import com.prilenix.ui.fragment.ContactFragment;
import com.prilenix.ui.fragment.Mapragment;
import com.prilenix.ui.fragment.MeFragment;
import com.prilenix.ui.fragment.MyLocationFragment;
import com.renvinor.hellomap.Googel_Map_fragment;

/**
 * 主页: 位置, 地图或在线地图, 好友, 我. 显示哪个标签就调用它的 onShow().
 * 地图切换设置 (switchmapset) 选哪个地图就只显示哪个: 0 在线地图, 1 地图 (百度).
 * 聊天列表里点了谁的头像, 就给谁发消息.
 */
public class HomeActivity extends CommonActivity implements Iqqshare, Ihuhao {

	/**
	 * Index i of TAB_IDS is the radio button for tabs[i], so the two arrays must stay in the same
	 * order.
	 */
	private static final int[] TAB_IDS = {R.id.tab_location, R.id.tab_map, R.id.tab_online_map, R.id.tab_contact,
			R.id.tab_me};

	private final BaseFragment[] tabs = new BaseFragment[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		TargetManager.getInstance().setIqqshare(this);
		UserManager.getInstance().ihuhao = this;
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);

		tabs[0] = new MyLocationFragment();
		tabs[1] = new Mapragment();
		tabs[2] = new Googel_Map_fragment();
		tabs[3] = new ContactFragment();
		tabs[4] = new MeFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// After the activity is recreated, the fragment manager already holds fragments under
			// "tab0" to "tab4". Those are reused instead of the new instances so that no tab is
			// added twice, and only fragments not found are added, hidden.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				tabs[i] = (BaseFragment) restored;
			} else {
				ft.add(R.id.home_content, tabs[i], "tab" + i).hide(tabs[i]);
			}
		}
		// commitNow attaches the fragments before any tab switch below can show one.
		ft.commitNow();

		// Hides whichever map tab switchmapset doesn't choose: 0 hides tab_map and leaves
		// tab_online_map, and any other value hides tab_online_map.
		findViewById(AppSPUtils.getValueFromPrefrences("switchmapset", 0) == 0 ? R.id.tab_map : R.id.tab_online_map)
				.setVisibility(View.GONE);
		RadioGroup tabBar = (RadioGroup) findViewById(R.id.home_tabs);
		tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		tabBar.check(R.id.tab_location);
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				ft.show(tabs[i]);
			} else {
				ft.hide(tabs[i]);
			}
		}
		ft.commitNow();
		// onShow runs only after the show has been committed, on every switch, including a switch
		// back to a tab already seen.
		tabs[index].onShow();
	}

	@Override
	public void sethuhao(String huhao) {
		new SendMsgDialog(this, huhao).show();
	}

	/**
	 * QQ分享: 把目标的文字交给QQ.
	 */
	@Override
	public void qqshare(Target target) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage("com.tencent.mobileqq");
		// The shared text is the target's name and type, then on separate lines its address and
		// the point's description from getCustomPointDiscription(3).
		intent.putExtra(Intent.EXTRA_TEXT, target.getName() + "  " + target.type + "\n地址：" + target.getAddress()
				+ "\n" + target.getPoint().getCustomPointDiscription(3));
		try {
			// setPackage limits the intent to QQ, so without QQ installed startActivity throws and
			// a toast is shown instead.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未安装QQ", Toast.LENGTH_SHORT).show();
		}
	}
}
