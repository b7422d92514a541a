/*
 * Looks up the app package's launch intent, builds whichever activity it names, and prints the
 * screen's title, its class name and the text of each child of its menu layout. It asserts
 * nothing. It assumes the launch activity has a linierlayout whose children are TextViews, which
 * includes Buttons.
 */
package videoedit.sinhaladic.com;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would and prints the main menu it shows. Kept out of the default
 * test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("videoedit.sinhaladic.com");
		// The class comes from the launcher entry, so the output follows whichever activity is the
		// launcher.
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.linierlayout);
		System.out.println(activity.getTitle() + " (" + screen.getSimpleName() + ")");
		for (int i = 0; i < menu.getChildCount(); i++) {
			System.out.println("  [ " + ((TextView) menu.getChildAt(i)).getText() + " ]");
		}
	}
}
