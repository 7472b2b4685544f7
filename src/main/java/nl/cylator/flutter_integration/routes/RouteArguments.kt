package nl.cylator.flutter_integration.routes

/**
 * Fills a route's arguments into its string; Route.create's caller hands it in.
 */
fun interface RouteArguments {
    fun convert(route: Route): String
}
