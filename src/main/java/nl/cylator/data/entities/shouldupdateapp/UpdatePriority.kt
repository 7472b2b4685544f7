/*
 * How urgently the app should update: not needed, optional or required.
 */
package nl.cylator.data.entities.shouldupdateapp

enum class UpdatePriority { UNNECESSARY, OPTIONAL, REQUIRED }
