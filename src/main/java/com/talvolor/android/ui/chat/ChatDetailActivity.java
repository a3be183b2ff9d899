/*
 * Drives the sending side of a chat screen and merges messages into the shared list held by
 * ChatDetailInitActivity. Typed text is shown at once as a local pending message and stored in a
 * preference-backed unsent list. It is then queued and sent one item at a time. Pictures, voice
 * clips, doctor advice and know items go straight through NetRequest, and the server's reply is
 * appended in successObjListener. Both append paths skip a message that repeats a neighbour's id
 * within 3 seconds, cache it and its chat to the database, then refresh. onClick switches input
 * panels or opens other screens, whose results return through onActivityResult by request code.
 */
package com.talvolor.android.ui.chat;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.adapter.ExpressionPagerAdapter;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.talvolor.android.ui.chat.bean.DentistQuickreply;
import com.talvolor.android.ui.chat.bean.Docadvice;
import com.talvolor.android.ui.chat.bean.Docknow;
import com.talvolor.android.ui.chat.bean.MsgUser;
import com.talvolor.android.ui.chat.bean.SendTextData;
import com.talvolor.android.ui.chat.cache.Cache;
import com.talvolor.android.ui.chat.push.MessageTypes;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.utils.SelectPicUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.PermissionsUtils;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;
import renravik.viewtools.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ChatDialogListener;
import unnamed.ChatSendListener;
import unnamed.DialogUtils2;
import unnamed.ExpressionUtils;
import unnamed.ImagePathResolver;
import unnamed.SessionStore;

/**
 * 聊天详情页
 */
public class ChatDetailActivity extends ChatDetailInitActivity {

	/**
	 * 发送文字消息
	 */
	private void sendTextMessage() {
		// 发送文字时关闭表情布局显示
		if (faceLayout.getVisibility() == View.VISIBLE) {
			// Sending text closes the emoji panel first, so it does not stay open over the list.
			ViewUtils.viewGone(faceLayout);
		}
		String s = messageInput.getText().toString();
		// Whitespace-only input does nothing, and the input is not cleared.
		if (TextTools.isNotBlank(s)) {
			TextTools.setText(messageInput, "");
			TextTools.inputHidden(this, messageInput);

			// 创建本地消息立即显示
			ChatMessage localChatMessage = new ChatMessage();
			localChatMessage.setMsgType(MessageTypes.TEXT);
			// The current time in milliseconds serves as a temporary id; it is also passed on as
			// the message id the send request and its listener use.
			localChatMessage.setId("" + System.currentTimeMillis());
			localChatMessage.setImgH(0);
			localChatMessage.setImgW(0);
			localChatMessage.setTxtcontent(s);
			localChatMessage.setSendTime(new Date());
			localChatMessage.setChatUserNum("-1");
			localChatMessage.setReadNum("-1");
			localChatMessage.setShowCoverPic(0);
			localChatMessage.setStatus("1");
			localChatMessage.setVoiceTime(0);// 语音时长
			localChatMessage.setIsSendState("0");// 0为发送中
			localChatMessage.setChatId(chat.getId());
			// TopMsgId is the id of the current last message, and stays unset when the list is
			// empty.
			if (CollectionUtils.size(messages) > 0) {
				localChatMessage.setTopMsgId(messages.get(CollectionUtils.size(messages) - 1).getId());
			}
			MsgUser localMsgUser = new MsgUser();
			// The sender is built from the stored dentist JSON; user type 3 is kept and any other
			// value becomes 2.
			DentistResponse dentistResponse = JSON.parseObject(SessionStore.getDentistInfo(this),
					DentistResponse.class);
			localMsgUser.setId(dentistResponse.getId());
			localMsgUser.setImgUrl(dentistResponse.getImgUrl());
			if (dentistResponse.getUserType() == 3) {
				localMsgUser.setUserType(3);
			} else {
				localMsgUser.setUserType(2);
			}
			localMsgUser.setNickName(dentistResponse.getUsername());
			localChatMessage.setMsguser(localMsgUser);

			// A null list means nothing is stored yet. The new message is appended and the whole
			// list saved back before the refresh.
			List<ChatMessage> msgList = MyPreference.getUnsentMsgList(this);
			if (msgList == null) {
				msgList = new ArrayList<ChatMessage>();
			}
			msgList.add(localChatMessage);
			MyPreference.saveUnsentMsgList(this, msgList);

			refreshMessageList();

			// "0" is sent as the last message id when the list is empty.
			String lastMsgId = "0";
			if (CollectionUtils.size(messages) > 0) {
				lastMsgId = messages.get(CollectionUtils.size(messages) - 1).getId();
			}
			queueTextMessage(s, localChatMessage.getId(), lastMsgId);
		}
	}

	/**
	 * 将消息加入发送队列
	 * 
	 * @param msg
	 * @param msgId
	 * @param lastMsgId
	 */
	private void queueTextMessage(String msg, String msgId, String lastMsgId) {
		// The queue is created lazily on the first send.
		if (sendQueue == null) {
			sendQueue = new ArrayList<SendTextData>();
		}

		SendTextData textData = new SendTextData();
		textData.chatId = chat.getId();
		textData.msg = msg;
		textData.spMsgId = msgId;
		textData.lastMsgId = lastMsgId;
		sendQueue.add(textData);
		// A new request starts only when none is in flight; otherwise the item waits, and
		// sendNextQueuedText (protected) must be called again to continue.
		if (!isSending) {
			sendNextQueuedText();
		}
	}

	/**
	 * 发送下一条队列消息
	 */
	protected void sendNextQueuedText() {
		// An empty queue leaves isSending unchanged.
		if (sendQueue.size() > 0) {
			isSending = true;
			SendTextData textData = sendQueue.get(0);
			sendTextToServer(textData.chatId, textData.msg, textData.position, textData.spMsgId, textData.lastMsgId);
		}
	}

	/**
	 * 将队列第一条删除
	 */
	private void removeSentText() {
		if (sendQueue.size() > 0) {
			sendQueue.remove(0);
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param chatId
	 * @param txtcontent
	 * @param position
	 * @param msgId
	 * @param lastMsgId
	 */
	private void sendTextToServer(String chatId, String txtcontent, final int position, String msgId, String lastMsgId) {
		// The head is removed before the request starts, so the queue holds only items not yet
		// sent. The outcome is handled by ChatSendListener, which receives msgId.
		removeSentText();
		NetRequest.sendText(this, chatId, txtcontent, msgId, lastMsgId, new ChatSendListener(this, msgId));
	}

	/**
	 * 长按某条消息
	 */
	@Override
	public void onMessageLongClick(View v, int pos, String chatId, String msgId) {
		// Set before the superclass handles the press; nothing in this class resets it.
		isLongPressed = true;

		super.onMessageLongClick(v, pos, chatId, msgId);

		// The dialog offers resend and delete for this message; ChatDialogListener gets both ids.
		DialogUtils2.showTwoButtonDialog(this, "重发该消息", "重发", "删除", new ChatDialogListener(this, msgId, chatId));
	}

	/**
	 * 加入新消息，跳过与当前列表倒数第二条相同且时间相近的消息
	 */
	protected void appendMessages(List<ChatMessage> list) {
		for (int i = 0; i < CollectionUtils.size(list); i++) {
			ChatMessage chatmsg = list.get(i);

			Date senddate = chatmsg.getSendTime();
			List<ChatMessage> chatmsgList = getCurrentMessages();
			// Compares against the second-to-last item; with fewer than two current messages an
			// empty placeholder stands in, so the message is added.
			ChatMessage previous = chatmsgList.size() >= 2 ? chatmsgList.get(chatmsgList.size() - 2) : ChatUtils.createNullMessage();
			Date senddate2 = previous.getSendTime();
			// Only the time of day is counted, not the date; for example, 10:00:05 gives 36005.
			int secondsFrom = senddate.getHours() * 60 * 60 + senddate.getMinutes() * 60 + senddate.getSeconds();
			int secondsTo = senddate2.getHours() * 60 * 60 + senddate2.getMinutes() * 60 + senddate2.getSeconds();
			String lastMsgId = previous.getId();
			// A message is skipped only when it shares the compared message's id and lies within 2
			// seconds of it. For example, 36005 against 36003 gives a difference of 2, so the
			// message is added only if the ids differ.
			if (secondsFrom - secondsTo <= -3 || secondsFrom - secondsTo >= 3
					|| !chatmsg.getId().equals(lastMsgId)) {
				// Unsent entries of this chat whose socket id matches the incoming id raise its
				// read count to the larger value. Both counts must parse as integers.
				List<ChatMessage> unsentList = MyPreference.getUnsentMsgList(this);
				for (int j = 0; j < CollectionUtils.size(unsentList); j++) {
					if (unsentList.get(j).getChatId().equals(chat.getId())) {
						ChatMessage msg = unsentList.get(j);
						if (!TextUtils.isEmpty(msg.getScoketMsgId())
								&& msg.getScoketMsgId().equals(list.get(i).getId())) {
							if (Integer.parseInt(list.get(i).getReadNum()) < Integer.parseInt(msg.getReadNum())) {
								chatmsg.setReadNum(msg.getReadNum());
							}
						}
					}
				}

				// Each accepted message is cached, appended, and then recorded as the chat's
				// latest message.
				ChatUtils.cacheMessageToDb(chat.getId(), chatmsg, true);
				messages.add(chatmsg);

				ChatUtils.cacheChatToDb(chat, messages.get(messages.size() - 1));
			}
		}

		// The list is refreshed once after the loop, even when nothing was added.
		refreshMessageList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// This runs before the switch, so showMoreMenu always finds the panel hidden and opens it
		// again.
		ViewUtils.viewGone(moreLayout);

		switch (v.getId()) {
		case R.id.send_text: // 消息文本发送
		case R.id.sendFaceTv:
			sendTextMessage();
			break;
		case R.id.faceIb: // 表情按钮
			showFaceKeyboard();
			break;
		case R.id.keybroadIv:
			// The send button replaces the more button only when the trimmed text is non-empty.
			if (messageInput.getText().toString().trim().length() > 0) {
				ViewUtils.viewVisible(sendButton);
				ViewUtils.viewInvisible(moreButton);
			}

			ViewUtils.viewVisible(messageInput);
			ViewUtils.viewGone(recordButton, keyboardIv, moreLayout);
			ViewUtils.viewVisible(voiceIv);

			break;
		case R.id.voice_layout: // 语音按钮
		case R.id.voiceIv:
			// Voice mode hides the keyboard and text input and shows the record button.
			TextTools.inputHidden(this, messageInput);

			ViewUtils.viewVisible(moreButton, recordButton, keyboardIv);
			ViewUtils.viewInvisible(sendButton);
			ViewUtils.viewGone(messageInput, voiceIv, moreLayout, faceLayout);
			break;
		case R.id.moreIb:
			showMoreMenu(); // 更多按钮
			break;
		case R.id.cameraLl: // 拍摄按钮
			SelectPicUtils.clickCamera(this);
			break;
		case R.id.galleryLl: // 照片按钮
			SelectPicUtils.clickGallery(this);
			break;
		case R.id.replyLl: // 回复模板按钮
			JumpUtils.jumpToReply(this);
			break;
		case R.id.orderLl: // 预约按钮
			// With no patient, the button does nothing.
			if (patient != null) {
				JumpUtils.jumpToCreateReserve(this, patient, dentist);
			}
			break;
		case R.id.yizhuLl: // 医嘱按钮
			// The cache load is started when the cache is empty, but the jump happens right away
			// either way.
			if (CollectionUtils.size(Cache.getZLContents()) <= 0) {
				loadZLContents();
			}
			JumpUtils.jumpToYizhu(this);
			break;
		case R.id.knowLl: // 知了按钮
			if (CollectionUtils.size(Cache.getZLContents()) <= 0) {
				loadZLContents();
			}
			JumpUtils.jumpToKnow(this);
			break;
		case R.id.suifangLl: // 复诊按钮
			if (CollectionUtils.size(Cache.getZLContents()) <= 0) {
				loadZLContents();
			}
			if (patient != null) {
				JumpUtils.jumpToFlupRemind(this, chat.getId(), patient, dentist);
			}
			break;

		case R.id.transfer_layout: // 转诊
			if (patient != null) {
				JumpUtils.jumpToNewsTransfer(this, patient.getId(), dentist.getId(), chat.getId());
			}

			break;
		}
	}

	/**
	 * 显示更多按钮菜单布局
	 */
	private void showMoreMenu() {
		if (!ViewUtils.isVisible(moreLayout)) {
			TextTools.inputHidden(this, messageInput);
			try {
				// Waits 100 ms on the UI thread after hiding the keyboard before the panel
				// animates in.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.translatey100to0);
			moreLayout.startAnimation(animation);

			ViewUtils.viewGone(keyboardIv, recordButton, faceLayout);
			ViewUtils.viewVisible(moreLayout, messageInput, voiceIv);
		}
	}

	/**
	 * 显示表情按钮键盘布局
	 */
	private void showFaceKeyboard() {
		if (!ViewUtils.isVisible(faceLayout)) {
			TextTools.inputHidden(this, messageInput);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.translatey100to0);
			faceLayout.startAnimation(animation);
			ViewUtils.viewGone(recordButton, keyboardIv, moreLayout);
			ViewUtils.viewVisible(voiceIv, messageInput, faceLayout);

			// The emoji pages are built only once: 60 names spread over pages with index 1 to 3,
			// and an indicator for 3 pages.
			if (expressionNames == null) {
				expressionNames = ExpressionUtils.getExpressionNames(60);
				// 初始化表情界面
				List<View> expressionPageViews = new ArrayList<View>();

				for (int index = 1; index < 4; index++) {
					expressionPageViews.add(ExpressionUtils.createExpressionView(this, expressionNames, index, messageInput));
				}

				expressionPager.setAdapter(new ExpressionPagerAdapter(expressionPageViews));

				ExpressionUtils.setupPageIndicator(this, 3, expressionPager, expressionIndicator);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other result codes are ignored, and any exception thrown by a handler below is
		// swallowed.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case 0:
				case 1: {
					handleImageResult(data, requestCode);
				}
					break;
				case 15: {
					handleKnowResult(data);
				}
					break;
				case 12: {
					handleDoctorAdvice(data);
				}
					break;
				case 17://快捷回复模板点击回调
					handleQuickReply(data);
					break;
				case 10:
					handleScanResult(data);
					break;
				case 1001: { // 生成预约单返回
					reloadChat(null, "chatAddAppointBack");
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 发送图片
	 * 
	 * @param data
	 * @param requestCode
	 */
	private void handleImageResult(Intent data, int requestCode) {
		// Without external storage read/write permission, only a toast is shown.
		if (!PermissionsUtils.isGrantExternalRW(this)) {
			showToast("发送图片需要读取您的存储权限，请到“设置”中“应用管理”开启示例应用访问本地存储的权限");
		} else {
			// The request code is passed along so the resolver can read the path for either of the
			// two picture sources.
			String imagePath = ImagePathResolver.getImagePath(this, data, requestCode);
			if (TextTools.isNotBlank(imagePath)) {
				ViewUtils.viewGone(moreLayout);
				String lastMsgId = "0";
				if (CollectionUtils.size(messages) > 0) {
					lastMsgId = messages.get(CollectionUtils.size(messages) - 1).getId();
				}
				// A zero-degree thumbnail is uploaded, with the current time as the client message
				// id; the reply comes back in successObjListener.
				NetRequest.sendPic(this, chat.getId(), ImageUtils.getDegreeZeroThumbnail(this, imagePath),
						"" + System.currentTimeMillis(), lastMsgId, this);
			} else {
				showToast("获取图片失败，请稍候再试");
			}
		}
	}

	/**
	 * 处理医嘱返回的结果
	 * 
	 * @param data
	 */
	private void handleDoctorAdvice(Intent data) {
		if (data != null) {
			String docAdviceStr = data.getStringExtra("doc_advice");
			// 0 is used when the extra is absent.
			int isRemind = data.getIntExtra("is_remind", 0); // 是否提醒
			Docadvice dentistResponse = JSON.parseObject(docAdviceStr, Docadvice.class);
			NetRequest.sendDoctorAdvice(this, chat.getId(), dentistResponse.getId(), isRemind, this);
		}
	}

	/**
	 * 处理知了返回的结果
	 * 
	 * @param data
	 */
	private void handleKnowResult(Intent data){
		if (data != null) {
			String knowStr = data.getStringExtra("know");
			Docknow dentistResponse = JSON.parseObject(knowStr,Docknow.class);
			NetRequest.sendKonw(this, chat.getId(), dentistResponse.getId(), this);
		}
	}

	/**
	 * 处理快捷回复模板返回的结果
	 *
	 * @param data
	 */
	private void handleQuickReply(Intent data){
		try {
			// Any failure here, such as a missing extra, is caught below and the input is left as
			// it was.
			DentistQuickreply replyContent = getJsonExtra(data,"reply",DentistQuickreply.class);
			messageInput.setFocusable(true);
			messageInput.setFocusableInTouchMode(true);
			messageInput.requestFocus();
			TextTools.inputShow(this, messageInput);

			String helpText = replyContent.getReplyContent();
			TextTools.setText(messageInput,helpText);

			if (helpText != null){
				// Places the cursor at the end of the inserted reply text.
				messageInput.setSelection(helpText.length());
			}

		}catch (Exception e){

		}
	}

	public boolean isLongPressed = false;

	@Override
	protected void onVoiceRecorded(File mFile) {
		super.onVoiceRecorded(mFile);
		// 发送语音消息
		String url = mFile.getAbsolutePath();
		String lastMsgId = "0";
		if (CollectionUtils.size(messages) > 0) {
			lastMsgId = messages.get(CollectionUtils.size(messages) - 1).getId();
		}
		// The duration is read from the recorded file itself before upload.
		NetRequest.sendVoice(this, chat.getId(), url, getVoiceDuration(url), "" + System.currentTimeMillis()
				, lastMsgId, this);
	}

	/**
	 * 获取语音文件时长
	 * 
	 * @param path
	 * @return
	 */
	private int getVoiceDuration(String path) {
		int duration = 0;
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(path);
			mp.prepare();
			// The result is capped at 60. Any exception leaves the duration at 0.
			duration = CollectionUtils.size(mp.getDuration(), 1000);
			if (duration > 60) {
				/** 时长最多为60 */
				duration = 60;
			}
			mp.release();
		} catch (Exception e) {

		}
		return duration;
	}

	@Override
	public void successObjListener(BaseResponse baseResponse, String requestType) {
		// 更新页面数据 将消息放入列表中显示
		super.successObjListener(baseResponse, requestType);
		// Picture and voice replies are arrays. A one-element array holding only null is skipped,
		// while an empty array simply loops zero times.
		if (NetRequest.MSG_SEND_PIC.equals(requestType)) {
			List<ChatMessage> chatMsgList = JSON.parseArray(baseResponse.returndata, ChatMessage.class);
			if (CollectionUtils.size(chatMsgList) != 1 || chatMsgList.get(0) != null) {
				for (int i = 0; i < CollectionUtils.size(chatMsgList); i++) {
					ChatMessage chatmsg = chatMsgList.get(i);
					appendReceivedMessage(chatmsg);
				}
			}
		} else if (NetRequest.SEND_DOCTOR_ADVICE.equals(requestType) || NetRequest.SEND_DOCTOR_KNOW.equals(requestType)) { // 医嘱、知了
			// Advice and know replies are a single message object, not an array.
			ChatMessage cMsg = JSON.parseObject(baseResponse.returndata, ChatMessage.class);
			appendReceivedMessage(cMsg);
		} else if (NetRequest.SEND_VOICE.equals(requestType)) { // 语音
			List<ChatMessage> chatMsgList = JSON.parseArray(baseResponse.returndata, ChatMessage.class);
			if (CollectionUtils.size(chatMsgList) != 1 || chatMsgList.get(0) != null) {
				for (int i = 0; i < CollectionUtils.size(chatMsgList); i++) {
					ChatMessage chatmsg = chatMsgList.get(i);
					appendReceivedMessage(chatmsg);
				}
			}
		}
	}

	/**
	 * 消息发送成功后调用此方法，将与最后一条时间不相近的消息加入列表
	 * 
	 * @param chatmsg
	 */
	private void appendReceivedMessage(ChatMessage chatmsg) {
		Date senddate = chatmsg.getSendTime();
		// With no message in the list yet, the epoch stands in as the last send time.
		Date senddate2 = messages.isEmpty() ? new Date(0) : messages.get(messages.size() - 1).getSendTime();
		int secondsFrom = senddate.getHours() * 60 * 60 + senddate.getMinutes() * 60 + senddate.getSeconds();
		int secondsTo = senddate2.getHours() * 60 * 60 + senddate2.getMinutes() * 60 + senddate2.getSeconds();
		// A message is added unless it has the last one's id and lies within 3 seconds of it,
		// which avoids duplicating one already shown.
		if (secondsFrom - secondsTo <= -3 || secondsFrom - secondsTo >= 3
				|| messages.isEmpty() || !chatmsg.getId().equals(messages.get(messages.size() - 1).getId())) {
			// An accepted message is cached and appended. The list is refreshed before the chat
			// record is updated with it as the latest message.
			ChatUtils.cacheMessageToDb(chat.getId(), chatmsg, true);
			messages.add(chatmsg);

			refreshMessageList();

			ChatUtils.cacheChatToDb(chat, messages.get(messages.size() - 1));
		}
	}
}
