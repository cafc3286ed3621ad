/*
 * Declares an empty public class with no members.
 */
package yuyu.live.mvp.framework;

public class test {
}
