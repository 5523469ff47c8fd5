/*
 * Stand-in for the Godot engine's host activity, which no registry serves. onCreate sets a plain
 * content view where the engine would draw, and reads getCommandLine() as the engine does at start.
 */
package org.godotengine.godot;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GodotActivity extends Activity {
    /** The command line the engine was started with. */
    public List<String> commandLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        commandLine = getCommandLine();
    }

    public List<String> getCommandLine() {
        return new ArrayList<>();
    }
}
