/*
 * Every 10 seconds calls fetchData("") on the shared ChatRoomMembers, unless its begainGet flag is
 * set, until Destroy clears the running flag.
 */
package yuyu.live.thread;

import yuyu.live.common.ChatRoomMembers;

public class GetRobotRunnable implements Runnable {
    private volatile boolean isRunning = false;
    private ChatRoomMembers chatRoomMember;
    public GetRobotRunnable(ChatRoomMembers roomMembers) {
        isRunning = true;
        chatRoomMember = roomMembers;
    }

    @Override
    public void run() {
        while (isRunning){
            // While begainGet is set, a pass sends no fetch but still sleeps its 10 seconds.
            if (!chatRoomMember.begainGet) {
                if (chatRoomMember != null) {
                    chatRoomMember.fetchData("");
                }
            }
            try {
                Thread.sleep(10*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    public void Destroy(){
        isRunning = false;
    }
}
