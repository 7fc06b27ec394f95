/*
 * Tests one-to-one chat with both users on one device, switching the chat login between them. In
 * the first test, a message sent to a friend shows in the sender's list and clears the input. The
 * friend's message centre then shows one conversation with the sender's nickname, the text and an
 * unread count of 1, and opening it shows the message. In the second test a message arrives while
 * the chat is open and is shown with no unread left.
 */
package com.ixbelio.android.ui.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonObject;
import com.ixbelio.android.ui.activity.MsgIndexPageActivity;
import com.ixbelio.android.ui.activity.SocialScreens;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chatting with a user: what one sends is in the other's conversation, in the message centre. */
@RunWith(RobolectricTestRunner.class)
public class ChatPageActivityTest {

	/** Signs a user in on this device, and into chat as the login page does (the chat account is the user id). */
	private static void signIn(JsonObject user) throws Exception {
		AppTestSupport.signIn(user);
		// The same chat password is used for every user, and no callback is passed.
		EaseHelper.getInstance().login(user.get("userId").getAsString(), "chat-pwd", null);
	}

	/** The list inside a view (the conversation list fragment's). */
	private static ListView listIn(ViewGroup group) {
		// Searches depth-first and returns the first ListView found.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			ListView list = child instanceof ListView ? (ListView) child
					: child instanceof ViewGroup ? listIn((ViewGroup) child) : null;
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the single chat with a user, as the user's zone does (JS bridge chat). */
	private static ChatPageActivity openChatWith(JsonObject friend) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatPageActivity.class);
		// chatType 1 opens a single chat; the other user's id is passed as a string.
		intent.putExtra("chatType", 1);
		intent.putExtra("userId", friend.get("userId").getAsString());
		return Robolectric.buildActivity(ChatPageActivity.class, intent).setup().get();
	}

	@Test
	public void aMessageSentToAUserIsInThatUsersConversation() throws Exception {
		AppTestSupport.server();
		JsonObject me = AppTestSupport.newUser("liaotian1");
		JsonObject friend = AppTestSupport.newUser("liaotian2");
		signIn(me);
		ChatPageActivity chat = openChatWith(friend);
		// The nanoTime suffix makes the text unique, so a row from another run cannot match.
		String words = "周末去茶山吗？" + System.nanoTime();
		((EditText) chat.findViewById(R.id.chat_edit)).setText(words);
		chat.findViewById(R.id.chat_send).performClick();
		ListView mine = (ListView) chat.findViewById(R.id.chat_list);
		// The last row of the list is the newest message.
		assertEquals(words, text(mine.getAdapter().getView(mine.getCount() - 1, null, mine), R.id.chat_item_text));
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit)).getText().toString());

		// the friend signs in on this device and opens the message centre
		signIn(friend);
		// Opens the message centre with the intent SocialScreens builds for the discovery tab's
		// message_layout entry.
		MsgIndexPageActivity centre = Robolectric.buildActivity(MsgIndexPageActivity.class,
				SocialScreens.fromDiscoveryTab(R.id.message_layout)).setup().get();
		ListView conversations = listIn((ViewGroup) centre.findViewById(R.id.conversation_container));
		// The friend is a new user, so the only conversation is the one just sent.
		assertEquals(1, conversations.getCount());
		View row = conversations.getAdapter().getView(0, null, conversations);
		assertEquals(me.get("nickname").getAsString(), text(row, R.id.conversation_name));
		assertEquals(words, text(row, R.id.conversation_message));
		// Unread is 1 because the friend has not opened the chat yet.
		assertEquals("1", text(row, R.id.conversation_unread));

		conversations.performItemClick(row, 0, 0);
		Intent opened = shadowOf(centre).getNextStartedActivity();
		// Opening the row starts a chat with the sender.
		assertEquals(me.get("userId").getAsString(), opened.getStringExtra("userId"));
		ChatPageActivity theirs = Robolectric.buildActivity(ChatPageActivity.class, opened).setup().get();
		ListView received = (ListView) theirs.findViewById(R.id.chat_list);
		View message = received.getAdapter().getView(received.getCount() - 1, null, received);
		assertEquals(words, text(message, R.id.chat_item_text));
		assertEquals(me.get("nickname").getAsString(), text(message, R.id.chat_item_nick));
	}

	@Test
	public void aMessageThatComesWhileTheChatIsOpenIsShownAndRead() throws Exception {
		AppTestSupport.server();
		JsonObject me = AppTestSupport.newUser("liaotian3");
		JsonObject friend = AppTestSupport.newUser("liaotian4");
		signIn(me);
		ChatPageActivity chat = openChatWith(friend);
		// the friend answers from their own device, and the message reaches this account
		String words = "去，早上八点" + System.nanoTime();
		// The login switches to the friend to send to this account's id, then back, while this
		// account's chat page stays open.
		EMChatManager.getInstance().login(friend.get("userId").getAsString(), "chat-pwd", null);
		EMChatManager.getInstance().sendMessage(
				EMMessage.createTxtSendMessage(words, me.get("userId").getAsString(), false), null);
		EMChatManager.getInstance().login(me.get("userId").getAsString(), "chat-pwd", null);

		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// Only the received message is in the list.
		assertEquals(1, list.getCount());
		assertEquals(words, text(list.getAdapter().getView(0, null, list), R.id.chat_item_text));
		// Unread is 0, so the open chat has marked the message read.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}
}
