/*
 * Forwards DownloadManager broadcasts to the tasks in a shared map, matching them by the download
 * id in the intent.
 */
package zalverio.library.download.receiver;

import zalverio.library.download.b.a;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

/**
 * 使用downloadmanager 来支撑下载，其下载事件的广播接口
 */
public class AdmobDownloadReceiver extends BroadcastReceiver {
    private final Map<String, a> downloadTasks;

    public AdmobDownloadReceiver(Map<String, a> tasks) {
        this.downloadTasks = tasks;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            zalverio.library.d.a.a("onReceive:::::::::::: " + intent.getAction());
            if (downloadTasks.isEmpty()) return;

            // Defaults to -1 when the intent carries no id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Iterator<Map.Entry<String, a>> iterator = downloadTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                a task = iterator.next().getValue();
                // Null tasks and tasks whose b() returns true are skipped. The loop stops at the
                // first task whose a(id) returns true, so one broadcast reaches at most one
                // accepting task.
                if (task == null || task.b()) continue;
                if (task.a(downloadId)) break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
