package elnoren.studio.number.slide.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class NumberPuzzlePrivacyPolicyActivity extends Activity {

	ImageView fback;
	WebView webView;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		fback = findViewById(R.id.fback); // Back button from layout
		webView = findViewById(R.id.webView1); // Webview from layout
		fback.setOnClickListener(new BackClickListener(this)); // Handle back button clicks

		webView.getSettings().setJavaScriptEnabled(true); // Enable javascript in webview
		webView.setWebViewClient(new PrivacyPolicyWebViewClient(this, this));

		// Online it loads the hosted page, otherwise the bundled asset. The dialog is shown either
		// way.
		if(ConnectivityChecker.getInstance(getApplicationContext()).isConnected(getApplicationContext())){
			progressDialog.show();
			try{
				webView.loadUrl("http://privacy.example/privacy-policy.html"); // Link to host Privacy Policy online view
			}catch(Exception e){
				// Dismissed here only when loadUrl itself throws.
				progressDialog.dismiss();
			}
		} else {   // If offline, the privacy policy is loaded from local html file in /assets folder
			progressDialog.show();
			try{
				webView.loadUrl("file:///android_asset/Privacypolicy.html"); // Link to load local privacy policy html file
			}catch(Exception e){
				progressDialog.dismiss();
			}
			// Shown after the local copy has started loading.
			Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
		}
	}

}
