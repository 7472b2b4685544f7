/*
 * Stand-in for the Flutter engine's view, which is not served: it shows the route it is handed
 * instead of running the Flutter screens.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FlutterView extends FrameLayout {
    public final String route;

    public FlutterView(Context context, String route) {
        super(context);
        this.route = route;
        TextView text = new TextView(context);
        text.setText("Flutter route " + route);
        addView(text);
    }
}
