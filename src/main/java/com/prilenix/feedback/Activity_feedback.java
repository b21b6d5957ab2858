/*
 * Collects a feedback text and a contact entry and posts them to the server address kept in the
 * string resources. onCreate loads the layout and then wires the views. The send button's listener
 * builds the request URL and queues it with Volley. It then reacts to the asynchronous reply
 * through one of two listeners.
 */
package com.prilenix.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dorsano.R;
import com.prilenix.ui.activity.CommonActivity;

import org.json.JSONObject;

public class Activity_feedback extends CommonActivity {

	private Context mContext;
	private ListView mListView;
	private EditText inputEdit;
	private Button sendBtn;
	private EditText sjhm;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private final int VIEW_TYPE_COUNT = 2;
	private final int VIEW_TYPE_USER = 0;
	private final int VIEW_TYPE_DEV = 1;

	private final String TAG = Activity_feedback.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because findViewById looks the views up in
		// it and would return null otherwise.
		setContentView(R.layout.activity_umeng_fb_zidingyiui);
		mContext = this;
		initTitleBar(R.string.feed_back);
		initView();
	}
	private void initView() {
		mListView = (ListView) findViewById(R.id.fb_reply_list);
		sendBtn = (Button) findViewById(R.id.fb_send_btn);
		inputEdit = (EditText) findViewById(R.id.fb_send_content);
		sjhm = (EditText) findViewById(R.id.fb_sjhm);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The contact field is optional: an empty value is still sent, as an empty cantact
				// parameter.
				String cantact = sjhm.getText().toString();
				String suggest = inputEdit.getText().toString();

				// Only the suggestion is required; an empty one shows a toast and sends nothing.
				if (!TextUtils.isEmpty(suggest)) {
					RequestQueue mQueue = Volley
							.newRequestQueue(Activity_feedback.this);
					// Both values go in the query string and are percent-encoded, so a suggestion
					// like "a b&c" becomes suggest=a%20b%26c and its & cannot start a new
					// parameter.
					String post_feedback_adds = getString(R.string.feedback_url) + "?cantact=" + Uri.encode(cantact) + "&suggest=" + Uri.encode(suggest);
					// Success thanks the user and closes the screen; failure keeps it open
					JsonObjectRequest request = new JsonObjectRequest(
							Request.Method.POST, post_feedback_adds,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									Log.i("TAGsuccess", response.toString());
									Toast.makeText(getApplication(), "发送成功，感谢您的宝贵意见！", Toast.LENGTH_SHORT).show();
									finish();
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									Log.i("TAGerror", volleyError.getMessage(), volleyError);
									Toast.makeText(getApplication(), "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
								}
							}
					);
					mQueue.add(request);
				} else {
					Toast.makeText(Activity_feedback.this.getApplicationContext(), "问题和意见不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


}
