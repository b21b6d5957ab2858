/*
 * Edits one target and then either saves it to the target store or uploads it to the cloud target
 * library. onCreate builds the form and prefills the name from a stored number. getParam then
 * takes a target from the intent, or makes a new one, and adjustDisplay fills the fields. The two
 * picker buttons return a point through onActivityResult, which replaces the target's point and
 * refills the form. onSave and uploadyunmubiao run the same checks, copy the fields into the
 * shared target field, hand it on and finish the activity.
 */
package com.prilenix.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsano.R;
import com.prilenix.common.coordinate.point.GeneralPoint;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.entity.Target;

public class TargetActivity extends CommonActivity implements View.OnClickListener {

	private Context mContext;
	private TextView nameT;
	private TextView typeT;
	private TextView descT;
	private LinearLayout postionAL;
	private LinearLayout postionBL;
	private LinearLayout postionCL;
	private TextView postionANameT;
	private TextView postionAValueT;
	private TextView postionBNameT;
	private TextView postionBValueT;
	private TextView postionCNameT;
	private TextView postionCValueT;

	ImageButton mBtn1 = null;
	ImageButton mBtn2 = null;
	/**
	 * The target being edited. getParam makes it non-null during onCreate, and every later handler
	 * reads and writes this one object.
	 */
	private Target target = null;

	// 输入框获得焦点时高亮对应的分隔线
	View.OnFocusChangeListener  xianbianlv= new View.OnFocusChangeListener() {
		 
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			View linebianhao = TargetActivity.this.findViewById(R.id.linebianhao);
			View linetargetname = TargetActivity.this.findViewById(R.id.linexingzhi);
			View linelocation = TargetActivity.this.findViewById(R.id.lineweizhi);
			View lineshuoming = TargetActivity.this.findViewById(R.id.linemiaoshu);
			if(v.getId() ==  R.id.name){
				if(hasFocus){
					linebianhao.setBackgroundResource(R.color.tool_line_green);
				}
				else 
					linebianhao.setBackgroundResource(R.color.common_line);
			}
			if(v.getId() == R.id.type){
				if(hasFocus){
					linetargetname.setBackgroundResource(R.color.tool_line_green);
				}
				else
					linetargetname.setBackgroundResource(R.color.common_line);
			}
			if(v.getId() == R.id.postionNameA   
			|| v.getId() == R.id.postionValueA
			|| v.getId() == R.id.postionNameB
			|| v.getId() == R.id.postionValueB
			|| v.getId() == R.id.postionNameC
			|| v.getId() ==R.id.postionValueC  ){
				if(hasFocus){
					linelocation.setBackgroundResource(R.color.tool_line_green);
				}
				else
					linelocation.setBackgroundResource(R.color.common_line);
			}
			if(v.getId()== R.id.description){
				if(hasFocus){
					lineshuoming.setBackgroundResource((R.color.tool_line_green));
				}
				else
					lineshuoming.setBackgroundResource(R.color.common_line);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		String num = AppSPUtils.readbianhao();
		// The name shown is "M" followed by the stored number, e.g. "M12" when the stored value is
		// "12"; getParam then shows the name of a passed-in target instead.
		nameT.setText("M" + num);
		getParam();

	}

	// 设置监听
	private void initView() {
		// setContentView is called here, so every findViewById below depends on this line running
		// first.
		setContentView(R.layout.activity_target_modify);
		// Passing this makes onClick the title bar's listener; its right_txt_btn case also leads
		// to onSave.
		initTitleBar(R.string.target, R.string.save, this);

		nameT = (TextView) findViewById(R.id.name);
		typeT = (TextView) findViewById(R.id.type);
		descT = (TextView) findViewById(R.id.description);
		postionAL = (LinearLayout) findViewById(R.id.postionA);
		postionBL = (LinearLayout) findViewById(R.id.postionB);
		postionCL = (LinearLayout) findViewById(R.id.postionC);

		postionANameT = (TextView) findViewById(R.id.postionNameA);
		postionAValueT = (TextView) findViewById(R.id.postionValueA);

		postionBNameT = (TextView) findViewById(R.id.postionNameB);
		postionBValueT = (TextView) findViewById(R.id.postionValueB);

		postionCNameT = (TextView) findViewById(R.id.postionNameC);
		postionCValueT = (TextView) findViewById(R.id.postionValueC);

		mBtn1 = (ImageButton) findViewById(R.id.bt_1_1);
		mBtn2 = (ImageButton) findViewById(R.id.bt_1_2);

		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);

		nameT.setOnFocusChangeListener(xianbianlv);
		typeT.setOnFocusChangeListener(xianbianlv);
		descT.setOnFocusChangeListener(xianbianlv);
		postionANameT.setOnFocusChangeListener(xianbianlv);
		postionAValueT.setOnFocusChangeListener(xianbianlv);
		postionBNameT.setOnFocusChangeListener(xianbianlv);
		postionBValueT.setOnFocusChangeListener(xianbianlv);
		postionCNameT.setOnFocusChangeListener(xianbianlv);
		postionCValueT.setOnFocusChangeListener(xianbianlv);
		// The baocun button and the title-bar action both reach the same onSave.
		findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave(v);
			}
		});

		findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadyunmubiao();
			}
		});
	}

	// 点击上传按钮，将目标上传到云目标库
	private void uploadyunmubiao() {
		// Checks run in order: type, name, then the first and second position values. The first
		// empty one shows a toast, focuses its field where the code asks for it, and returns. The
		// third position value may stay empty.
		if (Utils.isEmpty(typeT.getText().toString())) {
			Toast.makeText(this, "请输入目标性质", Toast.LENGTH_SHORT).show();
			return;
		}

		if (Utils.isEmpty(nameT.getText().toString())) {
			Toast.makeText(this, "请输入目标编号", Toast.LENGTH_SHORT).show();
			nameT.requestFocus();
			return;
		} else {
			// The name is written into target as soon as it passes its check, so a later failed
			// check still leaves the new name on target.
			target.name = nameT.getText().toString();
		}

		if (Utils.isEmpty(postionAValueT.getText().toString())) {
			Toast.makeText(this, "目标地址值不能为空", Toast.LENGTH_SHORT).show();
			postionAValueT.requestFocus();
			return;
		}

		if (Utils.isEmpty(postionBValueT.getText().toString())) {
			Toast.makeText(this, "请输目标地址值不能为空目标名", Toast.LENGTH_SHORT).show();
			postionBValueT.requestFocus();
			return;
		}

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.show();

		if (!Utils.isEmpty(typeT.getText().toString())) {
			target.type = typeT.getText().toString();
		}
		// An empty description keeps the target's earlier desc rather than clearing it.
		if (!Utils.isEmpty(descT.getText().toString())) {
			target.desc = descT.getText().toString();
		}
		// The three position texts are handed to the target along with target.getType(), the type
		// that getParam set with setType(0).
		target.updateValuebyString(postionAValueT.getText().toString(),
				postionBValueT.getText().toString(), postionCValueT.getText()
						.toString(), target.getType());
		// The target is uploaded before the statistics entry is recorded with its name, type and
		// point description; the dialog is dismissed and the activity closes after that.
		TargetManager.upload(target, this);
		AppSPUtils.tongji("上传目标到云目标库", target.name + "  " + target.type
				+ "  " + target.getPoint().getStandardPointDiscription(3));
		dialog.dismiss();
		finish();
	}

	// 从Intent中取得目标
	private void getParam() {
		Intent intent = getIntent();
		if (null != intent.getExtras()) {
			target = (Target) intent.getExtras().getSerializable("get_target");
		}
		// A missing extra and an extra that holds no target both fall back to a new Target.
		// setType(0) then runs in either case.
		if (null == target) {
			target = new Target();
		}
		target.setType(0);
		adjustDisplay(target);// 调整填装位置等
	}

	// 填装
	private void adjustDisplay(Target target) {
		// Only non-empty values are copied into the fields, so the "M" number set in onCreate
		// stays when the target has no name.
		if (!Utils.isEmpty(target.name)) {
			nameT.setText(target.name);
		}
		if (!Utils.isEmpty(target.type)) {
			typeT.setText(target.type);
		}
		if (!Utils.isEmpty(target.desc)) {
			descT.setText(target.desc);
		}
		// Each position row becomes visible only when the target gives it a name. That name serves
		// as the label and, with a prefix, as the hint, and the row's value comes from the
		// matching getString call.
		if (!Utils.isEmpty(target.getNameA())) {
			postionAL.setVisibility(View.VISIBLE);
			postionANameT.setText(target.getNameA());
			postionAValueT.setHint("输入" + target.getNameA());
			postionAValueT.setText(target.getStringA());
		}
		if (!Utils.isEmpty(target.getNameB())) {
			postionBL.setVisibility(View.VISIBLE);
			postionBNameT.setText(target.getNameB());
			postionBValueT.setHint("输入" + target.getNameB());
			postionBValueT.setText(target.getStringB());
		}
		if (!Utils.isEmpty(target.getNameC())) {
			postionCL.setVisibility(View.VISIBLE);
			postionCNameT.setText(target.getNameC());
			postionCValueT.setHint("输入" + target.getNameC());
			postionCValueT.setText(target.getStringC());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Both pickers use request code 0, so onActivityResult cannot tell them apart and handles
		// either result the same way.
		case R.id.bt_1_1:
			intent = new Intent(mContext, SelectGoogleMapPointActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_1_2:
			intent = new Intent(mContext, SearchPointActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.right_txt_btn:
			onSave(v);
			break;
		}
	}

	// 实现保存动作
	private void onSave(View v) {
		// These are the same checks, in the same order and with the same early returns, as in
		// uploadyunmubiao.
		if (Utils.isEmpty(typeT.getText().toString())) {
			Toast.makeText(this, "请输入目标性质", Toast.LENGTH_SHORT).show();
			return;
		}

		if (Utils.isEmpty(nameT.getText().toString())) {
			Toast.makeText(this, "请输入目标编号", Toast.LENGTH_SHORT).show();
			nameT.requestFocus();
			return;
		} else {
			target.name = nameT.getText().toString();
		}

		if (Utils.isEmpty(postionAValueT.getText().toString())) {
			Toast.makeText(this, "目标地址值不能为空", Toast.LENGTH_SHORT).show();
			postionAValueT.requestFocus();
			return;
		}

		if (Utils.isEmpty(postionBValueT.getText().toString())) {
			Toast.makeText(this, "请输目标地址值不能为空目标名", Toast.LENGTH_SHORT).show();
			postionBValueT.requestFocus();
			return;
		}

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.show();

		if (!Utils.isEmpty(typeT.getText().toString())) {
			target.type = typeT.getText().toString();
		}
		if (!Utils.isEmpty(descT.getText().toString())) {
			target.desc = descT.getText().toString();
		}
		// The position texts update the target before it is stored, so the saved point reflects
		// the fields as typed rather than the last picked point.
		target.updateValuebyString(postionAValueT.getText().toString(),
				postionBValueT.getText().toString(), postionCValueT.getText()
						.toString(), target.getType());

		// 保存目标
		TargetManager.save(target);
		// After saving, a statistics entry is recorded, the dialog is dismissed, a success toast
		// is shown and the activity finishes.
		AppSPUtils.tongji("保存目标", target.name + "  " + target.type
				+ "  " + target.getPoint().getStandardPointDiscription(3));
		dialog.dismiss();
		Toast.makeText(this, "保存到目标库成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and so is a result with no extras or no
		// "get_point" parcel.
		if (Activity.RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			GeneralPoint po = null;
			if (bundle != null)
				po = (GeneralPoint) bundle.getParcelable("get_point");
			if (po != null) {
				// Refilling the form also writes the target's non-empty name, type and description
				// back over those fields, replacing any unsaved edits made to them.
				target.setPoint(po);
				adjustDisplay(target);
			}

		}
	}
}
