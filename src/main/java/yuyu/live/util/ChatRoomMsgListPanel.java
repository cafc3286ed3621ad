/*
 * Keeps a bounded list of chat room messages shown in a MessageListView through
 * ChatRoomMsgAdapter. Incoming batches pass through isMyMessage, which also pushes most messages
 * to the optional Observer through a one-shot Observable; only accepted ones are appended by
 * saveMessage before the list is refreshed and scrolled. Sent messages skip that filter. Tapping a
 * row opens a PersonInfoDialog for that message's sender. MessageLoader can pull history from
 * ChatRoomService and prepend it ahead of the live messages.
 */
package yuyu.live.util;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

import yuyu.live.R;
import yuyu.live.adapter.ChatRoomMsgAdapter;
import yuyu.live.base.MainApplication;
import yuyu.live.common.L;
import yuyu.live.view.OnItemClickListener;
import yuyu.live.view.PersonInfoDialog;

/**
 * 消息收发控制模块
 */

public class ChatRoomMsgListPanel {
    /**
     * Supplies the activity, the room account used as the session id, and the session type that
     * isMyMessage compares against.
     */
    private Container container;
    private View rootView;

    private MessageListView messageListView; // 消息展示列表

    private ChatRoomMsgAdapter adapter; // 消息列表适配器

    private Handler uiHandler;

    /**
     * Receives forwarded messages in isMyMessage. While it is null, nothing is forwarded, but
     * filtering still works.
     */
    private Observer mObserver;

    /**
     * Passed to PersonInfoDialog when a row is tapped.
     */
    private String mRoomid;

    private boolean canShowPrise;

    /**
     * Once items holds 50 entries, saveMessage removes index 0 before inserting, so the size stays
     * at 50.
     */
    private static final int MESSAGE_CAPACITY = 50;
    /**
     * Handed to the adapter at construction. Every change here is followed by notifyDataSetChanged
     * so that the list redraws.
     */
    private LinkedList<IMMessage> items;

    public void setmObserver(Observer mObserver) {
        this.mObserver = mObserver;
    }

    public ChatRoomMsgListPanel(Container container, View rootView, String roomid) {
        this.container = container;
        this.rootView = rootView;
        this.mRoomid=roomid;
        // Built before init so that it exists before any other method runs. It only sets
        // canShowPrise back to true.
        this.priseRunnale = new Runnable() {
            @Override
            public void run() {
                canShowPrise=true;

            }
        };
        // Runs last, because initListView reads container and rootView.
        init();
    }


    public void onResume() {

    }

    public void onPause() {
    }


    public void onDestroy() {

    }



    /**
     * Drops the pending scrolls. Returns false, so the back press is never treated as consumed
     * here.
     */
    public boolean onBackPressed() {
        uiHandler.removeCallbacksAndMessages(null);
        return false;
    }


    private void init() {
        initListView();

        // new Handler() binds to the Looper of the constructing thread, which the delayed scrolls
        // then run on.
        uiHandler = new Handler();
        canShowPrise=true;
    }

    private void initListView() {


        items = new LinkedList<>();

        // 适配器
        adapter = new ChatRoomMsgAdapter(container.activity, items ) ;

        messageListView= (MessageListView) rootView.findViewById(R.id.messageListView);
        // Asks parent views not to intercept this list's touch events, so its scrolling is not
        // taken over.
        messageListView.requestDisallowInterceptTouchEvent(true);

        // setOverScrollMode exists only from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        messageListView.setAdapter(adapter);
            adapter.setClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int postion, String json, String tag) {

                    // The clicked position is used directly as an index into items.
                    IMMessage message = items.get(postion);
                    String account = message.getFromAccount();
                    PersonInfoDialog mDialog = new PersonInfoDialog(container.activity, account,mRoomid);

                    mDialog.show();

                }
            });
    }

    public void refreshMessageList() {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
        // history callback can call this safely.
        container.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }



    // 滚动到底部
    public void scrollToBottom() {
        // The 200 ms delay lets the list lay out new rows before scrolling. onBackPressed removes
        // any pending runs.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ListViewUtil.scrollToBottom(messageListView);
            }
        }, 200);
    }

    /**
     * messages must not be empty: get(messages.size()-1) throws IndexOutOfBoundsException on an
     * empty list. The true argument lets isMyMessage forward each message to mObserver.
     */
    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        ListViewUtil.isLastMessageVisible(messageListView);

        boolean needRefresh = false;
        List<IMMessage> addedListItems = new ArrayList<>(messages.size());
        for (IMMessage message : messages) {
            if (isMyMessage(message,true)) { // 过滤
                saveMessage(message,false);
                addedListItems.add(message);
                needRefresh = true;
            }
        }

        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
        IMMessage message = messages.get(messages.size()-1);
        // Scrolls at once, unlike the delayed scrollToBottom method, and does so even when nothing
        // was accepted.
        ListViewUtil.scrollToBottom(messageListView);
    }


    /**
     * Skips isMyMessage, so a sent message is always listed and never forwarded to mObserver.
     */
    public void onMsgSend(IMMessage message) {
        saveMessage(message,false);
        List<IMMessage> addedListItems = new ArrayList<>(1);

        addedListItems.add(message);
        adapter.notifyDataSetChanged();
        ListViewUtil.scrollToBottom(messageListView);
    }


    /**
     * Loads chat room history in batches of LOAD_MESSAGE_COUNT and prepends it. firstLoad decides
     * whether a batch also scrolls to the bottom.
     */
    private class MessageLoader implements AutoRefreshListView.OnRefreshListener {

        private final static int LOAD_MESSAGE_COUNT = 10;

        private boolean firstLoad = true;

        private RequestCallback<List<ChatRoomMessage>> callback;

        private IMMessage anchor = null;

        public MessageLoader() {
            // The result code and exception are ignored. Only a non-null list reaches
            // onMessageLoaded.
            this.callback = new RequestCallbackWrapper<List<ChatRoomMessage>>() {
                @Override
                public void onResult(int code, List<ChatRoomMessage> messages,
                                     Throwable exception) {
                    if (messages != null) {
                        onMessageLoaded(messages);
                    }
                }
            };
        }

        @Override
        public void onRefreshFromStart() {
        }

        @Override
        public void onRefreshFromEnd() {

        }

        private void loadFromLocal() {
            // Requests up to 10 history messages for the room container.account, keyed on the
            // anchor message's time.
            NIMClient.getService(ChatRoomService.class).pullMessageHistory(container.account, anchor().getTime(),
                    LOAD_MESSAGE_COUNT).setCallback(callback);
        }



        /**
         * Uses the first listed message when items is non-empty. Otherwise it uses the stored
         * anchor, or, if that is null, an empty message built with 0 as its time argument.
         */
        private IMMessage anchor() {
            return items.size() == 0 ? anchor == null ? ChatRoomMessageBuilder
                    .createEmptyChatRoomMessage(container.account,0) : anchor : items.get(0);
        }

        private void onMessageLoaded(List<ChatRoomMessage> messages) {
            int count = messages.size();

            // For each loaded message, removes the first listed item that isTheSame, so re-fetched
            // messages are not shown twice.
            if (items.size() > 0) {
                for (IMMessage message : messages) {
                    for (IMMessage item : items) {
                        if (item.isTheSame(message)) {
                            items.remove(item);
                            break;
                        }
                    }
                }
            }

            List<IMMessage>  mixed = new ArrayList<>();

            for (IMMessage message : messages) {
                mixed.add(message);
            }

            // 更新adapter数据
            saveMessage(mixed,true);

            // Only the first batch jumps to the bottom, so later batches leave the scroll position
            // where it is.
            if (firstLoad) {
                ListViewUtil.scrollToBottom(messageListView);
            }
            refreshMessageList();
            firstLoad = false;
        }

    }


    /**
     * Null or empty input does nothing. Each element goes through the single-message overload, so
     * the cap applies per message.
     */
    private void saveMessage( List<IMMessage> messageList, boolean addFirst ) {
        if (messageList == null || messageList.isEmpty()) {
            return ;
        }

        for (IMMessage msg : messageList) {
            saveMessage(msg,addFirst);
        }

        return ;
    }

    public void saveMessage( IMMessage message, boolean addFirst ) {
        if (message == null) {
            return ;
        }

        // poll removes index 0 whether addFirst is true or false.
        if(items.size() >= MESSAGE_CAPACITY) {
            items.poll();
        }

        if (addFirst) {
            items.add(0, message);
        } else {
            items.add(message);
        }
        return ;
    }

    private Runnable priseRunnale;
    /**
     * Returns whether the message belongs in the list, and may forward it to mObserver first.
     * showCustom false turns forwarding off.
     */
    public boolean isMyMessage(IMMessage message,boolean showCustom) {
        if(message.getAttachment() instanceof ChatRoomNotificationAttachment) {
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment)message.getAttachment();
            NotificationType type = attachment.getType();
            // Member-in (301) and member-out (302) notifications are forwarded. Only a member-in
            // sent by the current user's id is shown. Other notification types fall through to the session check.
            if(type == NotificationType.ChatRoomMemberIn || type == NotificationType.ChatRoomMemberExit) {

                if(showCustom && mObserver != null) {
                    final IMMessage finalMessage = message;
                    // Without a scheduler, subscribe calls mObserver's onNext and onCompleted
                    // synchronously on the current thread before this method returns.
                    Observable  mObservale = Observable.create(new Observable.OnSubscribe<IMMessage>() {
                            @Override
                            public void call(Subscriber<? super IMMessage> systemScriber) {
                                systemScriber.onNext(finalMessage);
                                systemScriber.onCompleted();
                            }
                        });
                        mObservale.subscribe(mObserver);
                }
                // The id is concatenated with an empty string to compare as text. TextUtils.equals
                // returns false rather than throwing when the sender account is null.
                return type == NotificationType.ChatRoomMemberIn && TextUtils.equals(message.getFromAccount(), MainApplication.detail.id + "");
            }
        } else if(message.getAttachment() instanceof CustomAttachment) {
            L.e("jdoe  检测到自定义消息");
            // Every CustomAttachment subclass is forwarded here, including gift and share.
            if(showCustom && mObserver != null) {

                L.e("jdoe  observer 收到消息");
                final IMMessage finalMessage = message;
                    Observable  mObservale = Observable.create(new Observable.OnSubscribe<IMMessage>() {
                        @Override
                        public void call(Subscriber<? super IMMessage> subscriber) {
                            subscriber.onNext(finalMessage);
                            subscriber.onCompleted();
                        }
                    });
                    mObservale.subscribe(mObserver);
            }
            // Barrage and prise attachments are only forwarded, never listed. Other custom
            // attachments go on to the session check.
            if(message.getAttachment() instanceof BarrageAttachment || message.getAttachment()  instanceof PriseAttachment) {
                return false;
            }
        } else if(showCustom && mObserver != null) {
            final IMMessage finalMessage = message;
            Observable  mObservale = Observable.create(new Observable.OnSubscribe<IMMessage>() {
                @Override
                public void call(Subscriber<? super IMMessage> subscriber) {
                    subscriber.onNext(finalMessage);
                    subscriber.onCompleted();
                }
            });
            mObservale.subscribe(mObserver);
        }


        // Keeps only messages of this container's session type whose session id equals the room
        // account. A null session id is rejected.
        return message.getSessionType() == container.sessionType
                && message.getSessionId() != null
                && message.getSessionId().equals(container.account);
    }
}
