/*
 * Carries a date string plus optional weight, body-fat and circumference values, each defaulting
 * to null when omitted.
 */
package at.dalnerex.fitness.model

data class AbmessungRequest(
    val datum: String,
    val gewicht_kg: Double? = null,
    val koerperfett_proz: Double? = null,
    val brust_cm: Double? = null,
    val taille_cm: Double? = null,
    val huefte_cm: Double? = null,
    val oberarm_cm: Double? = null,
    val oberschenkel_cm: Double? = null
)
