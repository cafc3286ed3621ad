/*
 * Builds a small popup offering two search choices, user and title, each wired to a click listener
 * the caller passes in. The popup wraps its content, has a fully transparent background and is
 * focusable. A touch listener on the root view dismisses the popup when a finger lifts above the
 * top edge of the inner poplayout view.
 */
package yuyu.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import yuyu.live.R;

public class SearchSelcetWindow extends PopupWindow {

    public SearchSelcetWindow(Context mContext, View.OnClickListener userListener, View.OnClickListener titleListener) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        final View mMenuView = inflater.inflate(R.layout.search_select, null);

        TextView user = (TextView) mMenuView.findViewById(R.id.user_select);
        TextView title = (TextView) mMenuView.findViewById(R.id.title_select);
        // 设置按钮监听
        user.setOnClickListener(userListener);
        title.setOnClickListener(titleListener);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.BOTTOM;
        mMenuView.setLayoutParams(lp);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is measured within poplayout's parent and compared with a y inside the
                // root view. With a top of 200, lifting at y=150 dismisses the popup and lifting
                // at y=250 keeps it open.
                int height = mMenuView.findViewById(R.id.poplayout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch that reaches the root, including down and move events,
                // which never dismiss.
                return true;
            }
        });

    }
}
