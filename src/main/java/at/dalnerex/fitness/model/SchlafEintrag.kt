/*
 * Data class where only datum is required; id and all remaining fields are nullable and default to
 * null.
 */
package at.dalnerex.fitness.model

data class SchlafEintrag(
    val id: Int? = null,
    val datum: String,
    val eingeschlafen_um: String? = null,
    val aufgewacht_um: String? = null,
    val qualitaet_1_5: Int? = null,
    val notiz: String? = null
)
