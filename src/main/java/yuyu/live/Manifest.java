/*
 * Holds this app's custom permission names as string constants.
 */
package yuyu.live;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE = "yuyu.live.permission.MIPUSH_RECEIVE";
        public static final java.lang.String RECEIVE_MSG = "yuyu.live.permission.RECEIVE_MSG";
    }
}
