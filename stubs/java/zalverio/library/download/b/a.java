// Stand-in for the ad SDK's obfuscated download task type (ad SDK, not rebuilt): the download
// code that would make tasks is not rebuilt.
package zalverio.library.download.b;

public interface a {
    // finished or cancelled
    boolean b();

    // handles a DownloadManager event for this id; true when it was this task's
    boolean a(long downloadId);

    // an app was installed
    void a(String packageName);
}
