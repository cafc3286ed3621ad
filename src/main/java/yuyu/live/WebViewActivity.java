/*
 * Shows the page named by the url extra in a WebView, puts the title extra in the toolbar, and
 * adds a back button that leaves the activity. Its WebViewClient loads each followed link inside
 * the same WebView instead of handing it to another app.
 */
package yuyu.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import yuyu.live.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

	
	private WebView mWeb;
	private TextView Toobartitle;
	private Context mContext;
	private Toolbar mToolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Intent it = getIntent();
		String url = it.getStringExtra("url");
		String title = it.getStringExtra("title");
	
		// The extras are read before setContentView. A missing title extra leaves the toolbar text
		// empty.
		setContentView(R.layout.activity_web_view);

		mContext = this;
		mToolbar = getmToolbar();
		mToolbar.setVisibility(View.VISIBLE);
		Toobartitle = (TextView) mToolbar.findViewById(R.id.title_text);
		Toobartitle.setText(title);
		Toobartitle.setVisibility(View.VISIBLE);
		ImageButton backImag =  (ImageButton) mToolbar.findViewById(R.id.title_left_imagebutton);
		backImag.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				onBackPressed();
			}
		});

		mWeb = (WebView)findViewById(R.id.banner_webview);
		mWeb.setWebViewClient(new webViewClient());
		mWeb.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
	}

}
