package di

class ServiceLocator private constructor() {
    private val updateService = UpdateService()

    fun updateService(): UpdateService = updateService

    companion object {
        /** The app's backend; the start and tests point it at the stand-in server. */
        var backendUrl = "https://localhost"

        private val instance = ServiceLocator()

        fun getInstance(): ServiceLocator = instance
    }
}
