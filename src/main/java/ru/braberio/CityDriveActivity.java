/*
 * Starts the Godot engine with a command line built from the launching intent's "paint" and "feed"
 * extras, then lays an exit button over the engine's view. getCommandLine picks Vulkan with the
 * mobile renderer on real devices that report Vulkan support from API 28, and OpenGL compatibility
 * otherwise. onCreate adds the button after the superclass has set up the activity.
 */
package ru.braberio;

import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.godotengine.godot.GodotActivity;

import unnamed.ArrayUtils;
import unnamed.CommandArgFormatter;
import unnamed.ExitButtonListener;
import unnamed.ListUtils;
import unnamed.RangeUtils;

final public class CityDriveActivity extends GodotActivity {

  /**
   * Used when the intent has no "paint" extra.
   */
  public static final int defaultPaint = 0;

  @Override
  public List<String> getCommandLine() {
    // Clamped to 0..5, so 9 becomes 5 and -1 becomes 0. This is the same range MainActivity's
    // drive handler accepts.
    final int paint = RangeUtils.clamp(getIntent().getIntExtra("paint", defaultPaint), 0, 5);
    String hardware = Build.HARDWARE;
    // Vulkan 1.0 on real devices from API 28; emulators stay on OpenGL
    final boolean vulkan = !ArrayUtils.asList(new String[]{"ranchu", "goldfish"}).contains(hardware)
      && Build.VERSION.SDK_INT >= 28 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION, 0x400000);
    // Options before "--" configure the engine. Options after it go to the project as user
    // arguments: the arrival marker, the paint value and an optional feed.
    final ArrayList<String> line = ListUtils.toMutableList(new String[]{
      "--main-pack", "res://flutter_assets/assets/map_globe/city/trial.pck",
      "--rendering-method", vulkan ? "mobile" : "gl_compatibility",
      "--rendering-driver", vulkan ? "vulkan" : "opengl3",
      "--audio-driver", "Dummy",
      "--", "--arrival", CommandArgFormatter.format(paint, "--paint=")
    });
    String feed = getIntent().getStringExtra("feed");
    // A feed must be 1 to 5 digits without a leading zero, a hyphen and 48 lowercase hex
    // characters. Any other value is dropped, not passed on.
    if (feed != null && !Pattern.compile("[1-9][0-9]{0,4}-[a-f0-9]{48}").matcher(feed).matches()) feed = null;
    if (feed != null) line.add("--feed=" + feed);
    return line;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sizes are in dp scaled by density, so at density 2.0 the button is 160x88 px with a 48 px
    // corner radius.
    float density = getResources().getDisplayMetrics().density;
    int edge = (int) (24f * density);
    Button exit = new Button(this);
    exit.setText("В Мир");
    exit.setAllCaps(false);
    exit.setContentDescription("Выйти в Мир");
    exit.setTextSize(13f);
    exit.setTextColor(0xffffffff);
    GradientDrawable background = new GradientDrawable();
    background.setCornerRadius(edge);
    background.setColor(0xBE102230);
    exit.setBackground(background);
    exit.setPadding(0, 0, 0, 0);
    exit.setOnClickListener(new ExitButtonListener(this));
    ViewGroup root = findViewById(android.R.id.content);
    // START and setMarginStart place the button in the leading corner, mirroring it in
    // right-to-left layouts.
    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) (80f * density), (int) (44f * density), Gravity.TOP | GravityCompat.START);
    layout.setMarginStart((int) (18f * density));
    layout.topMargin = (int) (36f * density);
    root.addView(exit, layout);
  }
}
