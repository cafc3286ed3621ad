/*
 * Shows the user's message screen: a vertical, spaced RecyclerView of MessageInfo items, an
 * empty-state panel, and a toolbar with a back button and title. The toolbar must be passed in
 * through setToolbar before initToolbar runs. initWidget must run before setData or showEmpty; a
 * presenter then calls setData when it has items, or showEmpty when it has none.
 */
package yuyu.live.mvp.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import yuyu.live.R;
import yuyu.live.adapter.MessageAdapter;
import yuyu.live.model.MessageInfo;
import yuyu.live.mvp.framework.view.AppViewBase;
import yuyu.live.view.SpaceItemDecoration;

public class MessageView  extends AppViewBase
{

    private Toolbar toolbar;

    private RecyclerView mMessageView;
    private MessageAdapter adapter;

    private LinearLayout mEmptyLayout;



    @Override
    public int getRootLayoutId()
    {
        return R.layout.activity_message;
    }



    @Override
    public void setToolbar(Toolbar bar)
    {
        super.setToolbar(bar);
        // Kept so initToolbar can find the back button and title; without this call initToolbar
        // has no toolbar to use.
        toolbar=bar;
    }

    public void initToolbar()
    {
        toolbar.setVisibility(View.VISIBLE);
        ImageButton mbackBtn=(ImageButton)toolbar.findViewById(R.id.title_left_imagebutton);
        mbackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back closes the hosting activity.
                getActivity().finish();
            }
        });
        TextView mTitle=(TextView)toolbar.findViewById(R.id.title_text);
        mTitle.setText(R.string.message);
    }


    @Override
    public void initWidget()
    {
        super.initWidget();

        mMessageView=(RecyclerView)get(R.id.message_listview);

        LinearLayoutManager personLinear=new LinearLayoutManager(getActivity());
        personLinear.setOrientation(LinearLayoutManager.VERTICAL);
        mMessageView.setLayoutManager(personLinear);

        // The gap comes from a dimension resource converted to whole pixels and is handed to
        // SpaceItemDecoration.
        int spacingInPixels = mMessageView.getResources().getDimensionPixelSize(R.dimen.messageitem);

        mMessageView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));


        mEmptyLayout=(LinearLayout)get(R.id.empty_layout);


    }

    public void setData(List<MessageInfo> list)
    {
        // Each call hides the empty panel and builds a new adapter over the given list, rather
        // than updating the old one.
        mEmptyLayout.setVisibility(View.GONE);
        adapter=new MessageAdapter(getActivity(),list);
        mMessageView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void showEmpty()
    {
        // Only reveals the panel; any list set earlier is not cleared.
        mEmptyLayout.setVisibility(View.VISIBLE);
    }



}
