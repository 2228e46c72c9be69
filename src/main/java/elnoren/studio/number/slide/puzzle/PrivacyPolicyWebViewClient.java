/*
 * Web view callbacks for the privacy policy page. They hide the owning activity's progress dialog
 * once a page finishes loading, and show load errors as a short toast on the host activity.
 */
package elnoren.studio.number.slide.puzzle;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PrivacyPolicyWebViewClient extends WebViewClient {
	final NumberPuzzlePrivacyPolicyActivity activity;
	private final Activity hostActivity;

	PrivacyPolicyWebViewClient(NumberPuzzlePrivacyPolicyActivity activity, Activity hostActivity){
		this.activity=activity;
        this.hostActivity = hostActivity;
	}
	
	 @Override
	 public void onPageFinished(WebView view, String url) {
		 activity.progressDialog.dismiss();//Make the progress dialog disappear
		   super.onPageFinished(view, url);
		 }

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Only the error description reaches the user; the error code and failing URL are not
		// shown.
		Toast.makeText(hostActivity, description, Toast.LENGTH_SHORT).show();
	}
}
