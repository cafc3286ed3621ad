/*
 * Shows one of three panels, chosen by the key string extra of the launching Intent: a message
 * panel, a feedback form, or an about panel with the app version. onCreate binds the toolbar and
 * views, then calls the matching show method, which sets the panels' visibility and the toolbar
 * title. The feedback form checks both fields and sends them through ProtocolUtil. Its
 * DataCallBack handles four outcomes: success, server error, network error and logout.
 */
package yuyu.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.base.BaseActivity;
import yuyu.live.common.CommonUtil;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.mvp.Interface.DataCallBack;

public class SettingMessageActivity extends BaseActivity {
	private TextView mTitle;
	private ImageButton mBackBtn;
    private static int MESSAGE_LAYOUT  = 0x01;
    private static int REPORT_LAYOUT = 0x03;
    private static int ABOUT_LAYOUT = 0x02;
	private int curLayout;
	private RelativeLayout mMsgLayout;
	private RelativeLayout mAboutLayout;
	private LinearLayout mReportLayout;
	private TextView mVersionNum;
	private Button mReportBtn;
	private EditText mConnectTV;
    private EditText mSuggestionEt;
	Intent it;
	private Toolbar mToolbar;

	RecyclerView mMessageRecycle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		// The Intent is kept because its key extra is read at the end of onCreate, after the views
		// are bound.
		it = getIntent();
		
		mToolbar = getmToolbar();
		mToolbar.setVisibility(View.VISIBLE);
		mBackBtn = (ImageButton) mToolbar.findViewById(R.id.title_left_imagebutton);
		mBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SettingMessageActivity.this.finish();
			}
		});
		mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
		mTitle.setVisibility(View.VISIBLE);
		mMsgLayout = (RelativeLayout) findViewById(R.id.message_layout);
		mReportLayout = (LinearLayout) findViewById(R.id.report_layout);
		mAboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		mReportBtn = (Button)findViewById(R.id.confirm_report);
		mConnectTV = (EditText)findViewById(R.id.connect_way);
		mSuggestionEt = (EditText)findViewById(R.id.reprot_edit);
		mVersionNum = (TextView) findViewById(R.id.version_num);
		// The version text is filled in even when another panel is the one shown.
		mVersionNum.setText("版本号:" + CommonUtil.getVersionName());
		mReportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadSuggestion();
			}
		});
		 // A key other than msg, report or about leaves the panels at their layout defaults and
		 // the title unset.
		 if(it.getStringExtra("key").equals("msg")){
             showMessage();
		 }else if(it.getStringExtra("key").equals("report")){
			 showReport();
		 }else if(it.getStringExtra("key").equals("about")){
			 showAbout();
		 }
	}

  /**
   * Each show method sets all three panels, so exactly one is visible whatever the layout defaults
   * are.
   */
  private void showMessage(){
         mMsgLayout.setVisibility(View.VISIBLE);
		 mReportLayout.setVisibility(View.GONE);
         mAboutLayout.setVisibility(View.GONE);
        mTitle.setText("消息");

    }
	private void showReport(){
        mMsgLayout.setVisibility(View.GONE);
        mReportLayout.setVisibility(View.VISIBLE);
        mAboutLayout.setVisibility(View.GONE);
		mTitle.setText("反馈");
	}
	private void showAbout(){
        mMsgLayout.setVisibility(View.GONE);
        mReportLayout.setVisibility(View.GONE);
        mAboutLayout.setVisibility(View.VISIBLE);
		mTitle.setText("关于");
	}

	@Override
	public void onBackPressed() {
			super.onBackPressed();
	}

	/**
	 * Empty feedback text is reported first, and the contact field is checked only when text is
	 * present. Nothing is sent until both fields are non-empty.
	 */
	private void uploadSuggestion(){
        String content = mSuggestionEt.getText().toString();
		String connectway = mConnectTV.getText().toString();

		// Text made only of spaces is not equal to "" and passes this check.
		if("".equals(content))
		{
			T.show(SettingMessageActivity.this, "反馈内容不能为空！");
		}
		else if(TextUtils.equals("",connectway))
        {
            T.show(SettingMessageActivity.this, "请输入联系方式或QQ号！");
        }
        else{
            ProtocolUtil.upload_user_suggestion(content, connectway, new DataCallBack() {
				@Override
				protected void DataSuccess(JSONObject jsBase) {
					T.show(SettingMessageActivity.this, "提交成功！");
                    // After a successful upload the activity closes through onBackPressed, which
                    // only runs the default back handling.
                    SettingMessageActivity.this.onBackPressed();
				}

				@Override
				protected void DataError(String msg) {
					RequestUtil.toastError(SettingMessageActivity.this,msg);

				}

				@Override
				protected void NetError(HttpException error, String msg) {
					RequestUtil.toastNetErrorFail(SettingMessageActivity.this, error);

				}

				@Override
				protected void LogOut(String info) {
					RequestUtil.toastLogout(SettingMessageActivity.this,info);
				}
			});
        }
	}
	
	

}
