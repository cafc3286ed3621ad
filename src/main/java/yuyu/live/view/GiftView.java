/*
 * Compound view that inflates gift_view_layout into itself and fills its image, price and title
 * from the giftImage, giftPrice and giftTitle XML attributes. The attributes are read once in the
 * constructor, and no setters exist, so the content stays fixed after inflation.
 */
package yuyu.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuyu.live.R;

public class GiftView extends RelativeLayout{

    private View rootview;

    private Drawable drawable ;

    private Context mContext;
    private TextView mGiftValue;
    private TextView mGiftName;
    private CharSequence Value;
    private CharSequence name;

    private ImageView mGiftBg;



    /**
     * Delegates with null attrs, so the image, price and title all start empty.
     */
    public GiftView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // rootview is this view itself.
        rootview = LayoutInflater.from(context).inflate(R.layout.gift_view_layout, this, true);
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.GiftView);
        // A missing attribute yields null, leaving that part empty.
        Value = ta.getText(R.styleable.GiftView_giftPrice);
        name = ta.getText(R.styleable.GiftView_giftTitle);
        drawable = ta.getDrawable(R.styleable.GiftView_giftImage);
        // Recycled right after the three reads, because a TypedArray must not be used after
        // recycle.
        ta.recycle();
        init();
    }

    private void init(){
        mGiftBg = (ImageView) rootview.findViewById(R.id.gift_image);
        mGiftValue = (TextView) rootview.findViewById(R.id.gift_value);
        mGiftName = (TextView) rootview.findViewById(R.id.gift_name);
        mGiftValue.setText(Value);
        mGiftBg.setImageDrawable(drawable);
        mGiftName.setText(name);
    }
}
