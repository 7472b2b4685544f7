/*
 * openRoute starts this activity with the route as a Serializable extra, and onCreate reads it
 * back and passes its routeString to the FlutterView it sets as the content.
 */
package nl.cylator.flutter_integration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.android.FlutterView
import nl.cylator.base.BaseActivity
import nl.cylator.flutter_integration.routes.Route

/**
 * Hosts a Flutter route: the one in its Intent, else the login route.
 */
class FlutterBridgeActivity : BaseActivity() {
    lateinit var route: Route
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or one that is not a Route falls back to LOGIN, so route is set once
        // onCreate has run; reading it before then throws, because it is lateinit.
        route = intent.getSerializableExtra(ROUTE) as? Route ?: Route.LOGIN
        setContentView(FlutterView(this, route.routeString))
    }

    companion object {
        const val ROUTE = "route"

        fun openRoute(route: Route, activity: Activity) {
            activity.startActivity(Intent(activity, FlutterBridgeActivity::class.java).putExtra(ROUTE, route))
        }
    }
}
