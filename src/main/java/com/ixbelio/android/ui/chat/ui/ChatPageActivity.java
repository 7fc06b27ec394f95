package com.ixbelio.android.ui.chat.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.easeui.domain.EaseUser;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.adapter.BaseAdapter;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.teaman.R;

/**
 * 聊天页面：单聊或群聊（chatType 1单聊 2群聊，userId 对方或群的聊天账号），显示会话消息，发送文字
 */
public class ChatPageActivity extends BaseActivity {
	/** 单聊 */
	public static final int CHATTYPE_SINGLE = 1;
	/** 群聊 */
	public static final int CHATTYPE_GROUP = 2;

	private TextView mLeftTv;
	private TextView mTitleTV;
	private ListView mListView;
	private EditText editText;
	private TextView send_bt;

	private int chatType = CHATTYPE_SINGLE;
	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chatpage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void init() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			chatType = extras.getInt("chatType", CHATTYPE_SINGLE);
			toChatUsername = extras.getString("userId");
		}
	}

	@Override
	protected void initViews() {
		mLeftTv = (TextView) findViewById(R.id.title_back);
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mListView = (ListView) findViewById(R.id.chat_list);
		editText = (EditText) findViewById(R.id.chat_edit);
		send_bt = (TextView) findViewById(R.id.chat_send);
		EaseUser contact = EaseHelper.getInstance().getContact(toChatUsername);
		setTitleBarStyle(contact != null && contact.getNick() != null ? contact.getNick() : toChatUsername);
	}

	@Override
	protected void initData() {
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == CHATTYPE_GROUP);
		adapter = new MessageAdapter();
		mListView.setAdapter(adapter);
		refresh();
	}

	@Override
	protected void setListener() {
		mLeftTv.setOnClickListener(this);
		send_bt.setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.chat_send:
			String text = editText.getText().toString().trim();
			if (text.length() > 0) {
				sendText(text);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().addMessageListener(messageListener);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().removeMessageListener(messageListener);
	}

	/** 页面在前台时收到的消息：重新显示并标为已读 */
	private final EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(EMMessage message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	};

	private void sendText(String text) {
		EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername, chatType == CHATTYPE_GROUP);
		LoginUserInfoMessage me = UserCache.getInstance().getUserLoginInfo();
		if (me != null) {
			// 对方显示的昵称和头像
			message.setAttribute("nickname", me.getNickname());
			message.setAttribute("avatar", me.getAvatar());
		}
		EMChatManager.getInstance().sendMessage(message, null);
		editText.setText("");
		refresh();
	}

	/** 重新显示会话的消息，并标为已读 */
	private void refresh() {
		conversation.markAllMessagesAsRead();
		adapter.setNewData(conversation.getAllMessages());
		mListView.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter<EMMessage> {

		MessageAdapter() {
			super(ChatPageActivity.this);
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflateItemView(R.layout.chat_message_item);
			}
			EMMessage message = (EMMessage) getItem(position);
			boolean mine = message.getFrom() != null
					&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			TextView nick = (TextView) convertView.findViewById(R.id.chat_item_nick);
			nick.setText(message.getStringAttribute("nickname", message.getFrom()));
			TextView content = (TextView) convertView.findViewById(R.id.chat_item_text);
			content.setText(message.getText());
			return convertView;
		}
	}
}
