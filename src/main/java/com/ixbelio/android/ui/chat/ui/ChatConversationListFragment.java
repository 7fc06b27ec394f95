package com.ixbelio.android.ui.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.adapter.BaseAdapter;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.teaman.R;

/**
 * 聊天会话列表（消息中心下方）：每个会话的对方、最后一条消息和未读数，点击进入聊天页面
 */
public class ChatConversationListFragment extends Fragment {

	private ListView conversationList;
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		conversationList = new ListView(getActivity());
		adapter = new ConversationAdapter();
		conversationList.setAdapter(adapter);
		conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = (EMConversation) adapter.getItem(position);
				Intent intent = new Intent(getActivity(), ChatPageActivity.class);
				intent.putExtra("chatType", conversation.isGroup() ? ChatPageActivity.CHATTYPE_GROUP
						: ChatPageActivity.CHATTYPE_SINGLE);
				intent.putExtra("userId", conversation.getUserName());
				startActivity(intent);
			}
		});
		return conversationList;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 有新消息时刷新会话列表
	 */
	public void refresh() {
		if (adapter != null) {
			adapter.setNewData(EMChatManager.getInstance().getAllConversations());
		}
	}

	private class ConversationAdapter extends BaseAdapter<EMConversation> {

		ConversationAdapter() {
			super(getActivity());
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflateItemView(R.layout.conversation_item);
			}
			EMConversation conversation = (EMConversation) getItem(position);
			EMMessage last = conversation.getLastMessage();
			// 对方的昵称和头像：保存的联系人，或对方发来的消息上带的
			String nick = conversation.getUserName();
			String avatar = null;
			EaseUser contact = EaseHelper.getInstance().getContact(conversation.getUserName());
			if (contact != null) {
				nick = contact.getNick() != null ? contact.getNick() : nick;
				avatar = contact.getAvatar();
			} else if (!conversation.isGroup()) {
				for (EMMessage m : conversation.getAllMessages()) {
					if (conversation.getUserName().equals(m.getFrom())) {
						nick = m.getStringAttribute("nickname", nick);
						avatar = m.getStringAttribute("avatar", avatar);
					}
				}
			}
			((TextView) convertView.findViewById(R.id.conversation_name)).setText(nick);
			((TextView) convertView.findViewById(R.id.conversation_message)).setText(last == null ? ""
					: last.getText());
			TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			MyApplication.getInstance().getVolleyService().loadImage(avatar,
					(ImageView) convertView.findViewById(R.id.conversation_avatar),
					conversation.isGroup() ? R.drawable.default_group : R.drawable.default_avatar);
			return convertView;
		}
	}
}
