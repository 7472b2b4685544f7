/*
 * The request body for the update check: the app's version string.
 */
package nl.cylator.data.entities.shouldupdateapp

data class ShouldUpdateAppBody(val appVersion: String)
