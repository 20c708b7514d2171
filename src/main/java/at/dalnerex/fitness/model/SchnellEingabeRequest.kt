/*
 * Immutable holder for three non-null strings, datum, mahlzeit and text, with no parsing or format
 * checks.
 */
package at.dalnerex.fitness.model

data class SchnellEingabeRequest(
    val datum: String,
    val mahlzeit: String,
    val text: String
)
