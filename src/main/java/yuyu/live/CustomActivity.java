/*
 * Shows another user's profile, chosen by the "count" extra, and switches one screen among five
 * panels: the main profile, fans, followed users, a heat podium and a heat detail list. onCreate
 * wires the views and starts two requests: the user detail and the live-room status. When the
 * detail arrives, the handler binds the profile and starts the heat-list request, whose result the
 * handler binds in turn. The result is bound to the podium, the overflow list and the heat detail
 * list. mCurLayout records the visible panel, and onBackPressed reads it together with the opening
 * "type" extra to decide whether back closes the activity or returns to the main panel.
 */
package yuyu.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import yuyu.live.adapter.CusHotAdapter;
import yuyu.live.adapter.HotAdapter;
import yuyu.live.base.BaseActivity;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.loadmore.datamodel.FansDataModel;
import yuyu.live.model.RoomList;
import yuyu.live.model.UserDetail;
import yuyu.live.model.UserHot;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.model.RoomDetailModel;
import yuyu.live.presenter.LivingActivity;

public class CustomActivity extends BaseActivity implements IComponentContainer {
	/**
	 * Panel ids stored in mCurLayout; each panel method sets one, and onBackPressed and
	 * showFansAttentFragment compare against them.
	 */
	private static int CONST_MAIN = 0;
	private static int CONST_FANS = 1;
	private static int CONST_ATTENT = 2;
	private static int CONST_HOT = 3;
	private static int CONST_HOTINFO = 4;
	/**
	 * Message codes that the network callbacks post to myHandler, so all view binding runs in
	 * dispatchMessage on the handler's thread rather than inside the callback.
	 */
	private static final int BIND_MIANDATA = 1;
	private static final int REFRESH_HOTLIST = 2;
	private Toolbar mToolbar;
	private TextView mTitle;
	private RelativeLayout mCusMain;
	private LinearLayout mCusFansAtten;
	/**
	 * The main panel shows until updateData chooses the first panel.
	 */
	private int mCurLayout = CONST_MAIN;
	private ListView mFansListView;

	private List<UserHot> hotItems;
	private Context mContext;
	private FansDataModel mDataModel;

	private PagedListViewDataAdapter mAdapter;
	private PtrFrameLayout mPtrFrameLayout;
	private UserDetail detail;
	private RelativeLayout mCusHot;

	private TextView mAttentBtn;
	private ImageView mHeadimgBig;
	private TextView mNameBig;
	private TextView mFansNum;
	private TextView mAttentNum;
	private ListView mHotTopLv;
	private TextView mHotNum;
	private LinearLayout mFansLayout;
	private LinearLayout mAttentLayout;
	private LinearLayout mHotNaLayout;
	/**
	 * Taken from the "type" extra and defaulting to "main". A value of "hot" makes updateData open
	 * the heat panel, and any value other than "main" makes onBackPressed close the activity from
	 * every panel.
	 */
	private String Totype;
	private RelativeLayout mEmptyLayout;

	private RelativeLayout mTopLayout;
	private TextView mFristName;
	private ImageView mFristImage;
	private TextView mFristHotNum;
	private TextView mSecondName;
	private ImageView mSecondImage;
	private TextView mSecondHotNum;
	private TextView mThirdName;
	private ImageView mThirdImage;
	private TextView mThirdHotNum;

	private ImageView FirstImgBg;
	private ImageView SecondImgBg;
	private ImageView ThridImgBg;
	/**
	 * The "count" extra: the user id sent with every request in this class and handed to the
	 * fans/followed fragment and the room query.
	 */
	private String mCount;
	private HotAdapter mHotInfoadapter;
	private CusHotAdapter mHotadapter;
	private RelativeLayout mHotInfoLayout;
	private TextView mInfoHotNum;
	private ImageView mHeadImaSmall;
	private TextView mNameSmall;
	private TextView mSign;
	private ListView mHotList;
	private TextView mPersonSign;
	private FrameLayout mLiveCoverLayout;
	private ImageView mLiveCoverImg;
	private RoomList roomData;
	private RoomDetailModel roomDetailModel;
	private FansAttentFragment fragment;
	/**
	 * A Handler built with no looper binds to the thread that constructs it, here the one creating
	 * the activity, so posted messages are handled there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case BIND_MIANDATA:
				// updateData runs first because it sets hotNum from the user's heat, and updateHot
				// reads hotNum to decide whether the empty view shows.
				updateData();
				updateHot();
				break;
			case REFRESH_HOTLIST:
				// hotItems is assigned in getUserHot before this message is posted, so it is
				// non-null here.
				if (hotItems.size() > 0) {
					mEmptyLayout.setVisibility(View.GONE);
					mTopLayout.setVisibility(View.VISIBLE);
					// With one to three entries, for example two, the first two podium slots are
					// filled and the third shows placeholders. mHotTopLv is not touched in this
					// branch.
					if (hotItems.size() <= 3) {
						bindHotData(hotItems);
					} else {
						// the first three go to the podium, the rest to the list
						List<UserHot> topList = hotItems.subList(0, 3);

						// For five entries the podium gets indexes 0 to 2 and the list gets
						// indexes 3 and 4. Both sublists are views backed by hotItems.
						List<UserHot> restList = hotItems.subList(3, hotItems.size());
						bindHotData(topList);
						mHotTopLv.setVisibility(View.VISIBLE);
						mHotadapter = new CusHotAdapter(mContext, restList, true);
						mHotTopLv.setAdapter(mHotadapter);
						mHotadapter.notifyDataSetChanged();
						mHotTopLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
								// List rows start at hotItems index 3, so row 1 opens the user at
								// index 4.
								startCustomActivity("" + hotItems.get(position + 3).getId());
							}
						});
					}
				} else {
					// An empty list resets all three podium slots to placeholders. The empty and
					// top layouts keep whatever visibility they had.
					bindHotData(new ArrayList<UserHot>());
				}
				// The heat detail list always gets the whole hotItems, including the three podium
				// entries.
				bindHotData();
				break;
			}
		}
	};
	/**
	 * Starts as the detail's heat in updateData and is then replaced by the hot-list response's
	 * totalHeat. toHot and toHotInfo copy it into mHotNum.
	 */
	private int hotNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutom_activity);
		Intent it = getIntent();
		mCount = it.getStringExtra("count");
		Totype = it.getStringExtra("type") == null ? "main" : it.getStringExtra("type");
		mContext = this;
		mToolbar = getmToolbar();
		mToolbar.setVisibility(View.VISIBLE);
		mTitle = (TextView) mToolbar.findViewById(R.id.title_text);
		ImageButton mback = (ImageButton) mToolbar.findViewById(R.id.title_left_imagebutton);
		mback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomActivity.this.onBackPressed();
			}
		});
		mCusMain = (RelativeLayout) findViewById(R.id.custom_main);
		mHotTopLv = (ListView) findViewById(R.id.hot_list);
		mCusFansAtten = (LinearLayout) findViewById(R.id.custom_fans_layout);
		mCusHot = (RelativeLayout) findViewById(R.id.custom_hot_layout);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.gift_empty_layout);
		mTopLayout = (RelativeLayout) findViewById(R.id.top_layout);
		mAttentBtn = (TextView) findViewById(R.id.custom_attent_button);
		mAttentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AttentUser();
			}
		});
		mHeadimgBig = (ImageView) findViewById(R.id.person_headimage);
		mNameBig = (TextView) findViewById(R.id.person_name);
		mFansNum = (TextView) findViewById(R.id.funs_count);
		mAttentNum = (TextView) findViewById(R.id.attention_count);
		mHotNum = (TextView) findViewById(R.id.hot_count);
		mFansLayout = (LinearLayout) findViewById(R.id.fans_num_layout);
		mFansLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToFans();
			}
		});
		mAttentLayout = (LinearLayout) findViewById(R.id.attention_layout);
		mAttentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToAttent();
			}
		});
		mHotNaLayout = (LinearLayout) findViewById(R.id.hot_layout);
		mPersonSign = (TextView) findViewById(R.id.person_sign);
		mLiveCoverLayout = (FrameLayout) findViewById(R.id.live_cover_layout);
		mLiveCoverImg = (ImageView) findViewById(R.id.live_cover_image);

		initHotInfo();
		mHotNaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toHotInfo();
			}
		});
		// The detail request and the room query run independently. Only the detail result leads on
		// to the panel choice and the hot-list request.
		getUserDetail();
		roomDetailModel = new RoomDetailModel("", mCount);
		roomDetailModel.startQuery(new IDataLoadListener<Object>() {

			@Override
			public void onSuccess(Object data) {
				JSONObject object = (JSONObject) data;
				roomData = object.getObject("data", RoomList.class);
				// A status of 0 hides the cover. Any other status shows it and makes it open
				// LivingActivity with the room's pull URL and channel id and the creator's image.
				int status = roomData.getLiveRoom().getStatus();
				if (status == 0) {
					mLiveCoverLayout.setVisibility(View.GONE);
				} else {
					mLiveCoverLayout.setVisibility(View.VISIBLE);
					ImageUtil.display(CustomActivity.this, mLiveCoverImg, roomData.getLiveRoom().getImg());
					mLiveCoverImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(mContext, LivingActivity.class);
							bundle.putString("pullUrl", roomData.getLiveRoom().getRtmpPullUrl());
							bundle.putString("channelId", roomData.getLiveRoom().getChannelId());
							bundle.putString("personImg", roomData.getCreator().getImg());
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
				}
			}

			@Override
			public void onError(String msg) {
				// Request and network failures of the room query just leave the cover hidden.
				mLiveCoverLayout.setVisibility(View.GONE);
			}

			@Override
			public void onNetError(String e) {
				mLiveCoverLayout.setVisibility(View.GONE);
			}

			@Override
			public void onLogout(String msg) {

			}
		});
		// Looks up the podium views that bindHotData(List) fills.
		initHotLayout();
	}

	/**
	 * Looks up the heat detail panel's views, which updateHot, bindHotData() and toHotInfo use.
	 */
	private void initHotInfo() {
		mHotInfoLayout = (RelativeLayout) findViewById(R.id.custom_hotinfo_layout);
		mInfoHotNum = (TextView) findViewById(R.id.hot_num);
		mNameSmall = (TextView) findViewById(R.id.hot_nick);
		mSign = (TextView) findViewById(R.id.hot_sign);
		mHeadImaSmall = (ImageView) findViewById(R.id.hot_headimage);
		mHotList = (ListView) findViewById(R.id.hotinfo_list);

	}

	/**
	 * Fills the heat detail header from detail, so it needs getUserDetail to have succeeded.
	 * mHotNum is set here to the detail's own heat, until toHot or toHotInfo write hotNum into it.
	 */
	public void updateHot() {
		ImageUtil.HeadImagedisplay(this, mHeadImaSmall, detail.getImg());
		mNameSmall.setText(detail.getName());
		mHotNum.setText("" + detail.getHeat());
		if (hotNum == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
		}
		mInfoHotNum.setText("" + detail.getHeat());
		String sign = detail.getNice();
		// An empty signature is replaced by a default phrase; this text differs slightly from the
		// one updateData uses for the main panel.
		if (sign.equals("")) {
			sign = "这家伙很懒，什么也没留下";
		}
		mSign.setText(sign);

	}

	/**
	 * Builds a fresh adapter over the current hotItems each time, so the detail list reflects the
	 * latest response. A row click opens that user using the same index as the row.
	 */
	private void bindHotData() {

		mHotInfoadapter = new HotAdapter(this, hotItems);
		mHotList.setAdapter(mHotInfoadapter);
		mHotInfoadapter.notifyDataSetChanged();
		mHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				startCustomActivity("" + hotItems.get(position).getId());
			}
		});
	}

	/**
	 * The new instance carries only "count", so its type falls back to "main". finish() makes the
	 * new profile replace this one instead of stacking on it.
	 */
	private void startCustomActivity(String id) {
		Intent it = new Intent();
		it.putExtra("count", id);
		it.setClass(this, CustomActivity.class);
		startActivity(it);
		finish();
	}

	private void initHotLayout() {
		mFristName = (TextView) findViewById(R.id.frist_nick);
		mFristImage = (ImageView) findViewById(R.id.frist_img);
		mFristHotNum = (TextView) findViewById(R.id.frist_hot_num);

		mSecondName = (TextView) findViewById(R.id.second_nick);
		mSecondImage = (ImageView) findViewById(R.id.second_img);
		mSecondHotNum = (TextView) findViewById(R.id.second_hot_num);

		mThirdName = (TextView) findViewById(R.id.thrid_nick);
		mThirdImage = (ImageView) findViewById(R.id.thrid_img);
		mThirdHotNum = (TextView) findViewById(R.id.thrid_hot_num);
		FirstImgBg = (ImageView) findViewById(R.id.frist_head_bg);
		SecondImgBg = (ImageView) findViewById(R.id.second_head_bg);
		ThridImgBg = (ImageView) findViewById(R.id.thrid_head_bg);
	}

	private void bindHotData(List<UserHot> toplist) {
		// Each podium slot is filled only if the list reaches that rank, and then shows its head
		// background. A missing slot shows placeholder text and an empty image, and its head
		// background is hidden.
		if (toplist.size() >= 1) {
			mFristName.setText(toplist.get(0).getName());
			mFristHotNum.setText("" + (toplist.get(0).getFansheat()));
			ImageUtil.HeadImagedisplay(this, mFristImage, toplist.get(0).getImg());
			FirstImgBg.setVisibility(View.VISIBLE);
		} else {
			mFristName.setText("虚位以待");
			mFristHotNum.setText("暂无");
			mFristImage.setImageResource(R.drawable.cus_second_empty);
			FirstImgBg.setVisibility(View.INVISIBLE);
		}
		if (toplist.size() >= 2) {
			mSecondName.setText(toplist.get(1).getName());
			ImageUtil.HeadImagedisplay(this, mSecondImage, toplist.get(1).getImg());
			mSecondHotNum.setText("" + toplist.get(1).getFansheat());
			SecondImgBg.setVisibility(View.VISIBLE);
		} else {
			mSecondName.setText("虚位以待");
			mSecondImage.setImageResource(R.drawable.cus_second_empty);
			mSecondHotNum.setText("暂无");
			SecondImgBg.setVisibility(View.INVISIBLE);
		}
		if (toplist.size() >= 3) {
			mThirdName.setText(toplist.get(2).getName());
			ImageUtil.HeadImagedisplay(this, mThirdImage, toplist.get(2).getImg());
			mThirdHotNum.setText("" + toplist.get(2).getFansheat());
			ThridImgBg.setVisibility(View.VISIBLE);
		} else {
			mThirdName.setText("虚位以待");
			mThirdImage.setImageResource(R.drawable.cus_thrid_empty);
			mThirdHotNum.setText("暂无");
			ThridImgBg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds the main profile from detail, then starts the hot-list request and picks the first
	 * panel. It runs on every successful detail fetch, including the refetch after a follow
	 * toggle, so that toggle also resets the panel and reloads the heat list.
	 */
	private void updateData() {
		ImageUtil.HeadImagedisplay(this, mHeadimgBig, detail.getImg());
		mNameBig.setText(detail.getName());
		mAttentNum.setText("" + detail.getFollowCount());
		mFansNum.setText("" + detail.getFansCount());
		hotNum = detail.getHeat();
		if (detail.getNice().equals("")) {
			mPersonSign.setText("这家伙很懒，什么也没写");
		} else {
			mPersonSign.setText(detail.getNice());
		}
		mHotNum.setText("" + hotNum);
		// isfollow equal to 1 means already followed. The selected state drives the button's look
		// and AttentUser reads the same flag.
		if (detail.getIsfollow() == 1) {
			mAttentBtn.setText("已关注");
			mAttentBtn.setSelected(true);
		} else {
			mAttentBtn.setText("关注");
			mAttentBtn.setSelected(false);
		}
		getUserHot();
		if (Totype.equals("hot")) {
			toHot();
		} else
			backToMain();
	}

	/**
	 * One fragment is created on first use with mCount and afterwards only told which list to
	 * show. isFans is true only for the fans panel. replace puts it in the fans/followed container
	 * and commit applies the change.
	 */
	private void showFansAttentFragment() {
		FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
		boolean isFans = false;
		if (mCurLayout == CONST_FANS) {
			isFans = true;
		} else if (mCurLayout == CONST_ATTENT) {
			isFans = false;
		}
		if (fragment == null) {
			fragment = new FansAttentFragment(mContext, isFans, mCount);
		} else {
			fragment.setData(isFans);
		}
		ts.replace(R.id.custom_fans_layout, fragment);
		ts.commit();
	}

	/**
	 * Clearing the fragment's list means the next fans or followed panel does not show the
	 * previous list's rows.
	 */
	private void backToMain() {
		mCurLayout = CONST_MAIN;
		mCusMain.setVisibility(View.VISIBLE);
		mCusFansAtten.setVisibility(View.GONE);
		mHotInfoLayout.setVisibility(View.GONE);
		mCusHot.setVisibility(View.GONE);
		mTitle.setText(R.string.cusmain);

		if (fragment != null) {
			fragment.clearList();
		}
	}

	private void ToFans() {
		mCurLayout = CONST_FANS;
		mCusMain.setVisibility(View.GONE);
		mCusFansAtten.setVisibility(View.VISIBLE);
		mHotInfoLayout.setVisibility(View.GONE);
		mCusHot.setVisibility(View.GONE);
		mTitle.setText(R.string.cusfans);
		showFansAttentFragment();
	}

	private void ToAttent() {
		mCurLayout = CONST_ATTENT;
		mCusMain.setVisibility(View.GONE);
		mCusFansAtten.setVisibility(View.VISIBLE);
		mHotInfoLayout.setVisibility(View.GONE);
		mCusHot.setVisibility(View.GONE);
		mTitle.setText(R.string.cusattent);
		showFansAttentFragment();
	}

	private void toHot() {
		mCurLayout = CONST_HOT;
		mCusMain.setVisibility(View.GONE);
		mCusFansAtten.setVisibility(View.GONE);
		mHotInfoLayout.setVisibility(View.GONE);
		mCusHot.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.cushot);
		mHotNum.setText("" + hotNum);
	}

	private void toHotInfo() {
		mCurLayout = CONST_HOTINFO;
		mCusMain.setVisibility(View.GONE);
		mCusFansAtten.setVisibility(View.GONE);
		mCusHot.setVisibility(View.GONE);
		mHotInfoLayout.setVisibility(View.VISIBLE);
		mTitle.setText("Ta的热度");
		mHotNum.setText("" + hotNum);

	}

	@Override
	public void onBackPressed() {
		// From the main panel, or when opened with a type other than "main", back leaves the
		// activity. Otherwise it returns to the main panel. For example, in the fans panel with
		// type "main", back shows the profile again.
		if (mCurLayout == CONST_MAIN || !Totype.equals("main")) {
			super.onBackPressed();
		} else
			backToMain();
	}

	/**
	 * Intentionally empty: lifecycle components passed in are not kept.
	 */
	@Override
	public void addComponent(LifeCycleComponent component) {

	}

	/**
	 * On success the "data" object is converted through a JSON string into UserDetail, then
	 * BIND_MIANDATA is posted. Failures only show a toast, so detail stays as before and no panel
	 * is chosen.
	 */
	private void getUserDetail() {
		ProtocolUtil.fetch_user_detail(mCount, new DataCallBack() {

			protected void DataSuccess(JSONObject object) {
				JSONObject dataObject = object.getJSONObject("data");
				String jsonStr = JSON.toJSONString(dataObject);
				detail = JSONObject.parseObject(jsonStr, UserDetail.class);

				Message msg = new Message();
				msg.what = BIND_MIANDATA;
				myHandler.sendMessage(msg);
			}

			protected void DataError(String msg) {
				RequestUtil.toastError(CustomActivity.this, msg);
			}

			protected void NetError(HttpException e, String s) {
				RequestUtil.toastNetErrorFail(CustomActivity.this, e);
			}

			protected void LogOut(String msg) {
				RequestUtil.toastLogout(CustomActivity.this, msg);

			}
		});
	}

	/**
	 * The response's "data" array becomes hotItems and "totalHeat" becomes hotNum, then
	 * REFRESH_HOTLIST is posted. Failures show a toast and leave hotItems unchanged.
	 */
	private void getUserHot() {
		ProtocolUtil.fetch_usr_hot(mCount, 10, 1, new DataCallBack() {

			protected void DataSuccess(JSONObject object) {
				JSONArray data = object.getJSONArray("data");
				String jsonStr = data.toJSONString();
				if (hotItems == null) {
					hotItems = new ArrayList<UserHot>();
				}
				// The parsed array replaces hotItems entirely, so the message below always sees a
				// non-null list. The old list is left as it is: the shown adapters read it until the
				// message binds the new one.
				hotItems = JSON.parseArray(jsonStr, UserHot.class);
				// totalHeat replaces the heat that updateData stored in hotNum.
				hotNum = object.getInteger("totalHeat");
				Message msg = new Message();
				msg.what = REFRESH_HOTLIST;
				myHandler.sendMessage(msg);
			}

			protected void DataError(String msg) {
				RequestUtil.toastError(CustomActivity.this, msg);
			}

			protected void NetError(HttpException e, String s) {
				RequestUtil.toastNetErrorFail(CustomActivity.this, e);
			}

			protected void LogOut(String msg) {
				RequestUtil.toastLogout(CustomActivity.this, msg);

			}
		});
	}

	/**
	 * Does nothing until a detail has loaded. It sends unfollow or follow depending on isfollow.
	 * Either success refetches the detail, so the button text comes from the server's new state
	 * rather than being flipped locally.
	 */
	private void AttentUser() {
		if (detail != null) {
			if (detail.getIsfollow() == 1) {
				ProtocolUtil.fetch_user_unfollow(mCount, new DataCallBack() {

					protected void DataSuccess(JSONObject object) {
						getUserDetail();
					}

					protected void DataError(String msg) {
						RequestUtil.toastError(CustomActivity.this, msg);
					}

					protected void NetError(HttpException e, String s) {
						RequestUtil.toastNetErrorFail(CustomActivity.this, e);
					}

					protected void LogOut(String msg) {
						RequestUtil.toastLogout(CustomActivity.this, msg);

					}
				});
			} else {
				ProtocolUtil.fetch_user_follow(mCount, new DataCallBack() {

					protected void DataSuccess(JSONObject object) {
						getUserDetail();
					}

					protected void DataError(String msg) {
						RequestUtil.toastError(CustomActivity.this, msg);
					}

					protected void NetError(HttpException e, String s) {
						RequestUtil.toastNetErrorFail(CustomActivity.this, e);
					}

					protected void LogOut(String msg) {
						RequestUtil.toastLogout(CustomActivity.this, msg);

					}
				});
			}
		}
	}

}
