/*
 * Mirrors KtSatz without id and requires a non-null datum; the other optional fields default to
 * null.
 */
package at.dalnerex.fitness.model

data class KtSatzRequest(
    val uebung: String,
    val satz_nr: Int,
    val gewicht_kg: Double? = null,
    val wdh: Int? = null,
    val zeit_min: Int? = null,
    val freitext: String? = null,
    val datum: String
)
