/*
 * The sign-in routes: web, DigiD app-to-app, or DigiD.
 */
package nl.cylator.data.auth

enum class AuthFlowType { Web, DigidApp2App, Digid }
