/*
 * Immutable data class with a required id and name plus an ordered list of uebungen strings.
 */
package at.dalnerex.fitness.model

data class KtVorlage(
    val id: Int,
    val name: String,
    val uebungen: List<String>
)
