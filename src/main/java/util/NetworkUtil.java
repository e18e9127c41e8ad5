package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.repaas.fitness.landseedsportsmedicine.R;

public class NetworkUtil {
    /**
     * True when a network is connected; when none is and notify is not 0, the user is told.
     */
    public static boolean checkConnection(Context context, int notify) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no network at all, hence the null check.
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // notify works as a flag: any non-zero value shows the toast.
        if (!connected && notify != 0) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
