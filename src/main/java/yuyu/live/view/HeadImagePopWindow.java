/*
 * Inflates a three-button popup (gallery, camera, cancel) and routes all three clicks through its
 * own onClick, which dismisses first and then forwards gallery and camera clicks to the caller's
 * listeners; cancel only dismisses. disablecamare hides the camera button so that only gallery and
 * cancel remain.
 */
package yuyu.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import yuyu.live.R;

/**
 * Bottom sheet for picking an image: album, camera or cancel. A choice closes the sheet and then
 * runs the caller's listener.
 */
public class HeadImagePopWindow extends PopupWindow implements View.OnClickListener {

    private Button mGalleryBtn;
    private Button mCameraBtn;
    private Button mCancelBtn;
    /**
     * These listeners receive the clicked button view, not this popup.
     */
    private View.OnClickListener mGalleryListener;
    private View.OnClickListener mCameraListener;

    public HeadImagePopWindow(Context context, View.OnClickListener gallery, View.OnClickListener camera) {
        super(context);
        mGalleryListener = gallery;
        mCameraListener = camera;
        View view = LayoutInflater.from(context).inflate(R.layout.head_image_pop, null);
        mGalleryBtn = (Button) view.findViewById(R.id.pop_gallery);
        mCameraBtn = (Button) view.findViewById(R.id.pop_camera);
        mCancelBtn = (Button) view.findViewById(R.id.pop_cancel);
        mGalleryBtn.setOnClickListener(this);
        mCameraBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.DownAnimationFade);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
    }

    /**
     * Leaves only the album choice.
     */
    public void disablecamare() {
        // GONE rather than INVISIBLE, so the button also gives up its space and the sheet becomes
        // shorter.
        mCameraBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before forwarding means a listener that opens another screen or popup finds
        // this one already closed.
        dismiss();
        switch (v.getId()) {
            case R.id.pop_gallery:
                mGalleryListener.onClick(v);
                break;
            case R.id.pop_camera:
                mCameraListener.onClick(v);
                break;
            // The cancel button lands here: it has no listener of its own, so its click only
            // dismisses.
            default:
                break;
        }
    }
}
