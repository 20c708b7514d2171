/*
 * JSON body of the login call, with exactly these two field names.
 */
package at.dalnerex.fitness.model

data class LoginRequest(
    val email: String,
    val password: String
)
