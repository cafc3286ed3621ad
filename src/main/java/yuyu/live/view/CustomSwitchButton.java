package yuyu.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The barrage on/off switch. A click toggles it and tells the OnCheckedChangeListener.
 */
public class CustomSwitchButton extends Switch {

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
