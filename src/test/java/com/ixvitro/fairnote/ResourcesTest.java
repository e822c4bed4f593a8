/*
 * Checks that the app's numeric id tables and its theme styles resolve against the real resources
 * under Robolectric. @Config uses a plain Application, so LocalApplication does not start. The
 * first test maps fields back to their entry names. The second builds every accent and suffix
 * style name and resolves attributes from one theme. The third inflates a layout and finds a view
 * by a ViewIds id.
 */
package com.ixvitro.fairnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    // the accent names of AppConstants.colorNames
    private static final String[] ACCENTS = {"Red", "Pink", "Purple", "DeepPurple", "Indigo", "Blue",
            "LightBlue", "Cyan", "Teal", "Green", "LightGreen", "Lime", "Yellow", "Amber", "Orange",
            "DeepOrange", "Brown", "Grey", "BlueGrey", "Black"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void numericTablesReachTheResourceOfTheirName() {
        // Comparing entry names proves each field holds the id of that exact resource, not just
        // some valid id.
        assertEquals("delete_note", res.getResourceEntryName(StringResources.delete_note));
        assertEquals("Delete note", res.getString(StringResources.delete_note));
        assertEquals("fingerprint_dialog_fp_icon", res.getResourceEntryName(DrawableIds.fingerprint_dialog_fp_icon));
        assertEquals("design_textinput_caption_translate_y",
                res.getResourceEntryName(DimenResourceIds.design_textinput_caption_translate_y));
        assertEquals("black50", res.getResourceEntryName(ColorResources.black50));
        assertEquals("text_size_12", res.getResourceEntryName(IntegerResources.text_size_12));
        assertEquals("fragment_home", res.getResourceEntryName(LayoutRes.fragment_home));
    }

    @Test
    public void everyThemeNameBaseActivityBuildsResolves() {
        for (String accent : ACCENTS) {
            for (String suffix : new String[]{"_LightTheme", "_DarkTheme", "_OLEDTheme"}) {
                // getIdentifier returns 0 for a missing style, so all 60 names (20 accents times 3
                // suffixes) must exist.
                assertNotEquals(accent + suffix, 0, res.getIdentifier(accent + suffix, "style", app.getPackageName()));
            }
        }
        // The constant in ThemeResources must equal the id looked up by name.
        assertEquals(ThemeResources.Pink_DarkTheme, res.getIdentifier("Pink_DarkTheme", "style", app.getPackageName()));
        Resources.Theme theme = res.newTheme();
        // With force true, the style's values replace any already in the theme.
        theme.applyStyle(res.getIdentifier("Teal_OLEDTheme", "style", app.getPackageName()), true);
        TypedValue value = new TypedValue();
        assertTrue(theme.resolveAttribute(AttrRes.colorAccent, value, true));
        // resolveRefs true follows references down to the final value, which must be exactly
        // 0xFF009688.
        assertEquals(0xFF009688, value.data);
        assertTrue(theme.resolveAttribute(AttrRes.appBarForeground, value, true));
    }

    @Test
    public void viewIdFindsItsViewInAnInflatedLayout() {
        // Inflated with Pink_LightTheme applied and no parent, so the search below covers only
        // this layout's own views.
        View view = LayoutInflater.from(new ContextThemeWrapper(app, ThemeResources.Pink_LightTheme))
                .inflate(R.layout.abc_list_menu_item_layout, null);
        assertNotNull(view.findViewById(ViewIds.title));
    }
}
