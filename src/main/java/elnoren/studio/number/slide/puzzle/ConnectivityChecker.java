/*
 * Reports whether the device's active network exists, is available and is connected, through one
 * shared instance. getInstance stores the passed context in a static field, but isConnected
 * queries the context given as its own argument. The latest answer is kept in the connected field.
 */
package elnoren.studio.number.slide.puzzle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    static Context appContext;
    private static ConnectivityChecker instance = new ConnectivityChecker();
    ConnectivityManager connectivityManager;
    boolean connected = false;


    public static ConnectivityChecker getInstance(Context context) {
        appContext = context;
        return instance;
    }

    public boolean isConnected(Context appContext){
        try {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo!=null && networkInfo.isAvailable() && networkInfo.isConnected())
                connected = true;
            else
                connected = false;
        }
        catch (Exception e) {
            System.out
                    .println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }

        // If the service lookup throws, the answer from the previous call is returned unchanged,
        // which is false before any successful check.
        return connected;
    }
}
