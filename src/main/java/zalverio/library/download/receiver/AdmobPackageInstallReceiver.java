/*
 * Passes the package name from each package-added broadcast to the download tasks in a shared map.
 */
package zalverio.library.download.receiver;

import zalverio.library.download.b.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

/**
 * 应用的安装成功的广播接口
 */
public class AdmobPackageInstallReceiver extends BroadcastReceiver {
    private final Map<String, a> downloadTasks;

    public AdmobPackageInstallReceiver(Map<String, a> tasks) {
        this.downloadTasks = tasks;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        zalverio.library.d.a.a("onReceive:::::::::::: " + intent.getAction());
        try {
            // Broadcasts without an action or data URI are ignored, as are any that arrive while
            // the map is empty.
            if (intent.getAction() == null || intent.getData() == null) return;
            if (downloadTasks.isEmpty()) return;

            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) { //install success
                // For a data URI such as package:com.example.app, the scheme-specific part is
                // com.example.app.
                final String packageName = intent.getData().getSchemeSpecificPart();
                Iterator<Map.Entry<String, a>> iterator = downloadTasks.entrySet().iterator();
                while (iterator.hasNext()) {
                    a task = iterator.next().getValue();
                    // Unlike the download receiver, there is no early exit: every non-null task
                    // whose b() returns false gets the package name.
                    if (task == null || task.b()) continue;
                    task.a(packageName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
