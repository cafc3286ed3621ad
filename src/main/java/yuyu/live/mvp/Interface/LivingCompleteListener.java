/*
 * Declares two completion callbacks, neither taking arguments, for an implementer to receive.
 */
package yuyu.live.mvp.Interface;

public interface LivingCompleteListener {

    void view_complete();

    void resuce_release_complete();
}
