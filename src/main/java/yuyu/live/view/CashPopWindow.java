/*
 * Builds a full-width popup from the cash_pop layout whose two buttons are wired directly to
 * listeners the caller passes in; the popup adds no click handling of its own, so closing it after
 * a choice is up to those listeners.
 */
package yuyu.live.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import yuyu.live.R;

/**
 * Withdrawal method chooser: WeChat or Alipay. The caller's listeners close it.
 */
public class CashPopWindow extends PopupWindow {

    public CashPopWindow(Activity context, View.OnClickListener wechat, View.OnClickListener alipay) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cash_pop, null);
        ((Button) view.findViewById(R.id.cash_wechat)).setOnClickListener(wechat);
        ((Button) view.findViewById(R.id.cash_alipay)).setOnClickListener(alipay);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.DownAnimationFade);
        // Focusable and outside-touchable, with a background drawable set, lets a touch outside
        // the popup or the back key dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }
}
