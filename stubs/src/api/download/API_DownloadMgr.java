// Stand-in for the ad aggregator's download manager: hands the file on to android.app.DownloadManager.
package api.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class API_DownloadMgr {

    public enum DL_TYPE { Flash }

    private static final API_DownloadMgr INSTANCE = new API_DownloadMgr();

    public static API_DownloadMgr getInstance() {
        return INSTANCE;
    }

    public void addNewDownload(String url, String title, String savePath, String packageName, String iconUrl,
                               boolean showNotification, Object extra, DL_TYPE type, Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDestinationUri(Uri.fromFile(new File(savePath)));
        if (showNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
