/*
 * Launches the free piano screen once as an app run, with the offer check answered by a local
 * postback server. It prints the texts of the start dialog and whether each instrument and song is
 * enabled, then draws the screen and the dialog into one PNG. NATIVE graphics mode makes draw
 * produce real pixels for the screenshot.
 */
package com.tallerio.animalpiano.free;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvora.leadboltlib.LeadBoltUtil;
import com.tallerio.animalpiano.Instrument;
import com.tallerio.animalpiano.Song;
import com.tallerio.animalpiano.resources.AnimalInstruments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import postback.PostbackServer;

/**
 * Starts the app: launches PianoActivityFreeGooglePlay with the real manifest and resources,
 * prints what the screen shows and writes target/start-screen.png. Kept out of the test run;
 * run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PostbackServer postback = new PostbackServer();
        // The URL is set before launch so the offer check that runs during setup asks this server.
        LeadBoltUtil.POSTBACK_URL = postback.url();
        PianoActivityFreeGooglePlay activity = Robolectric.setupActivity(PianoActivityFreeGooglePlay.class);
        // OfferCheckTest reads the check's result right after launch, so the check is done by here
        // and the server can stop.
        postback.stop();

        // The start dialog shown at launch is the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Start dialog:" + texts(dialog.getWindow().getDecorView()));
        AnimalInstruments instruments = new AnimalInstruments();
        instruments.setInstruments(activity);
        for (Instrument instrument : instruments.getInstruments()) {
            System.out.println("Instrument " + instrument.getName() + ": " + (instrument.isEnabled(activity) ? "enabled" : "locked"));
        }
        for (Song song : Song.getSongs()) {
            System.out.println("Song " + song.getTitle() + ": " + (song.isEnabled(activity) ? "enabled" : "locked"));
        }

        View screen = activity.getWindow().getDecorView();
        View dialogView = dialog.getWindow().getDecorView();
        // The dialog has its own window, so the screen is drawn first and the dialog is drawn over
        // it after centring the canvas on it; for a 480x800 screen and a 400x300 dialog the shift
        // is (40, 250).
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        // The target directory must exist, or FileOutputStream throws before anything is written.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // The quality argument 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static String texts(View view) {
        // Buttons are TextViews too, so their labels are printed; an empty TextView adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).length() == 0 ? "" : " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        // Children are visited depth first in order, so for a layout with a TextView "Hi" and an
        // empty TextView the result is " [Hi]"; views that are neither text nor groups add
        // nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
