/*
 * Offers a static provide hook whose body does nothing.
 */
package yuyu.live.util;

public class ExtraOptions {

    public static void provide() {
    }
}
