/*
 * Declares the operations a video player exposes: pause, start and seek control, duration,
 * position and buffer readings, state and capability queries, and scaling, mute, snapshot,
 * URL-switching and media-type calls.
 */
package yuyu.live.videoplayer;

public interface VideoControler {
    // 控制部分
    void pause();
    void start();
    void seekTo(long position);
    // 视频可观察部分
    int getDuration();
    int getCurrentPosition();
    int getBufferPercentage();

    // 状态查询部分
    boolean isPlaying();
    boolean isPaused();
    boolean isHardware();
    boolean isInBackground();

    boolean canPause();
    boolean canSeekBackward();
    boolean canSeekForward();


    void setVideoScalingMode(int mode);

    void manualPause(boolean manual);

    void setMute(boolean mute);

    void getSnapshot();

    void seekAndChangeUrl(long lastPosition, String url);

    String getMediaType();

}
