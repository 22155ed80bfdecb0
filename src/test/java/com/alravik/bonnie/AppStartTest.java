/*
 * Launches the app, reads the drawer's expandable adapter into one string per section, and prints
 * the drawer, the open section's title and fragment type, and the visible texts before checking
 * them. It also draws the whole decor view into an ARGB_8888 bitmap and writes it as a PNG under
 * target, so the rendered screen can be looked at after the run. The native graphics mode set on
 * the class is what lets the canvas produce real pixels.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.drawer.DrawerListView;
import com.alravik.bonnie.drawer.DrawerSectionAdapter;
import com.cincinnati.IndyPacers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: a launcher tap reaches the main screen with the served sections in the drawer. This
 * is also the README's start command: it prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Before
    public void startService() throws Exception {
        // Runs before the launch in each test; this class never uses the returned value.
        AppRun.service();
    }

    @Test
    public void launchReachesMainScreenWithServedSections() throws Exception {
        BonnieActivity_ main = AppRun.launch();

        DrawerListView drawer = main.findViewById(R.id.drawer_expand_listview);
        DrawerSectionAdapter adapter = (DrawerSectionAdapter) drawer.getExpandableListAdapter();
        List<String> sections = new ArrayList<>();
        // Each group becomes "Name [First, Second]", and a group without children stays the bare
        // name. So "News [Sports" in the assertion below means Sports is the first subsection of
        // News.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            StringBuilder row = new StringBuilder(adapter.getSection(group).name);
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                row.append(child == 0 ? " [" : ", ").append(adapter.getSubsection(group, child).name);
            }
            sections.add(adapter.getChildrenCount(group) > 0 ? row.append("]").toString() : row.toString());
        }
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        View screen = main.getWindow().getDecorView();
        System.out.println("Drawer sections: " + sections);
        System.out.println("Open section: " + main.getTitle() + " (" + shown.getClass().getSimpleName() + ")");
        System.out.println("Screen shows: " + AppRun.shownTexts(screen));
        // The bitmap takes the decor view's laid-out size. The class qualifiers fix the screen at
        // 360x640 dp at xhdpi, where one dp is two pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the test run's working directory. If the target directory is
        // missing, the FileOutputStream constructor throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());

        // Every assertion message is the whole section list, so a failure shows what the drawer
        // held. Top Stories must be the first group.
        assertTrue(sections.toString(), sections.get(0).startsWith("Top Stories"));
        assertTrue(sections.toString(), sections.toString().contains("News [Sports"));
        assertEquals("Top Stories", main.getTitle().toString());
        assertTrue(shown instanceof CardFrontFragment);
    }
}
