/*
 * Defines navigation routes as fixed instances, each pairing a path string with a flag for offline
 * access; child routes build on MAIN's path, so CAMERA_TIPS is "/main/cameraTips" and NEW_CLAIM is
 * "/main/newClaim".
 */
package nl.cylator.flutter_integration.routes

import java.io.Serializable

class Route private constructor(val routeString: String, val isOfflineAccessible: Boolean) :
    Serializable {
    companion object {
        val LOGIN = Route("/login", isOfflineAccessible = true)
        val MAIN = Route("/main", isOfflineAccessible = false)

        val CAMERA_TIPS = Route("${MAIN.routeString}/cameraTips", isOfflineAccessible = false)
        val NEW_CLAIM =
            Route(
                "${MAIN.routeString}/newClaim", isOfflineAccessible = false,
            )

        /**
         * Because the constructor is private, this is the only way to build other routes: it takes
         * the path from the converter and keeps the original route's offline flag.
         */
        fun create(
            originalRoute: Route,
            converter: RouteArguments,
        ): Route {
            return Route(
                converter.convert(originalRoute),
                originalRoute.isOfflineAccessible,
            )
        }
    }
}
