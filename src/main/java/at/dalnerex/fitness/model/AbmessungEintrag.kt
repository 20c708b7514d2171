package at.dalnerex.fitness.model

/**
 * Entry as the server returns it: AbmessungRequest's fields plus the id the server assigns.
 */
data class AbmessungEintrag(
    val id: Int? = null,
    val datum: String,
    val gewicht_kg: Double? = null,
    val koerperfett_proz: Double? = null,
    val brust_cm: Double? = null,
    val taille_cm: Double? = null,
    val huefte_cm: Double? = null,
    val oberarm_cm: Double? = null,
    val oberschenkel_cm: Double? = null
)
