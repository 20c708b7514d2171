/*
 * Immutable data class where only uebung and satz_nr are required; every other field, including
 * id, defaults to null.
 */
package at.dalnerex.fitness.model

data class KtSatz(
    val id: Int? = null,
    val uebung: String,
    val satz_nr: Int,
    val gewicht_kg: Double? = null,
    val wdh: Int? = null,
    val zeit_min: Int? = null,
    val freitext: String? = null,
    val datum: String? = null
)
