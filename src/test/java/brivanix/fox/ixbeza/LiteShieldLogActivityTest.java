package brivanix.fox.ixbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiteShieldLogActivityTest {

    @Test
    public void startOpensThePageWithTheCodeAndTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        LiteShieldLogActivity.start(app, 42, "Signature mismatch");

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LiteShieldLogActivity.class.getName(), started.getComponent().getClassName());
        // start() gets an Application context, and starting an activity from outside an activity
        // needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The page is built from the very intent start() sent, so it reads the code and message
        // from that intent's extras.
        LiteShieldLogActivity page = Robolectric.buildActivity(LiteShieldLogActivity.class, started).setup().get();
        List<String> texts = new ArrayList<>();
        collect(page.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Error Code: 42"));
        assertTrue(texts.toString(), texts.contains("Details: Signature mismatch"));
        assertTrue(texts.toString(), texts.contains("Exit"));
    }

    private static void collect(View view, List<String> texts) {
        // Buttons are TextViews too, so the "Exit" button's label is collected along with the
        // plain texts.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
