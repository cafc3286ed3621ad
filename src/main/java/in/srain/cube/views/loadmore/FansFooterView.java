/*
 * Footer view that a load-more container drives through the handler callbacks. It inflates its
 * layout once at construction, keeps a status text plus an empty-state block made of an image and
 * a message, and each callback sets the footer's visibility and the status text. setImage and
 * setText only fill the empty-state block, which shows only when loading finished with no more
 * data and an empty list.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.srain.cube.R;

/**
 * Load-more footer that can also show an empty-state image and message.
 */
public class FansFooterView extends RelativeLayout implements LoadMoreUIHandler {

    private TextView mTextView;
    private LinearLayout mFootView;
    private ImageView mFootImage;
    private TextView mFootText;
    public FansFooterView(Context context) {
        this(context, null);
    }

    public FansFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FansFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * Must run before any callback, since every callback uses views looked up here; inflating with
     * this as root puts the layout's children directly under this view.
     */
    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fans_custom_footer, this);
        mTextView = (TextView) findViewById(R.id.cube_views_load_more_default_footer_text_view);
		mFootView = (LinearLayout) findViewById(R.id.empty_layout);
		mFootImage = (ImageView) findViewById(R.id.empty_image);
		mFootText = (TextView) findViewById(R.id.empty_msg);
    }
	
	/**
	 * id is a drawable resource id, resolved through this view's Resources.
	 */
	public void setImage(int id) {
		mFootImage.setImageDrawable(getResources().getDrawable(id));
	}
	
	/**
	 * id is a string resource id, so the TextView resolves the text itself.
	 */
	public void setText(int id) {
		mFootText.setText(id);
	}

    @Override
    public void onLoading(LoadMoreContainer container) {
        this.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_loading);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        // Three outcomes: no more data and an empty list shows the footer with the empty block; no
        // more data with rows present hides the block and shows the no-more text; more data
        // pending hides the block and makes the footer INVISIBLE, so it keeps its space but draws
        // nothing.
        if (!hasMore) {
			this.setVisibility(View.VISIBLE);
			if (empty) {
				mFootView.setVisibility(View.VISIBLE);
			} else {
				mFootView.setVisibility(View.GONE);
				mTextView.setText(R.string.cube_views_load_more_loaded_no_more);
			}
        } else {
			mFootView.setVisibility(View.GONE);
			this.setVisibility(View.INVISIBLE);
		}
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        this.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_click_to_load_more);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        this.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.cube_views_load_more_error);
    }

}
