/*
 * Hosts two tab pages, a hot list and a find list, in one container and switches between them from
 * a radio group. Checking a tab runs addChildView, which hides every page already created and then
 * either adds the chosen page on first use or shows and refreshes it. After that, updateBg moves
 * the underline to the checked tab. The page fragments are created lazily and kept in fields, so
 * switching back reuses the same instance. The context comes from onAttach, or from the activity
 * during view creation, and is used to open the search screen.
 */
package yuyu.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import yuyu.live.loadmore.DemoTitleBaseFragment;
import yuyu.live.view.MyGroup;

public class HomeFragment extends DemoTitleBaseFragment {


    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    /**
     * Lets a caller supply a context; onAttach later replaces it with the hosting activity.
     */
    public void setContext(Context ct) {
        mContext = ct;
    }

    private HotFragment fragmentHot;
    private FindFragment fragmentAttent;
    private FragmentTransaction transaction;
    private View mHotLine;
    private View mAttentLine;
    private MyGroup myGroup;
    private View view;
    private ImageView mSearchImg;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_load_more_list_view, null);
        // Falls back to the hosting activity when neither setContext nor onAttach has set a
        // context yet.
        if (mContext == null)
            mContext = getActivity();
        initView();
        return view;
    }


    private void initView() {
        myGroup = (MyGroup) view.findViewById(R.id.attention_radiobtn);
        mSearchImg = (ImageView) view.findViewById(R.id.search_image);
        mSearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(mContext, SearchActivity.class);
                mContext.startActivity(it);
            }
        });
        mHotLine = view.findViewById(R.id.hot_line);
        mAttentLine = view.findViewById(R.id.attent_line);


        // Each tab change first swaps the visible page and then moves the underline, both keyed by
        // the checked button's id.
        myGroup
                .setOnCheckedChangeListener(new MyGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(MyGroup group, int checkedId) {
                        addChildView(checkedId);
                        updateBg(checkedId);
                    }

                });
        RadioButton hot_btn = (RadioButton) view
                .findViewById(R.id.hot_tab_btn);
        // Selects the hot tab as the starting one. The change listener is registered above so
        // that, if the group reports this check, the hot page is loaded on first display.
        hot_btn.setChecked(true);

    }

    /**
     * Shows the line under the checked tab and hides the other one; any id other than the two tab
     * buttons leaves both lines as they are.
     */
    private void updateBg(int resId) {
        switch (resId) {
            case R.id.hot_tab_btn:
                mHotLine.setVisibility(View.VISIBLE);
                mAttentLine.setVisibility(View.GONE);
                break;
            case R.id.attention_tab_btn:
                mHotLine.setVisibility(View.GONE);
                mAttentLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void addChildView(int resId) {
        // All hiding, adding and showing for one switch goes into a single transaction, so they
        // are applied together on commit.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Hides both pages before showing one, so that only the chosen page stays visible in the
        // shared container.
        hideAll(ft);
        switch (resId) {
            case R.id.hot_tab_btn:
                // On the first selection the page is added, and it then loads its own data. On a
                // later selection it is shown again and refresh reloads its first page.
                if (fragmentHot == null) {
                    fragmentHot = new HotFragment();
                    fragmentHot = HotFragment.newInstance();
                    ft.add(R.id.fragment_container1, fragmentHot);
                } else {
                    ft.show(fragmentHot);
                    fragmentHot.refresh();
                }
                break;
            case R.id.attention_tab_btn:
                if (fragmentAttent == null) {
                    fragmentAttent = FindFragment.newInstance();
                    ft.add(R.id.fragment_container1, fragmentAttent);
                } else {
                    ft.show(fragmentAttent);
                    fragmentAttent.refresh();
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction on the fragment manager rather than running it at once.
        ft.commit();
    }

    @Override
    public void onDetach() {


        super.onDetach();
    }


    /**
     * Pages not yet created are skipped, so on the first switch nothing is hidden.
     */
    private void hideAll(FragmentTransaction ft) {
        if (fragmentHot != null)
            ft.hide(fragmentHot);
        if (fragmentAttent != null)
            ft.hide(fragmentAttent);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity as the context for opening the search screen.
        mContext = activity;
    }


}
