package nl.cylator.data.entities.app2app

/** What the DigiD app hands back: the URL to return to, with the authorization code and state. */
data class DigiDApp2AppResult(val returnUrl: String)
