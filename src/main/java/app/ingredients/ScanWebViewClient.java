/*
 * Shows a spinner dialog while a WebView page loads and dismisses it when the page finishes or a
 * load error arrives. The dialog lives in the static MainDrawerActivity.progressDialog, so every
 * client using that field shares one spinner. The field is reset to null after dismissal, so the
 * next onPageStarted builds a fresh dialog.
 */
package app.ingredients;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbenix.ingredian.R;
import com.evbenix.ingredian.ScanActivity;

public class ScanWebViewClient extends WebViewClient {

    public ScanWebViewClient(ScanActivity activity) { }

    @Override
    public void onPageFinished(WebView view, String url) {
        try{
            if (MainDrawerActivity.progressDialog != null
                    && MainDrawerActivity.progressDialog.isShowing()) {
                // isShowing guards dismiss; a dialog that is no longer showing stays in the field
                // until onPageStarted overwrites it.
                MainDrawerActivity.progressDialog.dismiss();
                MainDrawerActivity.progressDialog = null;
            }
        } catch (Exception e) {
            // Any exception from dismissing is printed and swallowed, so the page callback itself
            // does not throw.
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted (WebView view, String wurl, Bitmap favicon) {
        // Creates a dialog only when none is showing, so repeated starts show one spinner and a
        // spinner cancelled with back is followed by a new one.
        if(MainDrawerActivity.progressDialog==null || !MainDrawerActivity.progressDialog.isShowing()){
            MainDrawerActivity.progressDialog = new ProgressDialog(view.getContext());
            MainDrawerActivity.progressDialog.setCancelable(true);
            MainDrawerActivity.progressDialog.setIndeterminate(true);
            MainDrawerActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // A transparent window background leaves only the custom spinner layout visible.
            MainDrawerActivity.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            MainDrawerActivity.progressDialog.show();
            // setContentView follows show, replacing the dialog's default content with the spinner
            // layout.
            MainDrawerActivity.progressDialog.setContentView(R.layout.progress_bar_spinner);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        try{
            if (MainDrawerActivity.progressDialog != null
                    && MainDrawerActivity.progressDialog.isShowing()) {
                MainDrawerActivity.progressDialog.dismiss();
                MainDrawerActivity.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner is closed first, then the default WebViewClient error handling runs.
        super.onReceivedError(view, request, error);
    }
}
