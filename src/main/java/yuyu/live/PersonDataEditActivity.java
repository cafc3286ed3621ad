/*
 * Edits either the user's nickname or signature, chosen by the "type" extra of the starting intent
 * ("name" or "sign"). That extra decides which field is visible, the title, and what Save sends.
 * Save passes the typed text to modify_usrinfo with the other arguments as empty strings. On
 * success it returns RESULT_OK with an empty intent and finishes; any error only shows a toast and
 * keeps the screen open. The current values from MainApplication.detail appear as hints.
 */
package yuyu.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.base.BaseActivity;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.mvp.Interface.DataCallBack;

public class PersonDataEditActivity extends BaseActivity {

	private Toolbar mToolBar;
	private ImageButton titleLeftBtn;
	private Button titleRightBtn;
	private TextView mTitle;
	private EditText mNameEdit;
	private EditText mSignEdit;
	private EditText mOldPwdEdt;
	private EditText mNewPwdEdt;
	private EditText mNewPwdConfirmEdt;
	private LinearLayout mNameLayout;
	private LinearLayout mSignLayout;
	private LinearLayout mPwdLayout;
	/**
	 * The starting intent; its "type" extra is read in initView and again on every Save.
	 */
	private Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_data_edit);
		mToolBar=this.getmToolbar();
		mToolBar.setVisibility(View.VISIBLE);
		it=getIntent();
		// initView must run before BindData, which writes hints into the fields that initView
		// looks up.
		initView();
		BindData();
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		mTitle=(TextView)mToolBar.findViewById(R.id.title_text);

		titleLeftBtn=(ImageButton)mToolBar.findViewById(R.id.title_left_imagebutton);
		titleLeftBtn.setVisibility(View.VISIBLE);

		titleRightBtn=(Button)mToolBar.findViewById(R.id.title_right_button);
		titleRightBtn.setText("保存");
		titleRightBtn.setTextSize(15);
		titleRightBtn.setVisibility(View.VISIBLE);

		mNameLayout=(LinearLayout)findViewById(R.id.name_layout);
		mNameEdit=(EditText)findViewById(R.id.new_name_et);
		// On touch the field is made focusable and focused; returning false lets normal touch
		// handling, such as placing the cursor, carry on.
		mNameEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mNameEdit.setFocusable(true);
				mNameEdit.setFocusableInTouchMode(true);
				mNameEdit.requestFocus();
				return false;
			}
		});

		mSignLayout=(LinearLayout)findViewById(R.id.singature_layout);
		mSignEdit=(EditText)findViewById(R.id.new_singature_et);
		mSignEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSignEdit.setFocusable(true);
				mSignEdit.setFocusableInTouchMode(true);
				mSignEdit.requestFocus();
				return false;
			}
		});

		// The "type" extra must be present, since equals is called on it and a missing extra
		// throws here. Any value other than "name" or "sign" leaves both layouts as the layout
		// file sets them and sets no title.
		if (it.getStringExtra("type").equals("name")){
			mNameLayout.setVisibility(View.VISIBLE);
			mSignLayout.setVisibility(View.GONE);

			mTitle.setText("修改昵称");
		}else if (it.getStringExtra("type").equals("sign")){
			mNameLayout.setVisibility(View.GONE);
			mSignLayout.setVisibility(View.VISIBLE);

			mTitle.setText("修改签名");
		}

		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save reads the field that matches the type; with any other type it does nothing.
				if (it.getStringExtra("type").equals("name")){
					String name = mNameEdit.getText().toString();
					modifyName(name);
				}else if (it.getStringExtra("type").equals("sign")){
					String sign = mSignEdit.getText().toString();
					modifySigntrue(sign);
				}
			}
		});

	}

	private void BindData(){
		// These are hints only, not text, so an untouched field reads as an empty string when
		// saved.
		mNameEdit.setHint(MainApplication.detail.getName());
		mSignEdit.setHint(MainApplication.detail.getNice());
	}

	/*
   * 修改用户昵称
   */
	private void modifyName(String name){
		// Only the first argument is filled for a name change; modifySigntrue fills only the
		// third.
		ProtocolUtil.modify_usrinfo(name, "", "", new DataCallBack() {
			@Override
			protected void DataSuccess(JSONObject object) {
				Intent intent = new Intent();
				// The caller receives only RESULT_OK; the new value is not passed back in the
				// intent.
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			protected void DataError(String msg) {
				// On any failure the screen stays open with the typed text, so the user can press
				// Save again.
				RequestUtil.toastError(PersonDataEditActivity.this,msg);
			}

			@Override
			protected void NetError(HttpException e, String s) {
				RequestUtil.toastNetErrorFail(PersonDataEditActivity.this,e);
			}

			@Override
			protected void LogOut(String msg) {
				RequestUtil.toastLogout(PersonDataEditActivity.this,msg);
			}
		});
	}

	/*
	 * 修改用户签名
	 */
	private void modifySigntrue(String sign){
		ProtocolUtil.modify_usrinfo("", "", sign, new DataCallBack() {
			@Override
			protected void DataSuccess(JSONObject object) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			protected void DataError(String msg) {
				RequestUtil.toastError(PersonDataEditActivity.this,msg);
			}

			@Override
			protected void NetError(HttpException e, String s) {
				RequestUtil.toastNetErrorFail(PersonDataEditActivity.this,e);
			}

			@Override
			protected void LogOut(String msg) {
				RequestUtil.toastLogout(PersonDataEditActivity.this,msg);
			}
		});
	}
}
