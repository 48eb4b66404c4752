/*
 * Stand-in for the Flutter embedding's activity (see hc): onCreate makes the engine and hands it
 * to configureFlutterEngine, and shows a plain view where the Flutter view would be. No Dart code
 * runs; the messenger's peer plays the Dart side.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class BaseFlutterActivity extends Activity {
    private EngineHost flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        flutterEngine = new EngineHost();
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(EngineHost engine) {
    }

    public EngineHost getFlutterEngine() {
        return flutterEngine;
    }
}
