package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import localservers.LocalServers;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Issue 17: a live channel recorded to a file; a downloaded file listed and played. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsDownloadsTest {
    private LocalServers servers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        servers = LocalServers.start(0);
        TestSetup.pointAt(servers);
        app = RuntimeEnvironment.getApplication();
        TestSetup.signIn(app, servers);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void recordsLiveChannelToAFile() throws Exception {
        String[] acc = servers.account();
        Intent start = new Intent(app, LiveRecordingService.class).putExtra("canal_nome", "Canal Notícias 24")
                .putExtra("url", servers.baseUrl() + "/live/" + acc[0] + "/" + acc[1] + "/101.ts");
        LiveRecordingService service = Robolectric.buildService(LiveRecordingService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        Thread worker = service.getWorker();
        Thread.sleep(2500);
        service.onStartCommand(new Intent(app, LiveRecordingService.class).setAction("stop"), 0, 2);
        worker.join(10000);
        assertFalse(worker.isAlive());
        assertTrue(shadowOf(service).isStoppedBySelf());

        File[] files = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Recordings").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith("Canal_Notícias_24_") && files[0].getName().endsWith(".ts"));
        assertTrue(files[0].length() > 64 * 1024);
    }

    @Test
    public void failedStreamLeavesNoFileAndEndsTheRecording() throws Exception {
        app.getSharedPreferences("live_recording", 0).edit().putBoolean("active", true).commit();
        String[] acc = servers.account();
        Intent start = new Intent(app, LiveRecordingService.class).putExtra("canal_nome", "Canal")
                .putExtra("url", servers.baseUrl() + "/live/" + acc[0] + "/" + acc[1] + "/999.ts");
        LiveRecordingService service = Robolectric.buildService(LiveRecordingService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        service.getWorker().join(10000);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(app.getSharedPreferences("live_recording", 0).getBoolean("active", true));
        String[] left = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Recordings").list();
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void fileNameDropsForbiddenCharacters() {
        assertTrue(LiveRecordingService.fileNameFor(" Canal Um: HD/2 ").matches("Canal_Um_HD2_\\d{8}_\\d{6}\\.ts"));
        assertTrue(LiveRecordingService.fileNameFor("<>|").startsWith("canal_"));
    }

    /** Starts a download of movie 1001 as the app does; DownloadManager's record of it gets the given state. */
    private File download(DownloadsActivity screen, int status, long done, long total) throws Exception {
        String[] acc = servers.account();
        FlixUtils.startDownload(screen, servers.baseUrl() + "/movie/" + acc[0] + "/" + acc[1] + "/1001.ts",
                "Rota de Fuga", "Filme", "movie", servers.baseUrl() + "/img/logo.png", "");
        JSONObject saved = new JSONArray(app.getSharedPreferences("content_downloads", 0).getString("items", "[]")).getJSONObject(0);
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(saved.getLong("id")));
        request.setStatus(status);
        request.setBytesSoFar(done);
        request.setTotalSize(total);
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), saved.getString("file"));
        Files.copy(Path.of("stubs/data/media/sample.ts"), file.toPath());
        screen.loadDownloads();
        return file;
    }

    @Test
    public void unfinishedDownloadShowsProgressAndDoesNotPlay() throws Exception {
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        download(screen, DownloadManager.STATUS_RUNNING, 4200, 10000);
        assertShownAndNotPlayed(screen, "Filme • Baixando... 42%", "Download ainda não concluído");
    }

    /** The first row reads status, and its Assistir starts nothing and answers toast. */
    private static void assertShownAndNotPlayed(DownloadsActivity screen, String status, String toast) {
        LinearLayout line = (LinearLayout) screen.listBox.getChildAt(0);
        assertEquals(status, ((TextView) ((LinearLayout) line.getChildAt(0)).getChildAt(1)).getText().toString());
        line.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(toast, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadShowsItsFailureAndDoesNotPlay() throws Exception {
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        download(screen, DownloadManager.STATUS_FAILED, 1200, 10000);
        assertShownAndNotPlayed(screen, "Filme • Falha no download", "Falha no download: baixe de novo");
    }

    @Test
    public void listsDownloadedFileAndPlaysIt() throws Exception {
        DownloadsActivity screen = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        File file = download(screen, DownloadManager.STATUS_SUCCESSFUL, 9776, 9776);
        assertEquals(1, screen.listBox.getChildCount());
        LinearLayout line = (LinearLayout) screen.listBox.getChildAt(0);
        TextView title = (TextView) ((LinearLayout) line.getChildAt(0)).getChildAt(0);
        assertEquals("Rota de Fuga", title.getText().toString());
        TextView watch = (TextView) line.getChildAt(1);
        assertEquals("Assistir", watch.getText().toString());
        watch.performClick();
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(file).toString(), play.getStringExtra("url"));
    }
}
