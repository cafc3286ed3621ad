/*
 * Runs a keyword search and shows either matching rooms or matching users in one RecyclerView.
 * Pressing the keyboard's search action hides the keyboard, shows the loading indicator and sends
 * the text to SearchModel.Query. The JSON reply is split into a room list and a user list, and
 * each list is wrapped in a fresh adapter with its own click handler. The type shown in typetext
 * decides which adapter is attached or whether the empty message appears, and the
 * ClearableTextView's change listener repeats that choice against the lists already held. Clicking
 * a room opens LivingActivity with its stream details, and clicking a user opens CustomActivity
 * with the user id.
 */
package yuyu.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yuyu.live.adapter.SearchTitleAdapter;
import yuyu.live.adapter.SearchUserAdapter;
import yuyu.live.base.BaseActivity;
import yuyu.live.common.RequestUtil;
import yuyu.live.model.RoomList;
import yuyu.live.model.SearchUserData;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.Interface.SearchListener;
import yuyu.live.mvp.model.SearchModel;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.view.ClearableTextView;
import yuyu.live.view.OnItemClickListener;

public class SearchActivity extends BaseActivity {
    private ImageButton mBackBtn;
    private AutoCompleteTextView mEditText;
    private TextView typetext;
    private TextView mEmptyTv;
    private ClearableTextView mClearabletv;
    private Context mContext;
    private String mContent;
    private SearchModel model;
    private RecyclerView  resuleview;
    /**
     * Each reply that carries rooms swaps in a whole new list instead of filling this one, so
     * adapters built earlier keep the old list.
     */
    private List <RoomList> roomLists=new ArrayList<RoomList>();
    /**
     * Starts empty, so the user branch shows the empty message before any search has run. Like
     * roomLists, it is swapped for a new list on each reply that carries users.
     */
    private List<SearchUserData> userDataList = new ArrayList<>();
    private SearchTitleAdapter titleAdapter;
    private SearchUserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        resuleview =  (RecyclerView) findViewById(R.id.search_result);
        LinearLayoutManager personLinear = new LinearLayoutManager(this);
        personLinear.setOrientation(LinearLayoutManager.VERTICAL);
        resuleview.setLayoutManager(personLinear);
        mEditText = (AutoCompleteTextView) findViewById(R.id.clearable_edit);
        typetext  = (TextView) findViewById(R.id.search_type);
        mClearabletv = (ClearableTextView) findViewById(R.id.search_text);
        mEmptyTv = (TextView) findViewById(R.id.empty_textview);
        // Re-renders the results already held when the selection changes, without sending a new
        // query. The type is read from typetext, not from txt.
        mClearabletv.setSelectChangeListener(new SearchListener() {
            @Override
            public void onchange(String txt) {
                if(TextUtils.equals(typetext.getText(),"用户")) {
                    // An empty user list detaches any adapter, so rows of the other type do not
                    // stay on screen.
                    if (userDataList.size() == 0) {
                        mEmptyTv.setText("茫茫人海，本站暂时没找到你想要的主播");
                        mEmptyTv.setVisibility(View.VISIBLE);
                        resuleview.setAdapter(null);
                    } else {
                        mEmptyTv.setVisibility(View.GONE);
                        resuleview.setAdapter(userAdapter);
                        userAdapter.notifyDataSetChanged();
                    }
                }
                if(TextUtils.equals(typetext.getText(),"标题")) {
                    if (roomLists.size() == 0) {
                        mEmptyTv.setText("茫茫人海，本站暂时没找到你想要的直播标题");
                        mEmptyTv.setVisibility(View.VISIBLE);
                        resuleview.setAdapter(null);
                    } else {
                        mEmptyTv.setVisibility(View.GONE);
                        resuleview.setAdapter(titleAdapter);
                        titleAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        model = new SearchModel();
        // One listener serves every query, and all four callbacks hide the loading indicator
        // first.
        final IDataLoadListener listener =new IDataLoadListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                if(data != null) {
                    // The reply is read as data holding rooms and users, each with total and a
                    // data array. A missing data object leaves the screen as it was.
                    JSONObject dataObject = data.getJSONObject("data");
                    if (dataObject != null) {
                        JSONObject roomObject = dataObject.getJSONObject("rooms");
                        JSONObject userObject = dataObject.getJSONObject("users");
                        // A missing rooms section keeps the previous room results and adapter.
                        if(roomObject!= null ) {
                            roomObject.getIntValue("total");
                            JSONArray roomArray = roomObject.getJSONArray("data");
                            // The array is turned back into JSON text and parsed into RoomList
                            // objects through fastjson.
                            String tiltleStr =roomArray.toJSONString();
                            roomLists = JSON.parseArray(tiltleStr,RoomList.class);
                            // A new adapter is built for each reply and bound to the new list.
                            // Clicks hand over a JSON string, which startLivingActivity parses as
                            // a RoomList.
                            titleAdapter  = new SearchTitleAdapter(SearchActivity.this,roomLists);
                            titleAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int postion, String json, String tag) {
                                    startLivingActivity(json);
                                }
                            });
                        }
                        if(userObject != null) {
                            userObject.getIntValue("total");
                            JSONArray userArray = userObject.getJSONArray("data");
                            String userStr =userArray.toJSONString();
                            userDataList = JSON.parseArray(userStr,SearchUserData.class);
                            userAdapter = new SearchUserAdapter(SearchActivity.this,userDataList);
                            userAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int postion, String json, String tag) {
                                   startCusActivity(json);
                                }
                            });
                        }
                        // Makes the same display choice as the change listener. With the user
                        // label in typetext, an empty user list shows the message; otherwise the
                        // user adapter is attached. A type that matches neither label changes
                        // nothing.
                        if(TextUtils.equals(typetext.getText(),"用户")) {
                            if (userDataList.size() == 0) {
                                mEmptyTv.setText("茫茫人海，本站暂时没找到你想要的主播");
                                mEmptyTv.setVisibility(View.VISIBLE);
                                resuleview.setAdapter(null);
                            } else {
                                mEmptyTv.setVisibility(View.GONE);
                                resuleview.setAdapter(userAdapter);
                                userAdapter.notifyDataSetChanged();
                            }
                        }
                        if(TextUtils.equals(typetext.getText(),"标题")) {
                            if (roomLists.size() == 0) {
                                mEmptyTv.setText("茫茫人海，本站暂时没找到你想要的直播标题");
                                mEmptyTv.setVisibility(View.VISIBLE);
                                resuleview.setAdapter(null);
                            } else {
                                mEmptyTv.setVisibility(View.GONE);
                                resuleview.setAdapter(titleAdapter);
                                titleAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String msg) {
                hideLoading();
                RequestUtil.toastError(mContext,msg);
            }

            @Override
            public void onNetError(String s) {
                hideLoading();
                RequestUtil.toastError(mContext,s);
            }

            @Override
            public void onLogout(String s) {
                hideLoading();
            }
        };

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns true only for the search action, so other editor actions keep their
                    // default handling.
                    boolean rv = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // An empty string is still sent to the model; no length check happens
                        // here.
                        mContent =  mEditText.getText().toString();
                        InputMethodManager m=(InputMethodManager )mEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        // getCurrentFocus supplies the window token, and the keyboard is hidden
                        // before the request goes out.
                        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        showLoading();
                        model.Query(mContent,listener);
                        rv = true;
                    }
                    return rv;
                }
            });
    }

    /**
     * Only the user id is passed to CustomActivity, as a string under the count key; for example,
     * id 42 becomes "42".
     */
    private void startCusActivity(String str) {
         SearchUserData data = JSON.parseObject(str,SearchUserData.class);
         Intent it = new Intent();
         it.putExtra("count",""+data.getId());
         it.setClass(this,CustomActivity.class);
         startActivity(it);
    }

    /**
     * Copies the pull URL and channel id from the room's live room, and the avatar from its
     * creator, into one bundle for LivingActivity.
     */
    private void  startLivingActivity( String str ) {
        RoomList data = JSON.parseObject(str,RoomList.class);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(mContext, LivingActivity.class);
        bundle.putString("pullUrl", data.getLiveRoom().getRtmpPullUrl());
        bundle.putString("channelId", data.getLiveRoom().getChannelId());
        bundle.putString("personImg", data.getCreator().getImg());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
