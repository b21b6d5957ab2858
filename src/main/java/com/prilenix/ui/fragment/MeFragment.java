/*
 * Builds the profile screen: it inflates the layout, hides the title bar buttons, and fills the
 * nickname and the code and membership-expiry line from stored user info. It also loads the avatar
 * on a background thread. The entry rows share one click listener, which either opens a screen
 * through JumpManager or logs out. Every resume runs an update check through an UpdateManger
 * singleton and a HomeUpdateEventHandler, both created on first use.
 */
package com.prilenix.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlalor.update.UpdateManger;
import com.dorlalor.update.handler.HomeUpdateEventHandler;
import com.dorsano.R;
import com.dorsano.net.model.WxUserinfoModel;
import com.prilenix.common.jump.JumpManager;
import com.prilenix.common.utils.AppSPUtils;

import java.net.URL;

public class MeFragment extends BaseFragment {

	private HomeUpdateEventHandler homeUpdateEventListener;
	private UpdateManger updateManger;

	private LinearLayout adContainer;
	/**
	 * Host activity captured in onCreate; initTitleBar, checkUpdate and the click listener use it,
	 * and the fragment lifecycle runs onCreate before onCreateView.
	 */
	private Activity activity;
	private TextView zhanjicode, user_nick;
	private View rootView;
	/**
	 * 章节相关
	 */
	private View myRoutesView;
	private View myTargetsView;
	private View myCoordinateSystemView;

	/**
	 * 同步离线地图View
	 */
	private View offlineView;

	/**
	 * 设置相关
	 */
	private View settingView;
	private View layout_shangcheng;
	/**
	 * 工具相关
	 */
	private View mytoolkitView;
	private View saoYiSaoView;
	private View liaotian;

	private ImageView user_image;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the first, before the superclass handler.
		checkUpdate();
		super.onResume();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Assigned first because initTitleBar and initView both search this root.
		rootView = inflater.inflate(R.layout.fragment_me, null);

		initTitleBar(R.string.fragment_me_title);
		initView();
		return rootView;
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		adContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);
		saoYiSaoView = rootView.findViewById(R.id.layout_sao_yi_sao);

		myRoutesView = rootView.findViewById(R.id.layout_route_entry);
		myTargetsView = rootView.findViewById(R.id.layout_target_entry);
		myCoordinateSystemView = rootView
				.findViewById(R.id.layout_coordinate_entry);

		offlineView = rootView.findViewById(R.id.layout_offlive_map);

		settingView = rootView.findViewById(R.id.layout_setting);

		mytoolkitView = rootView.findViewById(R.id.layout_toolkit);

		liaotian = rootView.findViewById(R.id.layout_liaotian);
		
		layout_shangcheng = rootView.findViewById(R.id.layout_shangcheng);
		
		user_nick = (TextView)rootView.findViewById(R.id.user_nick);
		

		zhanjicode = (TextView)rootView.findViewById(R.id.zhanjicode);
		Button logout = (Button)rootView.findViewById(R.id.logout);
		user_image = (ImageView)rootView.findViewById(R.id.user_image);

		layout_shangcheng.setOnClickListener(mClickListener);
		saoYiSaoView.setOnClickListener(mClickListener);
		myRoutesView.setOnClickListener(mClickListener);
		myTargetsView.setOnClickListener(mClickListener);
		myCoordinateSystemView.setOnClickListener(mClickListener);
		offlineView.setOnClickListener(mClickListener);
		settingView.setOnClickListener(mClickListener);
		mytoolkitView.setOnClickListener(mClickListener);
		liaotian.setOnClickListener(mClickListener);
		logout.setOnClickListener(mClickListener);


		// With no stored user info, the nickname, the code line and the avatar keep their layout
		// defaults.
		WxUserinfoModel wxUserinfoModel = AppSPUtils.readUserinfo();
		if (wxUserinfoModel != null){
			user_nick.setText(wxUserinfoModel.getNickname());
			// Any exception while building the code line is swallowed, and the text keeps its
			// previous value.
			try {
				zhanjicode.setText("呼号： " + wxUserinfoModel.getZhanjicode()+"    会员到期： " + AppSPUtils.dateToString(wxUserinfoModel.getHuiyuandate()));
			}catch (Exception e){
			}

			final String imageurl = wxUserinfoModel.getHeadimgurl();
			// The download runs off the main thread because Android forbids network access there;
			// the bitmap is posted back with runOnUiThread because views may only be touched on
			// the UI thread.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// A bad URL, a failed download or a detached fragment, where getActivity()
					// returns null, all end in the empty catch and leave the image unchanged.
					try {
						URL url = new URL(imageurl);
						final Bitmap pngBM = BitmapFactory.decodeStream(url.openStream());
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								user_image.setImageBitmap(pngBM);
							}
						});
					} catch (Exception e) {
					}
				}
			});
			thread.start();
		}
	}

	private void checkUpdate(){
		//检查更新

		if(updateManger ==null){
			updateManger = UpdateManger.getInstance();
			homeUpdateEventListener = new HomeUpdateEventHandler(activity);
			updateManger.setListener(homeUpdateEventListener);
		}
		updateManger.autoCheck();

	}
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id; a click from a view that is not listed does nothing.
			int mId  = v.getId();

			switch (mId) {
				case R.id.layout_liaotian:
					JumpManager.goToChatActivity(activity);
					break;
				case R.id.layout_shangcheng:
					JumpManager.goToShangchengActivity(activity);
					break;
				case R.id.layout_sao_yi_sao:
					JumpManager.goToSaoYiSaoActivity(activity);
					break;
				case R.id.layout_route_entry:
					JumpManager.goToMyRoutesActivity(activity);
					break;
				case R.id.layout_target_entry:
					JumpManager.goToMyTargetActivity(activity);
					break;
				case R.id.layout_coordinate_entry:
					JumpManager.goToCoordSystemListActivity(activity);
					break;
				case R.id.layout_offlive_map:
					JumpManager.goToOfflineActivity(activity);
					break;
				case R.id.layout_setting:
					JumpManager.goToSetActivity(activity);
					break;
				case R.id.layout_toolkit:
					JumpManager.goToToolsActivity(activity);
					break;
				case R.id.logout:
					AppSPUtils.logout(activity);
					break;
			}
		}
	};

	private View.OnClickListener rightOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	protected void initTitleBar(int textId) {

		TextView titlebar_name = (TextView) rootView.findViewById(R.id.titlebar_name);
		titlebar_name.setText(textId);
		Button titlebar_return = (Button) rootView.findViewById(R.id.titlebar_return);
		titlebar_return.setVisibility(View.INVISIBLE);
		TextView right_text_button = (TextView) rootView.findViewById(R.id.right_txt_btn);
		ImageView right_btn = (ImageView) rootView.findViewById(R.id.right_img_btn);
		right_text_button.setVisibility(View.GONE);
		// right_img_btn may be absent from the layout, so it is set up only when found, and it is
		// then kept GONE.
		if (right_btn != null){
			Drawable mDrawable = activity.getResources().getDrawable(R.drawable.add_righttitle); 
			right_btn.setImageDrawable(mDrawable);
			right_btn.setVisibility(View.GONE);
			right_btn.setOnClickListener(rightOnClickListener);
		}
	}
}
