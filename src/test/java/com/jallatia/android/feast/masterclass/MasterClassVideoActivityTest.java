/*
 * Plays a master-class lesson in its activity against a local HTTP server that serves one
 * hand-built MP4 container for every path. It checks the requested media path, the subtitle track
 * chosen for the stored language, the saved playback position and the last-played lesson, and that
 * a stop/start cycle brings a new player with the same subtitle choice and position. The box,
 * ints, concat and track helpers build the file as nested length-prefixed boxes. spyOnTracks hangs
 * a dynamic-proxy listener on the fragment's current player, which writes each track selection
 * into a one-slot array that the test polls.
 */
package com.jallatia.android.feast.masterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.local.LocalPlaybackPosition;
import com.sun.net.httpserver.HttpServer;

import app.settings.AppPrefs;
import app.util.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MasterClassVideoActivityTest {

    /** Job 12: the lesson plays from the media host, the chosen subtitle language is selected, the position is saved. */
    @Test
    public void playsLessonWithChosenSubtitlesAndSavesPosition() throws Exception {
        AppHost.syncContent();
        // The stored language DA is expected to pick the Danish text track, read back as "dan" in
        // the selected format.
        AppPrefs.putString(AppPrefs.videoLanguage, "DA");
        // Last-played starts as MCL.2, so reading MCL.1 after the pause shows that playing this
        // lesson rewrote it.
        AppPrefs.setMcLastLessonPlayed("MC.1", "MCL.2");
        // Clearing V.2 first means the later check of at least 3000 ms can only pass from this
        // run's playback.
        LocalPlaybackPosition.deleteByUuid("V.2", false);
        // a 60 s movie with a video track and English and Danish subtitle tracks
        byte[] movie = concat(box("ftyp", "isomisom".getBytes(StandardCharsets.US_ASCII)), box("moov",
                box("mvhd", ints(0, 0, 0, 1000, 60000)), track("vide", "und"), track("text", "eng"), track("text", "dan")));
        // Filled on the server's handler thread and read once the wait below has ended.
        List<String> requested = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back for mediaUrl.
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets status 200 with the exact body length and the same movie bytes,
        // whatever the path.
        media.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, movie.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(movie);
            }
        });
        media.start();
        try {
            // mediaUrl is a shared static, so it is only changed inside this try, whose finally
            // stops the media server.
            ApiConfig.mediaUrl = "http://127.0.0.1:" + media.getAddress().getPort() + "/media/";
            Intent intent = new Intent().putExtra(MasterClassVideoActivity.LESSON_UUID_EXTRA, "MCL.1");
            // Only create and start run here, so the fragment and its player exist before playback
            // begins. That lets the spy be attached in time to catch the first onTracksChanged.
            ActivityController<MasterClassVideoActivity> controller =
                    Robolectric.buildActivity(MasterClassVideoActivity.class, intent).create().start();
            MasterClassVideoFragment fragment = (MasterClassVideoFragment) controller.get()
                    .getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // A one-element array lets the listener lambda publish its result to the test.
            TrackSelectionArray[] selected = new TrackSelectionArray[1];
            spyOnTracks(fragment, selected);
            controller.postCreate(null).resume().visible();
            // The wait ends only when slot 2 of the reported selections holds a track, which the
            // test then reads as the subtitle choice.
            assertTrue(AppHost.runUntil(() -> selected[0] != null && selected[0].get(2) != null, 20000));
            assertTrue(requested.contains("/media/videos/masterclass/knife-grip-portrait-sub.mp4"));
            assertEquals("dan", selected[0].get(2).getSelectedFormat().language);

            // Idling the main looper for 3 s advances the clock, so the pause below saves a
            // position of at least 3000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            controller.pause();
            assertTrue(LocalPlaybackPosition.getPosition("V.2") >= 3000);
            assertEquals("MCL.1", AppPrefs.getMcLastLessonPlayed("MC.1"));

            // back from the background: a new player, and the subtitles are chosen again
            controller.stop().start();
            // The old listener sits on the discarded player, so the slot is cleared and a spy is
            // attached to the new one.
            selected[0] = null;
            spyOnTracks(fragment, selected);
            controller.resume();
            assertTrue(AppHost.runUntil(() -> selected[0] != null && selected[0].get(2) != null, 20000));
            assertEquals("dan", selected[0].get(2).getSelectedFormat().language);
            // and the lesson goes on from the saved position
            assertTrue(fragment.player.getCurrentPosition() >= 3000);
        } finally {
            media.stop(0);
            AppHost.startServer();
        }
    }

    /** Keeps the track selections the fragment's current player reports. */
    private static void spyOnTracks(MasterClassVideoFragment fragment, TrackSelectionArray[] selected) {
        // The proxy implements only Player.EventListener. From onTracksChanged(TrackGroupArray,
        // TrackSelectionArray) it keeps argument 1. equals is answered by identity and hashCode
        // with 0, so the player can store and compare the listener; every other call returns null.
        fragment.player.addListener((Player.EventListener) Proxy.newProxyInstance(
                Player.class.getClassLoader(), new Class<?>[] {Player.EventListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onTracksChanged")) {
                        selected[0] = (TrackSelectionArray) a[1];
                    }
                    return m.getName().equals("equals") ? (Object) (p == a[0]) : m.getName().equals("hashCode") ? 0 : null;
                }));
    }

    /**
     * Packs a three-letter language into 15 bits, 5 bits per letter minus 0x60. For "eng" that is
     * (5<<10)|(14<<5)|7 = 5575, written as a high byte then a low byte plus two zero pad bytes.
     * Both mdhd and mvhd use timescale 1000 and duration 60000, i.e. 60 s.
     */
    private static byte[] track(String handler, String language) throws IOException {
        int code = 0;
        for (char c : language.toCharArray()) {
            code = (code << 5) | (c - 0x60);
        }
        return box("trak", box("mdia", box("mdhd", ints(0, 0, 0, 1000, 60000), new byte[] {(byte) (code >> 8), (byte) code, 0, 0}),
                box("hdlr", ints(0, 0), handler.getBytes(StandardCharsets.US_ASCII))));
    }

    /**
     * The box size counts its own 8-byte header (4 size bytes and 4 type bytes) plus the body; an
     * empty body gives a size of 8.
     */
    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        return concat(ints(8 + body.length), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    /**
     * DataOutputStream writes each value as 4 big-endian bytes, so ints(0, 0) is 8 zero bytes.
     */
    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) {
            out.writeInt(v);
        }
        return bytes.toByteArray();
    }

    /**
     * Joins the parts in order; with no parts it returns an empty array.
     */
    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
