/*
 * Full-screen splash screen that opens the menu three seconds after launch, once storage read and
 * write permissions are in place. onCreate builds the handler and the menu-start runnable. It then
 * either schedules the start at once or asks for permissions. The permission callback schedules
 * the start on success or closes the screen otherwise. Pressing back cancels a pending start
 * before finishing.
 */
package elnoren.studio.number.slide.puzzle;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.Toast;

public class NumberPuzzleSplashScreenActivity extends Activity {
	Handler handler;
	Runnable startRunnable;

	public void scheduleStart() {
		handler.postDelayed(startRunnable,3000);
	}

	boolean checkStoragePermissions() {
		boolean writeDenied = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")!=PackageManager.PERMISSION_GRANTED;
		boolean readDenied = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")!=PackageManager.PERMISSION_GRANTED;
		// Below Android M, permissions are granted at install time, so this returns true and
		// onCreate schedules the start directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (writeDenied||readDenied)) {
			ActivityCompat.requestPermissions(this,new String[]{
					"android.permission.WRITE_EXTERNAL_STORAGE",
					"android.permission.READ_EXTERNAL_STORAGE"}, 201);
			// Returning false leaves the scheduling to onRequestPermissionsResult.
			return false;
		}
		return true;
	 }

	@Override
	public void onBackPressed() {
		try {
			// Removes the pending start so the menu does not open after the user has left the
			// splash.
			handler.removeCallbacks(startRunnable);
		}catch (Exception e) {}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_act);
		handler = new Handler();
		startRunnable = new StartMenuRunnable(this);
		if(checkStoragePermissions())
			scheduleStart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
		case 201:
			// Indexes 0 and 1 follow the order of the request array, write and then read, and both
			// must be granted.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				scheduleStart();
			}
			else {
				Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
}
