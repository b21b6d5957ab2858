/*
 * Shows the chat layout on top of CommonActivity's window and animation setup.
 */
package com.prilenix.ui.activity;

import android.os.Bundle;

import com.dorsano.R;

public class ChatActivity extends CommonActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
	}
}
