/*
 * Gives radio-group behaviour to RadioButtons at any depth below this layout: after inflation it
 * walks the child tree once, records the checked button and attaches one shared change listener to
 * each button; that listener unchecks the previously checked button and reports the new id. Only
 * buttons present when inflation finishes are bound.
 */
package yuyu.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A RadioGroup that also finds RadioButtons nested in child layouts: checking one, by touch or
 * from code, unchecks the others and tells the listener.
 */
public class MyGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyGroup group, int checkedId);
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Id of the checked button, or NO_ID while none is; it is looked up again with findViewById,
     * so button ids should be unique within the group.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * Set while the old button is being unchecked, so the listener's re-entrant call for that
     * change returns at once.
     */
    private boolean mProtectFromCheckedChange = false;

    private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored; only the button that became checked drives the update and the
            // notification.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            mProtectFromCheckedChange = true;
            if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
                View old = findViewById(mCheckedId);
                if (old instanceof CompoundButton) {
                    ((CompoundButton) old).setChecked(false);
                }
            }
            mProtectFromCheckedChange = false;
            mCheckedId = buttonView.getId();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyGroup.this, mCheckedId);
            }
        }
    };

    public MyGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    private void bindRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (((RadioButton) child).isChecked()) {
                    // If the layout checks several buttons, the last one met in this depth-first
                    // walk wins.
                    mCheckedId = child.getId();
                }
                ((RadioButton) child).setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                bindRadioButtons((ViewGroup) child);
            }
        }
    }
}
