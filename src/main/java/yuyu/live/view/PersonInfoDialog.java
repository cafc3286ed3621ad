/*
 * Shows a profile dialog for one chat room member or account: picture, name, fan, following and
 * heat counts, plus a follow toggle and a report entry. Showing the dialog runs onCreate, which
 * binds the views and starts getUserDetail. The success callback stores the parsed UserDetail and
 * posts MSG_PERSON_DETAIL, so bundleData fills the views through mHandler. A successful follow or
 * unfollow request ends by calling getUserDetail again, so the counts and button label are re-read
 * from the server rather than flipped locally. Reporting closes this dialog and opens a separate
 * confirmation AlertDialog, whose confirm button sends the report request.
 */
package yuyu.live.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;

public class PersonInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Message code that tells mHandler the fetched detail is ready to be bound to the views.
     */
    private static final int MSG_PERSON_DETAIL = 1;
    private ImageView personView;
    private TextView mPersonNameView;
    private TextView mAttentView;
    private TextView mFansNumView;
    private TextView mHotNumView;
    private ImageView closeView;
    private Button mAttentBtn;
    private LinearLayout mReportLayout;
    private ImageView reportView;
    private Context mContext;
    /**
     * Account of the shown member; every detail, follow and unfollow request is keyed by it. The
     * one-argument constructor leaves it null.
     */
    private String mCount;
    private String mRoomID;
    /**
     * True when the shown account equals MainApplication.detail.id as a string; bundleData then
     * hides the follow button and the report entry. It stays false with the one-argument
     * constructor.
     */
    private boolean isMaster = false;
    /**
     * Null until the first detail fetch succeeds; AttentUser and ReportPerson send nothing while
     * it is null.
     */
    private UserDetail usrDetail;
    /**
     * Report confirmation dialog, created once in initView and reused for each report tap.
     */
    private AlertDialog dialog;
    /**
     * Created on the thread that constructs the dialog, so bundleData runs on that thread's looper
     * whichever thread delivers the fetch callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PERSON_DETAIL:
                    bundleData();
                    break;
            }
        }
    };

    public PersonInfoDialog(Context context) {
        super(context, R.style.easy_dialog_style);
        mContext = context;
    }


    public PersonInfoDialog(Context context, ChatRoomMember member, String roomID) {
        super(context, R.style.easy_dialog_style);
        mContext = context;
        mCount = member.getAccount();
        mRoomID = roomID;
        // The id is turned into text before comparing, so a numeric id of 42 matches only the
        // account string "42".
        isMaster = member.getAccount().equals(MainApplication.detail.id + "");
    }

    /**
     * Same as the member constructor, but takes the account string directly.
     */
    public PersonInfoDialog(Context context, String count, String roomID) {
        super(context, R.style.easy_dialog_style);
        mContext = context;
        mCount = count;
        isMaster = count.equals(MainApplication.detail.id + "");
        mRoomID = roomID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_info_dialog);
        // initView must run after setContentView, since every findViewById reads from this layout.
        initView();
    }

    public void initView() {
        reportView = (ImageView) findViewById(R.id.person_info_report);
        closeView = (ImageView) findViewById(R.id.person_info_cancel);
        personView = (ImageView) findViewById(R.id.person_info_img);
        mPersonNameView = (TextView) findViewById(R.id.person_info_name);
        mAttentView = (TextView) findViewById(R.id.person_info_fans_attent_num);
        mFansNumView = (TextView) findViewById(R.id.person_info_fans_num);
        mHotNumView = (TextView) findViewById(R.id.person_info_hot_num);
        mAttentBtn = (Button) findViewById(R.id.person_info_attent);
        mReportLayout = (LinearLayout) findViewById(R.id.person_report_layout);

        mReportLayout.setOnClickListener(this);
        reportView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        mAttentBtn.setOnClickListener(this);
        // Starts the detail fetch; the views keep their layout defaults until bundleData runs.
        getUserDetail();
        dialog = new AlertDialog.Builder(mContext).create();
    }

    private void getUserDetail() {
        ProtocolUtil.fetch_user_detail(mCount, new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                JSONObject dataObject = object.getJSONObject("data");
                // The "data" object is serialised back to text and parsed into UserDetail, so its
                // fields map by fastjson's bean rules for that class.
                usrDetail = JSONObject.parseObject(JSON.toJSONString(dataObject), UserDetail.class);
                // Binding is handed to mHandler instead of touching the views inside the callback.
                mHandler.sendEmptyMessage(MSG_PERSON_DETAIL);
            }

            @Override
            protected void DataError(String msg) {
                // Failures only show a toast and leave usrDetail as it was, so after a failed
                // first fetch the follow and report actions do nothing.
                RequestUtil.toastError(mContext, msg);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                RequestUtil.toastNetErrorFail(mContext, e);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(mContext, msg);
            }
        });
    }

    private void bundleData() {
        // A null image falls back to a fixed default address; an empty string is passed through
        // unchanged.
        ImageUtil.HeadImagedisplay(mContext, personView,(usrDetail.getImg()) == null ? "http://img4.imgtn.bdimg.com/it/u=2497865448,56987020&fm=21&gp=0.jpg" : usrDetail.getImg());
            mPersonNameView.setText(usrDetail.getName());
        mFansNumView.setText("" + usrDetail.getFansCount());
        mAttentView.setText("" + usrDetail.getFollowCount());
        mHotNumView.setText("" + usrDetail.getHeat());
        // isMaster is fixed per dialog, and this code never makes these controls visible again
        // once hidden.
        if (isMaster) {
            mAttentBtn.setVisibility(View.GONE);
            mReportLayout.setVisibility(View.GONE);
        }
        // Only isfollow == 1 counts as followed; any other value, such as 0 or 2, shows the follow
        // label.
        if (usrDetail.getIsfollow() == 1) {
            mAttentBtn.setText("已关注");
        } else {
            mAttentBtn.setText("关注");
        }
    }

    private void AttentUser() {
        // Picks unfollow or follow from the last fetched isfollow, so a second tap before the
        // refresh arrives sends the same request again.
        if (usrDetail != null)
            if (usrDetail.getIsfollow() == 1) {
                ProtocolUtil.fetch_user_unfollow(mCount, new DataCallBack() {
                    @Override
                    protected void DataSuccess(JSONObject object) {
                        // Re-fetches instead of editing usrDetail, so the new follow state, fan
                        // count and label all come from the server.
                        getUserDetail();
                    }

                    @Override
                    protected void DataError(String msg) {
                        RequestUtil.toastError(mContext, msg);
                    }

                    @Override
                    protected void NetError(HttpException e, String s) {
                        RequestUtil.toastNetErrorFail(mContext, e);
                    }

                    @Override
                    protected void LogOut(String msg) {
                        RequestUtil.toastLogout(mContext, msg);
                    }
                });
            } else {
                ProtocolUtil.fetch_user_follow(mCount, new DataCallBack() {
                    @Override
                    protected void DataSuccess(JSONObject object) {
                        getUserDetail();
                    }

                    @Override
                    protected void DataError(String msg) {
                        RequestUtil.toastError(mContext, msg);
                    }

                    @Override
                    protected void NetError(HttpException e, String s) {
                        RequestUtil.toastNetErrorFail(mContext, e);
                    }

                    @Override
                    protected void LogOut(String msg) {
                        RequestUtil.toastLogout(mContext, msg);
                    }
                });
            }
    }

    private void ReportPerson() {
        // user detail may not have loaded yet
        if (usrDetail == null) {
            return;
        }
        // Reports by room id and the fetched detail's id rather than mCount; the two empty strings
        // fill the remaining arguments.
        ProtocolUtil.fetch_report_user(mRoomID, "", usrDetail.getId() + "", "", new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                T.show(mContext, "举报成功！");
            }

            @Override
            protected void DataError(String msg) {
                // Shows a fixed failure text and drops the server's message.
                RequestUtil.toastError(mContext, "举报失败！");
            }

            @Override
            protected void NetError(HttpException e, String s) {
                RequestUtil.toastNetErrorFail(mContext, e);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(mContext, msg);
            }
        });
    }

    @Override
    public void dismiss() {
        // Only defers to the base dismiss; the report AlertDialog is closed separately by its own
        // buttons.
        super.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_info_report:
            case R.id.person_report_layout:
                // This dialog closes before the confirmation opens, so one dialog is on screen at
                // a time; ReportPerson still reads usrDetail from this instance afterwards.
                dismiss();
                initDialog();
                break;
            case R.id.person_info_cancel:
                dismiss();
                break;
            case R.id.person_info_attent:
                AttentUser();
                break;
        }
    }

    private void initDialog() {

        // A fresh report layout is inflated on every call and installed into the shared
        // AlertDialog.
        RelativeLayout layout = (RelativeLayout) (LayoutInflater.from(mContext).inflate(R.layout.report_dialog, null));
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportPerson();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Outside taps are ignored, so only the confirm or cancel button closes the confirmation.
        dialog.setCanceledOnTouchOutside(false);
        // Set after show() because AlertDialog installs its own layout when first shown and would
        // replace content set before that.
        dialog.getWindow().setContentView(layout);
    }

}
