/*
 * Integer codes 1 to 5 naming the custom attachment kinds.
 */
package yuyu.live.util;

public interface CustomAttachmentType {

    int barrage = 1;
    int gift = 2;
    int priase = 3;
    int share = 4;
    int Guess = 5;
}
