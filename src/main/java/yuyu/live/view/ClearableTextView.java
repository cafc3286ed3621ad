/*
 * Builds a search bar from an inflated layout and acts as its own click, text and focus listener.
 * The bar holds an autocomplete input, a clear button, a cancel button, a type label and a back
 * button. Tapping the type label opens a SearchSelcetWindow, whose two handlers switch the label
 * between 用户 and 标题. When the input already has text, a switch is reported to the SearchListener.
 * Text and focus changes set the clear-button state, and non-empty text is passed to
 * loadSearchPrompt. When window focus changes, the suggestion drop-down is set to the full screen
 * width.
 */
package yuyu.live.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import yuyu.live.R;
import yuyu.live.common.CommonUtil;
import yuyu.live.mvp.Interface.SearchListener;

public class ClearableTextView extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

    private AutoCompleteTextView mEditText;

    private ImageButton mClearButton;
    private Button mSearchCancel;
    private TextView mTypeSelect;
    private Context mContext;

    private InputMethodManager imm;
    private List<String> prompt;
    private SearchListener mListener;
    /**
     * Created once in initViews. Both of its click handlers end by dismissing it.
     */
    private SearchSelcetWindow window;


    public AutoCompleteTextView getmEditText() {
        return mEditText;
    }

    public void setmEditText(AutoCompleteTextView mEditText) {
        this.mEditText = mEditText;
    }

    public Button getmSearchCancel() {
        return mSearchCancel;
    }

    public void setmSearchCancel(Button mSearchCancel) {
        this.mSearchCancel = mSearchCancel;
    }

    public ClearableTextView(Context context) {
        super(context);
        mContext = context;
        initViews(context);
    }

    public ClearableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(context);
    }

    public ClearableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews(context);
    }

    public void setSelectChangeListener(SearchListener listener){
        this.mListener = listener;
    }

    private static final int MSG_SEARCH_PROMPT = 1;
    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * view. A message whose what is MSG_SEARCH_PROMPT runs bundleAdapter on that thread, and any
     * other code is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_SEARCH_PROMPT:
                    bundleAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews(Context context) {

        // The layout is inflated with no parent, so its root's XML layout params are dropped; lp
        // supplies them when root is added at the end.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_clearable_textview, null);
        mEditText = (AutoCompleteTextView) root.findViewById(R.id.clearable_edit);
        mClearButton = (ImageButton) root.findViewById(R.id.clearable_btn);
        mSearchCancel = (Button) root.findViewById(R.id.search_cancel);
        mTypeSelect = (TextView) root.findViewById(R.id.search_type);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        mTypeSelect.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
        mEditText.setOnFocusChangeListener(this);
        mEditText.setOnClickListener(this);
        mClearButton.setOnClickListener(this);
        mSearchCancel.setOnClickListener(this);

        // The cursor stays hidden until the first touch. The touch listener turns it on and
        // returns false, so focus, caret placement and the click still get their default handling.
        mEditText.setCursorVisible(false);

        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mEditText.setCursorVisible(true);
                return false;
            }
        });

        ImageButton backImage = (ImageButton)root.findViewById(R.id.title_left_imagebutton);

        // Requires mContext to be an Activity; any other context makes this cast fail on click.
        backImage.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                ((Activity) mContext).finish();
            }
        });
        // Switches only from 标题 to 用户; if the label is already 用户, it just dismisses the window.
        // With an empty box only the hint changes. With text present, mListener gets the new
        // label, so setSelectChangeListener must have been called first. window is assigned below,
        // before any click can run this.
        View.OnClickListener userlistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.equals(mTypeSelect.getText(),"标题")){
                    mTypeSelect.setText("用户");
                    if(TextUtils.isEmpty(mEditText.getText()))
                        mEditText.setHint("请输入用户名");
                    else{
                        mListener.onchange(mTypeSelect.getText().toString());
                    }
                }
                window.dismiss();
            }
        };
        // Mirror of userlistener: switches only from 用户 to 标题, then updates the hint or notifies
        // mListener, and dismisses the window.
        View.OnClickListener titlelistener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.equals(mTypeSelect.getText(),"用户")){
                    mTypeSelect.setText("标题");
                    if(TextUtils.isEmpty(mEditText.getText()))
                        mEditText.setHint("请输入直播标题");
                    else{
                        mListener.onchange(mTypeSelect.getText().toString());
                    }
                }
                window.dismiss();
            }
        };
        window = new SearchSelcetWindow(mContext,userlistener,titlelistener);

        // Suggestions may appear after a single typed character.
        mEditText.setThreshold(1);
        mEditText.addTextChangedListener(this);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returning false leaves the search key to the default editor handling.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return false;
            }
        });

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(root, lp);

        // The clear button starts hidden, since the box starts empty.
        displayClearButton(false);
    }

    public void loadSearchPrompt(String judgeStr){

    }

    public void bundleAdapter(){

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        //获取屏幕的宽度
        DisplayMetrics metric = new DisplayMetrics();
        ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int[] location = new int[2];
        mEditText.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // Shifts the drop-down left by the input's x and adds the padding back. For example, x =
        // 100 and padding = 16 give an offset of -84.
        mEditText.setDropDownHorizontalOffset(-x + getResources().getDimensionPixelOffset(R.dimen.view_padding));
        mEditText.setDropDownWidth(width);
        // With y = 50 and x = 100, the vertical offset is 50 - 100 + 40 = -10.
        mEditText.setDropDownVerticalOffset(y-x+40);
        super.onWindowFocusChanged(hasWindowFocus);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Clearing the text also fires the text watcher, which
        // re-runs refreshClearButtonState.
        if (mClearButton == v) {
            mEditText.getText().clear();
            displayClearButton(false);
        }else if(mSearchCancel == v){
            mEditText.getText().clear();
            mEditText.setCursorVisible(false);
            mSearchCancel.setVisibility(GONE);
            // Hides the soft keyboard for the input's window, after the text, cursor and cancel
            // button are reset.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
        }else if(mEditText == v){
            // Tapping the input shows the cancel button, which stays until cancel is tapped.
            mSearchCancel.setVisibility(VISIBLE);
        }else if(mTypeSelect == v){
            // Drops the type window below the label, shifted left by CommonUtil.dip2px(mContext,
            // 12.0F) pixels.
            window.showAsDropDown(mTypeSelect,-CommonUtil.dip2px(mContext,12.0F),0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        refreshClearButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshClearButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        refreshClearButtonState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String judgeStr = s.toString();
        // Prompts are requested only for non-empty text, so clearing the box loads nothing.
        if(!"".equals(judgeStr)){
            loadSearchPrompt(judgeStr);
        }
    }

    /**
     * Called on focus change and both before and after every text change. The clear button shows
     * only when the box has text and holds focus.
     */
    private void refreshClearButtonState() {
        String text = mEditText.getText().toString();
        boolean hasFocus = mEditText.isFocused();
        // The non-short-circuit & evaluates both booleans. For example, the text "a" without focus
        // hides the button.
        if (!TextUtils.isEmpty(text)&hasFocus) {
            mEditText.setCursorVisible(true);
            displayClearButton(true);
        } else {
            displayClearButton(false);
        }
    }

    public void displayClearButton(boolean display) {
}

}
