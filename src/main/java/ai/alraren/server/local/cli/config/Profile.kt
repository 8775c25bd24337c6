/*
 * Carries one profile's user plus its optional token and server values.
 */
package ai.alraren.server.local.cli.config

data class Profile(val user: String, val token: String?, val server: String?)
