package yuyu.live.util;

import android.app.ProgressDialog;

/**
 * Holder of the app's one progress dialog.
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;

    /**
     * Dismisses the progress dialog if one is showing; does nothing otherwise.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
